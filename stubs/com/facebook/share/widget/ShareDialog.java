// Stand-in for the Facebook SDK's ShareDialog (sharing service): no account exists here, so
// showing it logs the shared link and reports onCancel, posted to the main looper, unless a test
// has set setTestShared(true).
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static boolean testShared;
    private FacebookCallback<Sharer.Result> callback;

    /** Test hook: true makes show() report onSuccess, as if the user posted the link. */
    public static void setTestShared(boolean shared) {
        testShared = shared;
    }

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        Log.i("ShareDialog", "share " + content.getContentUrl());
        final FacebookCallback<Sharer.Result> target = callback;
        final boolean shared = testShared;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shared) {
                    target.onSuccess(new Sharer.Result());
                } else {
                    target.onCancel();
                }
            }
        });
    }
}
