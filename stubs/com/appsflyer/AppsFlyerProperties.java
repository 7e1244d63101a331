// Stand-in for the AppsFlyer SDK's AppsFlyerProperties (ad attribution service): no install
// referrer is known here, so the referrer is "".
package com.appsflyer;

import android.content.Context;

public class AppsFlyerProperties {
    private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();

    public static AppsFlyerProperties getInstance() {
        return INSTANCE;
    }

    public String getReferrer(Context context) {
        return "";
    }
}
