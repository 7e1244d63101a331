/*
 * Wraps the Google Play Billing client for in-app products and subscriptions, with this object
 * acting as both the purchase and the connection listener. getBillingClient builds the client once
 * and starts a connection. When setup finishes, purchases the client still reports as owned are
 * checked and consumed. A purchase starts with a SKU lookup that opens the Play purchase screen.
 * Results come back in onPurchasesUpdated, where they are signature-checked, acknowledged when
 * needed, consumed and reported to IBillingListener. Call setiBillingListener, setDeveloperId and
 * getBillingClient before querying, since every step below reads the shared activity, client,
 * developer id and listener.
 */
package com.zaldenia.sdk.common.billingclient;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.app.SGApplication;
import com.zaldenia.sdk.common.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BillingClientUtils implements PurchasesUpdatedListener, BillingClientStateListener {
    private IBillingListener iBillingListener;
    private BillingClient billingClient;
    private Activity activity;
    private String developerId;

    public void setiBillingListener(IBillingListener iBillingListener) {
        this.iBillingListener = iBillingListener;
    }

    /**
     * Keeps the activity for launchBillingFlow and the signing-key lookup. The client is built
     * only once, but startConnection runs on every call, and its result arrives in
     * onBillingSetupFinished.
     */
    public BillingClient getBillingClient(Activity activity) {
        this.activity = activity;
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();
        }
        billingClient.startConnection(this);
        return billingClient;
    }

    public void endBillingConnection() {
        // Does nothing if getBillingClient was never called.
        if (null != billingClient) {
            billingClient.endConnection();
        }
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    /**
     * Uses billingClient directly, so getBillingClient must have run first.
     */
    public void querySkuDetailsAsyncAndlaunchBillingFlow(String skuId, String type) {
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        // TextUtils.equals accepts null, so only "1" selects subscriptions; any other value, such
        // as "2" or null, queries in-app products.
        if (!TextUtils.equals("1", type)) {
            params.setType(BillingClient.SkuType.INAPP);
        } else {
            params.setType(BillingClient.SkuType.SUBS);
        }
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Only the first SkuDetails returned is used; a failed query or an empty
                        // list ends here without any listener callback.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && skuDetailsList.size() > 0) {
                            launchBillingFlow(skuDetailsList.get(0));
                        }
                    }
                });
    }

    public void launchBillingFlow(SkuDetails skuDetails) {
        // The account id comes from the token logic's UUID string, and the developer id is
        // whatever setDeveloperId stored last.
        BillingFlowParams purchaseParams =
                BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .setAccountId(SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()))
                        .setDeveloperId(developerId)
                        .build();
        // The result only says whether the purchase screen could open (0 is
        // BillingResponseCode.OK); the purchase outcome itself arrives later in
        // onPurchasesUpdated.
        BillingResult responseCode = billingClient.launchBillingFlow(activity, purchaseParams);

        if (responseCode.getResponseCode() == 0)
            LogUtil.e("购买成功");
        else
            LogUtil.e("购买失败" + responseCode.getResponseCode());


    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Code 0 equals BillingResponseCode.OK.
        if (billingResult.getResponseCode() == 0) {
            LogUtil.e("google初始化成功");
            // Only in-app purchases are queried here, not subscriptions. Each owned purchase with
            // a valid signature is consumed again, and success reaches the listener through
            // onResultSuccessData.
            Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (purchaseResult == null) {
                return;
            }
            if (purchaseResult.getPurchasesList() == null) {
                return;
            }
            if (purchaseResult.getPurchasesList().size() > 0) {
                for (Purchase purchase : purchaseResult.getPurchasesList()) {
                    if (verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                        consumeAsync(purchase, purchase.getDeveloperPayload());
                    }
                }
            }
        } else if (null != iBillingListener) {
            iBillingListener.onFail(0, "google初始化失败");
            LogUtil.e("google初始化失败");
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * <p>Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </p>
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            // The public key is fetched through the purchasing logic for the stored activity; an
            // IOException makes the purchase count as unverified.
            return Security.verifyPurchase(SPGameSdk.GAME_SDK.getPurchasingLogic().getGPkey(activity), signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Purchases that fail the signature check are skipped without any listener call.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                if (verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    handlePurchase(purchase);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancellation and every other error both reach onFail with the billing code. There is
            // no null check here, so the listener must be set before purchases can arrive.
            iBillingListener.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
        } else {
            // Handle any other error codes.
            iBillingListener.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }


    private void consumeAsync(final Purchase purchase, final String developerPayload) {
        // This is the token that you can use to verify the purchase with your own server.
        String purchaseToken = purchase.getPurchaseToken();
        // Consuming uses the purchase token and the given payload; once consumed, the product can
        // be bought again.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .setDeveloperPayload(developerPayload)
                        .build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // On success, the original Purchase is handed to the listener; otherwise the
                // billing code and debug message are passed to onFail.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    iBillingListener.onResultSuccessData(purchase);
                } else {
                    iBillingListener.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    void handlePurchase(Purchase purchase) {
        // Only the PURCHASED state is handled, so a pending purchase gets no callback here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                final AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .setDeveloperPayload(developerId)
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // Consumption runs whatever response code the acknowledgement returned.
                        consumeAsync(purchase,developerId);
                    }
                });
            } else {
                consumeAsync(purchase,developerId);
            }
        }
    }

}
