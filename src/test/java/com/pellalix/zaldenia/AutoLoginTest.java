/*
 * Robolectric tests of the SDK's saved login as the game sees it. One Session registers an
 * account. A second Session's Login then opens the auto login screen, which logs in with the saved
 * account or falls back to the login screen on a refused password or a cancel. The SDK keeps that
 * saved account from the first Session to the second within a test. Two more tests cover the login
 * screen MainAgent reopens on resume after a logout, and what a logout sends and clears.
 * GameServer is reset before each test.
 */
package com.pellalix.zaldenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.pellalix.Game;
import com.pellalix.Session;
import com.pellalix.channelagent.Accessor;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.model.auto.AutoActivity;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.user.UserActivity;
import com.zaldenia.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    @Before
    public void server() throws Exception {
        GameServer.start();
        GameServer.reset();
    }

    private static String screen(Intent intent) {
        // Class name of the activity an intent starts, compared against the SDK screens.
        return intent.getComponent().getClassName();
    }

    /** Closes the login screen the intent opens, as the player would with its close button. */
    private static void close(Intent loginScreen) {
        // The screen is built and set up from the intent the game started, so its close button
        // acts on that login.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, loginScreen).setup().get();
        screen.findViewById(R.id.fl_exit).performClick();
    }

    @Test
    public void savedAccountLogsInThroughTheAutoScreen() throws Exception {
        // Registering in one Session and logging in from a second acts like a new start of the
        // game with a saved account.
        new Session().register();
        Session s = new Session();
        Intent intent = s.login();
        assertEquals(AutoActivity.class.getName(), screen(intent));
        AutoActivity auto = Robolectric.buildActivity(AutoActivity.class, intent).setup().get();
        assertEquals(Session.EMAIL, ((TextView) auto.findViewById(R.id.sp_txt_auto_account)).getText().toString());
        // later advances the main looper, so the auto screen's delayed steps run until the user
        // name view appears.
        assertTrue(Session.later(() -> auto.findViewById(R.id.tv_userName) != null));
        assertEquals(Session.EMAIL, ((TextView) auto.findViewById(R.id.tv_userName)).getText().toString());
        // The login has not reached the game while the screen is still showing the account; it
        // arrives only after more looper time.
        assertNull(s.game.login);
        assertTrue(Session.later(() -> s.game.login != null));
        assertEquals(Session.EMAIL, GameServer.lastRequest("user/login").get("username").getAsString());
        // The token the game receives matches the login token the SDK stored.
        assertEquals(SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(auto), s.game.login.GetToken());
        assertTrue(auto.isFinishing());
        // logged in: coming back from the background opens no login screen
        long scheduled = Session.relogins();
        // relogins counts log lines, so an unchanged count shows this pause and resume scheduled
        // no relogin.
        s.main.pause().resume();
        assertEquals(scheduled, Session.relogins());
    }

    @Test
    public void autoScreenFallsBackToLoginOnRefusedPasswordOrCancel() throws Exception {
        new Session().register();
        Session s = new Session();
        // Changing the saved password makes the server refuse the auto login with the wrong
        // password toast.
        SPGameSdk.GAME_SDK.getAutoLoginLogic().chagePassword("changed elsewhere");
        Intent intent = s.login();
        AutoActivity refused = Robolectric.buildActivity(AutoActivity.class, intent).setup().get();
        assertTrue(Session.later(() -> shadowOf(refused).peekNextStartedActivity() != null));
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(refused).getNextStartedActivity()));
        assertTrue(refused.isFinishing());

        // The same intent is reused for a second auto screen, this time cancelled by the player.
        AutoActivity cancelled = Robolectric.buildActivity(AutoActivity.class, intent).setup().get();
        cancelled.findViewById(R.id.sp_btn_login_calcel_auto).performClick();
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(cancelled).getNextStartedActivity()));
        assertTrue(cancelled.isFinishing());
        // After the cancel, autoLogin gives an empty saved password and the game has received no
        // login.
        assertEquals("", SPGameSdk.GAME_SDK.getAutoLoginLogic().autoLogin(s.activity()).get("password"));
        assertNull(s.game.login);
    }

    @Test
    public void loginLeftWithoutLoggingInOpensAgainOnResume() throws Exception {
        Session s = new Session();
        s.register();
        // logged out from the user centre the float ball opens
        s.activity().findViewById(R.id.open_user_left).performClick();
        Intent centre = shadowOf(s.activity()).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), screen(centre));
        Robolectric.buildActivity(UserActivity.class, centre).setup().get().findViewById(R.id.tv_logoutAccount).performClick();
        // The game listener records the logout with code 0.
        assertTrue(Game.until(() -> s.game.received.contains("onLogout 0")));
        assertEquals(LoginActivity.class.getName(), screen(s.login()));
        // The login screen was left open, so a pause and resume is expected to start it again.
        s.main.pause().resume();
        assertTrue(Game.until(() -> shadowOf(s.activity()).peekNextStartedActivity() != null));
        Intent again = shadowOf(s.activity()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), screen(again));
        // closed by the player: it stays closed
        close(again);
        long scheduled = Session.relogins();
        s.main.pause().resume();
        assertEquals(scheduled, Session.relogins());
    }

    @Test
    public void logoutEndsTheSessionAndForgetsTheSavedLogin() throws Exception {
        Session s = new Session();
        s.register();
        // The float icon is present only while logged in.
        assertNotNull(s.activity().findViewById(R.id.float_icon));
        Accessor.Singleton().Logout();
        assertTrue(Game.until(() -> s.game.received.contains("onLogout 0")));
        // The logout request sends the token the game got at login.
        assertEquals(s.game.login.GetToken(), GameServer.lastRequest("user/logout").get("login_token").getAsString());
        assertNull(s.activity().findViewById(R.id.float_icon));
        // The stored login token is emptied, so the next Login opens the plain login screen.
        assertEquals("", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(s.activity()));
        Intent next = s.login();
        assertEquals(LoginActivity.class.getName(), screen(next));
        // Closed as the player would, since a login screen left open is started again on resume.
        close(next);
    }
}
