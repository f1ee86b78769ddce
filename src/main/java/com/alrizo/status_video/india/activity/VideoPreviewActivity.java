/*
 * Shows a template chosen on an earlier screen by reading it from a static field, then sets its
 * title and plays its video URL in a VideoView.
 */
package com.alrizo.status_video.india.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.download.Utils;
import com.alrizo.status_video.india.model.VideoModel;

/**
 * Shows the name of the tapped template (Utils.staticVideoModelData) and plays its video.
 */
public class VideoPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        // Utils.staticVideoModelData must be set before this activity starts; the Intent carries
        // no template.
        VideoModel videoModel = Utils.staticVideoModelData;
        ((TextView) findViewById(R.id.video_name)).setText(videoModel.getTitle());
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setVideoPath(videoModel.getVideoUrl());
        videoView.start();
    }
}
