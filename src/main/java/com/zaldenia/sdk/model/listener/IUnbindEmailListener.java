package com.zaldenia.sdk.model.listener;

/**
 * Lets the e-mail binding fragments ask their activity to open or close a page by tag.
 */
public interface IUnbindEmailListener {
    /**
     * code goes with the page being opened; close takes only the tag.
     */
    void open(String openTag, String code);

    void close(String closeTag);
}
