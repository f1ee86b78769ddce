/*
 * Tests VideoStatusListActivity, the swipeable player opened by tapping a status in MainActivity's
 * feed. openFromFeed taps a feed row, builds the player from the intent that tap started, and
 * waits until a page has bound its video. The page and video helpers read the player's
 * RecyclerView rows, and serverCopy asks the live backend for a status to check likes. The tests
 * cover the opening position, playback state, likes sent to the server, and the download and
 * WhatsApp share.
 */
package com.alrizo.status_video.india.videostatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.activity.MainActivity;
import com.alrizo.status_video.india.retrofit.APIClient;
import com.alrizo.status_video.india.testing.BackendTest;
import com.alrizo.status_video.india.utils.MyUtils;
import com.alrizo.status_video.india.videostatus.model.VideoStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class VideoStatusListActivityTest extends BackendTest {

    /**
     * Set by openFromFeed; every helper reads it, so each test must open the feed first.
     */
    private VideoStatusListActivity player;

    /** Taps the feed's grid at a position and opens the player with the intent that the tap sends. */
    private void openFromFeed(int position) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.recyclerview);
        // The tap needs the row laid out, so the wait covers both the adapter and enough child
        // views.
        idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > position);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        player = Robolectric.buildActivity(VideoStatusListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The player page depends on the feed row tapped: feed row 0 maps to page 0, while feed
        // row 3 maps to page 2 because feed row 2 is an ad placeholder.
        idleUntil(() -> video(page(0)) != null || video(page(2)) != null);
    }

    private View page(int index) {
        RecyclerView recyclerView = player.findViewById(R.id.recyclerview);
        // findViewByPosition gives null for pages not laid out, which video handles.
        return recyclerView.getLayoutManager().findViewByPosition(index);
    }

    private static ShadowVideoView video(View page) {
        ShadowVideoView video = page == null ? null : shadowOf((VideoView) page.findViewById(R.id.video_view));
        // Returns null until the VideoView has a path, so waits can poll on it.
        return video == null || video.getVideoPath() == null ? null : video;
    }

    /** The status as the server now sends it to this device. */
    private VideoStatus serverCopy(int videoId) {
        try {
            // A blocking call on the test thread for page 1 of the "status" list with this
            // device's id, since the liked flag is per device. Only page 1 is searched.
            for (VideoStatus status : APIClient.getVideoStatus().getVideosList(1, MyUtils.getDeviceId(player), "status", 0).execute().body()) {
                if (status.video_id == videoId) {
                    return status;
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no status " + videoId);
    }

    @Test
    public void opensAtTappedStatusWithoutPlaceholdersPlaysAndSwipesOn() {
        openFromFeed(3);
        RecyclerView recyclerView = player.findViewById(R.id.recyclerview);
        // Ten items means the player gets page 1 without the two ad placeholders the feed grid
        // showed.
        assertEquals(10, recyclerView.getAdapter().getItemCount());
        // Tapping feed row 3 lands on player page 2, the first completely visible item.
        assertEquals(2, ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertEquals(backend.baseUrl() + "media/love.mp4", video(page(2)).getVideoPath());
        assertEquals(ShadowVideoView.START, video(page(2)).getCurrentVideoState());
        // The likes count is shown shortened, as MyUtils.format does.
        assertEquals("2.4K", ((TextView) page(2).findViewById(R.id.likes_count)).getText().toString());

        // Tapping the page toggles playback from started to paused.
        page(2).performClick();
        assertEquals(ShadowVideoView.PAUSE, video(page(2)).getCurrentVideoState());

        recyclerView.smoothScrollToPosition(3);
        idleUntil(() -> video(page(3)) != null);
        assertEquals(backend.baseUrl() + "media/festival.mp4", video(page(3)).getVideoPath());

        // The more button opens the category list for the status shown, passing its category name.
        page(3).findViewById(R.id.more).performClick();
        Intent more = shadowOf(player).getNextStartedActivity();
        assertEquals(CatVideoListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("Festival", more.getStringExtra("catName"));
    }

    @Test
    public void likeAndUnlikeReachTheServer() {
        openFromFeed(0);
        page(0).findViewById(R.id.like_button).performClick();
        // The shown count goes from 719 to 720. Then the server copy is polled, one request per
        // check, until the like arrives.
        idleUntil(() -> ((TextView) page(0).findViewById(R.id.likes_count)).getText().toString().equals("720"));
        idleUntil(() -> serverCopy(27).isLiked);
        assertEquals(720, serverCopy(27).likes);

        // Unliking goes through the separate like view, not like_button.
        page(0).findViewById(R.id.like).performClick();
        idleUntil(() -> !serverCopy(27).isLiked);
        assertEquals(719, serverCopy(27).likes);
    }

    @Test
    public void downloadKeepsTheServersBytesAndWhatsAppGetsTheFile() throws Exception {
        openFromFeed(0);
        page(0).findViewById(R.id.download).performClick();
        idleUntil(() -> "Video downloaded".equals(ShadowToast.getTextOfLatestToast()));
        File file = new File(player.getFilesDir(), "videos/27.mp4");
        // The saved file is compared byte for byte with the served media, so no bytes are changed
        // or lost in the download.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/data/media/festival.mp4")), Files.readAllBytes(file.toPath()));

        page(0).findViewById(R.id.wpDownload).performClick();
        // The share is started after asynchronous work, so the test peeks until it appears before
        // consuming it.
        idleUntil(() -> shadowOf(player).peekNextStartedActivity() != null);
        Intent send = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The file goes out as a content URI named after the status id, not as a file path.
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("/27.mp4"));
    }
}
