// Stand-in for Google Play Billing client 2.x's SkuDetails: the product a query found.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    /**
     * The library builds SkuDetails from JSON, not a bare sku.
     */
    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
