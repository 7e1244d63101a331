/*
 * Writes to the Android log under the tag "ZaldeNia", but only while the SDK's init bean reports
 * log_on equal to "1". Every method reads that switch first through SPGameSdk.GAME_SDK, so logging
 * must not be called before that bean exists. The general i and e methods join their arguments
 * with spaces. The other helpers format request URLs, responses, failures and H5 calls into one
 * line each.
 */
package com.zaldenia.sdk.common.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zaldenia.sdk.SPGameSdk;

import java.util.Map;

/**
 * LOG
 */

public class LogUtil {
    private static final String TAG = "ZaldeNia";

    /**
     * 模拟android的Log Level 与Tag
     */
    public static final void i(@NonNull Object... args) {
        // TextUtils.equals is null-safe, so a missing log_on value simply counts as off.
        if (!TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1"))
            return;
        if ((args == null || args.length <= 0)) {
            Log.i(TAG, "args is empty");
            return;
        }
        StringBuilder messages = new StringBuilder();
        for (Object message : args) {
            // Each argument is followed by one space, so ("a", 1) logs "a 1 " with a trailing
            // space.
            messages = messages.append(message).append(" ");
        }
        Log.i(TAG, messages.toString());
    }

    public static final void e(@NonNull Object... args) {
        if (!TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1"))
            return;
        if ((args == null || args.length <= 0)) {
            Log.e(TAG, "args is empty");
            return;
        }
        StringBuilder messages = new StringBuilder();
        for (Object message : args) {
            messages = messages.append(message).append(" ");
        }
        Log.e(TAG, messages.toString());
    }

    public static void log(String key, String value) {
        if (!TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) return;
        // The key becomes a prefix under TAG, e.g. "Pay" gives the tag "ZaldeNiaPay"; a key
        // equal to TAG stays as it is.
        if (!TAG.equals(key)) key = TAG + key;
        // Logged at debug level, unlike the other helpers, which use info or error.
        android.util.Log.d(key, "===>" + value);
    }

    public static void logUrl(String reqName, String reqUrl, Map<String, String> fields) {
        if (!TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) return;
        // Builds e.g. "login:  " + reqUrl + "?a=1&b=2" for fields {a=1, b=2}; values are appended
        // as they are, without URL encoding.
        StringBuilder url = new StringBuilder()
                .append(reqName).append(":  ")
                .append(reqUrl);
        if (fields != null && fields.size() > 0) {
            url.append("?");
            int i = 0;
            for (Map.Entry<String, String> entry : fields.entrySet()) {
                String value = entry.getValue();
                url.append(entry.getKey()).append("=").append(value);
                // The counter puts "&" between entries only, so none follows the last one.
                if (i < fields.size() - 1) {
                    url.append("&");
                }
                i++;
            }
        }
        // Logged at error level so request URLs stand out, even though no error occurred.
        Log.e(TAG, "===>" + url);
    }

    public static void logReponse(String reqName, String data) {
        if (!TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) return;
        Log.i(TAG, "===>请求结果（" + reqName + "）:  " + data);
    }

    public static void logReponseFail(String reqName, int code, String msg) {
        if (!TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) return;
        Log.i(TAG, "===>请求结果（" + reqName + "）:  失败码" + code + "-" + msg);
    }

    public static void logH5API(String reqName, String data) {
        if (!TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) return;
        Log.i(TAG, "===>H5调用Android（" + reqName + "） 参数:  "  + data);
    }

    public static void log(String str){
        if (!TextUtils.equals(SPGameSdk.GAME_SDK.getInitBean().getLog_on(), "1")) return;
        Log.i(TAG, "===>" + str);
    }

}
