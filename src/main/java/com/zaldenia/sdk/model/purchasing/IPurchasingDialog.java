/*
 * Callbacks for the payment-route choice or closing of a purchase dialog.
 */
package com.zaldenia.sdk.model.purchasing;

public interface IPurchasingDialog {
    void chooseGooglePlay();

    void chooseOther();

    void onCloseDialog();
}
