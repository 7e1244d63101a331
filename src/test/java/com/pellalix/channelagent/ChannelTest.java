/*
 * Robolectric tests of the channel layer as MainActivity drives it. Launching the game installs
 * MainAgent as the Accessor singleton. The activity forwards its lifecycle both to a registered
 * IActivityListener and to the channel, which logs each step under the Unity tag. DefaultChannel
 * reports a login error to the game's listener, and the back key reaches the listener's exit
 * request. Each test launches the game afresh through Game.launch and reads what its own
 * GameListener recorded.
 */
package com.pellalix.channelagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.pellalix.Game;
import com.pellalix.IActivityListener;
import com.pellalix.MainActivity;
import com.pellalix.zaldenia.MainAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    /** Records what reaches the game. */
    static class GameListener implements IEventListener {
        /**
         * Counted down only after loginData is set in onLogin, so a successful await also
         * guarantees the test thread sees the data written on the delivering thread.
         */
        final CountDownLatch login = new CountDownLatch(1);
        LoginData loginData;
        boolean exitRequested;

        public void onLogin(LoginData data) { loginData = data; login.countDown(); }
        public void onRefreshUserInfo(UserInfo userInfo) { }
        public void onLogout(String msg) { }
        public void onCharge(ChargeData data) { }
        public void onMai(MaiData data) { }
        public void onInit(String msg) { }
        public void onMessage(String msg) { }
        public void onRequestExit() { exitRequested = true; }
    }

    @Test
    public void startRegistersTheAccessorAndPassesEventsInOrder() {
        final List<String> events = new ArrayList<String>();
        // Registered before Game.launch so the very first onStart is recorded too.
        MainActivity.ListenActivityEvents(new IActivityListener() {
            @Override public void onStart() { events.add("start"); }
            @Override public void onResume() { events.add("resume"); }
            @Override public void onPause() { events.add("pause"); }
            @Override public void onStop() { events.add("stop"); }
            @Override public void onDestroy() { events.add("destroy"); }
        });
        ActivityController<MainActivity> controller = Game.launch();
        assertNotNull(MainActivity.GetUnityPlayer());
        assertTrue(Accessor.Singleton() instanceof MainAgent);
        // Launch already ran start and resume, so these three calls complete the five events in
        // Android's order.
        controller.pause().stop().destroy();
        assertEquals("[start, resume, pause, stop, destroy]", events.toString());
        // the manifest's channel receives them too, in the same order
        List<String> agent = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // onStart also runs onResume after an earlier pause (MainAgent's relogin check)
            if (item.msg.startsWith("nir调用on") && !(agent.size() > 0 && agent.get(agent.size() - 1).equals(item.msg))) {
                agent.add(item.msg);
            }
        }
        assertEquals("[nir调用onStart+++++++, nir调用onResume+++++++, nir调用onPause+++++++, nir调用onStop+++++++, "
                + "nir调用onDestroy+++++++]", agent.toString());
    }

    @Test
    public void defaultChannelLoginReachesTheGame() throws Exception {
        Game.launch();
        GameListener game = new GameListener();
        Accessor.Singleton().SetEventListener(game);
        // A separately created DefaultChannel logs in here. The test expects its result at the
        // listener set on the singleton, within five seconds, or await returns false.
        new DefaultChannel().Login();
        assertTrue(game.login.await(5, TimeUnit.SECONDS));
        assertEquals("No channel implementation", game.loginData.GetError());
        assertEquals("0", game.loginData.GetCustomMap().get("CurrencyType"));
    }

    @Test
    public void backKeyReachesTheAccessorExitPath() {
        MainActivity activity = Game.launch().get();
        DefaultChannel channel = new DefaultChannel();
        GameListener game = new GameListener();
        // This time the listener goes to the new channel rather than the singleton, and the back
        // key sent to the activity is expected to reach it.
        channel.SetEventListener(game);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(game.exitRequested);
    }
}
