package com.zaldenia.sdk.model.listener;

/**
 * Result of the SDK's permission request.
 */
public interface IRequestPermissions {
    /**
     * No arguments, so the listener is not told which permission was refused.
     */
    void grantedResult();

    void deniedResult();
}
