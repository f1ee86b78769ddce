/*
 * Gson fills these private fields by reflection from the ad settings JSON, matching names through
 * SerializedName. Only getters exist, so the values are read-only once parsed.
 */
package com.alrizo.status_video.india.model;

import com.google.gson.annotations.SerializedName;

/**
 * Ad settings of one app. The callers load ads only when is_ad_enabled is 0.
 */
public class AdsModel {

    @SerializedName("is_ad_enabled")
    private int is_ad_enabled;
    @SerializedName("admob_native")
    private String admob_native;
    /**
     * Both counts are whole numbers as the API sends them; Gson uses 0 when a key is missing.
     */
    @SerializedName("native_initial_item")
    private int native_initial_item;
    @SerializedName("native_after_item")
    private int native_after_item;

    public int getIs_ad_enabled() {
        return is_ad_enabled;
    }

    public String getAdmob_native() {
        return admob_native;
    }

    public int getNative_initial_item() {
        return native_initial_item;
    }

    public int getNative_after_item() {
        return native_after_item;
    }
}
