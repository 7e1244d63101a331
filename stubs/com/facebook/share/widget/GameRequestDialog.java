// Stand-in for the Facebook SDK's GameRequestDialog (sharing service): no account exists here, so
// showing it reports onCancel, posted to the main looper, unless a test has set the recipients
// with setTestRecipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

public class GameRequestDialog {
    private static List<String> testRecipients;
    private FacebookCallback<Result> callback;

    /** Test hook: a list makes show() report onSuccess with these recipients; null, onCancel. */
    public static void setTestRecipients(List<String> recipients) {
        testRecipients = recipients;
    }

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        final FacebookCallback<Result> target = callback;
        final List<String> recipients = testRecipients;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (recipients != null) {
                    target.onSuccess(new Result(recipients));
                } else {
                    target.onCancel();
                }
            }
        });
    }

    public static final class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
