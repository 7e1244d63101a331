/*
 * Robolectric tests of how MainActivity handles activity events. They cover the back key's exit
 * dialog, the fan-out of lifecycle, result, permission and key callbacks to every registered
 * listener, a permission request that is not repeated after a denial, and rebuilding the float
 * ball on rotation. Each test starts a new Session against a GameServer that is reset beforehand.
 * The events test unregisters its listeners in finally, because registration is static.
 */
package com.pellalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pellalix.nativeaccess.AudioRecorder;
import com.zaldenia.sdk.R;
import com.zaldenia.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityEventsTest {
    @Before
    public void server() throws Exception {
        // The server is reset before each test so that state left by earlier tests does not carry
        // over.
        GameServer.start();
        GameServer.reset();
    }

    /** A listener the game (or a plug-in) registers, noting the events it is handed. */
    static class Recorder extends IActivityListener {
        final String name;
        /**
         * Shared between recorders, so the list shows the order of calls across all listeners.
         */
        final List<String> events;

        Recorder(String name, List<String> events) {
            this.name = name;
            this.events = events;
        }

        @Override public void onNewIntent(Intent newIntent) { events.add(name + " intent " + newIntent.getAction()); }
        @Override public void onConfigurationChanged(Configuration c) { events.add(name + " configuration"); }
        @Override public void onRestoreInstanceState(Bundle state) { events.add(name + " restore"); }
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { events.add(name + " result " + requestCode); }
        @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { events.add(name + " permissions " + requestCode); }
        /**
         * Returns false, so this listener does not mark the key as consumed.
         */
        @Override public boolean onKeyDown(int keyCode, KeyEvent event) { events.add(name + " key " + keyCode); return false; }
        @Override public void onBackPressed() { events.add(name + " back"); }
    }

    /**
     * Copies the activity's configuration with the orientation flipped, so that
     * configurationChange sees a rotation.
     */
    private static Configuration turned(MainActivity activity) {
        Configuration c = new Configuration(activity.getResources().getConfiguration());
        c.orientation = c.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        return c;
    }

    @Test
    public void backKeyAsksBeforeLeavingAndNoKeepsTheGame() throws Exception {
        MainActivity activity = new Session().activity();
        // A back press opens an exit confirmation instead of finishing at once.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals(activity.getString(com.pellalix.zaldenia.R.string.game_exit), shadowOf(exit).getTitle().toString());
        assertEquals(activity.getString(com.pellalix.zaldenia.R.string.yes), exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(com.pellalix.zaldenia.R.string.no), exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Choosing "no" must only close the dialog and leave the activity running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // until runs the main looper, so the dismissal is processed before the check.
        assertTrue(Game.until(() -> !exit.isShowing()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void everyListenerGetsEachEventInOrder() throws Exception {
        List<String> events = new ArrayList<String>();
        Recorder a = new Recorder("a", events);
        Recorder b = new Recorder("b", events);
        // a is registered before b, so for every event a's entry should come first.
        MainActivity.ListenActivityEvents(a);
        MainActivity.ListenActivityEvents(b);
        try {
            Session s = new Session();
            s.main.newIntent(new Intent("game.open"));
            s.main.configurationChange(turned(s.activity()));
            s.main.restoreInstanceState(new Bundle());
            Intent picker = new Intent("game.pick");
            s.activity().startActivityForResult(picker, 5);
            // receiveResult delivers onActivityResult for the request started with code 5.
            shadowOf(s.activity()).receiveResult(picker, MainActivity.RESULT_OK, null);
            s.activity().onRequestPermissionsResult(7, new String[]{"game.permission"}, new int[]{0});
            // KEYCODE_VOLUME_UP is 24, which matches the expected "key 24" entries.
            s.activity().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
            s.activity().onBackPressed();
            assertEquals("[a intent game.open, b intent game.open, a configuration, b configuration, a restore, b restore, "
                    + "a result 5, b result 5, a permissions 7, b permissions 7, a key 24, b key 24, a back, b back]", events.toString());
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving these listeners on
            // MainActivity for later tests.
            MainActivity.UnListenActivityEvents(a);
            MainActivity.UnListenActivityEvents(b);
        }
    }

    @Test
    public void aDeniedStorageRequestIsNotAskedAgain() throws Exception {
        MainActivity activity = new Session().activity();
        assertFalse(AudioRecorder.hasAudioPermission());
        // After the first screen is answered, the last permission request carries code 9999.
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(9999, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Denying that request should log the failure and start no further permission screen.
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertTrue(Game.logged("nir授权失败"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The player answers the permission screen now shown, the same way for each permission. */
    private static void answer(MainActivity activity, int result) {
        // Under Robolectric a permission request starts a screen as an activity, and its result
        // carries the permission names and each one's result.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // Every asked permission gets the same answer; for example, two names answered DENIED give
        // {-1, -1}.
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(screen, MainActivity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    @Test
    public void rotationRebuildsTheFloatBallWhileLoggedIn() throws Exception {
        Session s = new Session();
        // register puts the session in the logged-in state, so the float ball is on screen before
        // rotating.
        s.register();
        ViewGroup content = s.activity().findViewById(android.R.id.content);
        View ball = s.activity().findViewById(R.id.float_icon);
        assertNotNull(ball);
        // Comparing child counts checks that the old ball was removed, not just a new one added
        // next to it.
        int views = content.getChildCount();
        s.main.configurationChange(turned(s.activity()));
        View rebuilt = s.activity().findViewById(R.id.float_icon);
        assertNotNull(rebuilt);
        // A different view instance shows that the ball was rebuilt and not kept.
        assertNotSame(ball, rebuilt);
        assertEquals(views, content.getChildCount());
    }
}
