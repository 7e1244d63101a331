/*
 * Single-instance enum that loads an image from a URL into an ImageView through Glide.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public enum GlideImageUtils {
    GLIDE;

    public void imageLoad(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
