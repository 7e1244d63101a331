// Stand-in for Google Play Billing client 2.x's AcknowledgePurchaseParams: the purchase to
// acknowledge.
package com.android.billingclient.api;

/**
 * No getters are declared here, unlike the library class, so the token cannot be read back.
 */
public class AcknowledgePurchaseParams {
    private String purchaseToken;
    private String developerPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            params.developerPayload = developerPayload;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
