/*
 * Hands a file path from the launching Intent straight to a VideoView and starts playback as soon
 * as the screen is created.
 */
package com.alrizo.status_video.india.activity;

import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.alrizo.status_video.india.R;

/**
 * Plays a saved video, whose path comes as "videourl".
 */
public class SaveVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_video);
        VideoView videoView = findViewById(R.id.video_view);
        // VideoView accepts a local path or a URL here, and a start call made before the media is
        // prepared is held until preparation ends.
        videoView.setVideoPath(getIntent().getStringExtra("videourl"));
        videoView.start();
    }
}
