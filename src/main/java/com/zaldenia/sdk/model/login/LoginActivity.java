/*
 * Hosts the login, register, forgot-password and reset-password screens in one container and
 * switches between them when the fragments ask through IFragmentListener. On start it clears the
 * game listener, takes over as fragment listener, logs out and clears the login token, so each
 * visit begins signed out. Rotation rebuilds whichever screen is showing, activity results go to
 * the login fragment, and closing the login screen finishes the activity and tells the login
 * listener.
 */
package com.zaldenia.sdk.model.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.listener.IFragmentListener;
import com.zaldenia.sdk.model.login.fragment.ForgetFragment;
import com.zaldenia.sdk.model.login.fragment.LoginFragment;
import com.zaldenia.sdk.model.login.fragment.RegisterFragment;
import com.zaldenia.sdk.model.login.fragment.ResetFragment;

public class LoginActivity extends CommonActivity<CommonPresenter> implements IFragmentListener {

    /**
     * Assigned in baseInit; openFragment and closeFragment depend on it.
     */
    private FragmentManager fragmentManager;

    /**
     * A new transaction is begun for every change, because a committed transaction cannot be
     * reused.
     */
    private FragmentTransaction fragmentTransaction;

    private LoginFragment loginFragment;
    /**
     * These three stay null until opened and are reset to null on close; onConfigurationChanged
     * uses non-null plus isAdded to find the screen on display.
     */
    private RegisterFragment registerFragment;
    private ForgetFragment forgetFragment;
    private ResetFragment resetFragment;

    /** 找回密码输入框 Email */
    private String emailValue;

    @Override
    public void subscribeEvent(Object msg) {

    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this,this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @Override
    public void baseInit() {
        //清空游戏与SDK过渡的所有监听
        SPGameSdk.GAME_SDK.setIspGameListener(null);
        //设置Fragment过渡监听 接管
        SPGameSdk.GAME_SDK.setiFragmentListener(this);
        //退出当前账号
        SPGameSdk.GAME_SDK.getAutoLoginLogic().logOut(this);
        // 清空登录 token
        SPGameSdk.GAME_SDK.getTokenLogic().clearLoginTokenKey(this);
        //初始化
        initFragment();
        //设置默认显示的Fragment
        fragmentManager = getSupportFragmentManager();
        // replace, not add, so the container holds only the login screen at start.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sp_main_content,loginFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //屏幕旋转时重新创建当前显示的Fragment
        loginFragment=new LoginFragment();
        Fragment shownFragment = loginFragment;
        if (registerFragment!=null && registerFragment.isAdded()){
            registerFragment= new RegisterFragment();
            shownFragment = registerFragment;
        }else if(resetFragment!=null && resetFragment.isAdded()){
            resetFragment=new ResetFragment();
            shownFragment = resetFragment;
            Bundle bData = new Bundle();
            bData.putString("emailKey",emailValue);
            // A new ResetFragment has no arguments, so the saved email is passed again under
            // "emailKey".
            shownFragment.setArguments(bData);
        }else if (forgetFragment!=null && forgetFragment.isAdded()) {
            forgetFragment = new ForgetFragment();
            shownFragment = forgetFragment;
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sp_main_content,shownFragment);
        fragmentTransaction.commit();
    }

    /**初始化Fragment*/
    private void initFragment() {
        loginFragment=new LoginFragment();
    }

    @Override
    public void openFragment(String key, String data) {
        Bundle bData;
        // Saved for every key, so a later rotation on the reset screen can rebuild it with the
        // same email.
        emailValue=data;
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (key){
            case "openRegister"://注册
                registerFragment= new RegisterFragment();
                // Adding to the back stack lets the back key return to the previous screen;
                // commitAllowingStateLoss avoids an exception if the state was already saved.
                fragmentTransaction.replace(R.id.sp_main_content,registerFragment ).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null).commitAllowingStateLoss();
                break;
            case "openForget": //忘记密码
               forgetFragment=new ForgetFragment();
                fragmentTransaction.replace(R.id.sp_main_content,forgetFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null).commitAllowingStateLoss();
                break;
            case "openAgreement"://用户协议
                // The agreement opens as a separate activity; the transaction begun above is not
                // used on this path.
                IntentTool.setIntent(this,AgreementActivity.class);
                break;
            case "openReset"://验证密码
                resetFragment =new ResetFragment();
                bData =new Bundle();
                // ResetFragment reads the email under "emailKey", the same key used when
                // rebuilding it on rotation.
                bData.putString("emailKey",data);
                resetFragment.setArguments(bData);
                fragmentTransaction.replace(R.id.sp_main_content,resetFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(null).commitAllowingStateLoss();
                break;
        }
    }

    @Override
    public void closeFragment(String key) {
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (key){
            case "closeRegister"://关闭注册
                // Returns to login and clears the field so a later rotation no longer treats
                // register as the screen on display.
                fragmentTransaction.remove(registerFragment).replace(R.id.sp_main_content,loginFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
                        commitAllowingStateLoss();
                registerFragment=null;
                break;
            case "closeAgreement"://关闭协议
                // Shows the existing registerFragment again, so the register screen must already
                // exist when this key arrives.
                fragmentTransaction.replace(R.id.sp_main_content,registerFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
                        commitAllowingStateLoss();
                break;
            case "closeForget"://关闭忘记密码
                fragmentTransaction.remove(forgetFragment).replace(R.id.sp_main_content,loginFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
                        commitAllowingStateLoss();
                forgetFragment=null;
                break;
            case "closeReseet"://关闭重置
                // Closing reset goes back to the forgot-password screen, which must still be held
                // in forgetFragment.
                fragmentTransaction.remove(resetFragment).replace(R.id.sp_main_content,forgetFragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
                        commitAllowingStateLoss();
                resetFragment=null;
                break;
            case "closeLogin"://关闭登陆
                // The login listener is optional; without one the activity just finishes.
                if (SPGameSdk.GAME_SDK.getiLoginListener()!=null) {
                    SPGameSdk.GAME_SDK.getiLoginListener().loginClose();
                }
                AppManager.getAppManager().finishActivity(this);
                break;
        }
    }

    /**将授权回调转交给登录页*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results go to the login fragment, which handles Facebook login callbacks.
        loginFragment.onActivityResult(requestCode,resultCode,data);
    }


    /**监听返回键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the login screen closes the whole activity, as its close button does. On other
        // screens the back stack handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK&&loginFragment.isVisible()){
            closeFragment("closeLogin");
            // Super is not called after finishing, so the default back handling does not run as
            // well.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
