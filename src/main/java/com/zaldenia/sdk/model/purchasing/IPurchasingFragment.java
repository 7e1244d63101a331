package com.zaldenia.sdk.model.purchasing;

import android.webkit.JavascriptInterface;

/**
 * Methods that a web page in the payment view calls through the JavaScript bridge.
 */
public interface IPurchasingFragment {


    /**
     * 交易成功返回
     *
     * @param data 交易返回的字符串数据
     */

    @JavascriptInterface
    void onSuccess(String data);

    /**
     * 交易失败返回
     *
     * @param data 失败信息
     */
    @JavascriptInterface
    void onFail(String data);

    /**
     * 调用google android内购支付
     */
    @JavascriptInterface
    void openGooglePay();
}
