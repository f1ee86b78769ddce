/*
 * Tests MainActivity's status feed. It loads categories and page 1, appends page 2 on scrolling,
 * and reloads page 1 on a pull. A pull also recovers a first page that failed to load. When
 * offline, a dialog either restarts MainActivity or closes the app. Each scenario drives the
 * activity and waits on the fragment's list or the views until the backend's replies have landed.
 */
package com.alrizo.status_video.india.videostatus.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.activity.MainActivity;
import com.alrizo.status_video.india.testing.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Path;


public class StatusFeedTest extends BackendTest {

    @Test
    public void feedShowsCategoriesAndPagesOnScrollAndRefreshReloadsPageOne() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The fragment in the container at start is expected to be VideoStatusFragment, and its
        // list is read directly.
        VideoStatusFragment fragment = (VideoStatusFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView categories = activity.findViewById(R.id.recyclerViewCat);
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        idleUntil(() -> grid.getAdapter() != null && categories.getAdapter() != null);
        assertEquals(3, categories.getAdapter().getItemCount());
        assertEquals(10, statuses(fragment.videoStatus_list).size());
        // Ids run newest first, so page 1 holds 27 down to 18.
        assertEquals(27, fragment.videoStatus_list.get(0).video_id);

        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        idleUntil(() -> statuses(fragment.videoStatus_list).size() == 20);
        // Status index 10, the first of page 2, is id 17, so the pages join without gaps or
        // repeats.
        assertEquals(17, statuses(fragment.videoStatus_list).get(10).video_id);

        pullToRefresh(activity.findViewById(R.id.swiperefresh));
        // A refresh replaces the list with page 1 rather than adding page 1 again.
        idleUntil(() -> statuses(fragment.videoStatus_list).size() == 10);
        assertEquals(27, fragment.videoStatus_list.get(0).video_id);
    }

    @Test
    public void aPullAfterAFailedFirstPageLoadsIt() throws Exception {
        backend.close();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With the server closed, the first load fails, and the wait ends when the progress bar is
        // hidden.
        idleUntil(() -> activity.findViewById(R.id.progressBarMain).getVisibility() == View.GONE);
        restartBackend(Path.of("stubs/data"));
        pullToRefresh(activity.findViewById(R.id.swiperefresh));
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
    }

    @Test
    public void offlineDialogTriesAgainOrLeaves() {
        offline();
        // Each button gets a fresh MainActivity. Positive should finish and start MainActivity
        // again, while negative should only finish.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            // The latest dialog is the one this iteration's activity showed.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Internet Connection Error", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            dialog.getButton(button).performClick();
            idleUntil(activity::isFinishing);
            Intent restart = shadowOf(activity).getNextStartedActivity();
            // A restart intent is expected exactly when the positive button was pressed.
            assertEquals(button == AlertDialog.BUTTON_POSITIVE, restart != null && restart.getComponent().getClassName().equals(MainActivity.class.getName()));
        }
    }
}
