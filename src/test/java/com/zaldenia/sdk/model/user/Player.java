package com.zaldenia.sdk.model.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pellalix.Game;
import com.pellalix.MainActivity;
import com.pellalix.channelagent.Accessor;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.MD5Tool;
import com.zaldenia.sdk.model.CommonPresenter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Test helper for the user-centre jobs: the started game, accounts made on the stand-in and logged
 * in through the SDK's own presenter and saved as LoginFragment saves them, and the SDK's screens
 * opened from the intents the app starts.
 */
public class Player {
    public final Game game = new Game();
    public final ActivityController<MainActivity> controller;
    public final MainActivity main;

    public Player() throws Exception {
        // Cleared before launching, so the new MainActivity is the one the SDK keeps.
        forget();
        controller = Game.launch();
        main = controller.get();
        // The game receives the SDK's events, which is what Game.logged waits on.
        Accessor.Singleton().SetEventListener(game);
        // The constructor returns only after the game has logged that the SDK finished
        // initialising.
        assertTrue(Game.until(() -> Game.logged("nir初始化成功")));
    }

    /**
     * Drops what MainActivity.Get() and the float ball keep of a test's activity, as a new process
     * would: called before and after each test, so no other test gets this one's activity.
     */
    public static void forget() {
        MainActivity.SetMainActivity(null);
        SPGameSdk.GAME_SDK.closeFloatView(null);
    }

    /** Sends one request through the SDK's presenter and waits for it: {code, data}. */
    public Object[] ask(Consumer<CommonPresenter> request) throws Exception {
        Object[] reply = new Object[2];
        request.accept(new CommonPresenter(new IView() {
            public void onSuccueesData(int code, String msg, Object data, String tag) {
                // Data is stored before the code: the wait below checks only reply[0], so the data
                // is in place once it is set.
                reply[1] = data;
                reply[0] = code;
            }

            public void failData(int code, String msg, String tag) {
                // A failure leaves reply[1] null.
                reply[0] = code;
            }

            public void onCompleted(String tag) {
            }

            public void dismissDialog() {
            }
        }, main));
        assertTrue(Game.until(() -> reply[0] != null));
        return reply;
    }

    /** Registers the e-mail account on the stand-in (once) and logs in with it. */
    public LoginBean email(String email, String password) throws Exception {
        Map<String, Object> register = new HashMap<>();
        register.put("username", email);
        register.put("password", MD5Tool.getMD5Str(password));
        // The register reply is not checked, so calling email again for an existing account just
        // logs in.
        ask(p -> p.register(register));
        Map<String, Object> login = new HashMap<>(register);
        login.put("login_type", "login");
        // The login reuses the username and the MD5 of the password.
        return saved(login, email, password, "login");
    }

    /** The device's guest account ("free play"). */
    public LoginBean guest() throws Exception {
        Map<String, Object> login = new HashMap<>();
        login.put("tourist", "");
        login.put("login_type", "tourist");
        // Guests are saved with the username from the reply and the password "facebook".
        return saved(login, null, "facebook", "tourist");
    }

    private LoginBean saved(Map<String, Object> request, String email, String password, String type) throws Exception {
        Object[] reply = ask(p -> p.login(request, "LoginResult"));
        // Only a 200 login is saved; anything else fails the test here.
        assertEquals(200, reply[0]);
        LoginBean bean = (LoginBean) reply[1];
        // Token and login data are saved as LoginFragment saves them, so later screens find this
        // login.
        SPGameSdk.GAME_SDK.getTokenLogic().saveLoginToken(main, bean.getLogin_token(), bean);
        SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLoginData(main, email == null ? bean.getUsername() : email,
                MD5Tool.getMD5Str(password), type, bean.getUsername());
        return bean;
    }

    /** The user centre as the game opens it (FacebookActive "usercenter"), with commission/get-info shown. */
    public ActivityController<UserActivity> userCentre() throws Exception {
        Accessor.Singleton().FacebookActive("usercenter");
        ActivityController<UserActivity> centre = next(main, UserActivity.class);
        assertTrue(Game.until(() -> centre.get().getJsonObjectInfo() != null));
        return centre;
    }

    /** Builds, shows and resumes the next activity that from started, which must be of this type. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing intent becomes a null name, so the assertion fails with a message and not a
        // NullPointerException.
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lets the SDK's minimum loading time (1 s) pass, then waits for the condition. */
    public static boolean afterLoading(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Advances the main looper's clock by one second, running anything posted for that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Game.until(condition);
    }

    public static void click(Activity activity, int id) {
        // performClick returns false when the view has no click listener, so this also catches an
        // unwired view.
        assertTrue(activity.findViewById(id).performClick());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
