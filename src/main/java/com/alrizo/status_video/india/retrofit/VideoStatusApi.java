package com.alrizo.status_video.india.retrofit;

import com.alrizo.status_video.india.model.CategoryImg;
import com.alrizo.status_video.india.videostatus.model.VideoStatus;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * One endpoint; the action field picks the job.
 */
public interface VideoStatusApi {

    /**
     * Action "status": one page of all statuses; sort 0 is newest first.
     */
    @FormUrlEncoded
    @POST("status")
    Call<List<VideoStatus>> getVideosList(@Field("page") int page, @Field("device_id") String deviceId,
                                          @Field("action") String action, @Field("sort") int sort);

    /**
     * Action "search": one page of the statuses of a category.
     */
    @FormUrlEncoded
    @POST("status")
    Call<List<VideoStatus>> getCategoriesVideos(@Field("page") int page, @Field("device_id") String deviceId,
                                                @Field("action") String action, @Field("category") String category);

    /**
     * Action "category": every status category.
     */
    @FormUrlEncoded
    @POST("status")
    Call<List<CategoryImg>> getCategoriesList(@Field("action") String action);

    /**
     * Action "like": liked 1 likes the video for this device, 0 takes the like back.
     */
    @FormUrlEncoded
    @POST("status")
    Call<Void> likeVideo(@Field("action") String action, @Field("video_id") int videoId,
                         @Field("device_id") String deviceId, @Field("liked") int liked);
}
