package com.pellalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pellalix.channelagent.Accessor;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Test helper: the game started as a fresh process starts it, with the SDK's init done. */
public final class Session {
    public static final String EMAIL = "ann@example.com";
    public final Game game = new Game();
    public final ActivityController<MainActivity> main;

    public Session() throws Exception {
        // A fresh process has no float ball.
        SPGameSdk.GAME_SDK.closeFloatView(null);
        main = Game.launch();
        Accessor.Singleton().SetEventListener(game);
        // Construction blocks until the SDK reports its access token type as "success", and every
        // later step needs that. Game.until's result is asserted, so a timed-out init fails here
        // rather than later.
        assertTrue(Game.until(() -> "success".equals(SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenType(main.get()))));
        // MainAgent outlives tests: a login screen an earlier test left open is reopened on start
        if (relogins() > 0) {
            // getNextStartedActivity takes the reopened screen off the queue. A test's own login()
            // then sees only the screen that it opens itself.
            assertTrue(Game.until(() -> shadowOf(activity()).getNextStartedActivity() != null));
        }
    }

    /** How often MainAgent has scheduled a relogin in this test (it logs this line when it does). */
    public static long relogins() {
        // ShadowLog keeps every line of the current test. Callers therefore compare a count taken
        // before an action with one taken after it, not with a fixed number.
        return ShadowLog.getLogs().stream().filter(l -> l.msg != null && l.msg.contains("eeeeeeeeeeeeeeeeeeeeeee")).count();
    }

    public MainActivity activity() {
        return main.get();
    }

    /** The game's Login(), and the screen it opens. */
    public Intent login() throws Exception {
        Accessor.Singleton().Login();
        // Peek leaves the intent queued while waiting; the get below then takes it.
        assertTrue(Game.until(() -> shadowOf(activity()).peekNextStartedActivity() != null));
        return shadowOf(activity()).getNextStartedActivity();
    }

    /** Registers EMAIL on the SDK's register screen, which logs it in and saves it for auto login. */
    public void register() throws Exception {
        Intent intent = login();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        screen.findViewById(R.id.tv_register).performClick();
        // The register click swaps in the sign-up form, so the fields are filled only once its
        // button exists.
        Game.until(() -> screen.findViewById(R.id.tv_signUp) != null);
        ((EditText) screen.findViewById(R.id.et_email)).setText(EMAIL);
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret1");
        screen.findViewById(R.id.tv_signUp).performClick();
        // Sign-up finishes through delayed SDK messages. Plain Game.until would never let them
        // run, so later() moves looper time on.
        assertTrue(later(() -> game.login != null));
    }

    /** Like Game.until, but lets the SDK's delayed messages come due as time passes on the main looper. */
    public static boolean later(Callable<Boolean> condition) throws Exception {
        return Game.until(() -> {
            // Each poll advances main-looper time by 200 ms. A message posted with a 1 s delay
            // runs within five polls.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }
}
