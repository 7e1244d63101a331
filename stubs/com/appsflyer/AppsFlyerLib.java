// Stand-in for the AppsFlyer SDK's AppsFlyerLib (ad attribution service): no network; events are
// written to the log, and the AppsFlyer id is made once per install and kept in SharedPreferences.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String customerUserId;
    private HashMap<String, Object> additionalData;
    private String androidId;
    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setAdditionalData(HashMap<String, Object> customData) {
        additionalData = customData;
    }

    public void setAndroidIdData(String androidIdData) {
        androidId = androidIdData;
    }

    public void setDebugLog(boolean shouldEnable) {
        debugLog = shouldEnable;
    }

    /**
     * Only a log line, when debug is on; the real SDK starts reporting the install and sessions.
     */
    public void startTracking(Application application, String key) {
        if (debugLog) {
            Log.d(TAG, "startTracking devKey=" + key + " androidId=" + androidId + " additionalData=" + additionalData);
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + eventValues + " customerUserId=" + customerUserId);
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new SecureRandom().nextLong());
            prefs.edit().putString("AF_INSTALLATION", uid).apply();
        }
        return uid;
    }
}
