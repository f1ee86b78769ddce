/*
 * Sets up a base class for the Robolectric tests that talk to the app's HTTP backend. Before each
 * test it starts a fresh StubBackend on stubs/data, publishes its URL through a system property,
 * and resets FileProvider's static root cache before installing the manifest providers. After each
 * test it closes whichever backend the field holds. Static helpers stand in for device actions
 * (losing the network, pulling to refresh) and drive the main looper until asynchronous work has
 * landed.
 */
package com.alrizo.status_video.india.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrizo.status_video.india.retrofit.APIClient;
import com.alrizo.status_video.india.videostatus.model.VideoStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import server.StubBackend;

/**
 * Starts the stub backend on a free port and points the app's base-URL setting at it, then
 * installs the manifest's providers, as a device does at start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        // The data path is relative to the working directory, so tests must run from the project
        // root for stubs/data to resolve.
        backend = new StubBackend(Path.of("stubs/data"));
        System.setProperty(APIClient.BASE_URL_SETTING, backend.baseUrl());
        // Each test has its own data folder; a device's fresh process has no stale FileProvider roots.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // This runs after the cache is cleared, so the providers are set up against this test's
        // directories.
        ManifestProviders.install();
    }

    @After
    public void stopBackend() {
        // Tests that closed or restarted the backend mid-run leave the current instance in the
        // field, and that is the one closed here.
        backend.close();
    }

    /** The backend starts again on a new port, serving the given data folder, and the setting follows it. */
    protected void restartBackend(Path dataDir) throws IOException {
        // The old server is closed first so its port is released. Code that reads the setting
        // afterwards reaches the new port, while URLs built earlier still point at the closed one.
        backend.close();
        backend = new StubBackend(dataDir);
        System.setProperty(APIClient.BASE_URL_SETTING, backend.baseUrl());
    }

    /** The device loses its network. */
    public static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the usual getActiveNetworkInfo connectivity check treats
        // as being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /** What a pull on the layout does: its refresh listener runs. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // The private mListener field is read by reflection. Calling onRefresh directly runs the
        // app's reload without animating the spinner, and it throws a NullPointerException if no
        // listener was set yet.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Shows the adapter in a RecyclerView of a plain activity: no screen of the app hosts it. */
    public static RecyclerView host(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling lets the RecyclerView lay out its rows, so getChildAt works as soon as this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The statuses of a grid's list, without the placeholders under its ad rows. */
    public static List<VideoStatus> statuses(List<VideoStatus> list) {
        // Placeholders are the entries with a null videoUrl, as MyUtilsTest shows for the ad rows.
        return list.stream().filter(status -> status.videoUrl != null).collect(Collectors.toList());
    }

    /** Runs the main looper, its clock moving on, until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        // The timeout uses the wall clock. Each turn advances the looper's clock 20 ms and sleeps
        // 5 ms of real time, so replies arriving on network threads can post to the main looper
        // and run on the next turn.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
