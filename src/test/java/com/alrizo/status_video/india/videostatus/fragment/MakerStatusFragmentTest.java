/*
 * Tests the maker tab of MainActivity: the template grid with its ad slots, category tiles, paging
 * and refresh, template previews, and offline behaviour. openMakerTab switches tabs and waits for
 * the grid's first rows, and assertRows checks every row's view type against the expected ad slot
 * positions. A last test hosts VideoAdapter alone to check the placeholder thumbnail.
 */
package com.alrizo.status_video.india.videostatus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.activity.MainActivity;
import com.alrizo.status_video.india.activity.SearchActivity;
import com.alrizo.status_video.india.activity.VideoPreviewActivity;
import com.alrizo.status_video.india.adapter.VideoAdapter;
import com.alrizo.status_video.india.model.VideoModel;
import com.alrizo.status_video.india.testing.BackendTest;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class MakerStatusFragmentTest extends BackendTest {

    private MainActivity activity;
    /**
     * Both fields are set by openMakerTab and read by the helpers.
     */
    private RecyclerView grid;

    private void openMakerTab() {
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tab_maker).performClick();
        // The grid view appears only after the tab's content is added, so it is looked up after
        // the wait.
        idleUntil(() -> activity.findViewById(R.id.all_videos) != null);
        grid = activity.findViewById(R.id.all_videos);
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
    }

    /** Rows, with an ad slot (view type 0) at each given position and nowhere else. */
    private void assertRows(int rows, int... adSlots) {
        assertEquals(rows, grid.getAdapter().getItemCount());
        int slot = 0;
        for (int i = 0; i < rows; i++) {
            boolean expected = slot < adSlots.length && adSlots[slot] == i;
            assertEquals("row " + i, expected ? 0 : 1, grid.getAdapter().getItemViewType(i));
            slot += expected ? 1 : 0;
        }
    }

    @Test
    public void feedShowsCleanNamesAndAdSlotsAndKeepsPagingLatestAfterACategoryTap() throws Exception {
        openMakerTab();
        RecyclerView categories = activity.findViewById(R.id.all_category);
        idleUntil(() -> categories.getAdapter() != null && categories.getChildCount() == 3);
        // page 1 of "Latest": ids 27..18, a slot before each page item i where i % 7 == 2
        assertRows(12, 2, 10);
        // trim is needed because cleaning can leave a trailing space, as removeLastChars does for
        // "Love Story V".
        assertEquals("Love Status", ((TextView) grid.getChildAt(0).findViewById(R.id.video_name)).getText().toString().trim());
        assertEquals("Happy Birthday", ((TextView) grid.getChildAt(1).findViewById(R.id.video_name)).getText().toString());

        categories.getChildAt(0).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // A category tile opens the search screen with the category as the search tag.
        assertEquals("Diwali", search.getStringExtra("tag_search"));

        // Showing the last of the 12 rows triggers the next page of "Latest".
        grid.scrollToPosition(11);
        idleUntil(() -> grid.getAdapter().getItemCount() > 12);
        // Slot positions restart on each page. Page 2 spans rows 12 to 23, so its slots fall at
        // 12+2=14 and 12+9+1=22.
        assertRows(24, 2, 10, 14, 22);

        pullToRefresh(activity.findViewById(R.id.refreshLayout));
        // A pull replaces both pages with page 1 alone, returning the grid to 12 rows.
        idleUntil(() -> grid.getAdapter().getItemCount() == 12);
    }

    @Test
    public void templateTapOpensItsPreviewAndOfflineTapSaysSo() {
        openMakerTab();
        grid.getChildAt(1).findViewById(R.id.video_thumb).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Row 1 is the second template, and it passes position 1.
        assertEquals(1, preview.getIntExtra("position", -1));
        VideoPreviewActivity previewActivity = Robolectric.buildActivity(VideoPreviewActivity.class, preview).setup().get();
        // The preview shows the raw title, not the cleaned name the grid shows.
        assertEquals("happy_birthday_boo_26", ((TextView) previewActivity.findViewById(R.id.video_name)).getText().toString());
        VideoView video = previewActivity.findViewById(R.id.video_view);
        assertEquals(backend.baseUrl() + "media/birthday.mp4", shadowOf(video).getVideoPath());

        // Connectivity is checked at tap time, so the same tap now shows a toast and starts
        // nothing.
        offline();
        grid.getChildAt(1).findViewById(R.id.video_thumb).performClick();
        assertEquals("Please Connect to Internet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheAnimationAndFetchesTemplatesOnlyOnAPull() throws Exception {
        offline();
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tab_maker).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animationView).getVisibility());
        grid = activity.findViewById(R.id.all_videos);
        // After a second of looper time the adapter is still null: nothing is fetched while
        // offline until the user pulls.
        assertNull(grid.getAdapter());

        // The pull loads the templates even though the active network is still null.
        pullToRefresh(activity.findViewById(R.id.refreshLayout));
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
    }

    @Test
    public void templateWithoutAThumbnailShowsThePlaceholder() {
        Activity plain = Robolectric.setupActivity(Activity.class);
        // Only the title is set, so the thumbnail field stays null.
        VideoModel noThumb = new Gson().fromJson("{\"title\": \"new_year_1\"}", VideoModel.class);
        RecyclerView list = host(plain, new VideoAdapter(plain, new ArrayList<>(Arrays.asList(noThumb))));
        // "new_year_1" becomes "New Year": underscores turn into spaces, the trailing number is
        // dropped, and each word is capitalized.
        assertEquals("New Year", ((TextView) list.getChildAt(0).findViewById(R.id.video_name)).getText().toString());
        assertEquals(R.drawable.bg_card, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.video_thumb)).getDrawable()).getCreatedFromResId());
    }
}
