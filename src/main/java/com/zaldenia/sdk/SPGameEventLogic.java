/*
 * Sends a copy of a tracked event to the SDK's API server. The constructor builds the IHttpEvent
 * client once for the configured server URL and hands the IView to the CommonIViewPersenter
 * parent. commitData combines the event map, role fields and token values into one map. It then
 * passes the reportEvent call to commonIViewReslut with the tag "commitData".
 */
package com.zaldenia.sdk;

import android.text.TextUtils;

import com.zaldenia.sdk.common.app.SGApplication;
import com.zaldenia.sdk.common.http.HttpClient;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.http.JSONNetData;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;

import java.util.HashMap;
import java.util.Map;

class SPGameEventLogic extends CommonIViewPersenter {
    private IHttpEvent iHttpEvent;
    SPGameEventLogic(IView iView) {
        super(iView);
        iHttpEvent = HttpClient.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), IHttpEvent.class);
    }
    void commitData(String eventName, Map<String, Object> eventValue, String serverId,String serverName,String roleName,String roleLevel,String roleId){

        Map<String, Object> map = new HashMap<>();
        map.put("event_name", eventName);
        // Serializes the event map into a JSON string, so the server gets it as one string field
        // rather than a nested object.
        map.put("event_value", HttpConfig.HttpConfig.getGson().toJson(eventValue));
        // TextUtils.isEmpty is true for both null and "", so a serverId of "" is sent as "no".
        map.put("server_id", TextUtils.isEmpty(serverId) ? "no" : serverId);
        map.put("server_name",TextUtils.isEmpty(serverName) ? "no" : serverName);
        map.put("role_name", TextUtils.isEmpty(roleName) ? "no" : roleName);
        map.put("role_level", TextUtils.isEmpty(roleLevel) ? "no" : roleLevel);
        map.put("role_id", TextUtils.isEmpty(roleId) ? "no" : roleId);
        map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SGApplication.getInstance().getApplicationContext()));
        map.put("username", SPGameSdk.GAME_SDK.getTokenLogic().getUserName(SGApplication.getInstance().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SGApplication.getInstance().getApplicationContext()));
        // Epoch milliseconds, stored as a Long.
        map.put("time", System.currentTimeMillis());
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SGApplication.getInstance().getApplicationContext()));
        commonIViewReslut(iHttpEvent.reportEvent(JSONNetData.getNetData(map)), "commitData");
    }

}
