/*
 * Keeps the last-login record as one JSON string, stored both in SharedPreferences (file
 * "auto_file", key "username") and in an "info" file under the external cache directory. Reads try
 * the preferences first and fall back to the file. The record holds LastLoginAccount,
 * LastLoginPassword, username_key, login_type, UpdateTime and a "loginData" array of up to three
 * recent email accounts. Every write goes through saveData, which updates both copies and then
 * calls SPGameSdk.GAME_SDK.loadData(). autoLogin turns the record into the flat map that
 * AutoActivity receives as its login bundle.
 */
package com.zaldenia.sdk.model.auto;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.app.SGApplication;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.util.FileUtil;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 自动登陆类
 */
public class AutoLoginLogic {

    private String autoFileName = "auto_file";

    public static String loginTypeKey = "login_type";//登录key

    /**
     * Order matters: AutoActivity picks the request shape by index (0 email, 1 Facebook, 2 guest).
     */
    public static String[] loginTyeData = {"login", "facebook", "tourist"};//登录数据

    private String autoEmailKey = "username";//上次登陆的邮箱key

    private String autoPasswordKey = "password";//上次登陆的密码

    private String autoTimeKey = "time";//上次登录时间key

    private String userNameKey = "username_key";

    /**
     * Returns null when nothing is stored or the text parses to null, otherwise the map built from
     * the record.
     */
    public Map<String, Object> autoLogin(Context context) {
        String msg = loadLoginData(context);
        Map<String, Object> data = null;
        if (!TextUtils.isEmpty(msg)) {
            data = getAutoJsonMap(msg);
        }
        return data;
    }

    /**
     * Missing account or password become empty strings; "time" is the moment of reading, not the
     * stored UpdateTime.
     */
    private Map<String, Object> getAutoJsonMap(String msg) {
        JsonObject json = HttpConfig.HttpConfig.getGson().fromJson(msg, JsonObject.class);
        if (json == null) {
            return null;
        }
        Map<String, Object> autoMap = new HashMap<>();
        autoMap.put(autoEmailKey, json.get("LastLoginAccount") == null ? "" : json.get("LastLoginAccount").getAsString());
        autoMap.put(autoPasswordKey, json.get("LastLoginPassword") == null ? "" : json.get("LastLoginPassword").getAsString());
        autoMap.put(loginTypeKey, json.get(loginTypeKey).getAsString());
        autoMap.put(autoTimeKey, System.currentTimeMillis());
        autoMap.put(userNameKey, json.has(userNameKey) ? json.get(userNameKey).getAsString() : "");
        return autoMap;
    }

    /**
     * Empty preferences fall back to the cached file; the result may be null or empty when neither
     * exists.
     */
    public String loadLoginData(Context context) {
        String str = SharedPreferenceTool.getSPTool().getString(autoFileName, autoEmailKey, context);
        if (TextUtils.isEmpty(str)) {
            byte[] cont = FileUtil.loadFileFromSDCard(context.getExternalCacheDir() + File.separator + "info");
            if (cont != null) {
                str = new String(cont);
            }
        }
        return str;
    }

    /**
     * An empty store yields a new empty object, so callers can add properties without a null
     * check.
     */
    public JsonObject getLoginData(Context context) {
        String msg = loadLoginData(context);
        if (TextUtils.isEmpty(msg)) {
            return new JsonObject();
        } else {
            return HttpConfig.HttpConfig.getGson().fromJson(msg, JsonObject.class);
        }
    }

    public void saveLoginData(Context context, String username, String password, String loginType, String playerName) {
        String msg = loadLoginData(context);

        JsonObject jsonObject = HttpConfig.HttpConfig.getGson().fromJson(msg, JsonObject.class);
        if (jsonObject == null) {
            jsonObject = new JsonObject();
        }
        jsonObject.addProperty("LastLoginAccount", username);
        // An empty password leaves any earlier one in place, so Facebook and guest saves keep the
        // last email password.
        if (!TextUtils.isEmpty(password)) {
            jsonObject.addProperty("LastLoginPassword", password);
        }
        jsonObject.addProperty(userNameKey, playerName);
        jsonObject.addProperty(loginTypeKey, loginType);
        jsonObject.addProperty("UpdateTime", System.currentTimeMillis());

        // Rebuilds the recent-email list newest first, dropping duplicates and capping at three:
        // [b, c, d] plus login a gives [a, b, c]; login c on [a, b, c] gives [c, a, b].
        if (TextUtils.equals(loginType, "login")) {//记录邮箱登录数据
            JsonArray array = jsonObject.getAsJsonArray("loginData");
            if (array == null) {
                array = new JsonArray();
            }
            JsonArray newArray = new JsonArray();
            JsonObject data = new JsonObject();
            data.addProperty("email", username);
            newArray.add(data);
            for (int i = 0; i < array.size(); i++) {
                JsonObject jsonData = array.get(i).getAsJsonObject();
                if (!TextUtils.equals(jsonData.get("email").getAsString(), username)) {
                    newArray.add(jsonData);
                }
                if (newArray.size() == 3) {
                    break;
                }
            }
            jsonObject.add("loginData", newArray);
        }

        saveData(context, jsonObject);
    }

    /**
     * Writes both copies with the same string, then calls the SDK's loadData.
     */
    public void saveData(Context context, JsonObject jsonObject) {

        SharedPreferenceTool.getSPTool().saveObjKey(autoFileName, autoEmailKey, jsonObject.toString(), context);
        byte[] msg = jsonObject.toString().getBytes();
        FileUtil.saveFileToSDCardPrivateCacheDir(msg, "info", context);
        SPGameSdk.GAME_SDK.loadData();

    }

    /**
     * Removes every entry with this email from the recent list only, leaving LastLoginAccount as
     * it is, and returns true when the list ends up empty: [a, b] minus a returns false, [a] minus
     * a returns true.
     */
    public boolean deleteEmail(Context context, String email) {
        JsonObject saveJson = getLoginData(context);
        if (saveJson == null) {
            return true;
        }
        JsonArray array = saveJson.getAsJsonArray("loginData");
        JsonArray newArray = new JsonArray();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                String getEmail = array.get(i).getAsJsonObject().get("email").getAsString();
                if (!TextUtils.equals(getEmail, email)) {
                    newArray.add(array.get(i).getAsJsonObject());
                }

            }
        }
        saveJson.add("loginData", newArray);
        saveData(context, saveJson);

        return newArray.size() == 0 ? true : false;
    }

    /**
     * Blanks the current account fields but keeps the recent-email list.
     */
    public void logOut(Context context) {
        JsonObject saveJson = getLoginData(context);
        saveJson.addProperty("LastLoginAccount", "");
        saveJson.addProperty("LastLoginPassword", "");
        saveJson.addProperty(userNameKey, "");
        saveJson.addProperty(loginTypeKey, "");
        saveJson.addProperty("UpdateTime", System.currentTimeMillis());

        saveData(context, saveJson);
    }

    /**
     * Clears the current fields only when the stored account equals the given email; uses the
     * application context, so it needs no caller context.
     */
    public void clearLoginData(String email) {
        JsonObject saveJson = getLoginData(SGApplication.getInstance().getApplicationContext());
        if (!saveJson.has("LastLoginAccount")) {
            return;
        }
        String getEmail = saveJson.get("LastLoginAccount").getAsString();
        if (TextUtils.equals(getEmail, email)) {
            saveJson.addProperty("LastLoginAccount", "");
            saveJson.addProperty("LastLoginPassword", "");
            saveJson.addProperty(userNameKey, "");
            saveJson.addProperty(loginTypeKey, "");
            saveJson.addProperty("UpdateTime", System.currentTimeMillis());
            saveData(SGApplication.getInstance().getApplicationContext(), saveJson);
        }
    }

    /**
     * Overwrites the stored password whatever the current login type is.
     */
    public void chagePassword(String newPassword) {
        JsonObject saveJson = getLoginData(SGApplication.getInstance().getApplicationContext());
        saveJson.addProperty("LastLoginPassword", newPassword);
        saveJson.addProperty("UpdateTime", System.currentTimeMillis());
        saveData(SGApplication.getInstance().getApplicationContext(), saveJson);
    }
}
