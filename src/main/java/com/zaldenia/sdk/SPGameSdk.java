/*
 * Acts as the single entry point a game calls into for startup, login, purchases, role reporting,
 * logout, the floating user-centre ball and permission requests. Network replies come back through
 * onSuccueesData and failData, keyed by a string tag, and the tag decides which listener hears the
 * result. Store-billing results arrive through the IBillingListener methods, and the host activity
 * forwards its lifecycle events through LifeCycle. State shared across these paths lives in the
 * one enum instance: the current context, the listeners, the login flag, the cached login data and
 * the float ball. The persisted access-token-type marker links init to login.
 */
package com.zaldenia.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.bean.PurchasingParam;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.app.SGApplication;
import com.zaldenia.sdk.common.billingclient.BillingClientUtils;
import com.zaldenia.sdk.common.billingclient.IBillingListener;
import com.zaldenia.sdk.common.googlepay.GooglePayTools;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.ConvertMap;
import com.zaldenia.sdk.common.util.FaceBookUtil;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;
import com.zaldenia.sdk.common.view.FloatBall;
import com.zaldenia.sdk.model.auto.AutoActivity;
import com.zaldenia.sdk.model.auto.AutoLoginLogic;
import com.zaldenia.sdk.model.fb.FBTools;
import com.zaldenia.sdk.model.listener.IFragmentListener;
import com.zaldenia.sdk.model.listener.ILogOutListener;
import com.zaldenia.sdk.model.listener.ILoginListener;
import com.zaldenia.sdk.model.listener.IPurchasingListener;
import com.zaldenia.sdk.model.listener.IRequestPermissions;
import com.zaldenia.sdk.model.listener.IRoleInfo;
import com.zaldenia.sdk.model.listener.ISPGameListener;
import com.zaldenia.sdk.model.listener.ISPLife;
import com.zaldenia.sdk.model.listener.LifeCycle;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.login.TokenLogic;
import com.zaldenia.sdk.model.purchasing.PurchasingActivity;
import com.zaldenia.sdk.model.purchasing.PurchasingLogic;
import com.zaldenia.sdk.model.user.UserActivity;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * An enum with one constant gives one process-wide instance, so fields set by one call stay
 * visible to callbacks that arrive later.
 */
public enum SPGameSdk implements IView, LifeCycle, IBillingListener {

    GAME_SDK;
    /**
     * Holds the last context passed to init, login or requestPermissions, or the one onResume
     * supplies. Several paths cast it to Activity, so it must be an Activity whenever those paths
     * run.
     */
    private Context mContext;
    private IRoleInfo iRoleInfo;
    private ISPLife ispLife;
    private ISPGameListener ispGameListener;
    private ILogOutListener iLogOutListener;
    private AutoLoginLogic autoLoginLogic;
    public BillingClientUtils billingClientUtils;
    public GooglePayTools googlePayTools;
    public PurchasingLogic purchasingLogic;
    private IRequestPermissions iRequestPermissions;
    private TokenLogic tokenLogic;
    private SPGameSdkLogic spGameSdkLogic;
    public Activity activity;
    private IFragmentListener iFragmentListener;
    private UnityPlayer mUnityPlayer;
    private ShareDialog shareDialog;
    private ILoginListener iLoginListener;
    /**
     * Reset to false by initData and changed only through setLogin. loginAuto skips its
     * cached-token shortcut unless this is true.
     */
    private boolean isLogin = false;
    private CallbackManager callbackManager;
    private FloatBall floatBall;
    private IPurchasingListener iPurchasingListener;
    /**
     * Saved credentials from AutoLoginLogic.autoLogin, or null when none are stored. loginAuto
     * reads the username, password, username_key and login_type keys from it.
     */
    public Map<String, Object> mapLoginData;
    /**
     * payParam and iPurchasingListener are kept here so PurchasingActivity can read them through
     * their getters after purchasing() returns.
     */
    private PurchasingParam payParam;
    private FrameLayout rootView;

    public UnityPlayer getmUnityPlayer() {
        return mUnityPlayer;
    }

    public void setmUnityPlayer(UnityPlayer mUnityPlayer) {
        this.mUnityPlayer = mUnityPlayer;
    }

    public ISPLife getIspLife() {
        return ispLife;
    }

    public void setIspLife(ISPLife ispLife) {
        this.ispLife = ispLife;
    }

    public void init(Context mContext, ISPGameListener ispGameListener) {
        // With no network this reports failInit at once and returns, so neither mContext nor the
        // listener is stored.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            ispGameListener.failInit();
            return;
        }
        LogUtil.e("GameSdk=初始化功能 接口");
        this.mContext = mContext;
        FaceBookUtil.getSha(mContext);
        //重置当前accessToken状态
        getTokenLogic().saveAccessTokenType(mContext,"");
        loadData();
        // A stored defray key of "1" selects the BillingClient path, and any other value selects
        // the older GooglePayTools helper. Both branches cast mContext, so init needs an Activity.
        if (TextUtils.equals("1",getTokenLogic().getDefray_key(mContext))){
            //Gp BillingClient支付
            billingClientUtils = new BillingClientUtils();
            billingClientUtils.getBillingClient((Activity) mContext);
            billingClientUtils.setiBillingListener(this);
        }else{
            //Gp 旧版支付
            googlePayTools = new GooglePayTools((Activity) mContext, this);
            // The legacy helper starts and queries only when a Google Play key is stored. Without
            // one the object exists but is never initialised.
            if(!TextUtils.isEmpty(GAME_SDK.getPurchasingLogic().getGPkey(mContext))){
                googlePayTools.initHelper(GAME_SDK.getPurchasingLogic().getGPkey(mContext));
                googlePayTools.startQuery();
            }
        }
        // The reply is handled in onSuccueesData under the "InitData" tag.
        initData(mContext, "InitData");
        this.ispGameListener = ispGameListener;
    }

    public void loadData() {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mapLoginData = getAutoLoginLogic().autoLogin(mContext);
            }
        });
    }

    /**
     * 显示浮层 如果浮层已存在不会重新创建
     * @param activity
     * @param iLogOutListener
     */
    public void showFloatView(final Activity activity, ILogOutListener iLogOutListener) {
        LogUtil.e("GameSdk=显示悬浮框接口");
        this.iLogOutListener = iLogOutListener;
        this.activity = activity;
        // The ball is built only once. Its click handler reads SPGameSdk.this.iLogOutListener when
        // clicked, so the listener from the latest call is used.
        if (floatBall == null) {
            // The content view is kept so onConfigurationChanged can rebuild the ball in the same
            // container.
            rootView = activity.getWindow().getDecorView().getRootView().findViewById(android.R.id.content);
            floatBall = new FloatBall.Builder(activity, rootView).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openUser(activity, SPGameSdk.this.iLogOutListener);
                        }
                    }).build();
        }
    }

    /**
     * 用户中心
     * @param activity
     * @param iLogOutListener
     */
    public void openUser (Activity activity, ILogOutListener iLogOutListener){
        LogUtil.e("GameSdk=打开用户中心");
        this.iLogOutListener = iLogOutListener;
        // The stored listener is the one the "logOutResult" branch later notifies and that
        // getiLogOutListener returns.
        IntentTool.setIntent(activity,UserActivity.class);
    }

    /**
     * 关闭浮层
     * @param activity
     */
    public void closeFloatView(Activity activity) {
        LogUtil.e("GameSdk=关闭悬浮框接口");
        if (floatBall != null){
            floatBall.reomveView();
            // Clearing the field lets the next showFloatView build a new ball.
            floatBall=null;
        }
    }

    /**
     * 初始化数据
     * @param context
     * @param tag
     */
    public void initData(Context context,String tag) {
        LogUtil.e("GameSdk=调用初始化接口");
        if (spGameSdkLogic == null){
           spGameSdkLogic = new SPGameSdkLogic(this);
        }
        // Forces loginAuto past its cached-token shortcut until setLogin(true) is called again.
        isLogin = false;
        // The tag passed here comes back with the reply. "InitData" only finishes init, while
        // "InitDataLogin" continues into loginAuto.
        spGameSdkLogic.initData(context,tag);
        spGameSdkLogic.getLocalPayData();
    }

    public SPGameSdkLogic getSpGameSdkLogic() {
        if (spGameSdkLogic == null){
            spGameSdkLogic = new SPGameSdkLogic(this);
        }
        return spGameSdkLogic;
    }

    /**
     * 登录
     * @param mContext
     * @param iLoginListener
     */
    public void login(Context mContext, ILoginListener iLoginListener) {
        this.iLoginListener = iLoginListener;
        this.mContext = mContext;
        LogUtil.e("GameSdk=登录接口");
        // Returns with no callback when offline, so the login listener hears nothing.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) return;
        // An empty marker means the last init did not succeed. Login then re-runs init under
        // "InitDataLogin", whose 200 reply calls loginAuto. A "success" marker goes straight to
        // loginAuto.
        if (TextUtils.isEmpty(getTokenLogic().getAccessTokenType(mContext))) {
            isLogin = false;
            initData(mContext,"InitDataLogin");
        }else{
            loginAuto(mContext);
        }
    }

    private void loginAuto(Context mContext) {
        if (isLogin){
            // Shortcut: when already logged in with a stored login token, the stored uuid and
            // token are reported at once and no screen opens.
            if (!TextUtils.isEmpty(tokenLogic.getLoginToken(mContext))){
                iLoginListener.loginSuccess(tokenLogic.getUuidString(mContext), tokenLogic.getLoginToken(mContext));
                return;
            }
        }
        if (mapLoginData == null) {
            // Loaded again here because the UI-thread post from loadData may not have run yet, or
            // logout may have changed the data.
            mapLoginData = getAutoLoginLogic().autoLogin(mContext);
        }
        // Routing: no saved data or an empty password opens LoginActivity. Otherwise AutoActivity
        // opens with the credentials, except that for the second login type a missing or expired
        // Facebook token sends the user to LoginActivity. For example, with a stored password but
        // a Facebook token expired yesterday, LoginActivity opens.
        if (mapLoginData == null) {
            IntentTool.setIntent(mContext, LoginActivity.class);
        } else {
            Bundle bundle = new Bundle();
            // These toString calls need username, password and login_type to be present and
            // non-null. username_key uses a cast, which allows null.
            bundle.putString("username", mapLoginData.get("username").toString());
            bundle.putString("password", mapLoginData.get("password").toString());
            bundle.putString("username_key", (String) mapLoginData.get("username_key"));
            bundle.putString("login_type", mapLoginData.get("login_type").toString());
            if (TextUtils.isEmpty(mapLoginData.get("password").toString())) {
                IntentTool.setIntent(mContext, LoginActivity.class);
            } else {
                // This branch checks the Facebook AccessToken, so loginTyeData[1] is the type that
                // depends on a Facebook session.
                if (TextUtils.equals(mapLoginData.get(AutoLoginLogic.loginTypeKey).toString(), AutoLoginLogic.loginTyeData[1])){
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    if (accessToken == null || accessToken.isExpired()){
                        //如果本地已有Facebook的Token 则无需重新登陆 否则跳转至登陆流程中获取Facebook的Token
                        IntentTool.setIntent(mContext, LoginActivity.class);
                    }else {
                        IntentTool.setBundleIntent(mContext, AutoActivity.class, bundle);
                    }
                }else {
                    IntentTool.setBundleIntent(mContext, AutoActivity.class, bundle);
                }
            }
        }
    }

    /**
     * 支付
     * @param activity
     * @param payParam
     * @param iPurchasingListener
     */
    public void purchasing(Activity activity, PurchasingParam payParam, IPurchasingListener iPurchasingListener) {
        // Offline calls return silently without notifying the purchase listener.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(activity)) return;
        LogUtil.e("GameSdk=支付功能");
        this.iPurchasingListener = iPurchasingListener;
        this.payParam = payParam;
        this.activity = activity;
        // The reply arrives as "payState". It opens PurchasingActivity with the server's state
        // value on the activity stored just above.
        getSpGameSdkLogic().getPaygetState();
    }

    private void openPurchasing(Context mContext,int state){
        IntentTool.setStringIntent(mContext, PurchasingActivity.class,state);
    }

    /**
     * 权限申请
     * @param mContext
     * @param iRequestPermissions
     */
    public void requestPermissions(Activity mContext, IRequestPermissions iRequestPermissions) {
        LogUtil.e("GameSdk=权限申请功能");
        this.iRequestPermissions = iRequestPermissions;
        this.mContext = mContext;
        // Runtime permission prompts exist only from API 23. Below that, permissions come with
        // installation, so grantedResult fires immediately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ActivityCompat.checkSelfPermission(mContext,
                    "android.permission.WRITE_EXTERNAL_STORAGE");

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Request code 9999 is matched in onRequestPermissionsResult, which checks only
                // the first grant result, the storage permission.
                ActivityCompat.requestPermissions(mContext,
                        new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", Manifest.permission.SYSTEM_ALERT_WINDOW},
                        9999);
            } else {
                this.iRequestPermissions.grantedResult();
            }
        } else {
            this.iRequestPermissions.grantedResult();
        }
    }

    private void openFloat() {

    }

    /**
     * 初始化AppsFlyer
     * @param firebaseId
     * @param appsFlyerKey
     * @param uid
     * @param logOn
     */
    private void initAppsFlyer(String firebaseId, String appsFlyerKey, String uid,String logOn) {
        LogUtil.e("GameSdk=动态配置appsFlyer");
        // custom_deviceID is attached only for a non-empty uid, but the customer user id is set
        // even when uid is empty or null.
        if (!TextUtils.isEmpty(uid)) {
            HashMap<String, Object> customData = new HashMap<>();
            customData.put("custom_deviceID", uid);
            AppsFlyerLib.getInstance().setAdditionalData(customData);
        }
        AppsFlyerLib.getInstance().setCustomerUserId(uid);
        //Log开关
        boolean isappsFlyerLog = TextUtils.equals("1",logOn);
        if (!TextUtils.isEmpty(ConfigManager.CONFIG_MANAGER.getApkInfo().getAndroidID())){
            AppsFlyerLib.getInstance().setAndroidIdData(ConfigManager.CONFIG_MANAGER.getApkInfo().getAndroidID());
        }
        AppsFlyerLib.getInstance().setDebugLog(isappsFlyerLog);
        // Tracking starts with the application instance and the key from the init reply. Then
        // "sdk_install" is logged, which happens on every successful init of either tag.
        AppsFlyerLib.getInstance().startTracking(SGApplication.getInstance(), appsFlyerKey);
        AppsFlyerLib.getInstance().trackEvent(SGApplication.getInstance().getApplicationContext(),"sdk_install",null);
    }

    /**
     * 上报用户角色信息
     * @param roleInfo
     * @param iRoleInfo
     */
    public void reportRoleData(RoleInfo roleInfo,IRoleInfo iRoleInfo) {
        LogUtil.e("appsflyer-data"+SharedPreferenceTool.getSPTool().getAll("appsflyer-data",mContext));
        this.iRoleInfo = iRoleInfo;
        LogUtil.e("GameSdk=上报用户角色信息");
        // The role object is flattened into a map, and the result returns under
        // "reportRoleInfoResult". This relies on spGameSdkLogic and mContext already being set by
        // init or login.
        spGameSdkLogic.reportRoleInfo(mContext, ConvertMap.ConvertObjToMap(roleInfo));
    }

    /**
     * 退出登录
     * @param mContext
     * @param iLogOutListener
     */
    public void logOut(Context mContext, ILogOutListener iLogOutListener) {
        this.iLogOutListener = iLogOutListener;
        // Local cleanup happens only when "logOutResult" arrives, and only if a logout listener is
        // set.
        spGameSdkLogic.logOut(mContext);
    }

    public PurchasingParam getPayParam() {
        return payParam;
    }

    public IPurchasingListener getiPurchasingListener() {
        return iPurchasingListener;
    }

    public ILoginListener getiLoginListener() {
        return iLoginListener;
    }

    public void setIspGameListener(ISPGameListener ispGameListener) {
        this.ispGameListener = ispGameListener;
    }

    public ISPGameListener getIspGameListener() {
        return ispGameListener;
    }

    @Override
    public void onSuccueesData(int code, String message, Object data, String tag) {
        // The tag chooses the handler. Any tag not listed falls to default, which treats the reply
        // as a payment-receipt result.
        switch (tag){
            case "InitData":
                if (code == 200){
                    InitBean initBean = (InitBean) data;
                    if (initBean != null){
                        // An event_status of 1 turns event logging on, and any other value turns
                        // it off.
                        boolean isLog = initBean.getEvent_status() == 1;
                        SPGameEvent.SPEVENT.setLog(isLog);
                        initFacebook(initBean.getFacebook_app_id());
                        initAppsFlyer(initBean.getFirebase_id(), initBean.getAppsflyer_key(), initBean.getUid(),initBean.getLog_on());
                        // The access token and InitBean are persisted here. getInitBean reads them
                        // back later through TokenLogic.
                        getTokenLogic().saveAccessToken(mContext,initBean.getAccess_token(),initBean);
                        //标记成功
                        getTokenLogic().saveAccessTokenType(mContext,"success");
                        if (!TextUtils.isEmpty(initBean.getUid())){
                            spGameSdkLogic.saveUidData(mContext,initBean.getUid());
                        }
                        // When dialogController returns false, init is reported as failed, even
                        // though the "success" marker is already written.
                        boolean isVersionSuc = spGameSdkLogic.dialogController(mContext, initBean);
                        if (isVersionSuc) {
                            if (ispGameListener != null) {
                                ispGameListener.successInit();
                            }
                        } else {
                            ispGameListener.failInit();
                        }
                    }
                }else{
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));
                    // Clearing the marker on a non-200 reply makes the next login() start init
                    // again.
                    getTokenLogic().saveAccessTokenType(mContext,"");
                    if (ispGameListener != null){
                        ispGameListener.failInit();
                    }
                }
                break;
            case "InitDataLogin":
                if (code == 200){
                    InitBean initBean = (InitBean) data;
                    boolean isLog = initBean.getEvent_status() == 1;
                    SPGameEvent.SPEVENT.setLog(isLog);
                    initFacebook(initBean.getFacebook_app_id());
                    initAppsFlyer(initBean.getFirebase_id(), initBean.getAppsflyer_key(), initBean.getUid(),initBean.getLog_on());
                    getTokenLogic().saveAccessToken(mContext,initBean.getAccess_token(),initBean);
                    //标记成功
                    getTokenLogic().saveAccessTokenType(mContext,"success");
                    if (!TextUtils.isEmpty(initBean.getUid())){
                        spGameSdkLogic.saveUidData(mContext,initBean.getUid());
                    }
                    // initData has already reset isLogin, so loginAuto skips the shortcut and
                    // always decides from the saved credentials.
                    loginAuto(mContext);
                }else{
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));
                    getTokenLogic().saveAccessTokenType(mContext,"");
                    if (iLoginListener != null) {
                        // A failed login-time init goes to the login listener, not the init
                        // listener.
                        iLoginListener.loginFail();
                    }
                }
                break;
            case "reportRoleInfoResult":
                if (code == 200) {
                    // iRoleInfo is the listener stored by the last reportRoleData call.
                    iRoleInfo.roleInfoSuccessResult();
                    LogUtil.e("上报用户角色成功");
                }else{
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));
                    LogUtil.e("上报用户角色失败");
                    iRoleInfo.roleinfoFailResult();
                }
                break;
            case "payState":
                if (code == 200){
                    JsonObject jsonObject = (JsonObject) data;
                    // The server's integer "state" is passed on to PurchasingActivity. A non-200
                    // reply is only logged, and the purchase listener is not called.
                    openPurchasing(activity,jsonObject.get("state").getAsInt());
                }else{
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));
                }
                break;
            case "logOutResult":
                if (iLogOutListener != null){
                    // Order: clear saved credentials and the login token, drop the login flag and
                    // the ball, then reload the now-cleared credentials into mapLoginData before
                    // telling the game. closeFloatView casts mContext to Activity.
                    getAutoLoginLogic().logOut(mContext);
                    getTokenLogic().clearLoginTokenKey(mContext);
                    setLogin(false);
                    closeFloatView((Activity) mContext);
                    GAME_SDK.loadData();
                    iLogOutListener.logOut();
                }
                break;
            default:
                // The data must be a JsonObject. When it carries flow_order_id, the locally held
                // pay record for this tag is cleared before success or failure is reported.
                JsonObject payResult = (JsonObject) data;
                if (payResult.has("flow_order_id")) {
                    spGameSdkLogic.clearPayData(tag);
                }
                if (code == 200){
                    ispGameListener.paySuccess();
                }else{
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));
                    ispGameListener.payFail();
                }
                break;
        }
    }

    @Override
    public void failData(int code, String message, String tag) {
        // Only the two init tags report failure. Failures for other tags, such as payment or
        // logout, are dropped.
        if (TextUtils.equals(tag, "InitDataLogin")) {
            ispGameListener.failInit();
        }
        if (TextUtils.equals(tag, "InitData")) {
            ispGameListener.failInit();
        }
    }

    @Override
    public void dismissDialog() {
        // Dismissing the dialog counts as an init failure.
        ispGameListener.failInit();
    }

    public TokenLogic getTokenLogic() {
        if (tokenLogic == null) {
            tokenLogic = new TokenLogic();
        }
        return tokenLogic;
    }

    public InitBean getInitBean() {
        // Uses the application context, so it works even before init has stored mContext.
        return getTokenLogic().getInitBean(SGApplication.getInstance().getApplicationContext());
    }

    public IFragmentListener getiFragmentListener() {
        return iFragmentListener;
    }

    public void setiFragmentListener(IFragmentListener iFragmentListener) {
        this.iFragmentListener = iFragmentListener;
    }

    public ILogOutListener getiLogOutListener() {
        return iLogOutListener;
    }

    public AutoLoginLogic getAutoLoginLogic() {
        if (autoLoginLogic == null) {
            autoLoginLogic = new AutoLoginLogic();
        }
        return autoLoginLogic;
    }

    public PurchasingLogic getPurchasingLogic() {
        if (purchasingLogic == null) {
            purchasingLogic = new PurchasingLogic();
        }
        return purchasingLogic;
    }

    /**
     * 屏幕旋转
     * @param activity
     */
    @Override
    public void onConfigurationChanged(Activity activity) {
        // Runs only while logged in with a ball showing. The old ball is removed and a new one is
        // built on the saved rootView so it lays out for the new orientation.
        if (isLogin) {
            if (floatBall != null) {
                floatBall.reomveView();
                floatBall = null;
                if (rootView != null) {
                    floatBall = new FloatBall.Builder(activity, rootView).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openUser(activity, iLogOutListener);
                                }
                            }).build();
                }
            }
        }
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume(Context context) {
        LogUtil.e("onResume");
        // Later callbacks that cast mContext then use the activity that resumed most recently.
        this.mContext = context;
    }

    @Override
    public void onDestroy() {
        if (billingClientUtils != null) {
            // The billing connection is closed and the field cleared. The legacy helper is
            // disposed, but its field is kept.
            billingClientUtils.endBillingConnection();
            billingClientUtils = null;
        }
        if (googlePayTools != null) {
            googlePayTools.dis();
        }
        if (floatBall != null) {
            floatBall.reomveView();
            floatBall = null;
        }
    }

    @Override
    public void onStart() {
        LogUtil.e("onStart");
    }

    @Override
    public void onStop() {
        LogUtil.e("onStop");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 65536) {
            // Only request code 65536 schedules the overlay check, 500 ms later. This Handler
            // binds to the calling thread's Looper, so the call must come on a thread that has
            // one, such as the main thread.
            new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(activity)) {
                            openFloat();
                        }
                    }
                }
            }.sendEmptyMessageDelayed(1, 500);
        }
        // The result is also forwarded to the legacy pay helper and the Facebook callback manager
        // when they exist, whatever the request code.
        if (googlePayTools != null) {
            googlePayTools.getHandleActivityResultData(requestCode, resultCode, data);
        }
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRestart() {
        LogUtil.e("onRestart");
        FBTools.FB_TOOLS.onRestart();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 9999) {
            if (grantResults == null) {
                return;
            }
            // An empty result array, as when the prompt is cancelled, returns without calling
            // either listener method.
            if (grantResults.length < 1) {
                return;
            }
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                iRequestPermissions.grantedResult();
            } else {
                // While Android advises showing a rationale, storage is requested again. Each
                // denial without "don't ask again" re-prompts, and only a permanent denial reaches
                // deniedResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions((Activity) mContext,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                            9999);
                } else {
                    iRequestPermissions.deniedResult();
                }
            }
        }
    }


    @Override
    public void onSuccess(int code, String message) {

    }

    @Override
    public void onFail(int code, String resultMsg) {

    }

    private void initFacebook(String fackbookKey) {

    }

    public Context getmContext() {
        return mContext;
    }

    @Override
    public void onResultSuccessData(Purchase purchase) {
        // A null purchase is ignored. Otherwise the receipt goes to the server through
        // spGameSdkLogic, and its reply lands in the default branch of onSuccueesData.
        if (purchase != null){
            spGameSdkLogic.googlePlayReceipt(purchase,false);
        }
    }


    @Override
    public void onResultOldSuccessData(com.zaldenia.sdk.common.googlepay.Purchase purchase) {
        // The same hand-off for the legacy helper's own Purchase type.
        if (purchase != null) {
            spGameSdkLogic.googlePlayReceipt(purchase, false);
        }
    }

    @Override
    public void onCompleted(String tag) {

    }

    @Override
    public void onFinish() {
        // The legacy helper is disposed when its flow finishes, and the field still refers to it.
        if (googlePayTools != null) {
            googlePayTools.dis();
        }
    }

    public void setLogin(boolean isLogin) {
        // Clearing the login flag also removes the ball. Setting the flag to true changes only the
        // flag.
        if (!isLogin){
            if (floatBall != null){
                floatBall.reomveView();
            }
            floatBall = null;
        }
        this.isLogin = isLogin;
    }
}
