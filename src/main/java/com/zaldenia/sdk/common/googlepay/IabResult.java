package com.zaldenia.sdk.common.googlepay;

/**
 * Outcome of a billing operation: the billing response code (0 = OK) and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() { return mResponse; }

    public String getMessage() { return mMessage; }

    /**
     * Any nonzero response code is a failure.
     */
    public boolean isSuccess() { return mResponse == 0; }

    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() { return "IabResult: " + mMessage + " (response: " + mResponse + ")"; }
}
