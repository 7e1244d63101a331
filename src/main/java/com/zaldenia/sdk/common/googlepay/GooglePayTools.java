/*
 * Drives an in-app purchase, or a recovery of pending purchases, through an IabHelper. The caller
 * sets the order number, sku and item type, calls initHelper with the key, and then calls
 * startToPay or startQuery. Each of these first runs helper setup, and the setup listener then
 * queries inventory. The purchase path either consumes an already-owned sku or launches the
 * purchase flow, and a signed result for the sku is then consumed. Consumption results go to the
 * IBillingListener, failures go through gpFail, and every callback shares mHelper until dis
 * releases it.
 */
package com.zaldenia.sdk.common.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.billingclient.IBillingListener;
import com.zaldenia.sdk.common.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付
 */

@SuppressWarnings({"unchecked", "unused"})
public class GooglePayTools {
    // Held weakly so this object does not keep the Activity alive; getActivity returns null once
    // the Activity is collected.
    private WeakReference<Activity> mWeakReference;

    IabHelper mHelper;
    // Request code the purchase flow is launched with.
    static final int RC_REQUEST = 10001;

    // Sku to buy; both the purchase query and the purchase-result check match against it, so it
    // must be set before startToPay.
    public String mSkuGas = "";
    private String mOrderNo;//订单号
    // The value "1" selects a subscription and anything else an in-app item; the inventory
    // listener replaces it with the IabHelper type constant before launching.
    private String itemType;
    // Details for mSkuGas, stored by the last successful purchase query.
    SkuDetails skuDetails;
    // Receives the outcomes of every path; gpFail tolerates a null listener.
    private IBillingListener mGPListener;

    public GooglePayTools(Activity activity, IBillingListener mGPListener) {
        this.mWeakReference = new WeakReference<>(activity);
        this.mGPListener = mGPListener;
    }

    public void setmOrderNo(String mOrderNo) {
        this.mOrderNo = mOrderNo;
    }

    public Activity getActivity() {
        return mWeakReference.get();
    }

    public void setmSkuGas(String mSkuGas) {
        this.mSkuGas = mSkuGas;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    // Must run before startToPay or startQuery, which call startSetup on mHelper; it needs a live
    // Activity for its base context and returns this for chaining.
    public GooglePayTools initHelper(String key) {

        mHelper = new IabHelper(getActivity().getBaseContext(), key);
        mHelper.enableDebugLogging(true);
        return this;
    }

    // Setup runs asynchronously, and the purchase continues in mQueryInventoryFinishedListener
    // once setup succeeds.
    public void startToPay() {

        IabHelper.OnIabSetupFinishedListener mIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                LogUtil.log("onIabSetupFinished", "respone:" + result.getResponse() + ",msg:" + result.getMessage());

                try {
                    if (result.isSuccess()) {
                        if (mHelper != null) {
                            /*
                             * Tells whether subscription handling is supported. Note that this is also
                             * tested implicitly (and the same result returned) with the other
                             * subscription-related methods (launchPurchaseFlow and getSubscriptionPurchases).
                             * You can use launchPurchaseFlow to buy or subscribe and getSubscriptionPurchases
                             * to retrieve all currently owned subscriptions. An in-app item does not need it.
                             */
                            if (!TextUtils.equals(itemType, "1") || mHelper.subscriptionsSupported()) {
                                // Reached for in-app items, or for subscriptions when they are
                                // supported; only an itemType of "1" triggers the support check.
                                LogUtil.log("onIabSetupFinished", "拉起支付");
                                List<String> additionalSkuList = new ArrayList<>();
                                // Only mSkuGas is listed, and the listener looks up both its
                                // purchase and its details.
                                additionalSkuList.add(mSkuGas);
                                mHelper.queryInventoryAsync(true, additionalSkuList, mQueryInventoryFinishedListener);
                                // 查询是否有目标商品，若有，则是之前有购买过而exception抛出
                            } else {
                                gpFail(0, "this devices unsupport this kind of pay  ," + "there was a problem2" + ":\n " + result.getMessage());
                            }
                        } else {
                            gpFail(0, "connect fail ," + "the IabHelper is null now");
                        }
                    } else {
                        gpFail(0, "IabHelper setup fail," + result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    gpFail(0, e.getMessage());
                }
            }
        };

        mHelper.startSetup(mIabSetupFinishedListener);
    }

    // Recovers unconsumed purchases: after setup it queries the goods id taken from the SDK's
    // purchasing logic and consumes every purchase the inventory returns. Unlike startToPay, it
    // always requires subscription support.
    public void startQuery() {
        IabHelper.OnIabSetupFinishedListener mIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                LogUtil.log("onIabSetupFinished", "respone:" + result.getResponse() + ",msg:" + result.getMessage());
                try {
                    if (result.isSuccess()) {
                        if (mHelper != null) {
                            /*
                             * Tells whether subscription handling is supported. Note that this is also
                             * tested implicitly (and the same result returned) with the other
                             * subscription-related methods (launchPurchaseFlow and getSubscriptionPurchases).
                             * You can use launchPurchaseFlow to buy or subscribe and getSubscriptionPurchases
                             * to retrieve all currently owned subscriptions.
                             */
                            if (mHelper.subscriptionsSupported()) {

                                //拉起查询（待处理订单）
                                List<String> queryList = new ArrayList<>();
                                // The sku to query comes from the SDK-wide purchasing logic, not
                                // from mSkuGas.
                                queryList.add(SPGameSdk.GAME_SDK.getPurchasingLogic().getGP_GoodsId());

                                mHelper.queryInventoryAsync(true, queryList, queryInventoryFinishedListener);
                                // 查询是否有目标商品，若有，则是之前有购买过而exception抛出
                            } else {
                                gpFail(0, "this devices unsupport this kind of pay  ," + "there was a problem2" + ":\n " + result.getMessage());
                            }
                        } else {
                            gpFail(0, "connect fail ," + "the IabHelper is null now");
                        }
                    } else {
                        gpFail(0, "IabHelper setup fail," + result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    gpFail(0, e.getMessage());
                }
            }
        };
        mHelper.startSetup(mIabSetupFinishedListener);
    }

    // A failed query ends the purchase attempt as failed.
    private IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (result.isFailure()) {
                LogUtil.log("onQueryInventoryFinished", "query inventory fail");
                gpFail(0, "query inventory fail," + result.getMessage());
            } else {
                // An existing purchase of the sku is consumed instead of buying again, and the
                // consume listener then reports it as a success.
                Purchase gasPurchase = inventory.getPurchase(mSkuGas);

                skuDetails = inventory.getSkuDetails(mSkuGas);

                if (gasPurchase != null) {

                    mHelper.consumeAsync(gasPurchase, mConsumeFinishedListener);

                } else {

                    // Maps "1" to the subscription type and anything else to in-app; for example,
                    // "0" or null both become ITEM_TYPE_INAPP.
                    if (!TextUtils.equals(itemType, "1")) {
                        itemType = IabHelper.ITEM_TYPE_INAPP;
                    } else {
                        itemType = IabHelper.ITEM_TYPE_SUBS;
                    }

                    // mOrderNo is passed as the last argument, and the outcome is handled by
                    // mPurchaseFinishedListener.
                    mHelper.launchPurchaseFlow(getActivity(), mSkuGas, itemType, RC_REQUEST, mPurchaseFinishedListener, mOrderNo);
                }

            }
        }
    };

    // A failed query here is reported through onFail.
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isSuccess()) {

                //取得待处理列表(消耗掉)
                List<Purchase> allPurchases = inventory.getAllPurchases();
                // An empty list has nothing to consume, so the recovery ends with onFinish.
                if (allPurchases != null && !allPurchases.isEmpty()) {
                    // Each pending purchase gets its own consumeAsync, so the listener may receive
                    // several onResultOldSuccessData or onFail calls, and onFinish is not called
                    // on this path.
                    for (Purchase pur : allPurchases) {
                        mHelper.consumeAsync(pur, mConsumeFinishedListener);
                    }
                } else {
                    //检查没有发现待完成订单
                    mGPListener.onFinish();
                }
            } else {
                gpFail(0, "query inventory fail," + result.getMessage());
            }
        }
    };


    // Shared by all three consume paths: a successful consume reports the purchase through
    // onResultOldSuccessData, and a failed one calls onFail with code 20 directly, without going
    // through gpFail.
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtil.log("respone:" + result.getResponse() + ",msg:" + result.getMessage());
            LogUtil.log("消耗商品: " + purchase + ",\n result: " + result);

            if (result.isSuccess()) {
                LogUtil.log("onConsumeFinished", "消耗成功");
                mGPListener.onResultOldSuccessData(purchase);
            } else { // handle error
                LogUtil.log("onConsumeFinished", "消耗失败");
                mGPListener.onFail(20, "fail");
            }
        }
    };

    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {

            LogUtil.log("OnIabPurchaseFinishedListener", " respone:" + result.getResponse() + ",msg:" + result.getMessage());
            // Consuming needs both a result that did not fail and a signature that verifies; the
            // sku must also equal mSkuGas.
            if (!result.isFailure() && verifyValidSignature(info.getOriginalJson(), info.getSignature())) {
                if (info.getSku().equals(mSkuGas)) {//购买成功,拿到info,然后消费掉,消耗了才能再次购买
                    mHelper.consumeAsync(info, mConsumeFinishedListener);
                }
            } else if (result.isFailure()) {
                // Response -1005 gets its own cancellation message; other failures are split by
                // whether a purchase object came back.
                if (result.getResponse() == -1005) {
                    gpFail(0, "取消购买");
                } else if (info != null) {
                    LogUtil.log("Google 签名不对！");
                    gpFail(0, "Google 签名不对！");
                } else {
                    gpFail(0, "购买失败");
                }
            } else {//签名校验失败
                // Reached when the result succeeded but verification returned false, which
                // includes the case where reading the key threw IOException.
                LogUtil.log("GooglePayTools sdK", "支付秘钥不相同");
                gpFail(0, "请检查支付秘钥");

            }
        }
    };

    // Reads the key through the SDK's purchasing logic using the current Activity; an IOException
    // counts as an invalid signature and returns false.
    private boolean verifyValidSignature(String originalJson, String signature) {
        try {
            return com.zaldenia.sdk.common.billingclient.Security.verifyPurchase(SPGameSdk.GAME_SDK.getPurchasingLogic().getGPkey(getActivity()), originalJson, signature);
        } catch (IOException e) {
            return false;
        }
    }

    // After this, a new startToPay or startQuery needs initHelper again, and
    // getHandleActivityResultData does nothing because it checks for null.
    public void dis() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;

        }
    }

    // Every failure in this class except the consume listener's goes through here: the listener is
    // told first, then googleTrackFail receives the same message.
    private void gpFail(int code, String msg) {
        if (null != mGPListener) {
            mGPListener.onFail(code, msg);
        }
        googleTrackFail(msg);
    }

    // Forwards the host's activity result to the helper; it is ignored once dis has cleared the
    // helper.
    public void getHandleActivityResultData(int requestCode, int resultCode, Intent data) {
        if (mHelper != null) mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 谷歌支付参数错误
     */
    private void googleTrackFail(String msg) {
    }
}
