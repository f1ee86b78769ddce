package com.alrizo.status_video.india.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.activity.MainActivity;
import com.alrizo.status_video.india.testing.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class AdRowsTest extends BackendTest {

    /** The headline of the ad shown in a row of the list, or null where the row has none. */
    private static String adIn(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup place = list.getChildAt(i).findViewById(R.id.fl_adplaceholder);
            if (place != null && place.getChildCount() > 0) {
                return ((TextView) place.findViewById(R.id.ad_headline)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void statusAndTemplateGridsFillTheirAdRowsOnceTheConfigIsIn() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (int grid : new int[]{R.id.recyclerview, R.id.all_videos}) {
            idleUntil(() -> activity.findViewById(grid) != null);
            RecyclerView list = activity.findViewById(grid);
            idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
            // rows bound again once the next page is in, the ad config being in by then, show ads
            int firstPage = list.getAdapter().getItemCount();
            list.scrollToPosition(firstPage - 1);
            idleUntil(() -> list.getAdapter().getItemCount() > firstPage);
            list.scrollToPosition(0);
            idleUntil(() -> adIn(list) != null);
            assertEquals("Ad: stub-native-unit", adIn(list));
            activity.findViewById(R.id.tab_maker).performClick();
        }
    }

    @Test
    public void albumFillsItsAdRowOnlyWhenTheStoreInstalledTheApp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AlbumAdapter adapter = new AlbumAdapter(activity, new ArrayList<>(Arrays.asList((String) null)));
        idleUntil(() -> adapter.adsModel != null);
        RecyclerView list = host(activity, adapter);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(null, adIn(list));

        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        adapter.notifyDataSetChanged();
        idleUntil(() -> adIn(list) != null);
    }
}
