/*
 * Runs the whole start once as a walk-through, not a check: it starts the GameServer with logging
 * on, launches the app, makes a Game the Accessor's event listener, then calls Init and Login and
 * prints which activity the app opened. Nothing is asserted, and ShadowLog sends the app's log to
 * the console.
 */
package com.pellalix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pellalix.channelagent.Accessor;
import com.zaldenia.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the app with the game-server stand-in, and this class playing the Unity game's part.
 * Run with -Dtest=GameExample.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        GameServer.start();
        // The flag goes into the server's init data after start and before the app is launched, so
        // the launch's init request already sees it.
        GameServer.initData().addProperty("log_on", "1");
        MainActivity activity = Game.launch().get();
        Accessor accessor = Accessor.Singleton();
        Game game = new Game();
        accessor.SetEventListener(game);
        System.out.println("game -> Init() on " + accessor.AgentId());
        accessor.Init();
        System.out.println("game -> Login()");
        accessor.Login();
        // Waits for the login screen's intent; the print below still copes with a null if nothing
        // was started.
        Game.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent screen = shadowOf(activity).getNextStartedActivity();
        System.out.println("app opened " + (screen == null ? "nothing" : screen.getComponent().getClassName()));
    }
}
