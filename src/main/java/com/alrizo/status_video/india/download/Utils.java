/*
 * A static holder that lets two screens in the same process share one template.
 */
package com.alrizo.status_video.india.download;

import com.alrizo.status_video.india.model.VideoModel;

public class Utils {

    /**
     * The template that was tapped last, read by the preview.
     */
    public static VideoModel staticVideoModelData;
}
