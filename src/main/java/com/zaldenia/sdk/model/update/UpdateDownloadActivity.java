/*
 * Downloads an update APK from the bundle's "download_link", shows progress, and on success opens
 * an ACTION_VIEW install intent for the file. UI work from the download callbacks is posted with
 * runOnUiThread, whatever thread the callback arrives on. The cancel button reports successInit to
 * the game listener and finishes the activity. Key presses are swallowed the same way as in
 * UpdateActivity.
 */
package com.zaldenia.sdk.model.update;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.DownloadUtil;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.FileUtil;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.model.CommonPresenter;
import com.steven.fileprovider.FileProvider8;

import java.io.File;

//下载进度界面
public class UpdateDownloadActivity extends CommonActivity<CommonPresenter> {
    private Bundle bundle;
    private ProgressBar sp_prog_download;
    private String apkPath;


    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_fg_load_update;
    }

    @Override
    public void baseInit() {
        // The starting Intent must carry a "bundle" extra holding "download_link"; it is used
        // below without a null check.
        bundle = getIntent().getBundleExtra("bundle");
        findViewById(R.id.sp_btn_update_cancel).setOnClickListener(this);
        sp_prog_download = findViewById(R.id.sp_prog_download);
        apkPath = FileUtil.getSDCardBaseDir() + File.separator + "zaldenia/data/" + getPackageName() + "/apk/game.apk";
        DownloadUtil.get().download(bundle.getString("download_link"), "download", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.e("apkpath", file.getAbsolutePath());

                        Intent install = new Intent(Intent.ACTION_VIEW);

                        // Attaches the downloaded file to the intent with the APK MIME type so
                        // ACTION_VIEW opens it for installation.
                        FileProvider8.setIntentDataAndType(getApplicationContext(), install, "application/vnd.android.package-archive",  file, true);

                        startActivity(install);

                    }
                });


            }

            @Override
            public void onDownloading(final int progress) {
                LogUtil.e("onDownloading=" + progress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reported progress value goes straight into the bar, so its scale
                        // must match the bar's maximum.
                        sp_prog_download.setProgress(progress);
                    }
                });
            }

            @Override
            public void onDownloadFailed() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        //取消更新
        if (v.getId() == R.id.sp_btn_update_cancel) {
            // Cancelling reports successInit to the game listener before the screen closes.
            SPGameSdk.GAME_SDK.getIspGameListener().successInit();
            AppManager.getAppManager().finishActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // DownloadUtil's clear runs every time this screen is destroyed, whether through cancel or
        // any other way.
        DownloadUtil.get().clear();

    }

    @Override
    public void subscribeEvent(Object obj) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // As in UpdateActivity, returning false without super keeps the back key from closing the
        // download screen.
        return false;
    }


}
