/*
 * Robolectric tests drive the SDK's account screens through the Player helpers against a
 * GameServer that is started and reset before every test and paired with Player.forget after it.
 * Each test sets up an email or guest account and opens the user centre. It then taps, types or
 * sends keys into views and checks the shown text, toasts, the requests GameServer recorded, and
 * the login data the SDK saved. Conditions are checked through Game.until and afterLoading, and
 * each result is asserted true. The main looper is idled by hand where posted work, such as a key
 * event or a fragment commit, must run before a check.
 */
package com.zaldenia.sdk.model.user;

import static com.zaldenia.sdk.model.user.Player.afterLoading;
import static com.zaldenia.sdk.model.user.Player.click;
import static com.zaldenia.sdk.model.user.Player.next;
import static com.zaldenia.sdk.model.user.Player.shown;
import static com.zaldenia.sdk.model.user.Player.text;
import static com.zaldenia.sdk.model.user.Player.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.pellalix.Game;
import com.pellalix.channelagent.Accessor;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.util.MD5Tool;
import com.zaldenia.sdk.model.bind.UserbindEmailActivity;
import com.zaldenia.sdk.model.dialog.InviteDialogActivity;
import com.zaldenia.sdk.model.dialog.LoginTokenDialog;
import com.zaldenia.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    @Before
    public void server() throws Exception {
        // reset follows start on every test, so no test sees accounts or recorded requests left by
        // another.
        GameServer.start();
        GameServer.reset();
    }

    @After
    public void forget() {
        Player.forget();
    }

    @Test
    public void floatBallOpensTheUserCentreWithScoreAndInviteCode() throws Exception {
        Player player = new Player();
        player.email("ann@example.com", "secret1");
        // These 30 points are the value later expected in account_credits.
        GameServer.givePoints("ann@example.com", 30);
        Accessor.Singleton().Login();
        // Login answers asynchronously, so the test waits until the game side has received a
        // login.
        assertTrue(Game.until(() -> player.game.login != null));

        View ball = player.main.findViewById(R.id.float_icon);
        // A down and an up at the same instant and point (5, 5) make one tap on the float ball,
        // which must reveal the open_user_left pill.
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        View pill = player.main.findViewById(R.id.open_user_left);
        assertTrue(shown(pill));
        pill.performClick();
        UserActivity centre = next(player.main, UserActivity.class).get();
        assertTrue(Game.until(() -> centre.getJsonObjectInfo() != null));

        // The code is read from the info the centre loaded, so the test need not know how codes
        // are made; the invite text must end with it in parentheses.
        String code = centre.getJsonObjectInfo().get("self_code").getAsString();
        assertEquals("30", text(centre, R.id.account_credits));
        assertTrue(text(centre, R.id.invite_code).endsWith("(" + code + ")"));
        assertEquals("ann@example.com", text(centre, R.id.tv_amountCenter));
        // An email account shows the isBinding status, while a guest shows freePlaying.
        assertEquals(centre.getString(R.string.sp_accountCenter_status_isBinding), text(centre, R.id.tv_bindStatus));
        assertEquals("V" + ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName(), text(centre, R.id.version_name));
    }

    @Test
    public void guestBindsAnEmailFromTheUserCentre() throws Exception {
        Player player = new Player();
        player.guest();
        ActivityController<UserActivity> controller = player.userCentre();
        UserActivity centre = controller.get();
        assertEquals(centre.getString(R.string.sp_accountCenter_status_freePlaying), text(centre, R.id.tv_bindStatus));
        click(centre, R.id.tv_email_bind);
        UserbindEmailActivity bind = next(centre, UserbindEmailActivity.class).get();
        type(bind, R.id.et_email, "bob@example.com");
        click(bind, R.id.tv_submit);
        // The first submit sends only the email; the code field exists only once that step has
        // answered.
        assertTrue(afterLoading(() -> bind.findViewById(R.id.et_code) != null));
        // The code the server recorded for this address is typed back, as a user would from the
        // mail.
        type(bind, R.id.et_code, GameServer.lastCode("bob@example.com"));
        type(bind, R.id.et_password, "secret1");
        click(bind, R.id.tv_submit);
        assertTrue(afterLoading(bind::isFinishing));
        // The server must receive the MD5 of the password, never the plain text.
        assertEquals(MD5Tool.getMD5Str("secret1"), GameServer.lastRequest("user/bind-email").get("password").getAsString());
        assertEquals("login", SPGameSdk.GAME_SDK.getAutoLoginLogic().getLoginData(centre).get("login_type").getAsString());

        // Pausing and resuming makes the centre show the bound email, and the bind entry turns
        // into change-password.
        controller.pause().resume();
        assertEquals("(bob@example.com)", text(centre, R.id.tv_email_accout));
        assertEquals(centre.getString(R.string.sp_changePassword_title), text(centre, R.id.tv_email_bind));
    }

    @Test
    public void backFromTheCodeStepStaysOnTheEmailStepWhenTurned() throws Exception {
        Player player = new Player();
        player.guest();
        UserActivity centre = player.userCentre().get();
        click(centre, R.id.tv_email_bind);
        ActivityController<UserbindEmailActivity> controller = next(centre, UserbindEmailActivity.class);
        UserbindEmailActivity bind = controller.get();
        type(bind, R.id.et_email, "bob@example.com");
        click(bind, R.id.tv_submit);
        assertTrue(afterLoading(() -> bind.findViewById(R.id.et_code) != null));
        // A full back press, down then up, from the code step; idling runs the posted handling
        // before the check.
        bind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        bind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(bind.findViewById(R.id.et_code));

        // The orientation is flipped whichever way it stands (portrait to landscape or back), so
        // this is always a real configuration change that recreates the screen.
        Configuration turned = new Configuration(bind.getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the email step must still show, not the code step that back left.
        assertNull(bind.findViewById(R.id.et_code));
        assertNotNull(bind.findViewById(R.id.et_email));
    }

    @Test
    public void emailAccountChangesItsPassword() throws Exception {
        Player player = new Player();
        player.email("cat@example.com", "secret1");
        UserActivity centre = player.userCentre().get();
        click(centre, R.id.tv_email_bind);
        // For an account that already has an email, the same entry opens the password change
        // instead of binding.
        ChagePasswordActivity change = next(centre, ChagePasswordActivity.class).get();
        type(change, R.id.et_old_pw, "secret1");
        type(change, R.id.et_new_pw, "secret2");
        click(change, R.id.bt_submit);
        assertTrue(afterLoading(change::isFinishing));
        assertEquals(MD5Tool.getMD5Str("secret1"), GameServer.lastRequest("user/change-password").get("old_password").getAsString());
        // The saved auto-login password becomes the MD5 of the new one.
        assertEquals(MD5Tool.getMD5Str("secret2"), savedPassword());
    }

    @Test
    public void passwordChangedWhilePausedIsSavedOnReturn() throws Exception {
        Player player = new Player();
        player.email("cal@example.com", "secret1");
        click(player.userCentre().get(), R.id.tv_email_bind);
        ActivityController<ChagePasswordActivity> controller = next(player.main, ChagePasswordActivity.class);
        ChagePasswordActivity change = controller.get();
        type(change, R.id.et_old_pw, "secret1");
        type(change, R.id.et_new_pw, "secret2");
        // The submit and the pause happen while holding the GameServer class monitor; replyArrives
        // is called only after the block, with the activity paused, and resume follows.
        synchronized (GameServer.class) {
            click(change, R.id.bt_submit);
            controller.pause();
        }
        Game.replyArrives();
        controller.resume();
        assertTrue(Game.until(change::isFinishing));
        assertEquals(MD5Tool.getMD5Str("secret2"), savedPassword());
    }

    @Test
    public void changePasswordChecksItsInput() throws Exception {
        Player player = new Player();
        player.email("dan@example.com", "secret1");
        click(player.userCentre().get(), R.id.tv_email_bind);
        ChagePasswordActivity change = next(player.main, ChagePasswordActivity.class).get();
        type(change, R.id.et_old_pw, "secret1");
        // A new password of "abc" is refused on the device: a toast shows and no request reaches
        // the server.
        type(change, R.id.et_new_pw, "abc");
        click(change, R.id.bt_submit);
        assertEquals(change.getString(R.string.sp_error_password_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(GameServer.lastRequest("user/change-password"));

        // A wrong old password passes the local check, but the answer shows old_password_error,
        // the screen stays open and the saved password is unchanged.
        type(change, R.id.et_old_pw, "wrong11");
        type(change, R.id.et_new_pw, "secret2");
        click(change, R.id.bt_submit);
        assertTrue(afterLoading(() -> change.getString(R.string.old_password_error).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(change.isFinishing());
        assertEquals(MD5Tool.getMD5Str("secret1"), savedPassword());
    }

    @Test
    public void inviteCodeIsCheckedAndBindsOnce() throws Exception {
        Player player = new Player();
        player.email("eve@example.com", "secret1");
        // The answer array holds the info JSON at index 1; Eve's code is taken before switching to
        // Fay, who enters it.
        String code = ((JsonObject) player.ask(p -> p.getInfo(new HashMap<>()))[1]).get("self_code").getAsString();
        player.email("fay@example.com", "secret1");
        ActivityController<UserActivity> controller = player.userCentre();
        UserActivity centre = controller.get();
        click(centre, R.id.account_input_invite);
        InviteDialogActivity invite = next(centre, InviteDialogActivity.class).get();
        // An empty code fails locally with invite_fail and sends nothing.
        click(invite, R.id.tv_submit);
        assertEquals(invite.getString(R.string.invite_fail), ShadowToast.getTextOfLatestToast());
        assertNull(GameServer.lastRequest("commission/bind-code"));

        type(invite, R.id.dialog_invitecode, code);
        click(invite, R.id.tv_submit);
        assertTrue(Game.until(invite::isFinishing));
        assertEquals(invite.getString(R.string.invite_success), ShadowToast.getTextOfLatestToast());
        // Once bound, a resumed centre hides the invite entry, so a code can be bound only once.
        controller.pause().resume();
        assertTrue(Game.until(() -> !shown(centre.findViewById(R.id.account_input_invite))));
    }

    @Test
    public void guestIsWarnedBeforeLoggingOut() throws Exception {
        Player player = new Player();
        player.guest();
        UserActivity centre = player.userCentre().get();
        View logout = centre.findViewById(R.id.tv_logoutAccount);
        logout.performClick();
        LogOutTips tips = tips(centre);
        // Dismissing the warning with back must not leave a disabled logout button with no dialog
        // showing; either state passes.
        tips.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not left with a dead logout button", logout.isEnabled() || tips.getDialog() != null && tips.getDialog().isShowing());

        // The update-now button leads to email binding, after which logout must work again.
        tips.getDialog().findViewById(R.id.sp_btn_update_now).performClick();
        next(centre, UserbindEmailActivity.class);
        assertTrue(logout.isEnabled());
        logout.performClick();
        // The later button goes on with logout: the game gets onLogout 0, the centre finishes, the
        // token is emptied and the server sees the logout.
        tips(centre).getDialog().findViewById(R.id.sp_btn_network_later).performClick();
        assertTrue(Game.until(() -> player.game.received.contains("onLogout 0")));
        assertTrue(centre.isFinishing());
        assertEquals("", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(centre));
        assertNotNull(GameServer.lastRequest("user/logout"));
    }

    @Test
    public void loginTokenErrorSignsOutAndClosesTheScreens() throws Exception {
        Player player = new Player();
        player.email("gus@example.com", "secret1");
        ActivityController<UserActivity> controller = player.userCentre();
        // Logging in again elsewhere with the same hashed credentials (status 200) should make the
        // centre's token fail on its next resume.
        Map<String, Object> elsewhere = new HashMap<>();
        elsewhere.put("username", "gus@example.com");
        elsewhere.put("password", MD5Tool.getMD5Str("secret1"));
        assertEquals(200, player.ask(p -> p.login(elsewhere, "LoginResult"))[0]);

        controller.pause().resume();
        // The dialog starts asynchronously, so the test waits until the centre has started some
        // activity before taking it as LoginTokenDialog.
        assertTrue(Game.until(() -> shadowOf(controller.get()).peekNextStartedActivity() != null));
        LoginTokenDialog dialog = next(controller.get(), LoginTokenDialog.class).get();
        click(dialog, R.id.login_out);
        assertTrue(player.game.received.contains("onLogout 0"));
        assertTrue(controller.get().isFinishing() && dialog.isFinishing());
        assertEquals("", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(dialog));
    }

    private static LogOutTips tips(UserActivity centre) {
        // Fragment commits are posted to the main looper, so idling first lets findFragmentByTag
        // see the tips dialog.
        shadowOf(Looper.getMainLooper()).idle();
        LogOutTips tips = (LogOutTips) centre.getSupportFragmentManager().findFragmentByTag("logoutTips");
        assertTrue(tips != null && tips.getDialog().isShowing());
        return tips;
    }

    private static String savedPassword() {
        // Reads the LastLoginPassword kept in the auto-login data through the application context,
        // for comparison with MD5 hashes.
        return SPGameSdk.GAME_SDK.getAutoLoginLogic().getLoginData(RuntimeEnvironment.getApplication())
                .get("LastLoginPassword").getAsString();
    }
}
