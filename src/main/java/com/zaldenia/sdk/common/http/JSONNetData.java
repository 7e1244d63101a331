/*
 * Builds the JSON body for SDK HTTP requests. The caller's parameters gain an extra_params entry
 * holding device, app and attribution identifiers, then a sign entry computed over the map. The
 * map becomes a JsonObject, which DataUtils.encodeRequest encodes and which is returned wrapped as
 * a single "v" property. getNoTokenNetData adds a time value and then uses the same path.
 */
package com.zaldenia.sdk.common.http;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.app.SGApplication;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.util.ConvertMap;
import com.zaldenia.sdk.common.util.GaidTool;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.common.util.MD5Tool;
import com.zaldenia.sdk.common.util.SystemUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSONNetData {

    /**
     * Changes the caller's map when one is given. If building fails, the empty object is still
     * encoded. If encoding fails, the signed but unencoded object is returned.
     */
    public static JsonObject getNetData(Map<String, Object> map) {
        JsonObject resultData = new JsonObject();
        try {

            if (null == map) {
                map = new HashMap<>();
            }


            Map<String, Object> ext = new HashMap<>();
            ext.put("package_name", SGApplication.getInstance().getApplicationContext().getPackageName());
            ext.put("gaid", GaidTool.getGaidStr(SGApplication.getInstance().getApplicationContext()));
            ext.put("uid", SPGameSdk.GAME_SDK.getTokenLogic().getUserDeviceUid(SGApplication.getInstance().getApplicationContext()));
            ext.put("android_id", ConfigManager.CONFIG_MANAGER.getApkInfo().getAndroidID());
            ext.put("package_version", ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionCode() + "_" + ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionName());
            ext.put("language", SystemUtil.getLocaleLanguage(SGApplication.getInstance().getApplicationContext()));
            ext.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()));
            ext.put("channeName", ConfigManager.CONFIG_MANAGER.getSdkParam().getmChanneName());
            ext.put("sdkVersion", ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName());
            ext.put("afuid", AppsFlyerLib.getInstance().getAppsFlyerUID(SGApplication.getInstance().getApplicationContext()));
            ext.put("referrer", AppsFlyerProperties.getInstance().getReferrer(SGApplication.getInstance().getApplicationContext()));
            ext.put("fcmtoken", SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(SGApplication.getInstance().getApplicationContext()));
            // extra_params is stored as a JSON string, not a nested map, so the signature covers
            // its serialized text.
            map.put("extra_params", HttpConfig.HttpConfig.getGson().toJson(ext));
            // getSign runs before the put, so the signature covers extra_params but not the sign
            // key, unless the caller already supplied one.
            map.put("sign", getSign(map));
            String json = HttpConfig.HttpConfig.getGson().toJson(map);
            resultData = HttpConfig.HttpConfig.getGson().fromJson(json, JsonObject.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.e("resultData: " + resultData);

        try {
            String encoded = DataUtils.encodeRequest(resultData);
            LogUtil.e("encoded: " + encoded);

            // Reached only when encoding succeeds; the encoded text is then the only property.
            resultData = new JsonObject();
            resultData.addProperty("v", encoded);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultData;
    }

    public static JsonObject getNoTokenNetData(Map<String, Object> map) {
        JsonObject resultData = new JsonObject();
        try {

            if (null == map) {
                map = new HashMap<>();
            }
            // Epoch milliseconds, added before getNetData so the signature includes it.
            map.put("time", System.currentTimeMillis());
            resultData = getNetData(map);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultData;
    }

    /**
     * For entries a=1 and b=x in that order, the signed text is "a=1&b=x&" followed directly by
     * the app key, and its MD5 is returned.
     */
    public static String getSign(Map<String, Object> params) {
        List<Map.Entry<String, Object>> entries = ConvertMap.sortMap(params);
        StringBuffer paramsForSign = new StringBuffer();
        for (Map.Entry<String, Object> entry : entries) {
            paramsForSign.append(entry.getKey());
            paramsForSign.append("=");
            // A null value is appended as the text null, so it still counts in the signature.
            paramsForSign.append(entry.getValue());
            paramsForSign.append("&");
        }
        paramsForSign.append(ConfigManager.CONFIG_MANAGER.getSdkParam().getAppKey());
        return MD5Tool.getMD5Str(paramsForSign.toString());
    }
}
