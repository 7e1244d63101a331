package com.zaldenia.sdk.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Today's date, e.g. "2024-05-31".
     */
    public static String getCurrentDay() {
        // Uses the device's time zone; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * True when interval seconds have passed since lastTime (milliseconds).
     */
    public static boolean getOneTime(long lastTime, int interval) {
        // 1000L makes the product a long, so large intervals can't overflow int.
        return System.currentTimeMillis() - lastTime >= interval * 1000L;
    }
}
