package com.pellalix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pellalix.channelagent.ChargeData;
import com.pellalix.channelagent.IEventListener;
import com.pellalix.channelagent.LoginData;
import com.pellalix.channelagent.MaiData;
import com.pellalix.channelagent.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: the game's side of the channel, recording what it receives, and waits on replies. */
public class Game implements IEventListener {
    /**
     * A CopyOnWriteArrayList, because callbacks may come from background threads while a test
     * reads the list.
     */
    public final List<String> received = new CopyOnWriteArrayList<String>();
    /**
     * volatile so the test thread sees a login set by a callback on another thread.
     */
    public volatile LoginData login;

    public void onLogin(LoginData data) { login = data; note("onLogin " + data.GetAccountId() + " " + data.GetError()); }
    public void onRefreshUserInfo(UserInfo userInfo) { note("onRefreshUserInfo"); }
    public void onLogout(String msg) { note("onLogout " + msg); }
    public void onCharge(ChargeData data) { note("onCharge"); }
    public void onMai(MaiData data) { note("onMai"); }
    public void onInit(String msg) { note("onInit " + msg); }
    public void onMessage(String msg) { note("onMessage " + msg); }
    public void onRequestExit() { note("onRequestExit"); }

    private void note(String event) {
        received.add(event);
        System.out.println("game <- " + event);
    }

    /**
     * Starts the app's MainActivity and waits for the SDK's init to be answered, so that no reply
     * reaches a later test. MainActivity.Get() keeps the first activity it finds, which in one JVM
     * is an earlier test's, so it is cleared first.
     */
    public static ActivityController<MainActivity> launch() {
        MainActivity.SetMainActivity(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // Waits up to ten seconds; an init that is never answered fails here instead of
            // hanging.
            if (!until(() -> logged("nir初始化"))) {
                throw new AssertionError("init not answered");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return main;
    }

    /** Lets the main looper run, with background replies arriving, until the condition holds. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        // Ten-second cap. idle() runs queued main-looper work, and the 20 ms sleep gives
        // background threads time to post replies.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Waits until a background reply reaches the main looper, then runs what is due. */
    public static void replyArrives() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10000;
        // Waits while nothing is queued, up to ten seconds; if nothing arrives, idle() runs
        // nothing and the caller's checks decide.
        while (looper.isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        looper.idle();
    }

    /** Whether the app logged a line containing the text. */
    public static boolean logged(String text) {
        return count(text) > 0;
    }

    /** How many lines the app logged containing the text. */
    public static int count(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Items with a null message are skipped. A line that holds the text twice still counts
            // once.
            if (item.msg != null && item.msg.contains(text)) {
                n++;
            }
        }
        return n;
    }
}
