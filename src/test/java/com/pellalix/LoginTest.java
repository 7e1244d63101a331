/*
 * Each test starts from a freshly reset GameServer and a launched app whose init has succeeded,
 * with a Game as the Accessor's listener so its onLogin and onLogout callbacks can be checked.
 * Screens are built by Robolectric from the intents the previous screen started, then driven
 * through the fragment in sp_main_content with type and click; click idles the main looper so
 * posted work runs before the next step. Most logins end in loggedIn, which waits for the game's
 * onLogin and the floating icon and compares them with what the SDK stored. Requests are checked
 * afterwards through GameServer.lastRequest.
 */
package com.pellalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.pellalix.channelagent.Accessor;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.util.MD5Tool;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;
import com.zaldenia.sdk.model.auto.AutoLoginLogic;
import com.zaldenia.sdk.model.bind.BindEmailActivity;
import com.zaldenia.sdk.model.bind.UnbindEmailActivity;
import com.zaldenia.sdk.model.login.AgreementActivity;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.Date;

/** The game's Login() with no saved account, through every path of the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The launched app; the floating icon is looked up in it, and saved login data is read through
     * it.
     */
    private MainActivity main;
    /**
     * Collects the callbacks; its login field is set by onLogin and read by loggedIn.
     */
    private Game game;

    @Before
    public void start() throws Exception {
        GameServer.start();
        // Clears what earlier tests left on the server, so lastRequest and lastCode only see this
        // test's traffic.
        GameServer.reset();
        main = Game.launch().get();
        game = new Game();
        Accessor.Singleton().SetEventListener(game);
        // Login() is only called by the tests, after init has logged its success; calling it
        // earlier would race the init.
        assertTrue(Game.until(() -> Game.logged("nir初始化成功")));
    }

    @After
    public void reset() {
        // A Facebook token set by one test would otherwise turn the next test's Facebook tap into
        // a real login.
        AccessToken.setCurrentAccessToken(null);
        // The floating view is attached to main once a login succeeds, so it is closed for the
        // next test's check of float_icon.
        SPGameSdk.GAME_SDK.closeFloatView(main);
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void emailLoginAfterAWrongPassword() throws Exception {
        // The account already exists on the server, so the wrong password is a server refusal, not
        // a local check.
        register("player@example.com", "secret1");
        LoginActivity login = open(LoginActivity.class, loginScreen());
        type(login, R.id.et_email, "player@example.com");
        type(login, R.id.et_password, "secret2");
        click(login, R.id.tv_login);
        assertTrue(Game.until(() -> login.getString(R.string.sp_error_password_invalid).equals(ShadowToast.getTextOfLatestToast())));
        // A failed login keeps the screen open so the password can be typed again.
        assertFalse(login.isFinishing());

        type(login, R.id.et_password, "secret1");
        click(login, R.id.tv_login);
        // Lets the loading dialog's minimum second pass before the login result is looked for.
        oneSecond();
        loggedIn("1");
        assertTrue(login.isFinishing());
        // The email is saved for auto-login, and the check below expects it not to be written
        // under external storage.
        assertEquals("player@example.com", new AutoLoginLogic().autoLogin(main).get("username"));
        assertFalse("kept out of shared storage", new File(Environment.getExternalStorageDirectory(),
                "zaldenia/data/" + main.getPackageName() + "/info").exists());
    }

    @Test
    public void emailChecksShowTheirMessages() throws Exception {
        LoginActivity login = open(LoginActivity.class, loginScreen());
        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.sp_error_email_empty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_email, "Player@example.com");
        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.sp_error_email_uppercase), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_email, "player@example");
        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.sp_error_email_invalid), ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_email, "player@example.com");
        click(login, R.id.tv_login);
        assertEquals(login.getString(R.string.sp_error_password_empty), ShadowToast.getTextOfLatestToast());
        // All four refusals are local; none reaches the server.
        assertNull(GameServer.lastRequest("user/login"));
    }

    @Test
    public void historyOffersThreeEarlierEmailsAndDeletesOne() throws Exception {
        AutoLoginLogic saved = new AutoLoginLogic();
        for (String email : new String[]{"a@example.com", "b@example.com", "c@example.com", "d@example.com"}) {
            // Each call stores the email as the last login, so d ends up as the one shown in the
            // field.
            saved.saveLoginData(main, email, "", "login", email);
        }
        LoginActivity login = open(LoginActivity.class, loginScreen());
        assertEquals("d@example.com", text(login, R.id.et_email));
        click(login, R.id.fl_email_more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.list_view_like_gift);
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());

        View first = rows.getView(0, null, list);
        // The row's own delete icon handles the click, not the list's item listener.
        assertTrue(first.findViewById(R.id.sp_img_login_info_delete).performClick());
        assertEquals(2, rows.getCount());
        assertEquals("", text(login, R.id.et_email));
        assertFalse(saved.getLoginData(main).toString().contains("d@example.com"));

        // A typed password must not outlive the switch to another saved email.
        type(login, R.id.et_password, "typed");
        // Calls the item listener directly with position 1, which after the deletion is b.
        list.performItemClick(rows.getView(1, null, list), 1, 1);
        assertEquals("b@example.com", text(login, R.id.et_email));
        assertEquals("", text(login, R.id.et_password));
    }

    @Test
    public void guestContinuesAndIsNotRemindedAgain() throws Exception {
        UnbindEmailActivity prompt = guestPrompt();
        // Ticking "do not remind" stores "Y" under unbindIgnore in setting_file at once, before
        // any login.
        click(prompt, R.id.cb_ignore);
        assertEquals("Y", SharedPreferenceTool.getSPTool().getString("setting_file", "unbindIgnore", main));
        click(prompt, R.id.tv_continue);
        // A guest login gives CurrencyType "2"; its account id is kept to compare with the second
        // login.
        String guest = loggedIn("2");
        assertTrue(prompt.isFinishing());

        Accessor.Singleton().Logout();
        // The logout has to arrive before the next Login(), or the second onLogin check could pass
        // on the first login's value.
        assertTrue(Game.until(() -> game.received.contains("onLogout 0")));
        // Clears the last login so loggedIn waits for a new onLogin.
        game.login = null;
        LoginActivity login = open(LoginActivity.class, loginScreen());
        click(login, R.id.tv_freePlay);
        oneSecond();
        // The second free play returns the same guest account and, since the reminder was switched
        // off, opens no bind prompt.
        assertEquals(guest, loggedIn("2"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestBindsAnEmail() throws Exception {
        UnbindEmailActivity prompt = guestPrompt();
        // The prompt's register button switches its fragment to the email form.
        click(prompt, R.id.tv_register);
        type(prompt, R.id.et_email, "guest@example.com");
        click(prompt, R.id.tv_submit);
        oneSecond();
        // The code page replaces the email form only after the server has answered the submit.
        assertTrue(Game.until(() -> screen(prompt).findViewById(R.id.et_code) != null));
        // lastCode returns the code the server produced for that address, which stands in for
        // reading it from a mail.
        type(prompt, R.id.et_code, GameServer.lastCode("guest@example.com"));
        type(prompt, R.id.et_password, "secret1");
        click(prompt, R.id.tv_submit);
        oneSecond();
        String guest = loggedIn("2");
        // The bind request carries the guest's uuid and the MD5 of the password, not the password
        // itself.
        assertEquals(guest, GameServer.lastRequest("user/bind-email").get("uuid").getAsString());
        assertEquals(MD5Tool.getMD5Str("secret1"), GameServer.lastRequest("user/bind-email").get("password").getAsString());
        // After binding, auto-login remembers the bound email instead of the guest.
        assertEquals("guest@example.com", new AutoLoginLogic().autoLogin(main).get("username"));
    }

    @Test
    public void emailStepLeftBeforeItsReplyStaysLeft() throws Exception {
        UnbindEmailActivity prompt = guestPrompt();
        click(prompt, R.id.tv_register);
        type(prompt, R.id.et_email, "guest@example.com");
        // Submit and exit both run while this thread holds the GameServer class lock, so the
        // screen is left before the submit's reply is handled; Game.replyArrives then lets that
        // reply through.
        synchronized (GameServer.class) {
            click(prompt, R.id.tv_submit);
            oneSecond();
            click(prompt, R.id.fl_exit);
        }
        Game.replyArrives();
        // The late reply must not reopen the code page: the prompt with its continue button is
        // still showing.
        assertTrue(screen(prompt).findViewById(R.id.tv_continue).isShown());
    }

    @Test
    public void bindScreenShowsThePasswordAndSendsTheTypedEmail() throws Exception {
        // Built directly rather than through a login, so only the screen's own fields and its
        // request are under test.
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_email)).setText("guest@example.com");
        ((EditText) bind.findViewById(R.id.et_code)).setText("123456");
        EditText password = bind.findViewById(R.id.et_password);
        password.setText("secret1");
        // The eye toggles between the visible-password and the masked-password input types, one
        // step per click.
        bind.findViewById(R.id.iv_password_eye).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        bind.findViewById(R.id.iv_password_eye).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        bind.findViewById(R.id.tv_submit).performClick();
        // Any toast marks the request as answered, whatever it said; only the email sent is
        // checked.
        assertTrue(Game.until(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("guest@example.com", GameServer.lastRequest("user/bind-email").get("email").getAsString());
    }

    @Test
    public void facebookCancelsWithoutATokenAndLogsInWithOne() throws Exception {
        LoginActivity login = open(LoginActivity.class, loginScreen());
        // With no current token the tap must fail quietly: the button stays usable and nothing is
        // posted.
        click(login, R.id.iv_fb_login_new);
        assertTrue(screen(login).findViewById(R.id.iv_fb_login_new).isEnabled());
        assertNull(GameServer.lastRequest("user/login"));

        // An access token valid for one more hour (3600000 ms), with user id 10001; the login
        // below posts that id and token.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "10001", new Date(System.currentTimeMillis() + 3600000)));
        click(login, R.id.iv_fb_login_new);
        loggedIn("2");
        assertEquals("10001", GameServer.lastRequest("user/login").get("facebook_id").getAsString());
        assertEquals("fb-token", GameServer.lastRequest("user/login").get("facebook_token").getAsString());
    }

    @Test
    public void registerAfterReadingTheAgreement() throws Exception {
        LoginActivity login = open(LoginActivity.class, loginScreen());
        // Switches the screen to the register form, which has the agreement link and the sign-up
        // button.
        click(login, R.id.tv_register);
        click(login, R.id.tv_user_agreement);
        AgreementActivity agreement = open(AgreementActivity.class, next(login));
        WebView page = agreement.findViewById(R.id.tv_content);
        // The agreement screen loads policy.html from the server, so it is waited for rather than
        // checked at once.
        assertTrue(Game.until(() -> GameServer.url("policy.html").equals(shadowOf(page).getLastLoadedUrl())));

        type(login, R.id.et_email, "new@example.com");
        type(login, R.id.et_password, "secret1");
        // The box starts ticked, so this click unticks it and sign-up is refused with the agree
        // error; the second click ticks it again.
        click(login, R.id.cb_agree);
        click(login, R.id.tv_signUp);
        assertEquals(login.getString(R.string.sp_register_agree_error), ShadowToast.getTextOfLatestToast());
        click(login, R.id.cb_agree);
        click(login, R.id.tv_signUp);
        oneSecond();
        loggedIn("2");
        // Signing up posts user/register and then logs in with user/login, carrying the MD5 of the
        // typed password.
        assertEquals("new@example.com", GameServer.lastRequest("user/register").get("username").getAsString());
        assertEquals(MD5Tool.getMD5Str("secret1"), GameServer.lastRequest("user/login").get("password").getAsString());
    }

    @Test
    public void registerAnsweredWhilePausedLogsInOnReturn() throws Exception {
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, loginScreen()).setup();
        LoginActivity login = screen.get();
        click(login, R.id.tv_register);
        type(login, R.id.et_email, "new@example.com");
        type(login, R.id.et_password, "secret1");
        // Holding the GameServer class lock keeps the reply from being handled until the screen is
        // paused, so it arrives while the screen is not in front.
        synchronized (GameServer.class) {
            click(login, R.id.tv_signUp);
            screen.pause();
        }
        // The login request after the register shows the sign-up has got that far before its reply
        // is let through.
        assertTrue(Game.until(() -> GameServer.lastRequest("user/login") != null));
        Game.replyArrives();
        // The held result is only applied once the screen resumes; loggedIn below would time out
        // if it were lost during the pause.
        screen.resume();
        loggedIn("2");
        assertEquals("new@example.com", new AutoLoginLogic().autoLogin(main).get("username"));
    }

    @Test
    public void forgotThenResetPassword() throws Exception {
        register("player@example.com", "secret1");
        LoginActivity login = open(LoginActivity.class, loginScreen());
        click(login, R.id.tv_forgot);
        type(login, R.id.et_email, "player@example.com");
        click(login, R.id.tv_submit);
        oneSecond();
        // The reset page with its code field opens once the server has answered the
        // forgotten-password request.
        assertTrue(Game.until(() -> screen(login).findViewById(R.id.et_code) != null));
        // closed while its code counts down, the reset page goes back to the forget page
        click(login, R.id.fl_exit);
        oneSecond();
        // With the reset page closed, the forget page is back and its email can be submitted again
        // for a new code.
        assertNull(screen(login).findViewById(R.id.et_code));
        type(login, R.id.et_email, "player@example.com");
        click(login, R.id.tv_submit);
        oneSecond();
        assertTrue(Game.until(() -> screen(login).findViewById(R.id.et_code) != null));
        type(login, R.id.et_code, GameServer.lastCode("player@example.com"));
        type(login, R.id.et_password, "secret9");
        click(login, R.id.tv_submit);
        oneSecond();
        loggedIn("2");
        // After a reset the screen logs in at once with the new password, sent as its MD5.
        assertEquals(MD5Tool.getMD5Str("secret9"), GameServer.lastRequest("user/login").get("password").getAsString());
    }

    @Test
    public void closingTheScreenGivesLoginClose() throws Exception {
        LoginActivity login = open(LoginActivity.class, loginScreen());
        click(login, R.id.fl_exit);
        // Closing logs a cancel line but sends the game no callback.
        assertTrue(Game.logged("nir登陆取消"));
        assertTrue(login.isFinishing());
        assertTrue(game.received.isEmpty());

        LoginActivity again = open(LoginActivity.class, loginScreen());
        // The back key acts like the exit button: a second cancel line and the screen finishes.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, Game.count("nir登陆取消"));
        assertTrue(again.isFinishing());
    }

    /** The screen the game's Login() opens. */
    private Intent loginScreen() throws Exception {
        // Login() starts the login screen from main, so the intent is taken from main's queue of
        // started activities.
        Accessor.Singleton().Login();
        return next(main);
    }

    /** A guest login ("free play") from the login screen, and the bind-your-email prompt it opens. */
    private UnbindEmailActivity guestPrompt() throws Exception {
        LoginActivity login = open(LoginActivity.class, loginScreen());
        // Free play logs in as a guest, and for a guest without a bound email the login screen
        // then opens the bind prompt.
        click(login, R.id.tv_freePlay);
        oneSecond();
        return open(UnbindEmailActivity.class, next(login));
    }

    /** The next screen the activity starts. */
    private static Intent next(Activity from) throws Exception {
        // Waits for the activity to start something, then takes that intent off the queue so the
        // next call sees the following one.
        assertTrue(Game.until(() -> shadowOf(from).peekNextStartedActivity() != null));
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for onLogin, checks what the game got and that the ball shows; returns the account id. */
    private String loggedIn(String currencyType) throws Exception {
        // Both are needed: onLogin can reach the game before the floating icon is added to main.
        assertTrue(Game.until(() -> game.login != null && main.findViewById(R.id.float_icon) != null));
        Context app = RuntimeEnvironment.getApplication();
        // The game must be given the uuid and login token that the SDK saved, not separate values.
        assertEquals(SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(app), game.login.GetAccountId());
        assertEquals(SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(app), game.login.GetToken());
        assertFalse(game.login.GetToken().isEmpty());
        // The token must not appear in the log.
        assertFalse(Game.logged(game.login.GetToken()));
        assertEquals(currencyType, game.login.GetCustomMap().get("CurrencyType"));
        return game.login.GetAccountId();
    }

    /**
     * Fails if the intent targets another screen, then builds the activity through create, start
     * and resume.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The view of the fragment now on the screen. */
    private static View screen(Activity activity) {
        // Only the fragment shown in sp_main_content is searched, so a field on a replaced page is
        // not found; requireView throws if that fragment has no view.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.sp_main_content).requireView();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) screen(activity).findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) screen(activity).findViewById(id)).setText(text);
    }

    /**
     * Fails on a hidden or disabled view instead of clicking it anyway, then idles the main looper
     * so work posted by the click runs before the next step.
     */
    private static void click(Activity activity, int id) {
        View view = screen(activity).findViewById(id);
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screens' one-second minimum show of their loading dialog pass, then idles. */
    private static void oneSecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** An account made earlier (another device): posted to the server the way the app posts. */
    private static void register(String email, String password) throws Exception {
        String json = "{\"username\":\"" + email + "\",\"password\":\"" + MD5Tool.getMD5Str(password) + "\"}";
        String body = "{\"v\":\"" + Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)) + "\"}";
        HttpURLConnection c = (HttpURLConnection) new URL(GameServer.url("user/register")).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // A non-200 answer means the account was not made and the test stops here.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }
}
