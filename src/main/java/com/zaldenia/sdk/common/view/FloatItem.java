/*
 * Holds one floating-menu entry's title, colours, icon and badge text; FloatMenuView reads the
 * title and colours through package access.
 */
package com.zaldenia.sdk.common.view;

import android.graphics.Bitmap;

/**
 * One entry of the floating menu.
 */
public class FloatItem {
    String title;
    int titleColor;
    int bgColor;
    Bitmap icon;
    String dotNum;

    public FloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.dotNum = dotNum;
    }
}
