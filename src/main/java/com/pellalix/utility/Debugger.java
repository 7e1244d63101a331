/*
 * Writes debug, info and error logs under the tag "Unity"; a null message is logged as the text
 * "null".
 */
package com.pellalix.utility;

import android.util.Log;

public final class Debugger {
    private static final String TAG = "Unity";

    public static void LogD(String msg) { Log.d(TAG, String.valueOf(msg)); }

    public static void LogI(String msg) { Log.i(TAG, String.valueOf(msg)); }

    public static void LogE(String msg) { Log.e(TAG, String.valueOf(msg)); }
}
