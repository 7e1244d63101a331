/*
 * Runs a saved-credential auto login behind a brief waiting screen. baseInit shows
 * AutoWaitFragment with the saved player name and starts countDownTimer, whose finish posts
 * message 2 to send the login request. A successful "LoginResult" saves the token and login
 * record, then steps through message 3 (show AutologinSuccessFragment) and message 4 (notify the
 * SDK login listener and finish). A failed request or a missing Facebook token sends the user to
 * LoginActivity instead. isDestoryFlag, toggled by the lifecycle callbacks, makes the handler drop
 * every message while the activity is stopped; onRestart posts the next step again.
 */
package com.zaldenia.sdk.model.auto;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.auto.fragment.AutoWaitFragment;
import com.zaldenia.sdk.model.auto.fragment.AutologinSuccessFragment;
import com.zaldenia.sdk.model.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 一闪而过的等待页面
 */
public class AutoActivity extends CommonActivity<CommonPresenter> {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private AutoWaitFragment autoWaitFragment;
    private AutologinSuccessFragment autologinSuccessFragment;
    /**
     * Intent extra "bundle"; its keys ("username", "password", "login_type", "username_key") match
     * those AutoLoginLogic.autoLogin puts in its map.
     */
    private Bundle loginData;
    private Handler handler;
    private LoginBean loginBean;
    /**
     * True between onStop and onRestart, and after onDestroy; while true the handler ignores every
     * message, so no fragment change or finish happens off-screen.
     */
    private boolean isDestoryFlag = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestoryFlag = true;
        // Stops the timer so onFinish cannot post a login request after teardown.
        countDownTimer.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isDestoryFlag = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isDestoryFlag = false;
        // Messages dropped while stopped are not replayed, so resume here: if the success screen
        // was already showing, report success after 2 s, otherwise repeat the login request after
        // 3 s.
        if (autologinSuccessFragment.isVisible()) {
            handler.sendEmptyMessageDelayed(4, 2000);
        } else {
            handler.sendEmptyMessageDelayed(2, 3000);
        }
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @Override
    public void subscribeEvent(Object data) {

    }

    @SuppressLint("HandlerLeak")
    @Override
    public void baseInit() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isDestoryFlag) {
                    return;
                }
                // Prepares the success fragment's arguments and chains to the login request one
                // second later.
                if (msg.what == 1) {
                    fragmentTransaction = fragmentManager.beginTransaction();
                    Bundle successArgs = new Bundle();
                    successArgs.putString("userName", loginData.getString("username_key"));
                    successArgs.putString("login_type", loginData.getString("login_type"));
                    autologinSuccessFragment.setArguments(successArgs);

                    handler.sendEmptyMessageDelayed(2, 1000);
                } else if (msg.what == 2) {//发起登陆请求
                    Map<String, Object> params = new HashMap<>();
                    if (loginData == null || loginData.isEmpty()) {

                    } else {
                        if (TextUtils.equals(loginData.get(AutoLoginLogic.loginTypeKey).toString(), AutoLoginLogic.loginTyeData[0])) {//邮箱
                            params.put("username", loginData.get("username"));
                            params.put("password", loginData.get("password"));
                            params.put("login_type", AutoLoginLogic.loginTyeData[0]);
                        } else if (TextUtils.equals(loginData.get(AutoLoginLogic.loginTypeKey).toString(), AutoLoginLogic.loginTyeData[1])) {//facebook
                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                            // With no valid Facebook session no request is sent; the user goes to
                            // the manual login screen and this activity finishes.
                            if (accessToken == null || accessToken.isExpired()) {
                                IntentTool.setIntent(AutoActivity.this, LoginActivity.class);
                                AppManager.getAppManager().finishActivity(AutoActivity.this);
                                return;
                            }
                            params.put("facebook_token", accessToken.getToken());
                            params.put("facebook_id", accessToken.getUserId());
                            params.put("login_type", AutoLoginLogic.loginTyeData[1]);
                        } else if (TextUtils.equals(loginData.get(AutoLoginLogic.loginTypeKey).toString(), AutoLoginLogic.loginTyeData[2])) {//游客
                            params.put("tourist", "");
                            params.put("login_type", AutoLoginLogic.loginTyeData[2]);
                        }
                    }
                    presenter.login(params, "LoginResult");
                } else if (msg.what == 3) {//登录成功
                    fragmentTransaction = fragmentManager.beginTransaction();
                    Bundle successArgs = new Bundle();
                    successArgs.putString("userName", loginData.getString("username_key"));
                    successArgs.putString("login_type", loginData.getString("login_type"));
                    autologinSuccessFragment.setArguments(successArgs);

                    if (!autologinSuccessFragment.isAdded()) {
                        fragmentTransaction.hide(autoWaitFragment).add(R.id.sp_main_content, autologinSuccessFragment).commit();
                    } else {
                        fragmentTransaction.hide(autoWaitFragment).show(autologinSuccessFragment).commit();
                    }
                    handler.sendEmptyMessageDelayed(4, 2000);
                } else if (msg.what == 4) {
                    // Hands the stored uuid and login token to the game's login listener, then
                    // closes this activity.
                    SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(AutoActivity.this), SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(AutoActivity.this));
                    AppManager.getAppManager().finishActivity(AutoActivity.this);
                }
            }
        };

        // Read before the fragments are built because both the waiting arguments here and the
        // later handler steps read from it.
        loginData = getIntent().getBundleExtra("bundle");

        autoWaitFragment = new AutoWaitFragment();
        autologinSuccessFragment = new AutologinSuccessFragment();

        Bundle bundle = new Bundle();
        bundle.putString("userName", loginData.getString("username_key"));
        bundle.putString("login_type", loginData.getString("login_type"));
        autoWaitFragment.setArguments(bundle);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.sp_main_content, autoWaitFragment).commit();
        countDownTimer.start();
    }

    @Override
    public void onSuccueesData(int flag, String msg, Object obj, String apiName) {
        super.onSuccueesData(flag, msg, obj, apiName);
        // Only the "LoginResult" call issued in message 2 is handled here; other API names fall
        // through.
        switch (apiName) {
            case "LoginResult": {//登录成功
                if (flag == 200) {
                    loginBean = (LoginBean) obj;

                    SPGameSdk.GAME_SDK.getTokenLogic().saveLoginToken(this, loginBean.getLogin_token(), loginBean);

                    // Account type 1 keeps the password sent in the request; type 2 is stored as
                    // "tourist" under the username, any other type as "facebook" under the uuid
                    // with an empty password, e.g. type 3 saves (uuid, "", "facebook").
                    if (loginBean.getAccount_type() == 1) {//邮箱
                        SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLoginData(this, loginBean.getUsername(), loginData.get("password").toString(), "login", loginBean.getUsername());

                    } else {
                        SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLoginData(this, loginBean.getAccount_type() == 2 ? loginBean.getUsername() : loginBean.getUuid(), "", loginBean.getAccount_type() == 2 ? "tourist" : "facebook", loginBean.getUsername());
                    }
                    SPGameEvent.SPEVENT.afLogin("auto");
                    // Delays the success screen by one second; the token is already saved so
                    // message 4 can read it later.
                    handler.sendEmptyMessageDelayed(3, 1000);
                } else {
                    // Any non-200 flag shows the server message and falls back to manual login.
                    ToastUtil.showShort(AutoActivity.this, msg);
                    IntentTool.setIntent(AutoActivity.this, LoginActivity.class);
                    AppManager.getAppManager().finishActivity(AutoActivity.this);
                }
                break;
            }
        }
    }

    /**
     * First argument is the total duration and second the tick interval, so onFinish fires about
     * one second after start and triggers the login request.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1000, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.e(millisUntilFinished + "");
        }

        @Override
        public void onFinish() {
            handler.sendEmptyMessage(2);
        }
    };

}
