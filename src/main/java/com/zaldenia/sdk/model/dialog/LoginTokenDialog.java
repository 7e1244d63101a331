/*
 * A screen with one log-out button. A tap ends auto-login, clears the stored login token and marks
 * the SDK logged out. It then drops the role info, tells the game's log-out listener, reloads SDK
 * data and finishes every activity AppManager tracks, this one included.
 */
package com.zaldenia.sdk.model.dialog;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.model.CommonPresenter;

public class LoginTokenDialog extends CommonActivity<CommonPresenter> {
    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_logintoken;
    }

    @Override
    public void baseInit() {
        setListener(findViewById(R.id.login_out));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.login_out) {
            // All local login state is reset before the game's listener is told about the log-out.
            SPGameSdk.GAME_SDK.getAutoLoginLogic().logOut(this);
            SPGameSdk.GAME_SDK.getTokenLogic().clearLoginTokenKey(this);
            SPGameSdk.GAME_SDK.setLogin(false);
            SPGameEvent.SPEVENT.setRoleInfo(null);
            SPGameSdk.GAME_SDK.getiLogOutListener().logOut();
            SPGameSdk.GAME_SDK.loadData();
            AppManager.getAppManager().finishAllActivity();
        }
    }

    @Override
    public void subscribeEvent(Object value) {

    }
}
