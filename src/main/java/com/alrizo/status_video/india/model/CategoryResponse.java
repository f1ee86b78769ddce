/*
 * Gson fills the category list from the JSON key "msg".
 */
package com.alrizo.status_video.india.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryResponse {

    @SerializedName("msg")
    private ArrayList<CategoryImg> msg;

    public ArrayList<CategoryImg> getMsg() {
        return msg;
    }
}
