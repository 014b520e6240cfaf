/*
 * Retrofit declarations of three quotes backend endpoints resolved against ApiClient's base URL: a
 * multipart post upload, a like by id and a delete by id, each returning an unparsed ResponseBody.
 */
package com.welvirix.lovequotes.service;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ApiService {

    @Multipart
    @POST("Usererposts")
    Call<ResponseBody> uploadMultiple(@Part("title") RequestBody title,@Part("user_name") RequestBody user_name, @Part("user_id") RequestBody user_id, @Part List<MultipartBody.Part> partList);

    /**
     * The like is a GET whose id fills the path, so id 7 requests Like/7.
     */
    @GET("Like/{id}")
    Call<ResponseBody> likePost(@Path("id") long id);

    @DELETE("Usererposts/{id}")
    Call<ResponseBody> deletePost(@Path("id") long id);

}
