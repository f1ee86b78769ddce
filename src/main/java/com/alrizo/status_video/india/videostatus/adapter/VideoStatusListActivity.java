/*
 * Feeds a list of VideoStatus thumbnails to a RecyclerView and turns some positions into native ad
 * rows. Construction starts an asynchronous fetch of ad settings, keeps the first AdsModel
 * returned and copies its two placement numbers into static MyUtils fields. getItemViewType reads
 * those statics to choose type 1 (ad) or 0 (video), and onBindViewHolder either loads a thumbnail
 * with Glide and wires its click to mListener, or asks loadNativeAd to fill the ad row. Until the
 * fetch answers, adsModel is null and ad rows get no ad.
 */
package com.alrizo.status_video.india.videostatus.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.model.AdsModel;
import com.alrizo.status_video.india.retrofit.APIClient;
import com.alrizo.status_video.india.utils.MyUtils;
import com.alrizo.status_video.india.videostatus.model.VideoStatus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoStatusListActivity extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity context;
    List<VideoStatus> mdata;
    public OnItemClickListener mListener;
    /**
     * Set only by the ad settings response; loadNativeAd reads it each time an ad row is bound.
     */
    private AdsModel adsModel;


    public interface OnItemClickListener {
        void onItemClick(int position, VideoStatus item, View view);
    }

    public VideoStatusListActivity(Activity context, List<VideoStatus> mdata) {
        this.context = context;
        this.mdata = mdata;
        // The callback only stores values and does not notify the adapter, so rows already laid
        // out keep their type and content until they are bound again.
        APIClient.getInterface().getAdsData("com.alrizo.status_video").enqueue(new Callback<List<AdsModel>>() {
            @Override
            public void onResponse(Call<List<AdsModel>> call, Response<List<AdsModel>> response) {
                if (response.isSuccessful()) {
                    if (response.body() == null || response.body().isEmpty()) {
                        return;
                    }
                    // Only the first element of the returned list is used.
                    adsModel = response.body().get(0);

                    // MakerStatusFragment reads these same statics when it places its ad slots.
                    MyUtils.showNativeAdAfterInitialItem = adsModel.getNative_initial_item();
                    MyUtils.showNativeAdAfterItems = adsModel.getNative_after_item();

                } else {
                    return;
                }
            }

            @Override
            public void onFailure(Call<List<AdsModel>> call, Throwable t) {
            }
        });
    }

    /**
     * Must be called before any video row is tapped, because the row click calls mListener with no
     * null check.
     */
    public void onClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for ad positions; any other value gets a video row.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.ad_view, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_video_list, parent, false);
            return new CustomViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With showNativeAdAfterItems 5 and showNativeAdAfterInitialItem 2, positions 2, 7, 12 and
        // so on become ad rows. For a positive divisor the remainder stays below it, so an initial
        // value at or above showNativeAdAfterItems gives no ad rows.
        if (position % MyUtils.showNativeAdAfterItems == MyUtils.showNativeAdAfterInitialItem) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CustomViewHolder) {
            CustomViewHolder customViewHolder = (CustomViewHolder) holder;
            final VideoStatus videoStatus = mdata.get(position);
            // Glide shows bg_card until the thumbnail arrives and cancels any earlier load on the
            // same ImageView when a holder is reused.
            Glide.with(context)
                    .load(videoStatus.getThumbImage())
                    .apply(RequestOptions.placeholderOf(R.drawable.bg_card))
                    .into(customViewHolder.ivImage);

            // The lambda keeps the position and item from this bind.
            customViewHolder.itemView.setOnClickListener(v -> mListener.onItemClick(position, videoStatus, v));
        } else if (holder instanceof MyViewHolder) {
            loadNativeAd((MyViewHolder) holder, adsModel);
        }

    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row.
     */
    public void setDataList(ArrayList<VideoStatus> mdata) {
        this.mdata = mdata;
        notifyDataSetChanged();
    }


    public static class CustomViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivImage;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
        }

    }

    /**
     * Requests an ad only when settings have arrived and getIs_ad_enabled() returns 0; any other
     * value, or no settings yet, only logs. The ad unit id comes from getAdmob_native(), and the
     * ad's video starts with sound on.
     */
    private void loadNativeAd(MyViewHolder adholder, AdsModel adsModel) {
        if (adsModel != null && adsModel.getIs_ad_enabled() == 0) {
            AdLoader adLoader = new AdLoader.Builder(context, adsModel.getAdmob_native())
                    .forNativeAd(nativeAd -> {
                        // Each ad row keeps only its newest loaded ad. The one it showed before is
                        // destroyed before the field is replaced.
                        if (adholder.nativeAdMain != null)
                            adholder.nativeAdMain.destroy();
                        adholder.nativeAdMain = nativeAd;
                        // Inflated without a parent; it is added to adplace below.
                        RelativeLayout adView = (RelativeLayout) context.getLayoutInflater()
                                .inflate(R.layout.ad_creation, null);
                        // MyUtils fills the child with id unified from the ad's content.
                        MyUtils.populateUnifiedNativeAdView(nativeAd, adView.findViewById(R.id.unified));
                        // Clearing first leaves only one ad in the placeholder when a reused
                        // holder receives a newer ad.
                        adholder.adplace.removeAllViews();
                        adholder.adplace.addView(adView);
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build())
                            .build())
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } else {
            Log.i("Ads", "Ads not enabled");
        }
    }

    /**
     * Holds the placeholder and the ad now shown in it, so that ad can be destroyed when a newer
     * one arrives.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public final FrameLayout adplace;
        private NativeAd nativeAdMain;
        public MyViewHolder(View itemView) {
            super(itemView);
            adplace = itemView.findViewById(R.id.fl_adplaceholder);
        }
    }
}
