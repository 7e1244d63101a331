/*
 * A singleton that reads the app's manifest meta-data, version and ANDROID_ID through readConfig
 * and serves them. It also points HttpConfig at a configured API server and checks connectivity,
 * telling the user when offline.
 */
package com.zaldenia.sdk.common.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.bean.SdkParam;
import com.zaldenia.sdk.common.app.SGApplication;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.model.dialog.NetworkDialog;

/**
 * The manifest meta-data (SdkParam), the app's version and ANDROID_ID, and the network check.
 */
public enum ConfigManager {
    /**
     * The single enum constant is the one instance. Its fields are set by readConfig, so
     * readConfig should run before getApkInfo, which returns null until then.
     */
    CONFIG_MANAGER;

    private SdkParam sdkParam;
    private ApkInfo apkInfo;

    public void readConfig(Context context) {
        Bundle metaData = null;
        int versionCode = 0;
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            metaData = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        sdkParam = SdkParam.parseMetaData(metaData);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        apkInfo = new ApkInfo(versionCode, versionName, androidId);
        // The API server URL is replaced only when the meta-data supplies a non-empty one.
        if (!TextUtils.isEmpty(getSdkParam().getApiServer())) {
            HttpConfig.HttpConfig.setApiServerUrl(getSdkParam().getApiServer());
        }
    }

    public SdkParam getSdkParam() {
        // Without readConfig, an empty bundle is parsed once, so callers get an SdkParam rather
        // than null.
        if (sdkParam == null) sdkParam = SdkParam.parseMetaData(new Bundle());
        return sdkParam;
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }

    /**
     * True with an active network; otherwise tells the user (NetworkDialog, or a toast where the
     * context is no FragmentActivity) and returns false.
     */
    public boolean isNetWorkDialog(Context context) {
        // A null context falls back to the application instance.
        Context ctx = context != null ? context : SGApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active; a network that exists but is not connected also counts
        // as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) return true;
        if (ctx instanceof FragmentActivity) {
            // The dialog needs a fragment manager, so only a FragmentActivity can show it.
            new NetworkDialog().show(((FragmentActivity) ctx).getSupportFragmentManager(), "networkDialog");
        } else {
            Toast.makeText(ctx, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
