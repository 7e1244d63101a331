/*
 * Retrofit interface whose single call POSTs a JSON body to user/event-report and emits the
 * Bean-wrapped reply as an RxJava Observable.
 */
package com.zaldenia.sdk;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.common.http.Bean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface IHttpEvent {
    @POST("user/event-report")
    Observable<Bean<Object>> reportEvent(@Body JsonObject body);
}
