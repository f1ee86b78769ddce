/*
 * Wraps one page of templates, which Gson reads from the key "msg".
 */
package com.alrizo.status_video.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoResponce {

    @SerializedName("msg")
    private List<VideoModel> msg;

    public List<VideoModel> getMsg() {
        return msg;
    }
}
