/*
 * Downloads a URL into a directory on external storage with okhttp, reporting progress, success
 * and failure through OnDownloadListener on okhttp's callback thread. A lazily created singleton
 * holds one client and the most recent call, so clear cancels only the last download started.
 */
package com.zaldenia.sdk.common.http;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final  OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private Call call;

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }
    public void clear(){
        if (call != null){
            call.cancel();
        }
    }

    /**
     * @param url      下载连接
     * @param saveDir  储存下载文件的SDCard目录
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        // A failed connection calls onDownloadFailed, and so does any exception inside onResponse.
        Request request = new Request.Builder().url(url).build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call,IOException e) {
                // 下载失败
                listener.onDownloadFailed();
            }
            @Override
            public void onResponse(Call call,Response response) throws IOException {
                InputStream is = null;
                // The body is copied in 2048-byte chunks.
                byte[] buf = new byte[2048];

                int len = 0;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    // An error status (404, 500...) answers with an error page, not the file.
                    if (!response.isSuccessful()) {
                        throw new IOException("download failed: " + response.code());
                    }
                    // 储存下载文件的目录
                    String savePath = isExistDir(saveDir);

                    long progress = 0;
                    long total = response.body().contentLength();

                    // The file name is the text after the last slash, so "a/b/app.apk" gives
                    // "app.apk"; an existing file with that name is overwritten.
                    File file = new File(savePath, getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        progress += len;
                        // Percent of contentLength, reported once per chunk; for example, 1024 of
                        // 4096 bytes gives 25.
                        listener.onDownloading((int) (progress * 1.0f / total * 100));
                    }
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    // Any exception, including the error status thrown above and any file error,
                    // reports failure, and the exception itself is dropped.
                    listener.onDownloadFailed();
                } finally {
                    // Both streams are closed in finally on both paths, and errors from close are
                    // ignored.
                    if (is != null)
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    if (fos != null)
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                }
            }
        });
    }


    /**
     * @return  判断下载目录是否存在
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
            // mkdirs returns false when the directory already exists, and createNewFile then does
            // nothing for that existing path.
            if (!downloadFile.mkdirs()) {
                downloadFile.createNewFile();
            }
            String savePath = downloadFile.getAbsolutePath();
            Log.e("savePath",savePath);
            return savePath;
        }
        return null;
    }

    /**
     * @return 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        // lastIndexOf returns -1 when there is no slash, so the whole URL becomes the name.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file);
        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(int progress);
        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
