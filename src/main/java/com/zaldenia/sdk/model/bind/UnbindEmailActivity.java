/*
 * Hosts a three-page flow in the single container sp_main_content: a tourist unbind page, an email
 * input page and an email bind page. The fragments drive it through open and close with string
 * tags. open moves one page forward and pushes it on the back stack, while close moves one page
 * back by swapping the previous fragment in. The code from the latest open call is kept in
 * emailValue, so the bind page can be rebuilt with it after a configuration change. baseInit must
 * run first, since open, close and the rebuild all use the fragment manager it stores.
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
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.bind.fragment.EmailBindFragment;
import com.zaldenia.sdk.model.bind.fragment.EmailInputFragment;
import com.zaldenia.sdk.model.bind.fragment.TouristUnbindFragment;
import com.zaldenia.sdk.model.listener.IUnbindEmailListener;

public class UnbindEmailActivity extends CommonActivity<CommonPresenter> implements IUnbindEmailListener {

    /**
     * Code from the most recent open call, whatever its tag; the rebuilt bind page reads it back
     * as its "email" argument.
     */
    private String emailValue;
    private TouristUnbindFragment touristUnbindFragment;
    private EmailBindFragment emailBindFragment;
    private EmailInputFragment emailInputFragment;
    private FragmentManager fragmentManager;
    /**
     * A transaction can be committed only once, so each method begins a new one and stores it here
     * before use.
     */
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
        touristUnbindFragment = new TouristUnbindFragment();
        touristUnbindFragment.setIUnbindEmailListener(this);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the swap go through even after the activity state is saved,
        // at the cost of the change being lost if that state is later restored.
        fragmentTransaction.replace(R.id.sp_main_content, touristUnbindFragment).addToBackStack(touristUnbindFragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    /**
     * Rebuilds the current page with fresh fragments, picking the deepest step on screen: bind, then
     * input, then the tourist page. A step closed or left with the back key is no longer added.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        touristUnbindFragment = new TouristUnbindFragment();
        touristUnbindFragment.setIUnbindEmailListener(this);
        // Falls back to the tourist page when neither later step is attached; the bind check comes
        // first, so it wins if both are attached.
        CommonFragment commonFragment = touristUnbindFragment;
        if (emailBindFragment!=null && emailBindFragment.isAdded()){
            emailBindFragment = new EmailBindFragment();
            emailBindFragment.setIUnbindEmailListener(this);
            Bundle bundle = new Bundle();
            bundle.putString("email",emailValue);
            emailBindFragment.setArguments(bundle);
            commonFragment = emailBindFragment;
        }else if (emailInputFragment!=null && emailInputFragment.isAdded()){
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
        // Stored for every tag, so an openInputEmail call also overwrites the code kept for the
        // bind page.
        emailValue = code;
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (openTag) {
            case "openInputEmail":
                // Reused across opens; close sets it back to null, so the page shown after a close
                // is a new instance.
                if (emailInputFragment == null) {
                    emailInputFragment = new EmailInputFragment();
                    emailInputFragment.setIUnbindEmailListener(this);
                }
                // The back stack entry is named by the class's simple name, such as
                // "EmailInputFragment", so the back key returns to the page shown before.
                fragmentTransaction.remove(touristUnbindFragment).replace(R.id.sp_main_content, emailInputFragment).addToBackStack(emailInputFragment.getClass().getSimpleName()).commitAllowingStateLoss();
                break;
            case "openBindEmail":
                if (emailBindFragment == null) {
                    emailBindFragment = new EmailBindFragment();
                    emailBindFragment.setIUnbindEmailListener(this);
                }
                Bundle bundle = new Bundle();
                bundle.putString("email",code);
                emailBindFragment.setArguments(bundle);
                fragmentTransaction.remove(emailInputFragment).replace(R.id.sp_main_content, emailBindFragment).addToBackStack(emailBindFragment.getClass().getSimpleName()).commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public void close(String closeTag) {
        // Going back swaps the previous page in without addToBackStack, and the closed fragment is
        // nulled so later opens and the configuration rebuild stop treating it as current.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (closeTag) {
            case "closeInputEmail":
                fragmentTransaction.remove(emailInputFragment).replace(R.id.sp_main_content, touristUnbindFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
                emailInputFragment = null;
                break;
            case "closeBindEmail":
                fragmentTransaction.remove(emailBindFragment).replace(R.id.sp_main_content, emailInputFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
                emailBindFragment = null;
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the tourist page the back key returns false without calling super, so the
            // activity's default back handling is skipped and the page stays.
            if (touristUnbindFragment.isVisible()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
