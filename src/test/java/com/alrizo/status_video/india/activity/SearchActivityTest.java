/*
 * Opens the search screen with a category extra and checks that the grid holds what the stub
 * backend returns, with every shown row carrying the title "Happy Birthday".
 */
package com.alrizo.status_video.india.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.testing.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends BackendTest {

    @Test
    public void showsTheTemplatesOfTheTappedCategory() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("tag_search", "Birthday")).setup().get();
        RecyclerView grid = activity.findViewById(R.id.all_videos);
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // SearchActivity copies the response list whole into the adapter, so this count is the
        // number of templates the stub returns for the category.
        assertEquals(9, grid.getAdapter().getItemCount());
        // Only the rows laid out on screen are checked, not every adapter item.
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertEquals("Happy Birthday", ((TextView) grid.getChildAt(i).findViewById(R.id.video_name)).getText().toString());
        }
    }
}
