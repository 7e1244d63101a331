/*
 * A screen whose one button opens the system page where the user grants this app permission to
 * draw over other apps.
 */
package com.zaldenia.sdk.model.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class FloatDialog extends CommonActivity {

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_float;
    }
    @Override
    public void baseInit() {
        findViewById(R.id.dialog_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package: URI points the settings page at this app's own entry.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // Request code 0 is sent, but this class defines no result handler.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning false without calling super drops every key, so the back key cannot close this
        // screen.
        return false;
    }

    @Override
    public void subscribeEvent(Object value) {

    }
}
