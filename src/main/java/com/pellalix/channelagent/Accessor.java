/*
 * Base class for a channel agent, a single process-wide instance chosen at run time. The game
 * calls it for init, login, logout, charge and purchase requests, and it reports results to one
 * IEventListener through the final callback methods. Singleton() reads a class name from manifest
 * meta-data or a string resource, builds that class by reflection and falls back to
 * DefaultChannel. Because the constructor registers with MainActivity, every agent also receives
 * activity callbacks, and the empty overrides let subclasses handle only the ones they need.
 */
package com.pellalix.channelagent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pellalix.IActivityListener;
import com.pellalix.MainActivity;
import com.pellalix.utility.Debugger;

public abstract class Accessor extends IActivityListener {
    private static Accessor s_Singleton = null;

    public static Accessor Singleton() {
        // Lazy: the first call, normally from MainActivity.onCreate, decides the instance for the
        // rest of the process.
        if (s_Singleton == null) {
            try {
                ApplicationInfo appInfo = getApplicationInfo(MainActivity.Get());
                String agentClass = null;
                // The application's manifest meta-data entry agent_class wins, and the string
                // resource of the same name is consulted only when that entry is absent or empty.
                if (appInfo != null && appInfo.metaData != null) {
                    agentClass = appInfo.metaData.getString("agent_class");
                }

                if ((agentClass == null || agentClass.isEmpty()) &&
                        MainActivity.Get() != null &&
                        MainActivity.Get().getResources() != null)
                {
                    String pkgName = MainActivity.Get().getPackageName();
                    int resId = MainActivity.Get().getResources().getIdentifier("agent_class", "string", pkgName);
                    // getIdentifier returns 0 when no such string resource exists, which leaves
                    // agentClass unset.
                    if (resId != 0) {
                        agentClass = MainActivity.Get().getResources().getString(resId);
                    }
                }

                if (agentClass != null && !agentClass.isEmpty()) {
                    // The class needs a public no-argument constructor. A missing class, a failing
                    // constructor or a type that is not an Accessor throws, is logged below and
                    // leaves s_Singleton null.
                    Class cls = Class.forName(agentClass);
                    if (cls != null) {
                        s_Singleton = (Accessor) cls.newInstance();
                    }
                }
            } catch (Exception exc) {
                Debugger.LogE(exc.toString());
            }

            // Every failed lookup ends here, so Singleton() never returns null.
            if (s_Singleton == null) { s_Singleton = new DefaultChannel(); }
        }
        return s_Singleton;
    } // end Singleton

    public static ApplicationInfo getApplicationInfo(Context ctx) {
        PackageManager pm;
        String pkg;
        // A null context throws NullPointerException, a RuntimeException, so the method returns
        // null instead. For example, when MainActivity.Get() is null the meta-data step is simply
        // skipped.
        try {
            pm = ctx.getPackageManager();
            pkg = ctx.getPackageName();
        } catch (RuntimeException e) {
            return null;
        }
        if (pm == null || pkg == null) {
            return null;
        }
        try {
            // GET_META_DATA is needed for metaData to be filled in on the returned info.
            return pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // Platform related
    protected PlatInfo paltInfo = new PlatInfo();
    // end Platform

    // implement IActivityListener
    public void onCreate(Bundle bnd) {}
    public void onResume() {}
    public void onPause() {}
    public void onStart() {}
    public void onStop() {}
    public void onRestart(){ }
    public void onNewIntent(Intent newIntent) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onConfigurationChanged(Configuration newConfig) { }
    public void onRestoreInstanceState(Bundle savedInstanceState) { }
    public void onBackPressed() { }

    private String deviceId = "";

    protected Accessor() {
        // Registers every agent, DefaultChannel included, for MainActivity's forwarded callbacks
        // from construction on.
        MainActivity.ListenActivityEvents(this);
    }

    public void onSaveInstanceState(Bundle outState) { }

    public void onDestroy() { }

    public void onDestroyed() { }

    // @purpose Ask channel for exit confirm
    // @return Is true if channel SDK exit implemented
    protected boolean onExitPressed() {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back key: the return value tells MainActivity.onKeyDown whether the key was
            // consumed, and it is false unless a subclass overrides onExitPressed.
            return onExitPressed();
        }
        return false;
    }
    // end of IActivityListener

    public abstract void Init();

    public abstract String AgentId();

    public abstract void Login();

    public abstract void Logout();

    public abstract void OnUserInfoGet(UserInfo userInfo);

    public abstract void Charge(String itemId, String itemName, int price);

    public abstract void Mai(MaiRequest req);

    public String AccountVariant() { return AgentId(); }

    private IEventListener eventListener;
    /**
     * Only one listener is kept, so setting another replaces it, and null silences every callback.
     */
    public final void SetEventListener(IEventListener l) { eventListener = l; }

    // 传递登陆回调消息
    public final void LoginCallBack(final LoginData data) {
        // Unlike the other callbacks, login is delivered on a new background thread and reads the
        // current singleton's listener, not this instance's. Exceptions from the listener are
        // printed and dropped.
        final Thread th = new Thread(new Runnable() {
            public void run() {
                try {
                    if (Singleton().eventListener != null) {
                        Singleton().eventListener.onLogin(data);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        th.start();
    }

    public final void GetUserInfo() {
        // The listener receives a fresh UserInfo with every field at its default of 0 or null.
        UserInfo userInfo = new UserInfo();
        if (eventListener != null) {
            eventListener.onRefreshUserInfo(userInfo);
        }
    }

    // 传递登出回调消息
    public final void LogoutCallBack(String msg) {
        // This and the following callbacks run synchronously on the caller's thread and do nothing
        // when no listener is set.
        if (eventListener != null) {
            eventListener.onLogout(msg);
        }
    }

    // 传递充值回调消息
    public final void ChargeCallBack(ChargeData data) {
        if (eventListener != null) {
            eventListener.onCharge(data);
        }
    }

    public final void MaiCallBack(MaiData data) {
        if (eventListener != null) {
            eventListener.onMai(data);
        }
    }

    // 传递初始化回调消息
    public final void InitCallBack(String msg) {
        if (eventListener != null) {
            eventListener.onInit(msg);
        }
    }

    public final void onMessageCallBack(String msg) {
        if (eventListener != null) {
            eventListener.onMessage(msg);
        }
    }

    // 强制退出游戏
    public final void doExit() {
        // DefaultChannel.onExitPressed reaches this when back is pressed.
        if (eventListener != null) {
            eventListener.onRequestExit();
        }
    }

    /**
     * No-op hooks that subclasses may override.
     */
    public void GetPlatInfoNotify(String atype, boolean ok) {
    }

    public void ConnectPlatGM() {
    }

    public void BehaviourTriggerParam(String type, String[] values) {
    }

    public void OnBehaviourTrigger(String type) {
    }

    public void FacebookActive(String event) {
    }
}
