package com.pellalix.channelagent;

/**
 * The game's callback channel, handed in through Accessor.SetEventListener.
 */
public interface IEventListener {
    /**
     * data carries an error, null on success, as LoginData describes.
     */
    void onLogin(LoginData data);

    void onRefreshUserInfo(UserInfo userInfo);

    void onLogout(String msg);

    void onCharge(ChargeData data);

    void onMai(MaiData data);

    void onInit(String msg);

    void onMessage(String msg);

    void onRequestExit();
}
