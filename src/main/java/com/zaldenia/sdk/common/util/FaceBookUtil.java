package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class FaceBookUtil {

    /**
     * The key hash the Facebook console asks for: Base64 of the SHA-1 of the app's signing
     * certificate. Logged, and "" when it can't be read.
     */
    public static String getSha(Context context) {
        String keyHash = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // With several signers, every hash is logged but only the last one is returned.
            for (Signature signature : info.signatures) {
                // "SHA" names SHA-1 here: a 20-byte digest, which is 28 Base64 characters with no
                // line break.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
                LogUtil.e("KeyHash:", keyHash);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyHash;
    }
}
