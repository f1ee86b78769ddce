package com.alrizo.status_video.india.videostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.activity.MainActivity;
import com.alrizo.status_video.india.testing.BackendTest;
import com.alrizo.status_video.india.videostatus.model.VideoStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CatVideoListActivityTest extends BackendTest {

    @Test
    public void categoryTileOpensItsStatusesAndBackCloses() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView categories = activity.findViewById(R.id.recyclerViewCat);
        idleUntil(() -> categories.getAdapter() != null && categories.getChildCount() == 3);
        categories.getChildAt(1).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        CatVideoListActivity list = Robolectric.buildActivity(CatVideoListActivity.class, intent).setup().get();
        assertEquals("Sad", ((TextView) list.findViewById(R.id.searched_term)).getText().toString());
        idleUntil(() -> list.videoStatus_list.size() > 0);
        List<VideoStatus> shown = statuses(list.videoStatus_list);
        assertEquals(9, shown.size());
        assertTrue(shown.stream().allMatch(status -> status.catName.equals("Sad")));

        list.findViewById(R.id.back).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void failedCategoryLoadSaysNoMoreVideo() {
        backend.close();
        Robolectric.buildActivity(CatVideoListActivity.class, new Intent().putExtra("catName", "Sad")).setup();
        idleUntil(() -> "No More Video Found".equals(ShadowToast.getTextOfLatestToast()));
    }
}
