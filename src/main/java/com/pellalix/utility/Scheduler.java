/*
 * Posts runnables to the main looper; they run later, even when posted from the main thread.
 */
package com.pellalix.utility;

import android.os.Handler;
import android.os.Looper;

public final class Scheduler {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
