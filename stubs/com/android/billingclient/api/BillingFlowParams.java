// Stand-in for Google Play Billing client 2.x's BillingFlowParams: what a purchase screen buys.
package com.android.billingclient.api;

/**
 * No getters are declared, unlike the library class, so nothing here reads the chosen sku.
 */
public class BillingFlowParams {
    private SkuDetails skuDetails;
    private String accountId;
    private String developerId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public Builder setDeveloperId(String developerId) {
            params.developerId = developerId;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
