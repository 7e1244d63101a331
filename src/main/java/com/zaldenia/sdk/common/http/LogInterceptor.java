/*
 * An OkHttp interceptor that logs each request's method and URL under "Http" through LogUtil, then
 * passes the request on unchanged; headers and bodies are not logged.
 */
package com.zaldenia.sdk.common.http;

import com.zaldenia.sdk.common.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and url.
 */
public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtil.log("Http", request.method() + " " + request.url());
        return chain.proceed(request);
    }
}
