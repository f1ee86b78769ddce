/*
 * Checks that the launcher starts on the status fragment and that its list fills from the stub
 * backend. It then checks that the Maker tab swaps the container to the template fragment, whose
 * grid fills too.
 */
package com.alrizo.status_video.india.activity;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.testing.BackendTest;
import com.alrizo.status_video.india.videostatus.fragment.MakerStatusFragment;
import com.alrizo.status_video.india.videostatus.fragment.VideoStatusFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends BackendTest {

    @Test
    public void opensOnStatusFeedAndTabSwitchesToTemplateFeed() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The fragment shown in onCreate must already be in the container here, before any
        // waiting.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VideoStatusFragment);
        RecyclerView statuses = activity.findViewById(R.id.recyclerview);
        idleUntil(() -> statuses.getAdapter() != null && statuses.getAdapter().getItemCount() > 0);

        activity.findViewById(R.id.tab_maker).performClick();
        // The click only commits a replace; the template fragment and its grid appear once the
        // transaction has run on the main looper.
        idleUntil(() -> activity.findViewById(R.id.all_videos) != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MakerStatusFragment);
        RecyclerView templates = activity.findViewById(R.id.all_videos);
        // The grid gets its adapter only in the template request's callback.
        idleUntil(() -> templates.getAdapter() != null && templates.getAdapter().getItemCount() > 0);
    }
}
