/*
 * Drives the real launcher activity through Robolectric and waits on the main looper for each
 * feed's network answer before dumping the view tree. print walks the hierarchy depth-first and
 * writes one line per visible view, with its id name, text, row count or video path.
 */
package com.alrizo.status_video.india;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrizo.status_video.india.activity.MainActivity;
import com.alrizo.status_video.india.testing.BackendTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start run of the README, not a test: opens the app at its launcher, MainActivity, under
 * Robolectric against the stub backend, and prints what the screen shows; then taps the Maker
 * tab and prints the screen again.
 */
public class AppStart extends BackendTest {

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView statuses = activity.findViewById(R.id.recyclerview);
        // The condition holds only after the status feed's Retrofit callback has run on the main
        // thread and set an adapter with rows.
        idleUntil(() -> statuses.getAdapter() != null && statuses.getAdapter().getItemCount() > 0);
        print("Status feed", activity.findViewById(android.R.id.content));

        activity.findViewById(R.id.tab_maker).performClick();
        idleUntil(() -> {
            // The grid is looked up inside the condition because the Maker fragment's view exists
            // only after the replace transaction has run, so it is null right after the click.
            RecyclerView templates = activity.findViewById(R.id.all_videos);
            // A child count above zero means rows are laid out, so the dump shows real template
            // rows and not just an empty grid.
            return templates != null && templates.getAdapter() != null && templates.getChildCount() > 0;
        });
        print("Template feed (Maker tab)", activity.findViewById(android.R.id.content));
    }

    private static void print(String title, View root) {
        System.out.println("===== " + title + " =====");
        print(root, "");
    }

    private static void print(View view, String indent) {
        // GONE and INVISIBLE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Views without an id get no name. The entry name is the part after "id/" in the resource
        // name.
        if (view.getId() != View.NO_ID) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            // The adapter count covers all rows, while the children printed below are only the
            // rows laid out on screen.
            line.append(" (").append(((RecyclerView) view).getAdapter().getItemCount()).append(" rows, shown:)");
        }
        if (view instanceof VideoView) {
            // Under Robolectric nothing is decoded; the shadow only records the path that
            // setVideoPath received.
            line.append(" playing ").append(shadowOf((VideoView) view).getVideoPath());
        }
        System.out.println(line);
        // Each level of depth adds two spaces of indent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
