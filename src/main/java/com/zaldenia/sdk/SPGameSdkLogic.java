/*
 * Builds request maps for the SDK's server calls (device init, order-state query, purchase receipt
 * upload, role report, logout) and passes each wrapped body to commonIViewReslut with a tag that
 * labels its result. The constructor creates the API proxy and a PurchasingLogic that caches
 * purchases: googlePlayReceipt caches new orders before upload, getLocalPayData replays the cached
 * ones, and clearPayData removes one by order id. Every request except initData reads the login
 * and access tokens from SPGameSdk's token logic at call time. The class also stores a device id
 * in preferences and a file, and chooses a startup dialog from an InitBean.
 */
package com.zaldenia.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.app.SGApplication;
import com.zaldenia.sdk.common.googlepay.Purchase;
import com.zaldenia.sdk.common.http.HttpClient;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.http.JSONNetData;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.DensityUtil;
import com.zaldenia.sdk.common.util.FileUtil;
import com.zaldenia.sdk.common.util.GaidTool;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;
import com.zaldenia.sdk.common.util.SystemUtil;
import com.zaldenia.sdk.model.dialog.ForbidDialog;
import com.zaldenia.sdk.model.dialog.NoticeDialog;
import com.zaldenia.sdk.model.purchasing.PurchasingLogic;
import com.zaldenia.sdk.model.update.UpdateActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SPGameSdkLogic extends CommonIViewPersenter {
    /**
     * API proxy built once from the server URL; every request method here goes through it.
     */
    private IHttpGame iHttpGame;

    /**
     * Preference file name and key shared by saveUidData and getUid, so the value saved by one is
     * the first source the other reads.
     */
    private String uidFileName = "uid_file";
    private String uidKey = "uid_key";

    /**
     * IAB业务处理
     */
    private   PurchasingLogic purchasingLogic;

    public SPGameSdkLogic(IView iView) {
        super(iView);
        iHttpGame = HttpClient.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), IHttpGame.class);
        // The order cache lives as long as this object and is shared by googlePlayReceipt,
        // getLocalPayData and clearPayData.
        purchasingLogic=new PurchasingLogic();

    }

    /**
     * Sends the device profile; the result is tagged with the caller's infoTag. The body is
     * wrapped with getNoTokenNetData, while every other request here uses getNetData.
     */
    public void initData(Context context, String infoTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("system_name", Build.VERSION.RELEASE);
        map.put("model", Build.MODEL);
        map.put("device", 2);
        map.put("screen", DensityUtil.getWidthAndHeigh(context));
        map.put("sdk_version", ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName());
        // imsi, idfa, idfv and other are sent as fixed strings, never as real values.
        map.put("imsi", "=====");
        map.put("idfa", "=====");
        map.put("idfv", "=====");
        map.put("other", "不填");
        // 1 when the root check returns true, otherwise 2.
        map.put("jailbreak_root", SystemUtil.checkRootMethod() ? 1 : 2);
        // Joined as code, underscore, name: code 12 with name 1.2.0 gives 12_1.2.0.
        map.put("package_version", ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionCode() + "_" + ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionName());
        map.put("package_name", context.getPackageName());
        map.put("gaid", GaidTool.getGaidStr(context));
        map.put("mac", SystemUtil.getAdresseMAC());
        // getUid can return an empty string when no source yields an id; the field is still sent.
        map.put("uid", getUid(context));
        commonIViewReslut(iHttpGame.init(JSONNetData.getNoTokenNetData(map)), infoTag);
    }


    /**
     * 查询订单状态
     */
    public void getPaygetState() {
        // Sends only the package version, both tokens and a millisecond timestamp; the result is
        // tagged payState.
        Map<String, Object> map = new HashMap<>();
        map.put("package_version", ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionCode() + "_" + ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionName());
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext()));
        map.put("time", System.currentTimeMillis());
        commonIViewReslut(iHttpGame.getPaygetState(JSONNetData.getNetData(map)), "payState");
    }


    /**
     * google 支付
     *
     * @param purchase
     */
    public void googlePlayReceipt(Purchase purchase,boolean isRecovery) {
        // Receipt upload for the SDK's own Purchase type; it differs from the overload below only
        // in reading the token with getToken instead of getPurchaseToken.
        Map<String, Object> map = new HashMap<>();
        map.put("flow_order_id", purchase.getOrderId());
        map.put("sdk_order_id", purchase.getDeveloperPayload());
        map.put("token", purchase.getToken());
        map.put("product_id", purchase.getSku());
        // New purchases are cached before upload so getLocalPayData can replay them later;
        // isRecovery true skips caching. At this call the map holds only the four order fields;
        // tokens, time and package name are added afterward.
        if(!isRecovery){//不是恢复订单
            purchasingLogic.addOrderData(map);
        }
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext()));
        map.put("time", System.currentTimeMillis());
        map.put("package_name", SGApplication.getInstance().getApplicationContext().getPackageName());
        // Tagged with the flow order id rather than a fixed name, so each receipt result can be
        // told apart and matched with clearPayData.
        commonIViewReslut(iHttpGame.googlePlayReceipt(JSONNetData.getNetData(map)), purchase.getOrderId());
    }
    /**
     * Same flow for a billing-library Purchase, with the token taken from getPurchaseToken.
     */
    public void googlePlayReceipt(com.android.billingclient.api.Purchase purchase,boolean isRecovery) {
        Map<String, Object> map = new HashMap<>();
        map.put("flow_order_id", purchase.getOrderId());
        map.put("sdk_order_id", purchase.getDeveloperPayload());
        map.put("token", purchase.getPurchaseToken());
        map.put("product_id", purchase.getSku());
        if(!isRecovery){//不是恢复订单
            purchasingLogic.addOrderData(map);
        }
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext()));
        map.put("time", System.currentTimeMillis());
        map.put("package_name", SGApplication.getInstance().getApplicationContext().getPackageName());
        commonIViewReslut(iHttpGame.googlePlayReceipt(JSONNetData.getNetData(map)), purchase.getOrderId());
    }

    /**
     * 清除订单
     *
     * @param flow_order_id
     */
    public void clearPayData(String flow_order_id) {
        // Removes one cached order by flow order id, the same id used as the receipt result tag.
        purchasingLogic.removeOrderData(flow_order_id);
    }

    /**
     * 回调本地缓存的订单信息
     */
    public void getLocalPayData() {
        // With nothing cached the method returns without sending.
        JsonArray localData = purchasingLogic.getOrderLocalData();
        if (localData == null) {
            return;
        }
        for (JsonElement el : localData) {
            JsonObject jsonObject = el.getAsJsonObject();
            // Entries saved for another user are skipped, and entries without a uid field are sent
            // for whoever is logged in now. Example: stored uid A with current uuid B is skipped;
            // stored A with current A is sent.
            if (jsonObject.has("uid") && !TextUtils.equals(jsonObject.get("uid").getAsString(), SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()))) {
                continue;
            }
            Map<String, Object> map = new HashMap<>();
            // Each entry must hold flow_order_id, sdk_order_id, token and product_id as strings;
            // tokens and time come from the current session, not from the time of purchase.
            map.put("flow_order_id", jsonObject.get("flow_order_id").getAsString());
            map.put("sdk_order_id", jsonObject.get("sdk_order_id").getAsString());
            map.put("token", jsonObject.get("token").getAsString());
            map.put("product_id", jsonObject.get("product_id").getAsString());
            map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext()));
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            map.put("package_name", SGApplication.getInstance().getApplicationContext().getPackageName());
            // One request per entry, tagged with its flow order id, the same tag googlePlayReceipt
            // uses.
            commonIViewReslut(iHttpGame.googlePlayReceipt(JSONNetData.getNetData(map)), jsonObject.get("flow_order_id").getAsString());
        }
    }

    /**
     * 上报角色信息
     *
     * @param context
     * @param map
     */
    public void reportRoleInfo(Context context, Map<String, Object> map) {
        // Writes the session fields straight into the caller's map, so the caller sees them after
        // the call.
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext()));
        map.put("time", System.currentTimeMillis());
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext()));
        map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()));
        // Prefers the bound email and falls back to the stored user name when the email is null or
        // empty.
        map.put("username", !TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(context)) ? SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(context) : SPGameSdk.GAME_SDK.getTokenLogic().getUserName(context));
        // These keys are removed if present, so they are never sent with the role data.
        map.remove("$change");
        map.remove("serialVersionUID");
        commonIViewReslut(iHttpGame.reportRoleInfo(JSONNetData.getNetData(map)), "reportRoleInfoResult");
    }

    public void logOut(Context context) {
        Map<String, Object> map = new HashMap<>();
        // Sends only both tokens and a timestamp; no local token state is changed here.
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext()));
        map.put("time", System.currentTimeMillis());
        commonIViewReslut(iHttpGame.logOut(JSONNetData.getNetData(map)), "logOutResult");
    }

    /***
     * 保存注册登录的id
     * @param context
     */
    public void saveUidData(Context context, String data) {
        //保存到sp
        SharedPreferenceTool.getSPTool().saveObjKey(uidFileName, uidKey, data, context);
        //保存到sd卡
        FileUtil.saveFileToSDCardCustomDir(data.getBytes(), "zaldenia/data" + "/" + context.getPackageName(), "uid");
    }

    //获取注册id，优先取sp，sd中的，再取gaid，最后取mac，都没有返回空
    public String getUid(Context context) {
        // Returns the first non-empty id from, in order: the preference value, the uid file under
        // the relative path saveUidData writes, the GaidTool id, then the MAC address; an empty
        // string if none qualifies.
        String uid = SharedPreferenceTool.getSPTool().getString(uidFileName, uidKey, context);
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        } else {
            // A file that exists but is empty returns an empty string here without trying the
            // later sources; the bytes decode with the platform default charset, the same one
            // saveUidData's getBytes uses.
            byte[] data = FileUtil.loadFileFromSDCard(FileUtil.getSDCardBaseDir() + File.separator + "zaldenia/data/" + context.getPackageName() + "/uid");
            if (data != null) {
                return new String(data);
            } else {
                if (!TextUtils.isEmpty(GaidTool.getGaidStr(context))) {
                    return GaidTool.getGaidStr(context);
                } else if (!TextUtils.isEmpty(SystemUtil.getAdresseMAC()) && !TextUtils.equals(SystemUtil.getAdresseMAC(), "02:00:00:00:00:00")) {
                    return SystemUtil.getAdresseMAC();
                }
            }
        }
        return "";
    }



    /**
     * 判断是否需要现实dialog
     *
     * @param context
     * @param initBean
     */

    public boolean dialogController(Context context, InitBean initBean) {
        // Returns true when no dialog is opened and false after one is launched; the first branch
        // is the fast path for status 1 with no forced update and no notice text.
        LogUtil.e("notice"+initBean.getNotice_content());
        if (initBean.getStatus() == 1 && initBean.getForce_update() != 1 && TextUtils.isEmpty(initBean.getNotice_content())) {
            return true;
        } else {
            // Checked in priority order: ban (status 2), forced update, then notice. Example:
            // status 2 with force_update 1 opens only ForbidDialog and returns false.
            if (initBean.getStatus() == 2) {//封号弹窗
                IntentTool.setIntent(context, ForbidDialog.class);
            } else if (initBean.getForce_update() == 1) {//强制更新弹窗
                // UpdateActivity receives force_update, which is always 1 in this branch, and the
                // download link.
                Bundle bundle = new Bundle();
                bundle.putInt("force_update", initBean.getForce_update());
                bundle.putString("download_link", initBean.getDownload_link());
               IntentTool.setBundleIntent(context, UpdateActivity.class, bundle);
            } else if (!TextUtils.isEmpty(initBean.getNotice_content())) {//公告弹窗
                Bundle bundle = new Bundle();
                bundle.putString("notice", initBean.getNotice());
                bundle.putString("notice_content", initBean.getNotice_content());
                bundle.putString("notice_url", initBean.getNotice_url());
                IntentTool.setBundleIntent(context, NoticeDialog.class, bundle);
            } else {//无需弹窗
                return true;
            }
            return false;
        }
    }
}
