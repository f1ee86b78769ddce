/*
 * Holds one video status as parsed by Gson from the server's JSON. Each field is filled from the
 * key named in its @SerializedName, such as "id" into video_id or "thumb_image" into thumbImage.
 * Implementing Serializable lets whole lists of these travel as Intent extras, as the video
 * fragment does under "mdata".
 */
package com.alrizo.status_video.india.videostatus.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoStatus implements Serializable {

    /**
     * Only the annotated names, not the Java field names, have to match the JSON keys.
     */
    @SerializedName("video_url")
    public String videoUrl;
    @SerializedName("id")
    public int video_id;
    @SerializedName("downloads")
    public int downloads;
    @SerializedName("shares")
    public int shares;
    @SerializedName("likes")
    public int likes;
    @SerializedName("cat_name")
    public String catName;
    @SerializedName("is_liked")
    public boolean isLiked;
    @SerializedName("thumb_image")
    public String thumbImage;

    public VideoStatus(String videoUrl, int video_id, int downloads, int shares, int likes, String catName, boolean isLiked, String thumbImage) {
        this.videoUrl = videoUrl;
        this.video_id = video_id;
        this.downloads = downloads;
        this.shares = shares;
        this.likes = likes;
        this.catName = catName;
        this.isLiked = isLiked;
        this.thumbImage = thumbImage;
    }

    /**
     * Gson can build instances through this no-argument constructor and then fill the fields by
     * reflection.
     */
    public VideoStatus() {

    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public int getShares() {
        return shares;
    }

    public void setShares(int shares) {
        this.shares = shares;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    /**
     * The boolean getter is isLiked and the setter is setLiked, in bean style, while the field
     * itself is also called isLiked.
     */
    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }
}
