/*
 * Reports the screen's pixel size as one string, width first, read from the context's display
 * metrics.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    /**
     * Screen size in pixels as "width*height", e.g. "1080*1920".
     */
    public static String getWidthAndHeigh(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
