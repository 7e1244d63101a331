/*
 * Callbacks through which billing code reports results: onResultSuccessData receives Play Billing
 * purchases, while onResultOldSuccessData takes the googlepay package's own Purchase type.
 */
package com.zaldenia.sdk.common.billingclient;

import com.zaldenia.sdk.common.googlepay.Purchase;

public interface IBillingListener {
    //成功
    void onSuccess(int resultCode, String resultMsg);
    //老用户补单
    void onResultOldSuccessData(Purchase purchase);
    //新用户补单
    void onResultSuccessData(com.android.billingclient.api.Purchase purchase);
    //失败
    void onFail(int responseCode, String resultMsg);
    //重连完成
    void onFinish();
}
