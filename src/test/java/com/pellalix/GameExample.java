package com.pellalix;

import com.pellalix.channelagent.Accessor;
import com.pellalix.channelagent.ChargeData;
import com.pellalix.channelagent.IEventListener;
import com.pellalix.channelagent.LoginData;
import com.pellalix.channelagent.MaiData;
import com.pellalix.channelagent.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: plays the Unity game's part against the app. Run with -Dtest=GameExample. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Accessor accessor = Accessor.Singleton();
        accessor.SetEventListener(new IEventListener() {
            public void onLogin(LoginData data) {
                System.out.println("game <- onLogin error=" + data.GetError() + " account=" + data.GetAccountId()
                        + " token=" + data.GetToken() + " custom=" + data.GetCustomMap());
            }
            public void onRefreshUserInfo(UserInfo userInfo) { System.out.println("game <- onRefreshUserInfo"); }
            public void onLogout(String msg) { System.out.println("game <- onLogout " + msg); }
            public void onCharge(ChargeData data) { System.out.println("game <- onCharge"); }
            public void onMai(MaiData data) { System.out.println("game <- onMai"); }
            public void onInit(String msg) { System.out.println("game <- onInit " + msg); }
            public void onMessage(String msg) { System.out.println("game <- onMessage " + msg); }
            public void onRequestExit() { System.out.println("game <- onRequestExit"); }
        });
        System.out.println("game -> Init() on " + accessor.AgentId());
        accessor.Init();
        System.out.println("game -> Login()");
        accessor.Login();
        Thread.sleep(500);
    }
}
