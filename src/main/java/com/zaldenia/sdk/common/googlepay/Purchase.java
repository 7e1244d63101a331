/*
 * Parses one purchase JSON into its fields and keeps the JSON text and signature as given, so they
 * can be checked later.
 */
package com.zaldenia.sdk.common.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app billing purchase, read from the purchase JSON the store returns with its signature.
 */
public class Purchase {
    String mItemType;
    String mOrderId;
    String mSku;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // Invalid JSON throws JSONException out of the constructor; absent keys read as "" through
        // optString.
        JSONObject o = new JSONObject(mOriginalJson);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        // Reads "token" first, else "purchaseToken", else "". Example:
        // {"productId":"gem_100","purchaseToken":"abc"} gives sku "gem_100", token "abc" and
        // orderId "".
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    public String getItemType() { return mItemType; }

    public String getOrderId() { return mOrderId; }

    public String getSku() { return mSku; }

    public String getDeveloperPayload() { return mDeveloperPayload; }

    public String getToken() { return mToken; }

    public String getOriginalJson() { return mOriginalJson; }

    public String getSignature() { return mSignature; }

    @Override
    public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}
