/*
 * Declares only empty methods, so every call returns at once with no effect and no value, and all
 * arguments are ignored. The method names follow SDK entry points: setup, login, payment,
 * permission requests, a floating view, and a set of af-prefixed event calls that take string
 * parameters.
 */
package com.zaldenia.sdk;

import android.content.Context;

public class Example {
    public void init(){}
    public void initAppsFlyer(String AF_KEY, String googlePlayKey, String userId, String userInfoStr){}
    public void initFacebook(){}
    public void login(){}
    public void pay(){}
    public void reportRoleData(){}

    public void requestPermissions(){}

    public void showFloatView(){}
    public void closeFloatView(){}

    public void afLogin(String login_method){}
    public void afFirstpay(String isChargeFirst, String AF_RECEIPT, String AF_PRICE){}
    public void afDailycheck(String event_name){}
    /**
     * This is the only method here that takes a Context; like the rest, it does nothing with it.
     */
    public void afPurchase(Context context, String productID, String description, String category, String amount, String currency){}
    public void afAchievementUnlocked(String achievement_id){}
    public void afCompleteRegistration(String registration_method){}
    public void afCreaterole(String createFrist){}
    public void afLevelAchieved(String AF_LEVEL){}
    public void afSubscribe(String isSubscribe, String AF_SUBSRIBE, String AF_PRICE){}
    public void afTurorialCompletion(String isCompleteNoviceGuide){}
}
