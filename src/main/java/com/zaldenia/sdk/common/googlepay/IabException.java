/*
 * Checked exception carrying an IabResult; each constructor builds or takes a result, uses its
 * message as the exception message, and exposes it through getResult.
 */
package com.zaldenia.sdk.common.googlepay;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) { this(new IabResult(response, message)); }

    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** 返回支付库返回的结果 */
    public IabResult getResult() { return mResult; }
}
