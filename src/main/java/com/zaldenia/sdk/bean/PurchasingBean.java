/*
 * Holds an order prepared before payment: the SDK order id, a key, payment type, an external
 * payment link, the goods list and the product type, each with a plain getter and setter.
 */
package com.zaldenia.sdk.bean;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class PurchasingBean implements Serializable {

    private String sdk_order_id;
    private String key;
    private String pay_type;//支付类型
    private String third_party_link;//支付连接
    /**
     * Kept as a raw Gson JsonObject, so its keys are read by the caller instead of being mapped to
     * typed fields here.
     */
    private JsonObject goods_list;//商品列表
    private String skuType;//商品类型

    public JsonObject getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(JsonObject goods_list) {
        this.goods_list = goods_list;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public String getThird_party_link() {
        return third_party_link;
    }

    public void setThird_party_link(String third_party_link) {
        this.third_party_link = third_party_link;
    }

    public String getSdk_order_id() {
        return sdk_order_id;
    }

    public void setSdk_order_id(String sdk_order_id) {
        this.sdk_order_id = sdk_order_id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
