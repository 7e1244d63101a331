/*
 * Runs one in-app payment for the SDK's current pay parameters and reports the outcome to the
 * SDK's purchasing listener before finishing. On start it resends receipts stored locally for the
 * current user, picks BillingClientUtils or GooglePayTools by the defray key, and asks the server
 * for an order, sometimes after a dialog that chooses the payment state. The "payResult" reply
 * either launches a Google Play purchase for the goods id or opens PurchasingFragment on a
 * third-party link. A finished Google purchase returns through the billing listener methods, is
 * stored locally when isLocal is set, and is sent as a receipt whose reply reports success or
 * failure.
 */
package com.zaldenia.sdk.model.purchasing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PurchasingBean;
import com.zaldenia.sdk.common.billingclient.BillingClientUtils;
import com.zaldenia.sdk.common.billingclient.IBillingListener;
import com.zaldenia.sdk.common.googlepay.GooglePayTools;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.ConvertMap;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.dialog.LoadDialog;

import java.util.HashMap;
import java.util.Map;

public class PurchasingActivity extends CommonActivity<CommonPresenter> implements IBillingListener {


    /**
     * Holds the locally stored receipts; baseInit creates it first because getLocalPayData reads
     * it.
     */
    private PurchasingLogic purchasingLogic;
    /**
     * Only one of billingClientUtils and googlePayTools is created, chosen by the defray key; the
     * other stays null, which onDestroy and onActivityResult check.
     */
    private BillingClientUtils billingClientUtils;
    private GooglePayTools googlePayTools;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private PurchasingFragment payFragment;
    private LoadDialog loadDialog;

    /**
     * The sdk order id from the payResult reply; receipts prefer it over the purchase's developer
     * payload.
     */
    private String orderId;
    /**
     * Google order id of the latest purchase, used to delete its stored copy once the server
     * accepts the receipt.
     */
    private String flow_order_id;
    private String product_id;
    private String googlePayKey;
    /**
     * Set true only when this activity launches a Google Play purchase itself; only then are
     * receipts written to local storage before upload.
     */
    private boolean isLocal=false;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }


    @Override
    public void baseInit() {

        purchasingLogic = new PurchasingLogic();
        getLocalPayData();
        loadDialog = new LoadDialog();

        // Defray key "1" selects the BillingClient path; any other value, including a missing one,
        // uses GooglePayTools.
        if (TextUtils.equals("1", SPGameSdk.GAME_SDK.getTokenLogic().getDefray_key(this))) {
            billingClientUtils = new BillingClientUtils();
            billingClientUtils.getBillingClient(this);
            billingClientUtils.setiBillingListener(this);
        } else {
            googlePayTools = new GooglePayTools(this, this);
        }
        // The loading dialog stays up until the payResult reply or a failure callback dismisses
        // it.
        loadDialog.show(getSupportFragmentManager(), "loadDialog");
        // Type 4 lets the user pick the route first; otherwise type 3 sends state 3 and any other
        // type, including the default 0, sends state 2.
        int type = getIntent().getIntExtra(IntentTool.strType, 0);
        if (type==4){
            PurchasingDialog purchasingDialog=new PurchasingDialog();
            purchasingDialog.setiPurchasingDialog(new IPurchasingDialog() {
                @Override
                public void chooseGooglePlay() {
                    purchasingDialog.dismiss();
                    getNetData(2);
                }
                @Override
                public void chooseOther() {
                    purchasingDialog.dismiss();
                    getNetData(3);
                }
                @Override
                public void onCloseDialog() {
                    // Closing the dialog counts as a failed payment: onFail notifies the listener
                    // and finishes the activity.
                    onFail(1,"onCloseDialog");
                }
            });
            purchasingDialog.show(getSupportFragmentManager(),"purchasingDialog");
        }else {
            getNetData(type!=3?2:3);
        }
    }


    /**
     * Builds the request from the SDK pay parameters plus a state field; the reply comes back
     * tagged "payResult".
     */
    private void getNetData(int type){
        Map<String, Object> map = ConvertMap.ConvertObjToMap(SPGameSdk.GAME_SDK.getPayParam());
        map.put("state", type);
        presenter.pay(map);
    }



    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        // Non-200 codes are only logged here; each branch below decides what to show.
        if (code != 200) {
            LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));
        }
        switch (tag) {
            case "payResult":
                if (loadDialog!=null){
                    loadDialog.dismiss();
                }
                if (code == 200) {
                    PurchasingBean purchasingBean = (PurchasingBean) data;
                    orderId = purchasingBean.getSdk_order_id();
                    googlePayKey = purchasingBean.getKey();
                    // An empty third-party link means Google Play. A missing goods_list, or no
                    // entry for the current goods id, ends handling with no callback and leaves
                    // the activity open.
                    if (TextUtils.isEmpty(purchasingBean.getThird_party_link())) {
                        if (purchasingBean.getGoods_list() == null) {
                            return;
                        }
                        JsonObject jsonObject = purchasingBean.getGoods_list().getAsJsonObject(SPGameSdk.GAME_SDK.getPayParam().getGoods_id());
                        if (jsonObject == null) {
                            return;
                        }
                        purchasingLogic.saveGPGoogleId(this, SPGameSdk.GAME_SDK.getPayParam().getGoods_id());
                        SPGameSdk.GAME_SDK.getPurchasingLogic().saveKey(this, googlePayKey);
                        product_id = SPGameSdk.GAME_SDK.getPayParam().getGoods_id();
                        // From here on, purchases reported to this activity are stored locally
                        // before their receipt is sent.
                        isLocal=true;
                        if (TextUtils.equals("1", SPGameSdk.GAME_SDK.getTokenLogic().getDefray_key(PurchasingActivity.this))) {
                            billingClientUtils.setDeveloperId(orderId);
                            // The goods entry's "subscribe" value is passed on as the item type on
                            // both payment paths.
                            billingClientUtils.querySkuDetailsAsyncAndlaunchBillingFlow(product_id, jsonObject.get("subscribe").getAsString());
                        } else {
                            googlePayTools.setmOrderNo(orderId);
                            googlePayTools.setItemType(jsonObject.get("subscribe").getAsString());
                            googlePayTools.setmSkuGas(SPGameSdk.GAME_SDK.getPayParam().getGoods_id());
                            googlePayTools.initHelper(purchasingBean.getKey());
                            // Exceptions from starting the older payment flow are only printed; no
                            // callback is made and the activity stays open.
                            try {
                                googlePayTools.startToPay();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Third-party payments run inside PurchasingFragment, which gets the link,
                        // order id and key; results reach it through onActivityResult below.
                        fragmentManager = getSupportFragmentManager();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        payFragment = new PurchasingFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", purchasingBean.getThird_party_link());
                        bundle.putString("orderId", orderId);
                        bundle.putString("googlePayKey", googlePayKey);
                        payFragment.setArguments(bundle);
                        fragmentTransaction.add(R.id.sp_main_content, payFragment).commit();
                    }
                } else {
                    ToastUtil.showShort(PurchasingActivity.this, CodeType.COMMON_TYPE.getStringId(code));
                    // A failed order request shows the code's message and closes the activity; no
                    // listener call is made here.
                    AppManager.getAppManager().finishActivity(this);
                }
                break;
            case "googlePlayReceiptResult":

                if (code == 200) {
                    // Any stored copy is removed by flow_order_id only after the server accepts
                    // the receipt; on failure it stays for the next getLocalPayData pass.
                    purchasingLogic.removeOrderData(flow_order_id);
                    SPGameSdk.GAME_SDK.getiPurchasingListener().success();
                } else {
                    ToastUtil.showShort(PurchasingActivity.this, CodeType.COMMON_TYPE.getStringId(code));
                    SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
                }
                AppManager.getAppManager().finishActivity(this);

                break;
            default:
                // Replies to receipts resent by getLocalPayData arrive here with their
                // flow_order_id as tag, so tag is the key of the stored entry; they report through
                // the makeUp callbacks.
                JsonObject jsonObject = (JsonObject) data;
                // Removal depends on flow_order_id in the reply body, not on the code.
                if (jsonObject.has("flow_order_id")) {
                    purchasingLogic.removeOrderData(tag);
                }
                if (code == 200) {
                    SPGameSdk.GAME_SDK.getiPurchasingListener().makeUpsuccess();
                } else {
                    SPGameSdk.GAME_SDK.getiPurchasingListener().makeUpFail();
                }
                break;
        }
    }


    @Override
    public void onFinish() {

    }

    /**
     * Listener callback for a completed payment: reports success and closes the activity.
     */
    @Override
    public void onSuccess(int code, String msg) {
        SPGameSdk.GAME_SDK.getiPurchasingListener().success();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onFail(int code, String msg) {

        // isVisible keeps a dialog that is not shown from being dismissed.
        if (loadDialog != null&&loadDialog.isVisible()) {
            loadDialog.dismiss();
        }
        LogUtil.e(msg);
        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onResultSuccessData(Purchase data) {
        if (data == null) {
            return;
        }
        // Kept so the googlePlayReceiptResult reply can delete the matching stored entry.
        flow_order_id = data.getOrderId();
        Map<String, Object> map = new HashMap<>();
        // Example: after a payResult reply with order id A, a purchase whose payload is B is still
        // sent as A; when this activity created no order, the payload is used.
        if (TextUtils.isEmpty(orderId)) {
            map.put("sdk_order_id", data.getDeveloperPayload());
        } else {
            map.put("sdk_order_id", orderId);
        }
        if (TextUtils.isEmpty(product_id)) {
            map.put("product_id", data.getSku());
        } else {
            map.put("product_id", product_id);
        }

        map.put("flow_order_id", data.getOrderId());
        map.put("token", data.getPurchaseToken());
        // Stored before upload, so a receipt whose request fails is still there for
        // getLocalPayData on a later start.
        if (isLocal){
            purchasingLogic.addOrderData(map);
        }
        presenter.googlePlayReceipt(map, "googlePlayReceiptResult");
    }

    /**
     * Variant for the older helper: order id, payload, token and SKU all come from the purchase
     * itself, ignoring orderId and product_id.
     */
    @Override
    public void onResultOldSuccessData(com.zaldenia.sdk.common.googlepay.Purchase data) {
        if (data == null) {
            return;
        }
        flow_order_id = data.getOrderId();
        Map<String, Object> map = new HashMap<>();
        map.put("flow_order_id", data.getOrderId());
        map.put("sdk_order_id", data.getDeveloperPayload());
        map.put("token", data.getToken());
        map.put("product_id", data.getSku());
        if (isLocal){
            purchasingLogic.addOrderData(map);
        }
        presenter.googlePlayReceipt(map, "googlePlayReceiptResult");
    }


    /**
     * Resends each stored receipt that has no uid or whose uid matches the current user, leaving
     * other users' entries as they are. Each request uses the flow_order_id as its tag so the
     * default branch can match the reply.
     */
    private void getLocalPayData() {
        JsonArray jsonArray = purchasingLogic.getOrderLocalData();
        if (jsonArray == null) {
            return;
        }
        for (JsonElement element : jsonArray) {
            JsonObject jsonObject = element.getAsJsonObject();
            if (!jsonObject.has("uid") || TextUtils.equals(jsonObject.get("uid").getAsString(), SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(this))) {
                Map<String, Object> map = new HashMap<>();
                map.put("flow_order_id", jsonObject.get("flow_order_id").getAsString());
                map.put("sdk_order_id", jsonObject.get("sdk_order_id").getAsString());
                map.put("token", jsonObject.get("token").getAsString());
                map.put("product_id", jsonObject.get("product_id").getAsString());
                presenter.googlePlayReceipt(map, jsonObject.get("flow_order_id").getAsString());

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whichever payment helper baseInit created.
        if (billingClientUtils != null) {
            billingClientUtils.endBillingConnection();
        }
        if (googlePayTools != null) {
            googlePayTools.dis();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the third-party fragment and the older Google Pay helper when each exists.
        if (payFragment != null) {
            payFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (googlePayTools != null) {
            googlePayTools.getHandleActivityResultData(requestCode, resultCode, data);
        }
    }

    /**
     * Any network failure shows its message, reports failure and closes the activity.
     */
    @Override
    public void failData(int code, String msg, String tag) {
        super.failData(code, msg, tag);
        dismissDialog();
        ToastUtil.showShort(this, msg);
        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void subscribeEvent(Object object) {

    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if (loadDialog != null && loadDialog.isRemoving()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press, not only Back, reports a failed payment and closes the activity before
        // the default handling runs.
        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        AppManager.getAppManager().finishActivity(this);
        return super.onKeyDown(keyCode, event);
    }


}
