/*
 * Checks that WhatsappStatusAdapter shows a play button only on video rows and that the play
 * button opens the video through a content URI a viewer can read. Tapping a row reports the row's
 * position and file to the supplied listener. The test writes one .mp4 and one .jpg under the
 * external statuses folder, hosts the adapter in a plain activity, and then reads the file back
 * through the intent's URI.
 */
package com.alrizo.status_video.india.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.testing.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class WhatsappStatusAdapterTest extends BackendTest {

    @Test
    public void videosGetAPlayButtonAndARowTapReportsItsFile() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        // The statuses folder may not exist in a fresh sandbox, so it is created before the files
        // are written.
        statuses.mkdirs();
        File video = new File(statuses, "status.mp4");
        File image = new File(statuses, "status.jpg");
        Files.write(video.toPath(), new byte[]{1});
        Files.write(image.toPath(), new byte[]{2});
        File[] tapped = new File[1];
        // The listener keeps the file only when the position is 1; a tap reported with the wrong
        // position leaves null and the final assertion fails.
        RecyclerView list = host(activity, new WhatsappStatusAdapter(activity, new ArrayList<>(Arrays.asList(video, image)),
                (position, file) -> tapped[0] = position == 1 ? file : null));

        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_play).getVisibility());
        // Row 1 holds the .jpg, so its play button is hidden while the .mp4 row's is visible.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_play).getVisibility());

        list.getChildAt(0).findViewById(R.id.iv_play).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        // a viewer app reads the video through the URI and the grant that it is handed
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Reading byte 1 back through the content resolver proves the URI resolves to the video
        // file, which depends on the FileProvider roots that BackendTest installs.
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            assertEquals(1, in.read());
        }

        list.getChildAt(1).performClick();
        assertEquals(image, tapped[0]);
    }
}
