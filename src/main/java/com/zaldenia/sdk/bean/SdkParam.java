/*
 * Holds the SDK settings read from an Android metadata Bundle. parseMetaData is the only way to
 * build an instance: it copies each manifest key into a field, using empty strings and false when
 * a key is missing. isSdkParamComplete then decides whether the required subset is present.
 * Callers should run it before relying on the getters. After parsing, only the log flag, sender
 * id, channel id, ad flag, channel name and API server can still be changed, through their
 * setters.
 */
package com.zaldenia.sdk.bean;

import android.os.Bundle;
import android.text.TextUtils;

public final class SdkParam {
    /**
     * Never read from metadata, so getCpId returns this same constant for every instance.
     */
    private final String CP_ID = "2";
    private String mGameId; // 游戏id
    private String AppKey; // 游戏key
    private String mAppID;
    private boolean mOnLine; // 是否上线
    private boolean mLogOpen; // 是否打开log
    private String mVersionName;
    private String mCountry; // 中文填写 zh, 英文 US
    private String mCountryId; // 中文填写1, 英文 2
    private String mSenderID; // google Cloud Messaging（GCM）
    private String mFacebookAppID; // facebook id
    private String mChannelId; // 渠道id
    private String mAdCId; // -1 ，0 对应是false ，1 对应是true
    private String mUmengKey; // 友盟key
    private String mUmengPushSecret; // 友盟推送密匙
    private String mFeatureUrl; // 新特性地址
    private String mPayUrl; // 支付地址
    private String mVestUrl; // 正式服地址

    private String AppsFlyerKey; // 分析SKey
    private String mChanneName;  // 渠道来源标识
    private String apiServer;    //接口地址

    /**
     * Private, so parseMetaData is the only place an instance is created.
     */
    private SdkParam() {
    }

    public static SdkParam parseMetaData(Bundle metaData) {
        if (null == metaData) {
            // A null Bundle gives null rather than an empty instance, and isSdkParamComplete also
            // treats null as incomplete.
            return null;
        }
        try {
            SdkParam param = new SdkParam();
            // GameID is kept as the manifest gives it (an int, as a rule); a missing key gives an
            // empty string, which the completeness check refuses.
            param.mGameId = metaData.get("GameID") == null ? "" : String.valueOf(metaData.get("GameID"));
            // getString with a default returns the default when the key is missing or its value is
            // not a String, so a manifest value stored as a number reads as empty here.
            param.mAppID = metaData.getString("AppID", "");
            // getBoolean falls back to false when the key is missing or holds a non-boolean value.
            param.mOnLine = metaData.getBoolean("OnLine", false);
            param.mLogOpen = metaData.getBoolean("logOpen", false);
            param.mVersionName = metaData.getString("versionName", "");
            param.AppKey = metaData.getString("AppKey", "");
            // The Language key fills mCountry, while the Country key below fills mCountryId.
            param.mCountry = metaData.getString("Language", "");
            param.mSenderID = metaData.getString("SenderID", "");
            // This is the same metadata key that the Facebook SDK itself reads its application id
            // from.
            param.mFacebookAppID = metaData.getString("com.facebook.sdk.ApplicationId", "");
            param.mCountryId = metaData.getString("Country", "");
            param.mUmengKey = metaData.getString("UmengKey", "");
            param.mUmengPushSecret = metaData.getString("UmengPushSecret", "");
            param.mFeatureUrl = metaData.getString("FeatureUrl", "");
            param.mPayUrl = metaData.getString("PayUrl", "");
            param.mVestUrl = metaData.getString("VestUrl", "");
            param.AppsFlyerKey = metaData.getString("AppsFlyerKey", "");
            param.mChanneName = metaData.getString("ChanneName", "");
            param.apiServer = metaData.getString("ApiServer", "");

            // The channel id and ad flag are not taken from the manifest; these fixed starting
            // values can be replaced later through the setters.
            param.setChannelId("1");
            param.setAdCId("-1");

            return param;
        } catch (Exception e) {
            // Any exception raised while reading is printed, and the method falls through to
            // return null, the same result as a missing Bundle.
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isSdkParamComplete(SdkParam sdkParam) {
        if (null == sdkParam) {
            return false;
        }
        // Only these eight fields must be non-empty; TextUtils.isEmpty counts both null and "" as
        // empty. AppKey, SenderID, the Umeng values, VestUrl, AppsFlyerKey, ChanneName and
        // ApiServer may be blank and still pass. For example, a manifest without GameID gives
        // mGameId "" and this returns false.
        return !TextUtils.isEmpty(sdkParam.mGameId)
                && !TextUtils.isEmpty(sdkParam.mAppID)
                && !TextUtils.isEmpty(sdkParam.mVersionName)
                && !TextUtils.isEmpty(sdkParam.mCountry)
                && !TextUtils.isEmpty(sdkParam.mFacebookAppID)
                && !TextUtils.isEmpty(sdkParam.mCountryId)
                && !TextUtils.isEmpty(sdkParam.mFeatureUrl)
                && !TextUtils.isEmpty(sdkParam.mPayUrl);
    }

    public String getAppKey() {
        return AppKey;
    }

    public String getVestUrl() {
        return mVestUrl;
    }

    public String getGameId() {
        return mGameId;
    }

    public boolean isOnLine() {
        return mOnLine;
    }

    public boolean isLogOpen() {
        return mLogOpen;
    }

    /**
     * Lets the log flag be changed after parsing, overriding the logOpen metadata value.
     */
    public void setLogOpen(boolean logOpen) {
        mLogOpen = logOpen;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getSenderID() {
        return mSenderID;
    }

    public void setSenderID(String senderID) {
        mSenderID = senderID;
    }

    public String getFacebookAppID() {
        return mFacebookAppID;
    }

    public String getChannelId() {
        return mChannelId;
    }

    /**
     * Also called by parseMetaData to set the starting value, so calling it afterwards replaces
     * that value.
     */
    public void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public String getAdCId() {
        return mAdCId;
    }

    public void setAdCId(String adCId) {
        mAdCId = adCId;
    }

    public String getCountryId() {
        return mCountryId;
    }

    public String getUmengKey() {
        return mUmengKey;
    }

    public String getUmengPushSecret() {
        return mUmengPushSecret;
    }

    public String getFeatureUrl() {
        return mFeatureUrl;
    }

    public String getPayUrl() {
        return mPayUrl;
    }

    public String getmAppID() {
        return mAppID;
    }

    /**
     * Returns the class constant, not a value from the Bundle.
     */
    public String getCpId() {
        return CP_ID;
    }

    public String getAppsFlyerKey() {
        return AppsFlyerKey;
    }

    public String getmChanneName() {
        return mChanneName;
    }

    public void setmChanneName(String mChanneName) {
        this.mChanneName = mChanneName;
    }

    public String getApiServer() {
        return apiServer;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public String toString() {
        // Covers most fields but leaves out AppKey, AppsFlyerKey, mChanneName, apiServer and
        // CP_ID.
        return "SdkParam{" +
                "mGameId='" + mGameId + '\'' +
                ", mAppID='" + mAppID + '\'' +
                ", mOnLine=" + mOnLine +
                ", mLogOpen=" + mLogOpen +
                ", mVersionName='" + mVersionName + '\'' +
                ", mCountry='" + mCountry + '\'' +
                ", mCountryId='" + mCountryId + '\'' +
                ", mSenderID='" + mSenderID + '\'' +
                ", mFacebookAppID='" + mFacebookAppID + '\'' +
                ", mChannelId='" + mChannelId + '\'' +
                ", mAdCId='" + mAdCId + '\'' +
                ", mUmengKey='" + mUmengKey + '\'' +
                ", mUmengPushSecret='" + mUmengPushSecret + '\'' +
                ", mFeatureUrl='" + mFeatureUrl + '\'' +
                ", mPayUrl='" + mPayUrl + '\'' +
                ", mVestUrl='" + mVestUrl + '\'' +
                '}';
    }
}
