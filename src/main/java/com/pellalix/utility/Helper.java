package com.pellalix.utility;

import android.app.Activity;

import com.pellalix.MainActivity;

public final class Helper {
    /** Ends the game: finishes the main activity, then the process. */
    public static void ExitApplicationi() {
        Activity activity = MainActivity.Get();
        if (activity != null) {
            activity.finish();
        }
        // Runs even when there is no activity; status 0 ends the process at once.
        System.exit(0);
    }
}
