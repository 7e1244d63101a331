package com.pellalix.nativeaccess;

/** The game's listener for a dialog button. */
public interface DialogListener {
    /**
     * Called when the user presses the dialog's button.
     */
    void onClick();
}
