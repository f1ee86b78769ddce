/*
 * Gson fills the three fields from the template JSON by their SerializedName keys; nothing sets
 * them in code.
 */
package com.alrizo.status_video.india.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One video template. It travels to the preview inside an Intent, so it is Serializable.
 */
public class VideoModel implements Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("video_thumb")
    private String videoThumb;
    /**
     * The preview screen plays this URL directly.
     */
    @SerializedName("video_url")
    private String videoUrl;

    public String getTitle() {
        return title;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
