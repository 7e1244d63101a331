/*
 * Tests three rules under every request: the body that JSONNetData builds and signs, the settings
 * ConfigManager reads from the manifest, and how SPGameSdkLogic hands replies to an IView by
 * outcome. GameServer is started and reset before each test. The body test decodes the one "v"
 * field and recomputes the signature itself, so it checks the exact signing scheme and not just
 * that a sign field is present.
 */
package com.zaldenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellalix.Game;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.bean.SdkParam;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.http.JSONNetData;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.model.dialog.LoginTokenDialog;
import com.zaldenia.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules every request rests on: the signed body, the manifest's settings and the routing of replies. */
@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {
    /**
     * Used for the package name and string resources, and through its shadow to read the
     * activities the SDK starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        GameServer.start();
        // Reset after start so that logins and requests from earlier tests do not carry into this
        // one.
        GameServer.reset();
    }

    @Test
    public void bodyIsTheSignedRequestEncodedInV() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("username", "a@b.c");
        map.put("device", 2);
        // The whole request is wrapped: the returned object must hold exactly one key, "v", and
        // nothing else.
        JsonObject body = JSONNetData.getNoTokenNetData(map);
        assertEquals(Collections.singleton("v"), body.keySet());

        // "v" is Base64 of the UTF-8 JSON request, which holds the map's fields plus time,
        // extra_params and sign added by JSONNetData.
        JsonObject req = JsonParser.parseString(new String(Base64.getDecoder().decode(body.get("v").getAsString()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("a@b.c", req.get("username").getAsString());
        assertEquals(2, req.get("device").getAsInt());
        assertTrue(req.get("time").getAsLong() > 0);
        // extra_params is itself a JSON string nested inside the request, so it needs a second
        // parse.
        JsonObject extra = JsonParser.parseString(req.get("extra_params").getAsString()).getAsJsonObject();
        assertEquals(app.getPackageName(), extra.get("package_name").getAsString());
        // Version code and version name joined by an underscore: code 1 and name "1.0.0", as the
        // manifest test reads them, give "1_1.0.0".
        assertEquals("1_1.0.0", extra.get("package_version").getAsString());
        assertEquals("official", extra.get("channeName").getAsString());

        TreeMap<String, String> signed = new TreeMap<>();
        for (String key : req.keySet()) {
            if (!key.equals("sign")) {
                signed.put(key, req.get(key).getAsString());
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("zaldenia-app-key");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        // %032x keeps the leading zeros that BigInteger drops, giving the 32 lowercase hex digits
        // the request carries.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), req.get("sign").getAsString());
    }

    @Test
    public void manifestSettingsPointTheSdkAtTheApiServer() {
        // Cleared first, so the URL checked below can only have been set by readConfig from the
        // manifest.
        HttpConfig.HttpConfig.setApiServerUrl(null);
        ConfigManager.CONFIG_MANAGER.readConfig(app);
        SdkParam param = ConfigManager.CONFIG_MANAGER.getSdkParam();
        assertEquals("1001", param.getGameId());
        assertEquals(app.getString(R.string.sdk_app_id), param.getmAppID());
        assertEquals("zaldenia-app-key", param.getAppKey());
        assertEquals("1.0.0", param.getVersionName());
        assertEquals(GameServer.url(""), HttpConfig.HttpConfig.getApiServerUrl());
        assertEquals(1, ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionCode());
    }

    @Test
    public void repliesReachTheViewByOutcome() throws Exception {
        final List<String> seen = new CopyOnWriteArrayList<>();
        IView view = new IView() {
            public void onSuccueesData(int code, String msg, Object data, String tag) {
                seen.add(tag + " " + code + (data instanceof InitBean ? " InitBean" : ""));
            }
            public void failData(int code, String msg, String tag) { seen.add(tag + " failed " + code); }
            public void onCompleted(String tag) { seen.add(tag + " completed"); }
            public void dismissDialog() { seen.add("dismissed"); }
        };
        // initData reports under the tag "init", and getPaygetState reports under "payState".
        SPGameSdkLogic logic = new SPGameSdkLogic(view);
        logic.initData(app, "init");
        logic.getPaygetState();
        String server = HttpConfig.HttpConfig.getApiServerUrl();
        // Nothing listens on port 1 of the loopback address, so this request fails and reaches
        // failData with code 1000; the finally block puts the real server URL back for later
        // requests.
        HttpConfig.HttpConfig.setApiServerUrl("http://127.0.0.1:1/");
        try {
            new SPGameSdkLogic(view).initData(app, "silent");
        } finally {
            HttpConfig.HttpConfig.setApiServerUrl(server);
        }
        // All five entries must arrive; containsAll does not check their order, which can vary
        // between the separate requests.
        assertTrue(Game.until(() -> seen.size() == 5));
        assertTrue(seen.toString(), seen.containsAll(List.of("init 200 InitBean", "init completed",
                "payState 10009", "payState completed", "silent failed 1000")));

        // A successful init also starts LoginTokenDialog.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginTokenDialog.class.getName(), intent.getComponent().getClassName());
    }
}
