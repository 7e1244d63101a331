/*
 * Reads and writes whole files as byte arrays on external storage. Files are saved either in a
 * named folder under the storage root or in the app's external cache folder. Both save paths go
 * through saveFile, which creates the folder first. Failures return false or null and do not
 * throw.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/***
 * SD 卡文件读写
 ***/
public class FileUtil {

    /**
     * Absolute path of the primary external storage, which saveFileToSDCardCustomDir builds on.
     */
    public static String getSDCardBaseDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Writes data to getSDCardBaseDir()/dir/fileName, making the folders.
     */
    public static boolean saveFileToSDCardCustomDir(byte[] data, String dir, String fileName) {
        return saveFile(data, new File(getSDCardBaseDir() + File.separator + dir), fileName);
    }

    /**
     * Writes data to fileName in the app's external cache folder.
     */
    public static boolean saveFileToSDCardPrivateCacheDir(byte[] data, String fileName, Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable, so nothing is
        // written and false is returned.
        return dir != null && saveFile(data, dir, fileName);
    }

    /**
     * The file's bytes, or null when it is missing or unreadable.
     */
    public static byte[] loadFileFromSDCard(String filePath) {
        File file = new File(filePath);
        if (!file.isFile()) return null;
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks until the end of the stream, copying only the n bytes read each
            // time.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean saveFile(byte[] data, File dir, String fileName) {
        // Creates any missing folders, and skips the write if that fails. An existing file of that
        // name is overwritten, because the stream does not append.
        if (!dir.exists() && !dir.mkdirs()) return false;
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
