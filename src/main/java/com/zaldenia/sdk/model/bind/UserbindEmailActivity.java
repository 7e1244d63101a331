/*
 * Hosts a two-page email flow in sp_main_content, starting on the input page and moving to the
 * bind page when a fragment calls open with openBindEmail. Each bind page built here gets the
 * entered code as its "email" argument and setLoginFlag(false). Going back from the bind page
 * swaps the input page in again. Closing the input page, or pressing back on it, finishes the
 * whole activity through AppManager. emailInputFragment is set in baseInit and is never nulled
 * afterwards, only replaced.
 */
package com.zaldenia.sdk.model.bind;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.fragment.CommonFragment;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.bind.fragment.EmailBindFragment;
import com.zaldenia.sdk.model.bind.fragment.EmailInputFragment;
import com.zaldenia.sdk.model.listener.IUnbindEmailListener;

public class UserbindEmailActivity extends CommonActivity<CommonPresenter> implements IUnbindEmailListener {


    private String emailValue;
    private EmailBindFragment emailBindFragment;
    private EmailInputFragment emailInputFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @Override
    public void baseInit() {
        emailInputFragment = new EmailInputFragment();
        emailInputFragment.setIUnbindEmailListener(this);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sp_main_content, emailInputFragment).addToBackStack(emailInputFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The input page is rebuilt whenever the bind page is not attached, so no third case is
        // needed here.
        CommonFragment commonFragment;
        if (emailBindFragment != null && emailBindFragment.isAdded()) {
            emailBindFragment = new EmailBindFragment();
            emailBindFragment.setIUnbindEmailListener(this);
            Bundle bundle = new Bundle();
            bundle.putString("email", emailValue);
            emailBindFragment.setArguments(bundle);
            // Matches the flag set in open, so a rebuilt bind page behaves like the one it
            // replaces.
            emailBindFragment.setLoginFlag(false);
            commonFragment = emailBindFragment;
        } else {
            emailInputFragment = new EmailInputFragment();
            emailInputFragment.setIUnbindEmailListener(this);
            commonFragment = emailInputFragment;
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sp_main_content, commonFragment).addToBackStack(commonFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    @Override
    public void subscribeEvent(Object value) {

    }



    //fragment回调事件处理
    @Override
    public void open(String openTag, String code) {
        emailValue = code;
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (openTag) {
            case "openInputEmail":
                // The input page is already the first page, so this tag only updates emailValue;
                // the transaction begun above is never committed.
                break;
            case "openBindEmail":
                if (emailBindFragment == null) {
                    emailBindFragment = new EmailBindFragment();
                    emailBindFragment.setIUnbindEmailListener(this);
                }
                Bundle bundle = new Bundle();
                bundle.putString("email", code);
                emailBindFragment.setArguments(bundle);
                emailBindFragment.setLoginFlag(false);
                fragmentTransaction.remove(emailInputFragment).replace(R.id.sp_main_content, emailBindFragment).addToBackStack(emailBindFragment.getClass().getSimpleName()).commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public void close(String closeTag) {
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (closeTag) {
            case "closeInputEmail":
                // Closing the first page ends the flow instead of going back to an earlier page.
                AppManager.getAppManager().finishActivity(this);
                break;
            case "closeBindEmail":
                fragmentTransaction.remove(emailBindFragment).replace(R.id.sp_main_content, emailInputFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
                // Nulled so the configuration rebuild no longer sees a bind page and the next open
                // creates a fresh one.
                emailBindFragment = null;
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the input page finishes the activity directly and returns false, skipping the
        // default back handling that would pop the back stack instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && emailInputFragment.isVisible()) {
            AppManager.getAppManager().finishActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
