/*
 * Retrofit interface for game-level calls: initialisation, payment state, logout, role info
 * reporting and Google Play receipt checks. Each call POSTs a caller-built JsonObject and emits a
 * Bean-wrapped reply as an RxJava Observable.
 */
package com.zaldenia.sdk;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.http.Bean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IHttpGame {

    //游戏初始化参数
    @POST("init/init")
    Observable<Bean<InitBean>> init(@Body JsonObject body);

    /**
     * The data comes back as a raw JsonObject, so callers must read its fields themselves.
     */
    @POST("pay/get-state")
    Observable<Bean<JsonObject>> getPaygetState(@Body JsonObject body);

    //退出游戏
    @POST("user/logout")
    Observable<Bean<Object>> logOut(@Body JsonObject body);


    /**
     * Same payload type as IHttpEvent.reportEvent, but this one posts to a different endpoint.
     */
    @POST("user/report-role-info")
    Observable<Bean<Object>> reportRoleInfo(@Body JsonObject body);

    /**
     * The leading slash makes Retrofit resolve this path from the base URL's host root, dropping
     * any path segment of the base URL, unlike the relative paths above.
     */
    @POST("/pay/check-google-play-receipt")
    Observable<Bean<JsonObject>> googlePlayReceipt(@Body JsonObject body);
}
