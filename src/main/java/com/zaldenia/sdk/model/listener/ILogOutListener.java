package com.zaldenia.sdk.model.listener;

/**
 * Told when the user has logged out.
 */
public interface ILogOutListener {
    /**
     * No arguments; nothing about the account is passed.
     */
    void logOut();
}
