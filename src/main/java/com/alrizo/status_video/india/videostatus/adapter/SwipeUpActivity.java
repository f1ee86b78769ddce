/*
 * Binds a list of VideoStatus items to full-height rows that show each video's like, download and
 * share counts and a like toggle. CustomViewHolder looks up a row's views once, onBindViewHolder
 * fills the counts for a position, and bind sends every tap to the one OnItemClickListener with
 * the position, the item and the tapped view.
 */
package com.alrizo.status_video.india.videostatus.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.utils.DownloadVideo;
import com.alrizo.status_video.india.utils.MyUtils;
import com.alrizo.status_video.india.videostatus.model.VideoStatus;

import java.util.ArrayList;

public class SwipeUpActivity extends RecyclerView.Adapter<SwipeUpActivity.CustomViewHolder> {
    private final ArrayList<VideoStatus> videoStatusList;
    private final Activity context;
    /**
     * Receives the taps from every row; callers tell the actions apart by the View passed in.
     */
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, VideoStatus item, View view);
    }

    public SwipeUpActivity(Activity context, ArrayList<VideoStatus> videoStatusList, OnItemClickListener listener) {
        this.context = context;
        this.videoStatusList = videoStatusList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No parent is passed to inflate, so the root's XML layout params are dropped; the params
        // set next make each row match the RecyclerView's width and height, so one item fills the
        // list at a time.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home1, null);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);

        return new CustomViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return videoStatusList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        final VideoStatus videoStatus = videoStatusList.get(position);

        // The string concatenation turns each formatted count into text, so setText's text
        // overload is used and not the one that takes a resource id.
        holder.likeCount.setText("" + MyUtils.format(videoStatus.getLikes()));
        holder.downloadCount.setText("" + MyUtils.format(videoStatus.getDownloads()));
        holder.shareCount.setText("" + MyUtils.format(videoStatus.getShares()));
        holder.wpDownload.setOnClickListener(view -> {
            new DownloadVideo(context, videoStatus.videoUrl, 1, 2, videoStatus.video_id);

        });

        try {
            // Holders are reused, so the heart state is set on every bind; otherwise a recycled
            // row would keep the previous video's state.
            holder.likeButton.setLiked(videoStatus.isLiked);
            // Runs on every bind, so the new listeners capture this position and item and replace
            // the ones from the holder's previous item.
            holder.bind(position, videoStatus, listener);

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Finds each child view once, when the row is created, so that binding only sets values and
     * listeners.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView share, download, like, more, wpDownload;
        TextView shareCount, downloadCount, likeCount;
        LikeButton likeButton;

        public CustomViewHolder(@NonNull View view) {
            super(view);

            share = view.findViewById(R.id.share);
            download = view.findViewById(R.id.download);
            like = view.findViewById(R.id.like);

            shareCount = view.findViewById(R.id.share_count);
            likeCount = view.findViewById(R.id.likes_count);
            downloadCount = view.findViewById(R.id.download_count);
            more = view.findViewById(R.id.more);
            wpDownload = view.findViewById(R.id.wpDownload);
            likeButton = view.findViewById(R.id.like_button);
        }


        /**
         * Points the row and each clickable child at the same listener call, so the listener must
         * use the view, for example its id, to decide what was done. The position is the one
         * captured at bind time and is not read again when the tap happens.
         */
        public void bind(final int position, final VideoStatus item, final OnItemClickListener listener) {
            itemView.setOnClickListener(v -> listener.onItemClick(position, item, v));
            like.setOnClickListener(v -> listener.onItemClick(position, item, v));

            // Liking and unliking both make the same call with the LikeButton as the view, so the
            // listener has to read the button's state to tell them apart.
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    listener.onItemClick(position, item, likeButton);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    listener.onItemClick(position, item, likeButton);
                }
            });
            download.setOnClickListener(v -> {
                listener.onItemClick(position, item, v);

            });

            share.setOnClickListener(v -> {
                listener.onItemClick(position, item, v);
            });
            more.setOnClickListener(v -> {
                listener.onItemClick(position, item, v);
            });
            wpDownload.setOnClickListener(v -> {
                listener.onItemClick(position, item, v);
            });
        }
    }

}
