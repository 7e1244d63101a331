package com.zaldenia.sdk.common.googlepay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store details of one product, read from the JSON the store returns.
 */
public class SkuDetails {
    String mItemType;
    String mSku;
    String mJson;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        // A missing productId gives ""; JSON that cannot be parsed throws JSONException.
        mSku = new JSONObject(mJson).optString("productId");
    }

    public String getSku() { return mSku; }
}
