// Stand-in for the Facebook SDK's FacebookSdk (sign-in and sharing service): no account exists
// here, so initialising does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
    }

    public static void setIsDebugEnabled(boolean enabled) {
    }
}
