/*
 * Builds a vertical, page-snapping list from the statuses it is handed and keeps exactly one
 * VideoView playing: the row the snap helper settles on. playCurrent runs after the first layout
 * and after every scroll comes to rest. It stops the previous player and starts the new one, and
 * playing and playingPosition track which one that is. Taps on a row come back through
 * onItemClick, which likes, downloads, shares, opens the category list or toggles playback. A like
 * updates the row locally first and is then sent to the server.
 */
package com.alrizo.status_video.india.videostatus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.retrofit.APIClient;
import com.alrizo.status_video.india.utils.DownloadVideo;
import com.alrizo.status_video.india.utils.MyUtils;
import com.alrizo.status_video.india.videostatus.adapter.SwipeUpActivity;
import com.alrizo.status_video.india.videostatus.fragment.VideoStatusFragment;
import com.alrizo.status_video.india.videostatus.model.VideoStatus;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen player: one status a screen, swiped up and down, opened at the tapped status of
 * "mdata" ("position"). The grid's empty placeholders under its ad rows are left out.
 */
public class VideoStatusListActivity extends AppCompatActivity {

    /**
     * Only the statuses that can play go in here; adapter positions index this list, not mdata.
     */
    private final ArrayList<VideoStatus> videoStatusList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private SwipeUpActivity adapter;
    /**
     * The VideoView started last, or null before the first play. It is kept so the next play can
     * stop it and a tap can pause it.
     */
    private VideoView playing;
    /**
     * The adapter position of playing. It starts at NO_POSITION, so the first row that settles
     * always starts playing.
     */
    private int playingPosition = RecyclerView.NO_POSITION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_status_list);
        // The grid sends its whole list, ad placeholders included. The cast is unchecked and holds
        // only if the sender puts an ArrayList of VideoStatus under this key.
        ArrayList<VideoStatus> mdata = (ArrayList<VideoStatus>) getIntent().getSerializableExtra("mdata");
        // The tapped status is picked before filtering because position counts placeholders. With
        // a placeholder at index 2, a tap at grid index 3 is the status that ends up at index 2
        // here.
        VideoStatus tapped = mdata.get(getIntent().getIntExtra("position", 0));
        for (VideoStatus videoStatus : mdata) {
            // An entry without a video URL has nothing to play, so it is left out.
            if (videoStatus.videoUrl != null) {
                videoStatusList.add(videoStatus);
            }
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The snap helper makes each fling settle on a single row, and findSnapView in playCurrent
        // reports that row.
        snapHelper.attachToRecyclerView(recyclerView);
        adapter = new SwipeUpActivity(this, videoStatusList, this::onItemClick);
        recyclerView.setAdapter(adapter);
        // indexOf maps the tapped status to its index in the filtered list.
        recyclerView.scrollToPosition(videoStatusList.indexOf(tapped));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Playback changes only when the list is at rest. During a drag or fling the snap
                // row keeps changing, and starting players then would start and stop several
                // videos.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playCurrent();
                }
            }
        });
        // This is posted because no row is laid out yet in onCreate, and scrollToPosition never
        // passes through SCROLL_STATE_IDLE. Without the post, nothing would play until the first
        // swipe.
        recyclerView.post(this::playCurrent);
    }

    /**
     * Plays the status that fills the screen, and stops the one played before.
     */
    private void playCurrent() {
        View view = snapHelper.findSnapView(layoutManager);
        int position = view == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(view);
        // When the list settles back on the row that already plays, such as after a short drag
        // that snaps back, that video keeps running instead of restarting.
        if (position == RecyclerView.NO_POSITION || position == playingPosition) {
            return;
        }
        if (playing != null) {
            // The old row's player is stopped so that two videos never sound at once.
            playing.stopPlayback();
        }
        playingPosition = position;
        playing = view.findViewById(R.id.video_view);
        playing.setVideoPath(videoStatusList.get(playingPosition).videoUrl);
        // Looping can only be set on the MediaPlayer, which exists once the video is prepared, so
        // each status repeats until the user swipes away.
        playing.setOnPreparedListener(mediaPlayer -> mediaPlayer.setLooping(true));
        playing.start();
    }

    private void onItemClick(int position, VideoStatus item, View view) {
        int id = view.getId();
        if (id == R.id.like_button || id == R.id.like) {
            // The LikeButton has already flipped its own state when the click arrives, so its
            // isLiked is the wanted state. The other like view carries no state, so a tap on it
            // asks for the opposite of the item's current state.
            boolean liked = id == R.id.like_button ? ((LikeButton) view).isLiked() : !item.isLiked;
            // Only a real change is sent, so the count moves by at most one per tap.
            if (liked != item.isLiked) {
                sendLike(position, item, liked);
            }
        } else if (id == R.id.download) {
            // The fourth argument picks what happens after the fetch: 0 keeps the file, 1 opens
            // the share chooser and 2 sends it to WhatsApp.
            new DownloadVideo(this, item.videoUrl, 1, 0, item.video_id);
        } else if (id == R.id.share) {
            new DownloadVideo(this, item.videoUrl, 1, 1, item.video_id);
        } else if (id == R.id.wpDownload) {
            new DownloadVideo(this, item.videoUrl, 1, 2, item.video_id);
        } else if (id == R.id.more) {
            // Opens the list of this status's category, passing the name under the fragment's
            // CAT_NAME key.
            startActivity(new Intent(this, CatVideoListActivity.class).putExtra(VideoStatusFragment.CAT_NAME, item.catName));
        } else if (playing != null) {
            if (playing.isPlaying()) {
                playing.pause();
            } else {
                playing.start();
            }
        }
    }

    private void sendLike(int position, VideoStatus item, boolean liked) {
        // The row changes before the server answers: with 10 likes, a like shows 11 at once, and a
        // later unlike brings it back to 10.
        item.isLiked = liked;
        item.likes += liked ? 1 : -1;
        // A payload rebinds the same holder, so the video playing in it goes on.
        adapter.notifyItemChanged(position, "like");
        // liked is sent as 1 or 0. The answer is not read, and a failure is only logged, so the
        // local state set above stays as it is.
        APIClient.getVideoStatus().likeVideo("like", item.video_id, MyUtils.getDeviceId(this), liked ? 1 : 0)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.d("error server", t.toString());
                    }
                });
    }
}
