package com.zaldenia.sdk.model.listener;

/**
 * Lets the login fragments ask their activity to open or close a page by key.
 */
public interface IFragmentListener {
    /**
     * key selects the page; data is handed to that page as a string.
     */
    void openFragment(String key, String data);

    void closeFragment(String key);
}
