/*
 * Copies a string to the system clipboard as a plain-text clip, and ignores null.
 */
package com.zaldenia.sdk.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CopyTool {

    /**
     * Puts the text on the clipboard; null copies nothing.
     */
    public static void CopyString(String text, Context context) {
        if (text == null) return;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is "text", and pasting returns the string itself.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
