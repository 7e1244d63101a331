/*
 * Builds the external cache path and checks, creates and recursively deletes folders.
 */
package com.pellalix.nativeaccess;

import com.pellalix.MainActivity;

import java.io.File;

final class FileUtil {
    /** The app's external cache folder, ending with a separator. */
    static String externalCacheDir() {
        return MainActivity.Get().getExternalCacheDir().getAbsolutePath() + File.separator;
    }

    static boolean isDirectoryExist(String path) {
        return new File(path).isDirectory();
    }

    static boolean addDirectory(String path) {
        return new File(path).mkdirs();
    }

    static boolean delDirectory(String path) {
        return delete(new File(path));
    }

    /**
     * Children are deleted first, since File.delete fails on a non-empty folder, and listFiles is
     * null for a plain file. Child failures are ignored, so the result is only the top file's
     * delete.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
