/*
 * Tests CatVideoListActivity, which lists one category's statuses. It is reached by tapping a
 * category tile in MainActivity's feed; the tile's intent builds the activity, which loads the
 * category's first page from the backend. A second test covers failures: a first load that fails
 * shows a toast and loads on a pull. A next page that fails rolls the page counter back so the
 * same page is asked for again.
 */
package com.alrizo.status_video.india.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.activity.MainActivity;
import com.alrizo.status_video.india.testing.BackendTest;
import com.alrizo.status_video.india.videostatus.model.VideoStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

public class CatVideoListActivityTest extends BackendTest {

    @Test
    public void categoryTileOpensItsStatusesAndBackCloses() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView categories = activity.findViewById(R.id.recyclerViewCat);
        // The stub data holds three categories, and tile 1 is "Sad".
        idleUntil(() -> categories.getAdapter() != null && categories.getChildCount() == 3);
        categories.getChildAt(1).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        CatVideoListActivity list = Robolectric.buildActivity(CatVideoListActivity.class, intent).setup().get();
        assertEquals("Sad", ((TextView) list.findViewById(R.id.searched_term)).getText().toString());
        idleUntil(() -> list.videoStatus_list.size() > 0);
        List<VideoStatus> shown = statuses(list.videoStatus_list);
        // Nine statuses come back, all in "Sad", so the list is filtered by the category passed in
        // the intent.
        assertEquals(9, shown.size());
        assertTrue(shown.stream().allMatch(status -> status.catName.equals("Sad")));

        list.findViewById(R.id.back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void failedLoadsAreAskedForAgain() throws Exception {
        // The server is closed before the activity starts, so its very first request fails.
        backend.close();
        CatVideoListActivity list = Robolectric.buildActivity(CatVideoListActivity.class, new Intent().putExtra("catName", "Sad")).setup().get();
        SwipeRefreshLayout refresh = list.findViewById(R.id.swiperefresh);
        // Failure is detected by the refresh spinner stopping, after which the toast text is read.
        idleUntil(() -> !refresh.isRefreshing());
        assertEquals("Something went wrong! please check internet connection.", ShadowToast.getTextOfLatestToast());

        restartBackend(Path.of("stubs/data"));
        pullToRefresh(refresh);
        idleUntil(() -> statuses(list.videoStatus_list).size() == 9);

        // a next page that fails is asked for again, not skipped
        shadowOf(list.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int page = list.page;
        backend.close();
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        // Scrolling to the last row requests the next page. The counter first rises by one, then
        // falls back when the request fails, as the two waits show in that order.
        grid.scrollToPosition(list.videoStatus_list.size() - 1);
        idleUntil(() -> list.page == page + 1);
        idleUntil(() -> list.page == page);
    }
}
