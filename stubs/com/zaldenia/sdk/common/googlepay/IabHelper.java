// Stand-in for the legacy in-app billing v3 helper IabHelper (a client of the Play billing
// service): the service is there, but nothing is paid. startSetup succeeds, subscriptions are
// supported, the inventory is empty and the purchase flow ends user-cancelled. Only a test's own
// setTestPurchase call makes a purchase owned or bought. Answers are posted to the main looper.
package com.zaldenia.sdk.common.googlepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int IABHELPER_USER_CANCELLED = -1005;

    private static Purchase queued;
    private static final List<Purchase> owned = new ArrayList<>();

    private boolean setupDone;
    private boolean debugLog;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /**
     * Test hook: the purchase is either owned already or bought by the next launchPurchaseFlow;
     * with null, the unpaid default returns.
     */
    public static void setTestPurchase(Purchase purchase, boolean alreadyOwned) {
        queued = alreadyOwned ? null : purchase;
        owned.clear();
        if (purchase != null && alreadyOwned) {
            owned.add(purchase);
        }
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        setupDone = true;
        final IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        post(result, new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    public boolean subscriptionsSupported() {
        return setupDone;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        final IabResult result = setupDone ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.") : unavailable();
        final Inventory inventory = setupDone ? new Inventory() : null;
        if (setupDone) {
            for (Purchase purchase : owned) {
                inventory.addPurchase(purchase);
            }
            if (querySkuDetails && moreSkus != null) {
                for (String sku : moreSkus) {
                    try {
                        inventory.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, new JSONObject().put("productId", sku).toString()));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        post(result, new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, final OnIabPurchaseFinishedListener listener, String extraData) {
        final IabResult result;
        final Purchase bought = setupDone ? queued : null;
        if (!setupDone) {
            result = unavailable();
        } else if (bought == null) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            queued = null;
            owned.add(bought);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        }
        post(result, new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(result, bought);
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final IabResult result;
        if (setupDone) {
            for (Purchase p : new ArrayList<>(owned)) {
                if (p.getToken().equals(purchase.getToken())) {
                    owned.remove(p);
                }
            }
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = unavailable();
        }
        post(result, new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    /** Purchases are answered directly, so no activity result is ever the helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
    }

    private IabResult unavailable() {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }

    private void post(IabResult result, Runnable runnable) {
        if (debugLog) {
            Log.d("IabHelper", result.getMessage() + " (response: " + result.getResponse() + ")");
        }
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
