/*
 * Shows short toasts from a string or from a string resource, and does nothing when the context is
 * null or there is nothing to show.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/***
 * Toast
 ***/
public class ToastUtil {

    public static void showShort(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * resId 0 (a CodeType without a text) shows nothing.
     */
    public static void showShort(Context context, int resId) {
        if (context == null || resId == 0) return;
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Delegates to showShort, so null or empty messages are skipped here too.
     */
    public static void showToast(Context context, String msg) {
        showShort(context, msg);
    }
}
