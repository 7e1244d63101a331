/*
 * Keeps a shared list of live SDK activities so they can be finished one at a time or all at once.
 */
package com.zaldenia.sdk.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/***
 * SDK 页面栈
 ***/
public class AppManager {
    private static AppManager appManager;
    private final List<Activity> activityStack = new ArrayList<>();

    /**
     * Made lazily on the first call; synchronized so two threads cannot create two instances.
     */
    public static synchronized AppManager getAppManager() {
        if (appManager == null)
            appManager = new AppManager();
        return appManager;
    }

    public void addActivity(Activity activity) {
        // Nulls and duplicates are ignored, so each activity is listed at most once.
        if (activity != null && !activityStack.contains(activity))
            activityStack.add(activity);
    }

    /**
     * Drops the activity from the stack without finishing it.
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity == null) return;
        activityStack.remove(activity);
        if (!activity.isFinishing())
            activity.finish();
    }

    public void finishAllActivity() {
        // Walks a copy after clearing the list, so later removeActivity calls from the finished
        // screens find nothing to remove and cannot change what is being walked.
        List<Activity> all = new ArrayList<>(activityStack);
        activityStack.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing())
                activity.finish();
        }
    }
}
