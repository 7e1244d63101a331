/*
 * Builds Retrofit API proxies that parse JSON with Gson and return RxJava types, each over a
 * freshly built okhttp client.
 */
package com.zaldenia.sdk.common.http;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit管理类
 */
public class HttpClient {


    /**
     * Replaced on every createJsonApi call, so it holds the last instance built.
     */
    public static Retrofit retrofit;

    /**
     * 默认超时时间5秒
     */
    public static final int READ_TIME_OUT = 5000;
    public static final int CONNECT_TIME_OUT = 5000;

    /**
     * okhttp封装
     */
    public static OkHttpClient getOkHttpClient() {

        // Direct connections with no proxy and no automatic retry, 5-second read and connect
        // timeouts, and LogInterceptor added as a network interceptor.
        return new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .retryOnConnectionFailure(false)

                .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new LogInterceptor())
                .build();
    }


    /**
     * 创建请求接口
     */
    public static <T> T createJsonApi(String baseUrl, Class<T> clazz) {
        // Retrofit rejects a baseUrl that does not end with a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getOkHttpClient())
                .build();
        return retrofit.create(clazz);
    }

}
