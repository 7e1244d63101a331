package com.zaldenia.sdk.model.listener;

/**
 * Result of the SDK init, and of Google orders recovered at start.
 */
public interface ISPGameListener {
    /**
     * Init results and recovered-order results arrive through this one listener.
     */
    void successInit();

    void failInit();

    void paySuccess();

    void payFail();
}
