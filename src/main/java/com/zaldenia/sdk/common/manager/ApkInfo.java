/*
 * An immutable snapshot of the app's version code and name and the device's ANDROID_ID; every
 * field is final and set only in the constructor.
 */
package com.zaldenia.sdk.common.manager;

/**
 * The installed app's version and the device's ANDROID_ID.
 */
public class ApkInfo {

    private final int appVersionCode;
    private final String appVersionName;
    private final String androidID;

    /**
     * Values are stored without checks, so a name or id passed as null stays null.
     */
    public ApkInfo(int appVersionCode, String appVersionName, String androidID) {
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
        this.androidID = androidID;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getAndroidID() {
        return androidID;
    }
}
