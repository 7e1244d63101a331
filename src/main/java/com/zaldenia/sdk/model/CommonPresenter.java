/*
 * Builds the request bodies for the SDK's account, payment and points-shop calls, and hands each
 * resulting Retrofit observable to the base presenter. Each public method first asks ConfigManager
 * whether the network is usable. If it is not, the method dismisses the view's dialog and returns
 * without sending a request. Otherwise it adds shared fields to the map: an access token and a
 * millisecond timestamp, plus a login token, device uuid or language for most calls. It then
 * converts the map with JSONNetData.getNetData, calls the matching ICommonHttpUrl endpoint and
 * passes the observable and a result tag to commonIViewReslut.
 */
package com.zaldenia.sdk.model;

import android.content.Context;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.app.SGApplication;
import com.zaldenia.sdk.common.http.HttpClient;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.http.JSONNetData;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共模块请求类
 */
public class CommonPresenter extends CommonIViewPersenter {

    /**
     * Used only for the network check; token lookups and the locale language instead read the
     * application context from SGApplication.
     */
    private Context mContext;
    private ICommonHttpUrl iCommonHttpUrl;

    /**
     * The view goes to the base presenter, which keeps it as baseView for dialog dismissal and
     * result delivery.
     */
    public CommonPresenter(IView baseView , Context context) {
        super(baseView);
        mContext =context;
        // Built once, and every request method reuses this proxy; the server URL is read only
        // here, so a later change to the configured URL does not reach this presenter.
        iCommonHttpUrl= HttpClient.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), ICommonHttpUrl.class);
    }




    /**
     * 登录
     * @param map
     */
    public void login(Map<String,Object> map,String tag) {
        // This network gate repeats in every method: on failure the dialog is dismissed and
        // commonIViewReslut is never called. baseView may be null, hence the check before
        // dismissing.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        // The caller's map is modified in place, and put overwrites any access_token or time the
        // caller already set, so these always come from the token logic and the current clock.
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token",accessTokenKey);
        // Milliseconds since the epoch, stored as a boxed Long and taken fresh on every call.
        map.put("time",System.currentTimeMillis());
        // Here the caller chooses the tag, whereas most other methods pass a fixed string;
        // commonIViewReslut receives it alongside the observable.
        commonIViewReslut(iCommonHttpUrl.login(JSONNetData.getNetData(map)), tag);
    }


    /**
     * Sends access token, time and the device language with the caller's fields.
     */
    public void findPassword(Map<String,Object> map) {
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token",accessTokenKey);
        map.put("time",System.currentTimeMillis());
        // The key is "language" here but "lang" in userPolicy and pay, so each endpoint receives
        // the key name written in its own method.
        map.put("language", SystemUtil.getLocaleLanguage(SGApplication.getInstance().getApplicationContext()));
        commonIViewReslut(iCommonHttpUrl.findPassWord(JSONNetData.getNetData(map)), "findPasswordResult");
    }

    /**
     * Adds only access token and time, like login, with no language or login token.
     */
    public void resetPassword(Map<String,Object> map) {
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token",accessTokenKey);
        map.put("time",System.currentTimeMillis());
        commonIViewReslut(iCommonHttpUrl.resetPassword(JSONNetData.getNetData(map)), "resetPasswordResult");
    }

    /**
     * Same two shared fields as resetPassword; the response payload is a raw JsonObject rather
     * than a typed bean.
     */
    public void register(Map<String,Object> map) {
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token",accessTokenKey);
        map.put("time",System.currentTimeMillis());
        commonIViewReslut(iCommonHttpUrl.register(JSONNetData.getNetData(map)), "registerResult");
    }



    //用户协议
    public void userPolicy() {
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            if (baseView != null) {
                baseView.dismissDialog();
            }
            return;
        }
        // Builds its own map because the method takes no parameters, so the body holds exactly
        // lang, access_token and time.
        Map<String, Object> map = new HashMap<>();
        map.put("lang", SystemUtil.getLocaleLanguage(SGApplication.getInstance().getApplicationContext()));
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token", accessTokenKey);
        map.put("time", System.currentTimeMillis());
        commonIViewReslut(iCommonHttpUrl.userPolicy(JSONNetData.getNetData(map)), "userPolicyResult");
    }

    /**
     * Pay sends the most shared fields: access token, time, language, login token and device uuid,
     * on top of the caller's order data.
     */
    public void pay(Map<String,Object> map) {
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());

        map.put("access_token",accessTokenKey);
        map.put("time",System.currentTimeMillis());
        map.put("lang", SystemUtil.getLocaleLanguage(SGApplication.getInstance().getApplicationContext()));
        String loginKey =  SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext());
        map.put("login_token",loginKey);
        String uuidStr=  SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext());
        map.put("uuid",uuidStr);
        // Strips these two keys if present so they never reach the JSON body; removing an absent
        // key does nothing. Neither key collides with the fields added above.
        map.remove("$change");
        map.remove("serialVersionUID");
        commonIViewReslut(iCommonHttpUrl.pay(JSONNetData.getNetData(map)), "payResult");
    }

    //google支付－返回谷歌订单编号
    public void googlePlayReceipt(Map<String,Object> map,String tag) {
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }

        // Sends login token, access token and time but no uuid or language, unlike pay.
        String loginKey = SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext());
        map.put("login_token", loginKey);
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token", accessTokenKey);
        map.put("time",System.currentTimeMillis());
        // The host app's own package name from the application context, sent along with the
        // receipt data.
        String packageName=SGApplication.getInstance().getApplicationContext().getPackageName();
        map.put("package_name",packageName);
        // Tag is caller-chosen, as in login, so one presenter instance can issue receipt checks
        // under different tags.
        commonIViewReslut(iCommonHttpUrl.googlePlayReceipt(JSONNetData.getNetData(map)), tag);
    }



    public void logOut() {
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        // Fresh map because logout needs no caller input; only the two tokens and the time are
        // sent.
        Map<String,Object> map = new HashMap<>();
        String loginKey=  SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext());
        map.put("login_token",loginKey);
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token",accessTokenKey);
        map.put("time",System.currentTimeMillis());
        commonIViewReslut(iCommonHttpUrl.logOut(JSONNetData.getNetData(map)), "logOutResult");
    }

    /**
     * Caller supplies the email fields; the method adds login token, access token and time,
     * overwriting same-named keys.
     */
    public void bindEmail(Map<String,Object> map){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }


        String loginKey=  SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext());
        map.put("login_token",loginKey);
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token",accessTokenKey);
        map.put("time",System.currentTimeMillis());
        commonIViewReslut(iCommonHttpUrl.bindEmail(JSONNetData.getNetData(map)), "bindEmailResult");

    }

    /**
     * Same shared fields as bindEmail, posted to the change-password endpoint.
     */
    public void chagePassword(Map<String,Object> map){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        String loginKey=  SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext());
        map.put("login_token",loginKey);
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token",accessTokenKey);
        map.put("time",System.currentTimeMillis());
        // From here on, tags are the bare method names without the "Result" suffix used above; any
        // check on the tag must use these exact strings.
        commonIViewReslut(iCommonHttpUrl.chagePassword(JSONNetData.getNetData(map)), "chagePassword");

    }

    /**
     * 绑定邀请码
     * @param map
     */
    public void bindCode(Map<String,Object> map){
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        // bindCode and the four commission methods below add the same four fields (uuid, login
        // token, access token, time) to the caller's map before sending.
        String uuidStr=  SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext());
        map.put("uuid",uuidStr);
        String loginKey=  SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext());
        map.put("login_token",loginKey);
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token",accessTokenKey);
        map.put("time",System.currentTimeMillis());
        commonIViewReslut(iCommonHttpUrl.bindCode(JSONNetData.getNetData(map)), "bindCode");
    }

    /**
     * 积分商店基本信息
     * @param map
     */
    public void shopInfo(Map<String,Object> map){
        // Fetches points-shop information; the payload is typed as ShopInfoBean.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        String uuidStr=  SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext());
        map.put("uuid",uuidStr);
        String loginKey=  SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext());
        map.put("login_token",loginKey);
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token",accessTokenKey);
        map.put("time",System.currentTimeMillis());
        commonIViewReslut(iCommonHttpUrl.shopInfo(JSONNetData.getNetData(map)), "shopInfo");
    }

    /**
     * 积分明细
     * @param map
     */
    public void scoreList(Map<String,Object> map){
        // The points-detail payload is typed as PointsDetailBean.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        String uuidStr=  SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext());
        map.put("uuid",uuidStr);
        String loginKey=  SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext());
        map.put("login_token",loginKey);
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token",accessTokenKey);
        map.put("time",System.currentTimeMillis());
        commonIViewReslut(iCommonHttpUrl.scoreList(JSONNetData.getNetData(map)), "scoreList");
    }
    /**
     * 邀请人
     * @param map
     */
    public void friendList(Map<String,Object> map){
        // The inviter list payload is typed as PointsInviterDetailBean.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        String uuidStr=  SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext());
        map.put("uuid",uuidStr);
        String loginKey=  SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext());
        map.put("login_token",loginKey);
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token",accessTokenKey);
        map.put("time",System.currentTimeMillis());
        commonIViewReslut(iCommonHttpUrl.friendList(JSONNetData.getNetData(map)), "friendList");
    }

    /**
     * 兑换
     * @param map
     */
    public void exchangeGoods(Map<String,Object> map){
        // The exchange response comes back as a raw JsonObject, so callers read its fields by
        // name.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        String uuidStr=  SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext());
        map.put("uuid",uuidStr);
        String loginKey=  SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext());
        map.put("login_token",loginKey);
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token",accessTokenKey);
        map.put("time",System.currentTimeMillis());
        commonIViewReslut(iCommonHttpUrl.exchangeGoods(JSONNetData.getNetData(map)), "exchangeGoods");
    }

    /**
     * 分享人基本信息
     * @param map
     */
    public void getInfo(Map<String,Object> map){
        // Like exchangeGoods, it returns an untyped JsonObject payload, under the tag "getInfo".
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)){
            if (baseView!=null){
                baseView.dismissDialog();
            }
            return;
        }
        String uuidStr=  SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext());
        map.put("uuid",uuidStr);
        String loginKey=  SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext());
        map.put("login_token",loginKey);
        String accessTokenKey = SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext());
        map.put("access_token",accessTokenKey);
        map.put("time",System.currentTimeMillis());
        commonIViewReslut(iCommonHttpUrl.getInfo(JSONNetData.getNetData(map)), "getInfo");
    }
}
