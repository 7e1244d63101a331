/*
 * Activity lifecycle events for SDK components to receive from the host; onResume and
 * onConfigurationChanged also take the current Context or Activity.
 */
package com.zaldenia.sdk.model.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface LifeCycle {
    void onPause();

    void onStop();

    void onDestroy();

    void onResume(Context context);

    void onStart();

    void onRestart();

    void onConfigurationChanged(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
