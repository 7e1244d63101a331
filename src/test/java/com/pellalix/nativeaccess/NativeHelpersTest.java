/*
 * Robolectric tests of the game's native helpers. They cover DialogManager's message and confirm
 * dialogs and AudioRecorder's permission check, recording and playback. They also cover
 * ImagePicker's camera and gallery flows through permission, capture, crop and the saved big and
 * small avatars. Before each test a Session starts the game against a freshly reset GameServer,
 * and every helper acts on that session's activity. Callbacks append strings to picks in arrival
 * order, so one assertion checks both content and sequence. The private helpers play the outside
 * apps: the permission screen, camera and gallery results, and a cropper writing its output file.
 */
package com.pellalix.nativeaccess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.pellalix.Game;
import com.pellalix.Session;
import com.zaldenia.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeHelpersTest {
    /**
     * The shadow of this activity is where the helpers' started intents and permission requests
     * are observed and answered.
     */
    private Activity activity;
    private final List<String> picks = new ArrayList<String>();

    @Before
    public void game() throws Exception {
        GameServer.start();
        // Reset after start so no state from an earlier test reaches this one.
        GameServer.reset();
        activity = new Session().activity();
    }

    private ImagePickListener pick(final String name) {
        // One line per callback. For example, name "camera" with both paths null gives "camera
        // null null", the form refused, cancelled and empty picks show below.
        return (path, smallPath) -> picks.add(name + " " + path + " " + smallPath);
    }

    /** Plays the cropper: writes a square picture where the crop intent asks, and answers OK. */
    private void crop(Intent crop, int size) throws Exception {
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(size, crop.getIntExtra("outputX", 0));
        assertEquals(size, crop.getIntExtra("outputY", 0));
        // The picker names the file the crop must produce; the test writes it there itself.
        Uri output = crop.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // A blank size-by-size JPEG. width() later reads the size back, so the big avatar's
            // width of 400 or 300 shows the crop output was used.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the picker has to read the picture from the output
        // file.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /**
     * Expected location of the helpers' files: a name inside the activity's external cache
     * directory.
     */
    private String saved(String name) {
        return new File(activity.getExternalCacheDir(), name).getPath();
    }

    private static int width(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the header, so no pixels are decoded. outWidth is -1 when the file cannot be
        // decoded, which fails the width checks.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return bounds.outWidth;
    }

    @Test
    public void dialogsCallTheGamesListeners() {
        DialogManager.showMessage("Notice", "Server restarts soon", "OK", () -> picks.add("ok"));
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(message).getTitle().toString());
        assertEquals("Server restarts soon", shadowOf(message).getMessage().toString());
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's callback is posted, so the main looper must run before picks is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Negative first, then positive, so with the earlier ok the order becomes ok, stay, leave.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            DialogManager.showConfirm("Quit?", "Leave the guild", "Leave", () -> picks.add("leave"), "Stay", () -> picks.add("stay"));
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Leave", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            assertEquals("Stay", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            confirm.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Either button dismisses the confirm dialog.
            assertFalse(confirm.isShowing());
        }
        assertEquals("[ok, stay, leave]", picks.toString());
    }

    @Test
    public void recorderAsksPermissionRecordsStopsAndPlays() throws Exception {
        // Without the grant the check returns false and also asks the activity for RECORD_AUDIO
        // with request code 0, as the next lines verify.
        assertFalse(AudioRecorder.hasAudioPermission());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertEquals(0, request.requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(AudioRecorder.hasAudioPermission());

        // stop with nothing recording gives an empty string. doStart succeeds once and returns
        // false while a recording is already running.
        assertEquals("", AudioRecorder.stop());
        assertTrue(AudioRecorder.doStart());
        assertFalse(AudioRecorder.doStart());
        String record = AudioRecorder.stop();
        assertEquals(saved("record.amr"), record);
        assertEquals("", AudioRecorder.stop());

        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Players are collected in creation order, so index 0 is the first playRecord's and index
        // 1 the second's.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Gives the recorded path a 1000 ms duration so the shadow player can prepare and start
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(record), new ShadowMediaPlayer.MediaInfo(1000, 0));
        assertTrue(AudioRecorder.playRecord(record));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // A second playRecord while one plays ends the first player and creates a new one;
        // stopPlayRecord then ends that second player.
        assertTrue(AudioRecorder.playRecord(record));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        AudioRecorder.stopPlayRecord();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
    }

    /** The player answers the camera pick's permission screen: storage granted, the camera as given. */
    private void answerPermissionScreen(int camera) {
        // The pick first opens a permission screen and requests three permissions under
        // CAMERA_PERMISSION_REQUEST. Both are answered here.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(ImagePicker.CAMERA_PERMISSION_REQUEST, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Storage is always granted and the camera only when asked. The results array follows the
        // names' order, so camera comes first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (camera == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{camera, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
    }

    @Test
    public void cameraPickAsksPermissionsThenCropsAndSavesBothSizes() throws Exception {
        // A refused camera ends the pick with null paths, and no camera intent follows.
        ImagePicker.pickFromCamera(400, 100, pick("refused"));
        answerPermissionScreen(PackageManager.PERMISSION_DENIED);
        assertTrue(Game.until(() -> !picks.isEmpty()));
        assertEquals("[refused null null]", picks.toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        picks.clear();
        ImagePicker.pickFromCamera(400, 100, pick("camera"));
        answerPermissionScreen(PackageManager.PERMISSION_GRANTED);
        // After the grant the capture intent carries an EXTRA_OUTPUT uri, and the crop that
        // follows must take that same uri as its data.
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(shot, crop.getData());
        // From pickFromCamera(400, 100, …), 400 is the crop's outputX and outputY and the big
        // avatar's width, and 100 is the small avatar's width.
        crop(crop, 400);
        assertTrue(Game.until(() -> !picks.isEmpty()));
        assertEquals("[camera " + saved("avatar_big.jpg") + " " + saved("avatar_small.jpg") + "]", picks.toString());
        assertEquals(400, width(saved("avatar_big.jpg")));
        assertEquals(100, width(saved("avatar_small.jpg")));
    }

    @Test
    public void galleryPickRunsOneAtATimeAndCancelOrAFailureEndsIt() throws Exception {
        // While this pick is open, the next two from gallery and camera are answered with null
        // paths, before the open one. Cancelling it then reports first with nulls.
        ImagePicker.pickFromPhoto(300, 60, pick("first"));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        ImagePicker.pickFromPhoto(300, 60, pick("second"));
        ImagePicker.pickFromCamera(300, 60, pick("third"));
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertTrue(Game.until(() -> picks.size() == 3));
        assertEquals("[second null null, third null null, first null null]", picks.toString());

        picks.clear();
        ImagePicker.pickFromPhoto(300, 60, pick("again"));
        gallery = shadowOf(activity).getNextStartedActivity();
        // A gallery answer with a content uri, passed on unchanged as the crop's data.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(photo, crop.getData());
        crop(crop, 300);
        assertTrue(Game.until(() -> !picks.isEmpty()));
        assertEquals("[again " + saved("avatar_big.jpg") + " " + saved("avatar_small.jpg") + "]", picks.toString());
        assertEquals(60, width(saved("avatar_small.jpg")));

        // a gallery that answers OK without a picture
        picks.clear();
        ImagePicker.pickFromPhoto(300, 60, pick("none"));
        // The gallery answers OK with no data intent, and the pick still ends with null paths
        // rather than staying open.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(Game.until(() -> !picks.isEmpty()));
        assertEquals("[none null null]", picks.toString());
    }
}
