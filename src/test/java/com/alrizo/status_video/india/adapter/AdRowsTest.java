/*
 * Covers the ad rows of the status grid, the template grid and the album list against the stub
 * backend: they fill once the ad config arrives, stay blank when the config is empty, and in the
 * album fill only when a store installed the app. adIn finds an ad by looking for a filled ad
 * placeholder among the laid-out rows. pageEachGrid visits both main-screen grids in tab order and
 * loads a second page of each before the check.
 */
package com.alrizo.status_video.india.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.activity.MainActivity;
import com.alrizo.status_video.india.testing.BackendTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

public class AdRowsTest extends BackendTest {

    /** The headline of the ad shown in a row of the list, or null where the row has none. */
    private static String adIn(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup place = list.getChildAt(i).findViewById(R.id.fl_adplaceholder);
            // A row without a placeholder, or with an empty one, is not an ad; the first filled
            // one found decides the result.
            if (place != null && place.getChildCount() > 0) {
                return ((TextView) place.findViewById(R.id.ad_headline)).getText().toString();
            }
        }
        return null;
    }

    /** Pages each grid of the main screen once, so its rows are bound again after the ad config is in. */
    private static void pageEachGrid(MainActivity activity, Consumer<RecyclerView> check) {
        for (int grid : new int[]{R.id.recyclerview, R.id.all_videos}) {
            idleUntil(() -> activity.findViewById(grid) != null);
            RecyclerView list = activity.findViewById(grid);
            idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
            // Scrolling to the last row of the first page makes the grid ask for the next page,
            // and the wait ends once the count grows.
            int firstPage = list.getAdapter().getItemCount();
            list.scrollToPosition(firstPage - 1);
            idleUntil(() -> list.getAdapter().getItemCount() > firstPage);
            // Scrolling back to the top binds the first rows again, now with the ad config loaded,
            // so the check sees their current state.
            list.scrollToPosition(0);
            check.accept(list);
            // After the status grid this switches the container to the template grid; after the
            // template grid it just replaces that fragment once more.
            activity.findViewById(R.id.tab_maker).performClick();
        }
    }

    @Test
    public void statusAndTemplateGridsFillTheirAdRowsOnceTheConfigIsIn() {
        pageEachGrid(Robolectric.setupActivity(MainActivity.class), list -> {
            idleUntil(() -> adIn(list) != null);
            // The headline is the one the stub backend's ad unit delivers.
            assertEquals("Ad: stub-native-unit", adIn(list));
        });
    }

    @Test
    public void anEmptyAdConfigLeavesEveryAdRowBlank() throws Exception {
        Path data = Files.createTempDirectory("backend");
        // The stub data is copied with an empty "ads" array into a temporary folder, and the
        // backend restarts on that copy.
        JsonObject json = JsonParser.parseString(Files.readString(Path.of("stubs/data/backend.json"))).getAsJsonObject();
        json.add("ads", new JsonArray());
        Files.writeString(data.resolve("backend.json"), json.toString());
        restartBackend(data);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The album adapter is built only to check below that it never receives an ad config.
        AlbumAdapter album = new AlbumAdapter(activity, new ArrayList<>());
        pageEachGrid(activity, list -> {
            // Pending callbacks run before the check; asserting right away would pass even if an
            // ad arrived a moment later.
            shadowOf(activity.getMainLooper()).idle();
            assertNull(adIn(list));
        });
        assertNull(album.adsModel);
    }

    @Test
    public void albumFillsItsAdRowOnlyWhenTheStoreInstalledTheApp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // One null entry gives the adapter a single row, which is where its ad row goes.
        AlbumAdapter adapter = new AlbumAdapter(activity, new ArrayList<>(Arrays.asList((String) null)));
        idleUntil(() -> adapter.adsModel != null);
        RecyclerView list = host(activity, adapter);
        shadowOf(activity.getMainLooper()).idle();
        // The config is loaded, yet no store installer has been recorded, so the row stays empty.
        assertEquals(null, adIn(list));

        // Records com.android.vending, one of the names in MyUtils's store installer list, as this
        // app's installer.
        activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
        // Rebinding the rows makes the adapter decide again with the new installer.
        adapter.notifyDataSetChanged();
        idleUntil(() -> adIn(list) != null);
    }
}
