/*
 * Login outcome callbacks; LoginActivity calls loginClose when the login screen is closed.
 */
package com.zaldenia.sdk.model.listener;

public interface ILoginListener {
    void loginSuccess(String token,String openId);

    void loginFail();

    void loginClose();
}
