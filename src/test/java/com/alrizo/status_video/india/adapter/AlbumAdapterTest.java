/*
 * Checks that AlbumAdapter, shown in a plain activity over two saved video files, opens a tapped
 * row in SaveVideoActivity's player and only deletes after confirmation. The test taps row 0,
 * captures the started intent and builds the player from it to read its VideoView path. It then
 * presses delete twice, cancelling the first dialog and confirming the second. It checks the file
 * on disk, the caller's path list and the adapter count.
 */
package com.alrizo.status_video.india.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.activity.SaveVideoActivity;
import com.alrizo.status_video.india.testing.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class AlbumAdapterTest extends BackendTest {

    @Test
    public void savedVideoOpensInThePlayerAndDeleteAsksFirst() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        File first = new File(activity.getFilesDir(), "first.mp4");
        File second = new File(activity.getFilesDir(), "second.mp4");
        // Each file gets distinct content so it really exists on disk, which the existence checks
        // at the end rely on.
        Files.write(first.toPath(), new byte[]{1});
        Files.write(second.toPath(), new byte[]{2});
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(first.getPath(), second.getPath()));
        RecyclerView list = host(activity, new AlbumAdapter(activity, paths));

        list.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("isFromCreated", false));
        // The player is built from the captured intent, so the assertion proves the tapped row's
        // path travels through the extras into the VideoView.
        SaveVideoActivity player = Robolectric.buildActivity(SaveVideoActivity.class, open).setup().get();
        assertEquals(first.getPath(), shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());

        // Negative comes first: cancelling must leave row 0 in place, so the positive press still
        // targets the first file and is the only press that deletes.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            list.getChildAt(0).findViewById(R.id.delete).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Sure to Delete?", shadowOf(dialog).getTitle().toString());
            dialog.getButton(button).performClick();
            // Idling the main looper lets the click's posted work finish before the next dialog is
            // opened or the results are read.
            shadowOf(activity.getMainLooper()).idle();
        }
        assertFalse(first.exists());
        assertTrue(second.exists());
        // The adapter removes the entry from the same list object it was given, so the caller's
        // paths shrink too.
        assertEquals(Arrays.asList(second.getPath()), paths);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
