/*
 * Retrofit interface for a multipart upload to api/common/uploadFile that sends a description part
 * and a file part.
 */
package com.zaldenia.sdk.common.http;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface IHttpFileTool {

    @Multipart
    @POST("api/common/uploadFile")
    Call<ResponseBody> upload_2(@Part("description") RequestBody description,
                              @Part MultipartBody.Part file);

}
