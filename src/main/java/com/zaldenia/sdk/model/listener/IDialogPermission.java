package com.zaldenia.sdk.model.listener;

/**
 * Told when the user chooses to open the permission settings.
 */
public interface IDialogPermission {
    /**
     * Implementers must match this spelling exactly.
     */
    void openPermissioin();
}
