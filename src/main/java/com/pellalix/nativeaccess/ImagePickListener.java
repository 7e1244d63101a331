package com.pellalix.nativeaccess;

/** The game's listener for a picked image; (null, null) means cancelled or failed. */
public interface ImagePickListener {
    void onPick(String path, String smallPath);
}
