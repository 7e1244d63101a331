/*
 * Stores and reads back login and init data as key-value entries through SharedPreferenceTool, in
 * a store named by tokenFile, while the registration counters go to a separate store named by
 * register_file. saveAccessToken takes the InitBean from initialisation and spreads its fields
 * over several keys. It also keeps the whole bean as a Base64 string for getInitBean and copies
 * the device uid into a file on external storage, which getUserDeviceUid falls back to.
 * saveLoginToken records a login result, marks the SDK as logged in and reports new users. The
 * class holds no state apart from its constant key names, so any instance reads the same entries.
 */
package com.zaldenia.sdk.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.common.util.BeanClassUtil;
import com.zaldenia.sdk.common.util.FileUtil;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;
import com.zaldenia.sdk.common.util.TimeUtil;

import java.io.File;

public class TokenLogic {
    /**
     * Store name for every key below except the register_* keys, which use register_file.
     */
    private String tokenFile = "token_file";//token file

    //token存储常量定义
    private String accessTokenKey = "access_token_key";//access_token_key
    private String loginTokenKey = "login_token";
    private String userUUidKey = "useruuid_key";
    private String userDeviceUid = "device_uid";
    private String accountType="account_type";
    private String userNameKey = "username_key";

    private String emailKey = "email_key";

    private String accessTokenTypeKey="access_token_type_key";

    private String initDataKey="initdata_key";


    private String fcmToken="fcmToken_key";


    private String loginFacebook="login_facebook_key";
    private String loginTourist="login_tourist_key";


    private String stateKey="state_key";


    private String defray_key="defray_key";
    private String share_key="share_link";

    private String register_day_key="register_day";
    private String register_interval_key = "register_interval";
    private String register_file="register_file";
    private String register_lastTime="register_lastTime";
    private String register_number="register_number";


    public void saveAccessTokenType(Context context, String accessTokenType) {
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, accessTokenTypeKey, accessTokenType, context);
    }
    public String getAccessTokenType(Context context){
       return SharedPreferenceTool.getSPTool().getString(tokenFile,accessTokenTypeKey,context);
    }

    /**
     * Order matters only for the flags: uid, login-way flags, register count and interval, state,
     * the serialised bean and the defray key are written in turn, then the uid file is written
     * last.
     */
    public void saveAccessToken(Context context, String accessToken, InitBean initBean) {

        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, accessTokenKey, accessToken, context);

        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, userDeviceUid, initBean.getUid(), context);

        // With no login_way in the bean, the facebook and tourist flags keep whatever was stored
        // before.
        if(initBean.getLogin_way()!=null){
            SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, loginFacebook, initBean.getLogin_way().getFacebook(), context);
            SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, loginTourist, initBean.getLogin_way().getTourist(), context);
        }

        //保存注册次数
        saveCountRegisterNumber(context, initBean.getFlush_num());
        //保存重置时间
        saveInterval(context,initBean.getFlush_time());



          SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, stateKey, initBean.getState(), context);

        // The whole bean goes through BeanClassUtil as one Base64 string, so getInitBean can
        // rebuild it later without the individual keys.
        String saveInitdata = BeanClassUtil.setBase64Bean(initBean);
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, initDataKey, saveInitdata, context);


        // Written with saveObjKey but read back by getDefray_key through getStringPay, not
        // getString.
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile,defray_key,initBean.getDefray_key(),context);


        // The same uid goes into "zaldenia/data/<package name>/info_uid" on external storage as a
        // second copy for getUserDeviceUid.
        FileUtil.saveFileToSDCardCustomDir(initBean.getUid().getBytes(),"zaldenia/data/"+context.getPackageName(),"info_uid");
    }

    public int getState(Context context){
        return SharedPreferenceTool.getSPTool().getInt(tokenFile,stateKey,context);
    }

    public int getLoginFacebook(Context context){
        return SharedPreferenceTool.getSPTool().getInt(tokenFile,loginFacebook,context);

    }

    public int getLoginTourist(Context context){
        return SharedPreferenceTool.getSPTool().getInt(tokenFile,loginTourist,context);

    }
    /**
     * Never returns null: if nothing is stored, or decoding yields null, a fresh empty InitBean is
     * returned instead.
     */
    public InitBean getInitBean(Context context){

        String initdata = SharedPreferenceTool.getSPTool().getString(tokenFile,initDataKey,context);
        InitBean initBean=null;
        if(!TextUtils.isEmpty(initdata)) {
              initBean = (InitBean) BeanClassUtil.getBase64Bean(initdata);

        }
        if(initBean==null)initBean=new InitBean();
         return initBean;
    }



    /**
     * Reads the preference first and loads the info_uid file only when that value is empty. If the
     * file cannot be loaded, the empty preference value is returned unchanged.
     */
    public String   getUserDeviceUid(Context context){
        String uid = SharedPreferenceTool.getSPTool().getString(tokenFile, userDeviceUid, context);
        if(TextUtils.isEmpty(uid)){

            byte [] uiddata =   FileUtil.loadFileFromSDCard(FileUtil.getSDCardBaseDir()+ File.separator+"zaldenia/data/"+context.getPackageName()+"/info_uid");
            if(uiddata!=null)uid=new String(uiddata);

        }
        return  uid;

    }

    /**
     * Writes the token, account type, username, uuid and email, then sets the SDK's login flag.
     * The account type read by getAccountType and the name read by getUserName come from this
     * call.
     */
    public void saveLoginToken(Context context,String loginToken, LoginBean loginBean){
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile,loginTokenKey,loginToken,context);
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile,accountType,loginBean.getAccount_type(),context);
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile,userNameKey,loginBean.getUsername(),context);
        saveUuid(context,loginBean.getUuid());
        saveBindEmail(context,loginBean.getEmail());
        SPGameSdk.GAME_SDK.setLogin(true);

        // The registration event is sent only when new_user is exactly 1, so a returning user's
        // login does not count as a registration.
        if(loginBean.getNew_user()==1){
            SPGameEvent.SPEVENT.afCompleteRegistration("SUCCESS");
        }
    }

    public void saveBindEmail(Context context,String email){
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile,emailKey,email,context);
    }

    public String getBindEmail(Context context){

      return   SharedPreferenceTool.getSPTool().getString(tokenFile,emailKey,context);
    }


    public String getUserName(Context context) {
        return SharedPreferenceTool.getSPTool().getString(tokenFile, userNameKey, context);
    }

    /**
     * 获取用户类型
     */
    public int getAccountType(Context context){
        return  SharedPreferenceTool.getSPTool().getInt(tokenFile,accountType,context);
    }

    /**
     * 获取Uiid
     */
    public String   getUuidString(Context context){
        return  SharedPreferenceTool.getSPTool().getString(tokenFile,userUUidKey,context);
    }

    public void saveUuid(Context context,String uuid) {
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, userUUidKey, uuid, context);
    }

    public String getLoginToken(Context context) {
        return SharedPreferenceTool.getSPTool().getString(tokenFile, loginTokenKey, context);
    }


    /**
     * 清除登陆token
     */
    public  void clearLoginTokenKey(Context context){
        // The key is not removed; it stays in the store and holds an empty string.
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, loginTokenKey, "", context);
    }

    //存储设备fcmtoken
    public void saveFCMToken(Context context, String fcmtoken){
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile,fcmToken,fcmtoken,context);
    }

    public  String getFcmToken(Context context){

        return SharedPreferenceTool.getSPTool().getString(tokenFile,fcmToken,context);
    }

    public String getAccessTokenKey(Context context) {

        return SharedPreferenceTool.getSPTool().getString(tokenFile, accessTokenKey, context);
    }

    /**
     * Reads through getStringPay, unlike the plain getString used by the other string getters.
     */
    public  String getDefray_key(Context context){
      return SharedPreferenceTool.getSPTool().getStringPay(tokenFile,defray_key,context);

    }


    //存储Fb分享url
    public void saveShareLink(Context context,String url){
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile,share_key,url,context);
    }

    public String  getShareUrl(Context context){
       // Reads through getStringKey; the value is whatever saveShareLink wrote under share_link.
       return SharedPreferenceTool.getSPTool().getStringKey(tokenFile,share_key,context);
    }


    /**
     * 总注册数存储
     */
    public void saveCountRegisterNumber(Context context,int num){
        // Total count in register_file, written by saveAccessToken from the bean's flush_num.
        SharedPreferenceTool.getSPTool().saveObjKey(register_file,register_number,num,context);
    }

    public int getCountRegisterNumber(Context context){
          return   SharedPreferenceTool.getSPTool().getInt(register_file,register_number,context);
    }

    //更新注册最后时间
    public void  updateLastRegisterTime(Context context,long lastTime){
        // Saved as a long and read back with getLong by getRegisterLastTime.
        SharedPreferenceTool.getSPTool().saveObjKey(register_file,register_lastTime,lastTime,context);
    }
    /**
     * Filled by saveAccessToken from the bean's flush_time and read by getInervalTime.
     */
    public void saveInterval(Context context,int interval){
        SharedPreferenceTool.getSPTool().saveObjKey(register_file,register_interval_key,interval,context);
    }
    public long  getRegisterLastTime(Context context){
        return SharedPreferenceTool.getSPTool().getLong(register_file,register_lastTime,context);
    }
    public int getInervalTime(Context context){
        return    SharedPreferenceTool.getSPTool().getInt(register_file,register_interval_key,context);
    }

    /**
     * The key is the value that TimeUtil.getCurrentDay() returns, not a fixed name, so each such
     * value keeps its own count. getRegisterNumber must build the key with the same call to find
     * it.
     */
    public void saveRegiseterNumber(Context context,int number){
        SharedPreferenceTool.getSPTool().saveObjKey(register_file,TimeUtil.getCurrentDay(),number,context);
    }
    public int getRegisterNumber(Context context){
        return  SharedPreferenceTool.getSPTool().getInt(register_file,TimeUtil.getCurrentDay(),context);
    }





}
