/*
 * Callbacks reporting success or failure with a code and message, and a Purchase.
 */
package com.zaldenia.sdk.common.googlepay;

public interface GooglePayListener {

    void onSuccess(int code, String msg);

    void onFail(int code, String msg);

    void onResultSuccessData(Purchase purchase);
}
