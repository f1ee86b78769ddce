/*
 * One category as the APIs send it, a name plus an image URL, filled by Gson and also settable in
 * code.
 */
package com.alrizo.status_video.india.model;

import com.google.gson.annotations.SerializedName;

public class CategoryImg {

    @SerializedName("category")
    private String category;
    @SerializedName("image_url")
    private String image_url;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
