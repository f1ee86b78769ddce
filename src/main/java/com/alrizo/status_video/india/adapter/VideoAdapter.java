/*
 * Shows a list of remote videos where null entries stand for ad slots, with ad settings fetched
 * asynchronously when the adapter is built. Video rows turn the raw title into a display name and
 * load a thumbnail with Picasso. A thumbnail tap, when online, stores the chosen model in
 * Utils.staticVideoModelData and opens VideoPreviewActivity with the whole list and the position.
 * setDataList can swap the list, and click handlers read whichever list is current.
 */
package com.alrizo.status_video.india.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.squareup.picasso.Picasso;
import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.activity.VideoPreviewActivity;
import com.alrizo.status_video.india.download.Utils;
import com.alrizo.status_video.india.model.AdsModel;
import com.alrizo.status_video.india.model.VideoModel;
import com.alrizo.status_video.india.retrofit.APIClient;
import com.alrizo.status_video.india.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyViewHolder> {

    private final Activity context;

    ArrayList<VideoModel> videoModels;

    /**
     * Null until initializeAds gets a successful, non-empty response; a failed request leaves it
     * null.
     */
    private AdsModel adsModel;

    public VideoAdapter(Activity context, ArrayList<VideoModel> videoModels) {
        this.context = context;
        this.videoModels = videoModels;
        initializeAds();
    }

    /**
     * Returns str without its last times characters only when its last space-separated word is "v"
     * in either case; otherwise returns str unchanged. For example, with times 1, "Love Song V"
     * becomes "Love Song " and "Love Song" is returned as is. With no space, lastIndexOf gives -1,
     * so the whole string is tested as the word.
     */
    public static String removeLastChars(String str, int times){

        if (str != null && !str.isEmpty()){
            String removed =  str.substring(0, str.length() - times);
            int lastChars = str.lastIndexOf(" ");
            String last = str.substring(lastChars+1).trim();
            if (last.toLowerCase().equals("v")) return removed;
            else return str;
        } else return str;
    }

    @Override
    public int getItemCount() {
        return videoModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null model marks an ad slot (type 0); any other entry is a video row (type 1).
        return videoModels.get(position) == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {


        switch (holder.getItemViewType()) {

            case 0:
                // Unlike AlbumAdapter, no installer check is made here; only the settings gate in
                // loadNativeAd applies.
                loadNativeAd(holder, adsModel);
                break;
            case 1:
                // Strips every digit, turns underscores into spaces and removes each "boo". For
                // example, "sad_song_12" becomes "sad song ". The result then goes through
                // MyUtils.capitalize, trim and removeLastChars.
                String video_name = videoModels.get(position).getTitle().trim().replaceAll("[0-9]", "")
                        .replace("_", " ").replace("boo", "");
                String videoName = MyUtils.capitalize(video_name).trim();
                videoName = removeLastChars(videoName, 1);

                holder.videoName.setText(videoName);
                Picasso.get().load(videoModels.get(position).getVideoThumb()).placeholder(R.drawable.bg_card).into(holder.videoThumb);
                holder.videoThumb.setOnClickListener(view -> {
                    if (!MyUtils.isConnectingToInternet(context)) {
                        Toast.makeText(context, "Please Connect to Internet.", Toast.LENGTH_SHORT).show();
                    } else {
                        // The listener reads videoModels at click time, so it sees any list set
                        // since binding through setDataList.
                        if (videoModels.get(position) != null) {
                            Utils.staticVideoModelData = videoModels.get(position);
                            // The model is shared through a static field, and the full list and
                            // the position also travel as extras.
                            context.startActivity(new Intent(context, VideoPreviewActivity.class).putExtra("mdata", videoModels).putExtra("position", position));
                        } else {
                            Toast.makeText(context, "Something went wrong! please check internet connection.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            default:
                break;
        }

    }

    private void loadNativeAd(MyViewHolder holder, AdsModel adsModel) {
        // A request goes out only once settings have arrived and their ad flag equals 0. Every
        // bind of an ad row issues a new request.
        if (adsModel != null && adsModel.getIs_ad_enabled() == 0) {
            new AdLoader.Builder(context, adsModel.getAdmob_native())
                    .forNativeAd(nativeAd -> {
                        // Each ad row holds only its latest native ad, and the one it showed before
                        // is destroyed when a new one arrives.
                        if (holder.nativeAdMain != null) {
                            holder.nativeAdMain.destroy();
                        }
                        holder.nativeAdMain = nativeAd;
                        LayoutInflater inflater = context.getLayoutInflater();
                        // Inflated without a parent and added after removeAllViews, so the
                        // placeholder holds only the newest ad container.
                        RelativeLayout adContainer = (RelativeLayout) inflater
                                .inflate(R.layout.ad_creation, null);

                        NativeAdView adView = adContainer.findViewById(R.id.unified);

                        //Setting Assets
                        MyUtils.populateUnifiedNativeAdView(nativeAd, adView);
                        holder.adplace.removeAllViews();
                        holder.adplace.addView(adContainer);

                    }).withNativeAdOptions(new NativeAdOptions.Builder()
                    .setVideoOptions(
                            new VideoOptions.Builder()
                                    .setStartMuted(false)
                                    .build()
                    )
                    .build()).build()
                    .loadAd(new AdRequest.Builder().build());
        } else {
            Log.i("Ads", "Ads not enabled");
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = null;
        // Type 0 gets the ad layout; every other type, including 1, gets the video layout.
        switch (viewType) {

            case 0:
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.ad_view, viewGroup, false);
                break;
            default:
                itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_video, viewGroup, false);
                break;
        }
        return new MyViewHolder(itemView);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView videoThumb;
        private final TextView videoName;
        private final FrameLayout adplace;
        private NativeAd nativeAdMain;

        public MyViewHolder(View view) {
            super(view);

            videoThumb = view.findViewById(R.id.video_thumb);
            videoName = view.findViewById(R.id.video_name);
            adplace = view.findViewById(R.id.fl_adplaceholder);
        }
    }

    /**
     * Keeps the given list by reference rather than copying it, then rebinds every row.
     */
    public void setDataList(ArrayList<VideoModel> list) {
        this.videoModels = list;
        notifyDataSetChanged();
    }

    public void initializeAds() {
        // The settings are fetched by a fixed package string and only the first element of the
        // returned list is kept. Rows bound earlier see the settings only when next bound.
        APIClient.getInterface().getAdsData("com.alrizo.status_video").enqueue(new Callback<List<AdsModel>>() {
            @Override
            public void onResponse(@NonNull Call<List<AdsModel>> call, @NonNull Response<List<AdsModel>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    adsModel = response.body().get(0);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<AdsModel>> call, @NonNull Throwable t) {

            }
        });
    }

}
