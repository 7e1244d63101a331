package com.zaldenia.sdk.common.http;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class DataUtils {

    /**
     * The request's "v": Base64 of the request JSON text.
     */
    public static String encodeRequest(JsonObject request) {
        // NO_WRAP keeps the value on one line; for example {} becomes e30=.
        return Base64.encodeToString(request.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
