/*
 * Unit tests for list and text helpers: addDataMethod, which splices ad placeholders into a
 * growing status list, plus name cleaning and count shortening. No Android runtime is used.
 */
package com.alrizo.status_video.india.utils;

import static org.junit.Assert.assertEquals;

import com.alrizo.status_video.india.adapter.VideoAdapter;
import com.alrizo.status_video.india.videostatus.model.VideoStatus;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class MyUtilsTest {

    /**
     * Builds ten statuses with ids firstId to firstId+9 in the "Love" category.
     */
    private static List<VideoStatus> page(int firstId) {
        List<VideoStatus> page = new ArrayList<>();
        for (int id = firstId; id < firstId + 10; id++) {
            page.add(new VideoStatus("v" + id, id, 0, 0, 0, "Love", false, "t" + id));
        }
        return page;
    }

    @Test
    public void addDataMethodKeepsEveryAdRowOnAPlaceholderAcrossPages() {
        // These are static fields, so the values stay set for later tests in the same JVM.
        MyUtils.showNativeAdAfterInitialItem = 2;
        MyUtils.showNativeAdAfterItems = 7;
        ArrayList<VideoStatus> list = new ArrayList<>();
        MyUtils.addDataMethod(Response.success(page(1)), list);
        MyUtils.addDataMethod(Response.success(page(11)), list);

        int next = 1;
        for (int i = 0; i < list.size(); i++) {
            // The list offset carries over between calls. The first page gives 12 entries with
            // placeholders at indices 2 and 9, so the second page's placeholder lands at 16, not
            // at 12+2.
            if (i % 7 == 2) {
                assertEquals(null, list.get(i).videoUrl);
            } else {
                assertEquals(next++, list.get(i).video_id);
            }
        }
        // A final value of 21 proves all twenty ids appear once, in order, around the
        // placeholders.
        assertEquals(21, next);
    }

    @Test
    public void templateNamesAreCapitalizedAndLoseALoneFinalV() {
        assertEquals("Happy Birthday Boo", MyUtils.capitalize("happy birthday boo"));
        assertEquals("Love Story ", VideoAdapter.removeLastChars("Love Story V", 1));
        // Only a single trailing v stands alone: "Love Story Vv" is kept, and a lone "v" becomes
        // empty.
        assertEquals("Love Story Vv", VideoAdapter.removeLastChars("Love Story Vv", 1));
        assertEquals("", VideoAdapter.removeLastChars("v", 1));
    }

    @Test
    public void countsAreShortenedAndCutNotRounded() {
        assertEquals("999", MyUtils.format(999));
        // Counts are truncated, not rounded: 1299 gives 1.2K, and 999_999 gives 999.9K rather than
        // 1000.0K or 1.0M.
        assertEquals("1.2K", MyUtils.format(1299));
        assertEquals("999.9K", MyUtils.format(999_999));
        assertEquals("3.4M", MyUtils.format(3_400_000));
    }
}
