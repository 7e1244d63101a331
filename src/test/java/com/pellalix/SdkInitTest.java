/*
 * Launches the app against a reset GameServer whose init answer each test shapes through initData,
 * then follows what the start does: the values it saves, stored purchase receipts it sends again,
 * and the screens it opens for a ban, a forced update, a notice or a missing network. Screens are
 * taken from the application's queue of started activities and built with Robolectric. Each branch
 * is judged by whether the init-success line, nir初始化成功, has been logged, which the update and
 * notice screens hold back until they are closed.
 */
package com.pellalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.model.dialog.ForbidDialog;
import com.zaldenia.sdk.model.dialog.NoticeDialog;
import com.zaldenia.sdk.model.purchasing.PurchasingLogic;
import com.zaldenia.sdk.model.update.UpdateActivity;
import com.zaldenia.sdk.model.update.UpdateDownloadActivity;
import com.zaldenia.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** The start's SDK init against the stand-in: what it saves and replays, and its ban, update, notice and no-network branches. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    /**
     * Started activities are read from the application, which covers intents sent from screens
     * that are not built here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        GameServer.start();
        GameServer.reset();
    }

    /**
     * The returned controller is not needed; each test reads the screens the launch starts.
     */
    private static void start() {
        Game.launch();
    }

    /** Waits for the next screen the app starts and checks it is this one. */
    /** A forced update to link: the update screen's "update now" opens the download screen. */
    private UpdateDownloadActivity downloadScreen(String link) throws Exception {
        // as on a device; Robolectric reports external storage removed unless told otherwise
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // force_update 1 with a download link makes init open UpdateActivity instead of finishing.
        GameServer.initData().addProperty("force_update", 1);
        GameServer.initData().addProperty("download_link", link);
        start();
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, next(UpdateActivity.class)).setup().get();
        update.findViewById(R.id.sp_btn_update_now).performClick();
        // The update screen closes itself once the download screen has been started.
        assertTrue(update.isFinishing());
        return Robolectric.buildActivity(UpdateDownloadActivity.class, next(UpdateDownloadActivity.class)).setup().get();
    }

    private Intent next(Class<?> screen) throws Exception {
        assertTrue(Game.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // A null class skips the check, for the installer and store intents, which name an action
        // rather than a component.
        if (screen != null) {
            assertEquals(screen.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    @Test
    public void initSavesItsAnswerAndReplaysStoredReceipts() throws Exception {
        Map<String, Object> order = new HashMap<>();
        order.put("flow_order_id", "GPA.0001");
        order.put("sdk_order_id", "sdk-1");
        order.put("token", "purchase-token");
        order.put("product_id", "1");
        // A stored order the app should send to the server again as soon as init has succeeded.
        new PurchasingLogic().addOrderData(order);

        start();
        // The replay is refused, so both the init-success line and the failed-replay line are
        // expected.
        assertTrue(Game.until(() -> Game.logged("nir初始化成功") && Game.logged("nirgoogle补单失败")));
        InitBean init = SPGameSdk.GAME_SDK.getInitBean();
        // Init stores the access token and uid from its answer where the token and SDK logic read
        // them.
        assertEquals(init.getAccess_token(), SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(app));
        assertEquals(init.getUid(), SPGameSdk.GAME_SDK.getSpGameSdkLogic().getUid(app));
        JsonObject receipt = GameServer.lastRequest("pay/check-google-play-receipt");
        assertEquals("GPA.0001", receipt.get("flow_order_id").getAsString());
        assertEquals("purchase-token", receipt.get("token").getAsString());
        // the server refused the unknown order, which drops it from the store
        assertEquals(0, new PurchasingLogic().getOrderLocalData().size());
    }

    @Test
    public void banOpensForbidDialogWhichHoldsTheGame() throws Exception {
        GameServer.initData().addProperty("status", 2);
        start();
        ForbidDialog dialog = Robolectric.buildActivity(ForbidDialog.class, next(ForbidDialog.class)).setup().get();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back key down and up both reach the dialog, yet it stays open, so the game never gets
        // past the ban.
        assertFalse(dialog.isFinishing());
        assertTrue(Game.logged("nir初始化失败"));
        assertFalse(Game.logged("nir初始化成功"));
    }

    @Test
    public void forcedUpdateDownloadsTheApkForTheInstaller() throws Exception {
        // The server answers this path with the file, so the installer intent below follows the
        // download.
        UpdateDownloadActivity download = downloadScreen(GameServer.url("download/game.apk"));
        Intent install = next(null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer is given read access to the file through a content Uri rather than a file
        // path.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The downloaded file must be the full 32 * 1024 = 32768 bytes the server sends.
        assertEquals(32 * 1024, new File(Environment.getExternalStorageDirectory(), "download/game.apk").length());
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.sp_prog_download)).getProgress());

        // Init only reports success once the download screen is dismissed.
        assertFalse(Game.logged("nir初始化成功"));
        download.findViewById(R.id.sp_btn_update_cancel).performClick();
        assertTrue(Game.logged("nir初始化成功"));
        assertTrue(download.isFinishing());
    }

    @Test
    public void forcedUpdateDownloadAnsweredWithAnErrorStartsNoInstaller() throws Exception {
        // a link the server does not know: it answers 404 with a short error page
        UpdateDownloadActivity download = downloadScreen(GameServer.url("download/missing.apk"));

        // Waits the full time and expects nothing to be started: an error answer must not start
        // the installer.
        assertFalse(Game.until(() -> shadowOf(app).peekNextStartedActivity() != null));
        // No file is left behind and the progress bar stays at zero.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "download/missing.apk").exists());
        assertEquals(0, ((ProgressBar) download.findViewById(R.id.sp_prog_download)).getProgress());
        download.findViewById(R.id.sp_btn_update_cancel).performClick();
        assertTrue(Game.logged("nir初始化成功"));
    }

    @Test
    public void forcedUpdateOnGooglePlaySendsTheUserToTheStore() throws Exception {
        // With the channel set to GP, the download link is taken as a package name and the update
        // button opens its Play Store page.
        ConfigManager.CONFIG_MANAGER.getSdkParam().setmChanneName("GP");
        GameServer.initData().addProperty("force_update", 1);
        GameServer.initData().addProperty("download_link", "com.pellalix.zaldenia");
        start();
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, next(UpdateActivity.class)).setup().get();
        update.findViewById(R.id.sp_btn_update_now).performClick();
        Intent store = next(null);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pellalix.zaldenia", store.getDataString());
    }

    @Test
    public void noticeShowsItsPageAndDismissStartsTheGame() throws Exception {
        GameServer.initData().addProperty("notice", "Notice");
        GameServer.initData().addProperty("notice_content", "Maintenance tonight");
        // The notice page is a server URL, loaded into the dialog's WebView.
        GameServer.initData().addProperty("notice_url", GameServer.url("policy.html"));
        start();
        NoticeDialog notice = Robolectric.buildActivity(NoticeDialog.class, next(NoticeDialog.class)).setup().get();
        WebView page = notice.findViewById(R.id.dialog_content);
        assertEquals(GameServer.url("policy.html"), shadowOf(page).getLastLoadedUrl());
        // The game does not start while the notice is up; dismissing it completes init.
        assertFalse(Game.logged("nir初始化成功"));
        notice.findViewById(R.id.dialog_dismiss).performClick();
        assertTrue(Game.logged("nir初始化成功"));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void withoutNetworkInitFailsAtOnce() {
        // No active network: init fails straight away, so no wait is used before the checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start();
        assertTrue(Game.logged("nir初始化失败"));
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // Nothing is posted to init/init and no screen is opened.
        assertNull(GameServer.lastRequest("init/init"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
