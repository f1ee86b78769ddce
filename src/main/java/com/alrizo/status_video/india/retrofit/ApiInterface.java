/*
 * Retrofit turns these method declarations into calls to the template API: ads are fetched with a
 * query parameter, while videos and categories are fetched by posting a JSON body.
 */
package com.alrizo.status_video.india.retrofit;

import com.google.gson.JsonObject;
import com.alrizo.status_video.india.model.AdsModel;
import com.alrizo.status_video.india.model.CategoryResponse;
import com.alrizo.status_video.india.model.VideoResponce;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Gson parses the answer as a JSON array of ad settings, one entry per matching app.
     */
    @GET("maker/ads")
    Call<List<AdsModel>> getAdsData(@Query("app") String app);

    /**
     * Body: app, cat ("Latest" for all) and page.
     */
    @POST("maker/videos")
    Call<VideoResponce> getCatVideo(@Body JsonObject body);

    /**
     * Body: app and cat.
     */
    @POST("maker/categories")
    Call<CategoryResponse> getAllCategory(@Body JsonObject body);
}
