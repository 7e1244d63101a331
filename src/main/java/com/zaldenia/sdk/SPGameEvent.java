/*
 * Keeps one shared instance that sends game events to AppsFlyer. Callers store the application
 * context with initAppsflyer and the current role with setRoleInfo. Every event method except
 * afPurchase builds a parameter map and passes it to commitEventData, which adds the role id and
 * uuid and calls AppsFlyerLib.trackEvent with mContext. initAppsflyer must therefore run before
 * those methods. When isLog is true, each event is also written to Logcat and mirrored to the
 * server through SPGameEventLogic, whose results come back to this enum as its IView.
 */
package com.zaldenia.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.app.SGApplication;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供AppsFlyer事件获取
 */
public enum SPGameEvent implements IView {

    /**
     * The single constant makes the fields below one set of state shared by every caller in the
     * process.
     */
    SPEVENT;

    /**
     * Defaults to false, so by default events go only to AppsFlyer. When true, it turns on both
     * the Log.e lines and the server mirror.
     */
    private boolean isLog = false;
    /**
     * Null until setRoleInfo is called. The commitEventData overloads then use an empty RoleInfo,
     * while afPurchase refuses to send.
     */
    private RoleInfo roleInfo;
    /**
     * Set only by initAppsflyer. Both commitEventData overloads use it for trackEvent and for the
     * toast.
     */
    public Context mContext;
    private SPGameEventLogic spGameEventLogic;


    /**
     * Created on the first call, without synchronization. It receives this enum, so mirrored
     * reports call back into onSuccueesData and failData.
     */
    public  SPGameEventLogic getSpGameEventLogic() {
        if (spGameEventLogic==null){
            spGameEventLogic=new SPGameEventLogic(this);
        }
        return spGameEventLogic;
    }
    /**
     * 初始化AppsFlyer Event逻辑,务必放置在application 初始化逻辑中
     * @param application
     */
    public void initAppsflyer(Application application) {
        mContext = application.getApplicationContext();
    }

    /**
     * 设置是否开启事件收集的log及上报
     * @param log
     */
    public void setLog(boolean log) {
        isLog = log;
    }
    /**
     * 保存角色信息
     * @param roleInfo
     */
    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /**
     * Wraps one value under one key. For example, afLevelAchieved("10") sends af_level_achieved
     * with af_level "10", plus af_role_id and af_uuid.
     */
    public void  afLevelAchieved(String level){
        if (isLog) Log.e("trackEvent", "Event=用户达到的等级埋点");
        commitEventData("af_level_achieved","af_level",level);

    }
    public void  afCompleteRegistration(String method){
        if (isLog) Log.e("trackEvent", "Event=用于记录用户注册方法");
        commitEventData("af_complete_registration","af_registration_method",method);
    }
    public void  afTurorialCompletion(String id){
        if (isLog) Log.e("trackEvent", "Event=用于记录教程完成");
        commitEventData("af_tutorial_completion","af_content_id",id);

    }
    public void  afAchievementUnlocked(String description){
        if (isLog) Log.e("trackEvent", "Event=用于记录成就解锁事件");
        commitEventData("af_achievement_unlocked","af_description",description);
    }
    public void  afLogin(String content){
        if (isLog) Log.e("trackEvent", "Event=用于记录用户登录事件");
        commitEventData("af_login","af_content",content);

    }
    /**
     * Sends a fixed af_level of "SUCCESS" through the map overload. That overload does not set the
     * AppsFlyer customer user id.
     */
    public void afSubscribe(){
        if (isLog) Log.e("trackEvent", "Event=购买月卡");
        Map<String, Object> map = new HashMap<>();
        map.put("af_level","SUCCESS");
        commitEventData("af_subscribe",map);
    }
    public void afCreaterole(String id){
        if (isLog) Log.e("trackEvent", "Event=创角");
        commitEventData("af_createrole","af_content_id",id);
    }
    public void afFirstpay(){
        if (isLog) Log.e("trackEvent", "Event=首充");
        Map<String, Object> map = new HashMap<>();
        map.put("af_level","SUCCESS");
        commitEventData("af_firstpay",map);
    }
    public void afDailycheck(String id){
        if (isLog) Log.e("trackEvent", "Event=次留（领取登录奖励）");
        commitEventData("af_dailycheck","af_content_id",id);
    }

    /**
     * Checks the role, then revenue, order id, currency, content id and content type, in that
     * order. The first missing item shows a toast and returns, so nothing is tracked or mirrored.
     * It uses the context argument rather than mContext.
     */
    public void afPurchase(Context context, String af_revenue,String af_order_id, String af_content_type,String af_content_id,String af_currency){
        if (isLog) Log.e("trackEvent", "Event=追踪收入");
        if (roleInfo==null) {
            Toast.makeText(context,"请先初始化角色数据",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(af_revenue)) {
            Toast.makeText(context,"价格不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(af_order_id)) {
            Toast.makeText(context,"订单id不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(af_currency)) {
            Toast.makeText(context,"货币类型不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(af_content_id)) {
            Toast.makeText(context,"商品id不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(af_content_type)) {
            Toast.makeText(context,"商品内容不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", af_revenue);
        eventValue.put("af_content_type", af_content_type);
        eventValue.put("af_content_id", af_content_id);
        eventValue.put("af_currency", af_currency);
        eventValue.put("af_order_id", af_order_id);
        eventValue.put("af_role_id",roleInfo.getRole_id());
        eventValue.put("af_uuid",SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()));
        // Sets the uuid as the customer user id before trackEvent, so this purchase is tied to
        // that id.
        AppsFlyerLib.getInstance().setCustomerUserId(SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()));
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
        // Mirrors the same map, together with the stored role's server and role fields.
        if (isLog) getSpGameEventLogic().commitData("af_purchase", eventValue,roleInfo.getServer_id(),roleInfo.getServer_name(),roleInfo.getRole_name(),roleInfo.getRole_level(),roleInfo.getRole_id());

    }
    /**
     * Puts the single key and value into a new map, then adds af_role_id and af_uuid. Because that
     * same map is mirrored, the server also sees the role id and uuid inside event_value.
     */
    public void commitEventData(String eventName, String eventKey, String eventValue) {
        Map<String, Object> map = new HashMap<>();
        map.put(eventKey, eventValue);
        // After this line roleInfo is never null. The else branch with the toast below can
        // therefore never run. The empty role stays local, so afPurchase still asks for the role.
        RoleInfo roleInfo = this.roleInfo==null ? new RoleInfo() : this.roleInfo;
        if (roleInfo!=null) {
            map.put("af_role_id",roleInfo.getRole_id());
            map.put("af_uuid",SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()));
            AppsFlyerLib.getInstance().setCustomerUserId(SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()));
            AppsFlyerLib.getInstance().trackEvent(mContext, eventName, map);
        }else {
            Toast.makeText(mContext,"请先初始化角色数据",Toast.LENGTH_SHORT).show();
        }

        // Uses the local roleInfo. Without setRoleInfo, the role fields come from an empty
        // RoleInfo, and commitData replaces any null or empty field with "no".
        if (isLog) getSpGameEventLogic().commitData(eventName, map, roleInfo.getServer_id(), roleInfo.getServer_name(), roleInfo.getRole_name(), roleInfo.getRole_level(), roleInfo.getRole_id());
    }
    /**
     * Adds af_role_id and af_uuid straight into the caller's map, changing it. Unlike the string
     * overload, it never calls setCustomerUserId.
     */
    public void commitEventData(String eventName, Map<String, Object> eventValue) {

        RoleInfo roleInfo = this.roleInfo==null ? new RoleInfo() : this.roleInfo;
        if (roleInfo!=null) {
            eventValue.put("af_role_id",roleInfo.getRole_id());
            eventValue.put("af_uuid",SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()));
            AppsFlyerLib.getInstance().trackEvent(mContext, eventName, eventValue);
        }else {
            Toast.makeText(mContext,"请先初始化角色数据",Toast.LENGTH_SHORT).show();
        }

        if (isLog) getSpGameEventLogic().commitData(eventName, eventValue, roleInfo.getServer_id(), roleInfo.getServer_name(), roleInfo.getRole_name(), roleInfo.getRole_level(), roleInfo.getRole_id());
    }
    /**
     * Logs only results whose code is not 200, using the text from the CodeType lookup. Successful
     * reports are ignored.
     */
    @Override
    public void onSuccueesData(int code, String message, Object data, String tag) {
        if (code!=200){
            LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));
        }
    }

    @Override
    public void onCompleted(String tag) {

    }

    @Override
    public void dismissDialog() {

    }

    /**
     * Failures from mirrored reports end here and are dropped. They do not affect the AppsFlyer
     * call, which has already run.
     */
    @Override
    public void failData(int code, String message, String tag) {

    }
}
