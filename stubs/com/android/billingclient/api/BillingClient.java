// Stand-in for Google Play Billing client 2.x's BillingClient (billing service): the service is
// there, but nothing is paid. startConnection reports OK, sku details come back for the asked skus,
// launchBillingFlow ends with USER_CANCELED and no purchase, and no purchase is owned. Only a test's
// own setTestPurchase call makes a purchase owned or bought. Answers are posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static Purchase queued;
    private static final List<Purchase> owned = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Test hook: the purchase is either owned already or bought by the next launchBillingFlow;
     * with null, the unpaid default returns.
     */
    public static void setTestPurchase(Purchase purchase, boolean alreadyOwned) {
        queued = alreadyOwned ? null : purchase;
        owned.clear();
        if (purchase != null && alreadyOwned) {
            owned.add(purchase);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Connection always succeeds, and onBillingServiceDisconnected is never called, unlike the
     * library.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        final BillingResult setup = result(BillingResponseCode.OK);
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(setup);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Every asked sku gets details carrying only its id, whatever the type; the library returns
     * only products known to Play, with prices.
     */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final BillingResult queried = result(ready ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE);
        final List<SkuDetails> details = new ArrayList<>();
        if (ready) {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(queried, details);
            }
        });
    }

    /**
     * No purchase screen opens; without a queued test purchase the flow always ends USER_CANCELED.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.BILLING_UNAVAILABLE);
        }
        final Purchase bought = queued;
        queued = null;
        if (bought != null) {
            owned.add(bought);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (bought != null) {
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(bought));
                } else {
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), ready ? new ArrayList<>(owned) : new ArrayList<Purchase>());
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE;
        if (ready) {
            for (Purchase purchase : new ArrayList<>(owned)) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    owned.remove(purchase);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result(code), params.getPurchaseToken());
            }
        });
    }

    /**
     * The purchase's acknowledged flag is left unchanged, unlike the library.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.BILLING_UNAVAILABLE;
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result(code));
            }
        });
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.BILLING_UNAVAILABLE ? "Billing service unavailable on device." : "");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A missing listener or enablePendingPurchases call is accepted here; the library's build
         * throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
