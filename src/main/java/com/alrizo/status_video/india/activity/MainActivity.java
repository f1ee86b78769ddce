/*
 * Shows one feed at a time in the container view. The status feed appears on a first start, and
 * after that each tab tap swaps in whichever feed it asks for, always as a fresh fragment
 * instance.
 */
package com.alrizo.status_video.india.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.videostatus.fragment.MakerStatusFragment;
import com.alrizo.status_video.india.videostatus.fragment.VideoStatusFragment;

/**
 * The start: the status feed first, and two tabs that switch between it and the template feed.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tab_status).setOnClickListener(v -> show(new VideoStatusFragment()));
        findViewById(R.id.tab_maker).setOnClickListener(v -> show(new MakerStatusFragment()));
        // This runs only on a first start. After a recreation the fragment manager brings back the
        // fragment that was showing, and calling show again would replace it with a new status
        // feed.
        if (savedInstanceState == null) {
            show(new VideoStatusFragment());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
