/*
 * Lazily created singleton that reads and writes named SharedPreferences files, each opened in
 * private mode on every call. saveObjKey stores a value by its runtime type, and the typed getters
 * return fixed defaults when a key is absent. getAll returns a whole store and clear empties it.
 * No state is cached between calls apart from the singleton itself.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Map;

/***
 * 本地化存储
 ***/
public class SharedPreferenceTool {
    /**
     * Public and mutable, so code can replace the instance that getSPTool hands out.
     */
    public static SharedPreferenceTool sharePreferenceTool;

    /**
     * Synchronized on the class so that concurrent first calls create only one instance.
     */
    public static synchronized SharedPreferenceTool getSPTool() {
        if (sharePreferenceTool == null)
            sharePreferenceTool = new SharedPreferenceTool();
        return sharePreferenceTool;
    }

    /**
     * 保存数据
     **/
    public void saveObjKey(String storeName, String keyName, Object keyValue, Context context) {
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Only String, Integer, Long, Float and Boolean are written; any other type, or null,
        // stores nothing, yet the editor is still saved below.
        if (keyValue instanceof String) {
            editor.putString(keyName, (String) keyValue);
        } else if (keyValue instanceof Integer) {
            editor.putInt(keyName, (Integer) keyValue);
        } else if (keyValue instanceof Long) {
            editor.putLong(keyName, (Long) keyValue);
        } else if (keyValue instanceof Float) {
            editor.putFloat(keyName, (Float) keyValue);
        } else if (keyValue instanceof Boolean) {
            editor.putBoolean(keyName, (Boolean) keyValue);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // apply writes to disk in the background, while commit writes synchronously and
            // returns whether it succeeded.
            editor.apply();
        } else {
            editor.commit();//界面进程会被阻塞
        }
    }

    public String getStringKey(String storeName, String keyName, Context context) {
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        return sp.getString(keyName, "");
    }

    /**
     * 获取数据并返回
     **/
    public Boolean getBoolean(String storeName, String keyName, Context context) {
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        // Defaults are false here, 0 for int, float and long, and "" for strings. Reading a key
        // stored under another type throws ClassCastException.
        return sp.getBoolean(keyName, false);
    }

    public int getInt(String storeName, String keyName, Context context) {
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        return sp.getInt(keyName, 0);
    }

    public Float getFloat(String storeName, String keyName, Context context) {
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        return sp.getFloat(keyName, 0);
    }

    public Long getLong(String storeName, String keyName, Context context) {
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        return sp.getLong(keyName, 0);
    }

    public String getString(String storeName, String keyName, Context context) {
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        return sp.getString(keyName, "");
    }

    public String getStringPay(String storeName, String keyName, Context context) {
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        // Same as getString but defaults to "0" when the key is absent.
        return sp.getString(keyName, "0");
    }

    /**
     * 获取所有数据
     **/
    public Map<String, Object> getAll(String storeName, Context context) {
        SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        // Unchecked cast of the live map from SharedPreferences, which callers should treat as
        // read-only.
        return (Map<String, Object>) sp.getAll();
    }

    /**
     * 清除数据
     **/
    public void clear(String storeName, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        // commit runs on the calling thread and blocks until the store is written, unlike the
        // apply used in saveObjKey.
        preferences.edit().clear().commit();
    }

}
