/*
 * Gives MainActivity a single listener type to forward its lifecycle, intent, result, permission
 * and key callbacks to. A subclass overrides only the events it needs, and every other event stays
 * a no-op.
 */
package com.pellalix;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Receives the activity events that MainActivity passes on; every event does nothing unless
 * overridden.
 */
public abstract class IActivityListener {
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onStart() { }
    public void onRestart() { }
    public void onDestroy() { }
    public void onNewIntent(Intent newIntent) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onConfigurationChanged(Configuration newConfig) { }
    public void onRestoreInstanceState(Bundle savedInstanceState) { }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { }
    public void onBackPressed() { }

    /**
     * Returning false reports the key as not handled, following the Android onKeyDown convention.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
