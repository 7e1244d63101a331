/*
 * Records microphone audio into one AMR-NB file in the external cache directory and plays back
 * audio files, keeping one static MediaRecorder and one static MediaPlayer shared by all callers.
 * A caller first checks hasAudioPermission, then calls doStart and later stop, which returns the
 * file path; playRecord and stopPlayRecord drive playback of any path, such as that one. The
 * recorder field doubles as the recording flag: it is non-null only between a successful doStart
 * and stop.
 */
package com.pellalix.nativeaccess;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pellalix.MainActivity;
import com.pellalix.utility.Debugger;

import java.io.IOException;

/**
 * 录音类
 */

public final class AudioRecorder {
    private static MediaRecorder mediaRecorder;//录音
    private static MediaPlayer mediaPlayer;//音频播放

    //检查录音权限,未授权时申请
    public static boolean hasAudioPermission() {
        // Below API 23 permissions are granted at install, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Activity activity = MainActivity.Get();
            int hasAudioPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            Debugger.LogI("RECORD_AUDIO Start");
            if (hasAudioPermission != PackageManager.PERMISSION_GRANTED) {
                // Returns false right after asking; the user's answer arrives later through the
                // activity's permission callback, so the caller must call again once it is
                // granted.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                Debugger.LogI("RECORD_AUDIO end");
                return false;
            }
        }

        return true;
    }

    //主动录音
    public static boolean doStart() {
        Debugger.LogI("RECORD_AUDIO doStart");
        // While a recording runs, a second call returns false and leaves that recording untouched.
        if (mediaRecorder == null) {
            Debugger.LogI("RECORD_AUDIO doStart");
            String filePath = FileUtil.externalCacheDir();
            if (!FileUtil.isDirectoryExist(filePath)) {
                FileUtil.addDirectory(filePath);
            }
            // The fixed name means each recording overwrites the last one.
            String fileName = filePath + "record.amr";
            mediaRecorder = new MediaRecorder();
            try {
                // MediaRecorder needs the source, then the format, then the file and encoder,
                // before prepare and start; another order throws IllegalStateException into the
                // catch below.
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setOutputFile(fileName); //文件保存地址
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.prepare();
                mediaRecorder.start();
                return true;
            } catch (Exception e) {
                // A recorder that failed to start is let go, so the next doStart can try again.
                mediaRecorder.release();
                mediaRecorder = null;
                Log.e("AudioRecorder", e.getMessage());
                return false;
            }
        }
        return false;
    }

    // 播放录音
    public static boolean playRecord(String record) {
        //判断是否正在播放
        if (mediaPlayer != null) {
            // Releasing the old player stops whatever was playing, so at most one playback runs.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(record);
            mediaPlayer.prepare();
        } catch (IOException e) {
            Log.e("PlayRecord", "播放失败");
            return false;
        }
        mediaPlayer.start();
        mediaPlayer.setLooping(false);//不循环播放
        return true;
    }

    // 停止播放录音
    public static void stopPlayRecord() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    //停止录音
    public static String stop() {
        // Returns the same path doStart wrote to. An empty string means no recorder was active, or
        // it was stopped before any audio was captured.
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                return "";
            } finally {
                // Released on both paths, so the next doStart builds a fresh recorder.
                mediaRecorder.release();
                mediaRecorder = null;
            }
            // Rebuilt the same way doStart built it, so it names the file just recorded.
            return FileUtil.externalCacheDir() + "record.amr";
        }
        return "";
    }
}
