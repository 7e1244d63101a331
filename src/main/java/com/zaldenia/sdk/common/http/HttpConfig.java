/*
 * Single-instance enum holding shared HTTP settings: a lenient Gson, the API server URL, and the
 * session id and ad source, which are stored in one preferences file through SharedPreferenceTool.
 */
package com.zaldenia.sdk.common.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;

public enum HttpConfig {
    HttpConfig;


    private String userFile = "user_file_common";
    private String sidKey = "sid_key";
    private String ad_sourceKey = "ad_source_key";

    private Gson gson;
    public String ApiServerUrl;

    /**
     * Created lazily on first use; lenient parsing accepts JSON that a strict Gson would reject.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().setLenient().create();
        }
        return gson;
    }


    /**
     * The sid and the ad source are both stored in "user_file_common", under separate keys.
     */
    public void setSaveSid(String sid,Context context) {
        SharedPreferenceTool.getSPTool().saveObjKey(userFile, sidKey, sid,context);

    }
    public String getSidStr(Context context) {
        return SharedPreferenceTool.getSPTool().getString(userFile, sidKey,context);
    }


    public void setSaveADSource(String adSource,Context context) {
        SharedPreferenceTool.getSPTool().saveObjKey(userFile, ad_sourceKey, adSource,context);

    }
    public String getAd_sourceKey(Context context) {
        return SharedPreferenceTool.getSPTool().getString(userFile, ad_sourceKey,context);
    }



    /**
     * Falls back to the default host when none has been set, so setApiServerUrl(null) brings that
     * fallback back on the next call.
     */
    public String getApiServerUrl() {
        if (ApiServerUrl != null) {
            return ApiServerUrl;
        } else {
            ApiServerUrl = "https://api.game-sdk.example";
            return ApiServerUrl;
        }
    }

    public void setApiServerUrl(String apiServerUrl) {
        ApiServerUrl = apiServerUrl;
    }


}
