/*
 * Screen that hosts UpdateTipFragment, passing the "bundle" extra from its starting Intent on as
 * the fragment's arguments. Key presses are not handled here.
 */
package com.zaldenia.sdk.model.update;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.model.CommonPresenter;

public class UpdateActivity extends CommonActivity<CommonPresenter> {

    private UpdateTipFragment updateTipFragment;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private Bundle bundle;

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @Override
    public void baseInit() {
        bundle = getIntent().getBundleExtra("bundle");
        updateTipFragment = new UpdateTipFragment();
        updateTipFragment.setArguments(bundle);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever is in the sp_main_content container with the tip fragment, so the
        // screen shows only that fragment.
        fragmentTransaction.replace(R.id.sp_main_content, updateTipFragment).commit();
    }

    @Override
    public CommonPresenter createPresenter() {
        return null;
    }

    @Override
    public void subscribeEvent(Object obj) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, which skips the Activity's default key handling,
        // including that of the back key.
        return false;
    }
}
