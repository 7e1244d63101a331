package com.zaldenia.sdk.model.listener;

/**
 * Result of a purchase and of a recovered (made-up) order.
 */
public interface IPurchasingListener {
    /**
     * Each outcome has its own call with no arguments; no order details are passed.
     */
    void success();

    void fail();

    void makeUpsuccess();

    void makeUpFail();
}
