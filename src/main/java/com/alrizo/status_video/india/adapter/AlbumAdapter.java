/*
 * Shows a list of local video file paths in which each null entry marks an ad slot. The
 * constructor starts an asynchronous fetch of ad settings into adsModel. Ad rows bound before that
 * fetch answers get no ad. Video rows load a preview with Glide and open SaveVideoActivity on tap.
 * They can also delete their file after a confirmation dialog, which removes the path from the
 * caller's list. Ad rows request a fresh native ad into the holder's placeholder each time they
 * are bound.
 */
package com.alrizo.status_video.india.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.activity.SaveVideoActivity;
import com.alrizo.status_video.india.model.AdsModel;
import com.alrizo.status_video.india.retrofit.APIClient;
import com.alrizo.status_video.india.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.MyViewHolder> {


    private final Activity mContext;
    /**
     * The caller's list, kept by reference, so deletions here also shrink the list the caller
     * holds.
     */
    private final ArrayList<String> arrayList;
    /**
     * Stays null until initializeAds gets a successful, non-empty response, and stays null if the
     * request fails.
     */
    AdsModel adsModel;

    public AlbumAdapter(Activity mContext, ArrayList<String> arrayList) {
        this.mContext = mContext;
        this.arrayList = arrayList;
        initializeAds();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null path marks an ad slot (type 0); any other entry is a video row (type 1).
        return arrayList.get(position) == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        switch (holder.getItemViewType()){
            case 0:
                // Ad rows request an ad only when MyUtils.verifyInstallerId returns true;
                // otherwise the placeholder is left as inflated.
                if (MyUtils.verifyInstallerId(mContext)){
                    loadNativeAd(holder, adsModel);
                }
                break;
            case 1:
                // The entry is a file path handed straight to Glide, and bg_card shows until the
                // image is ready.
                Glide.with(mContext).load(arrayList.get(position)).placeholder(R.drawable.bg_card)
                        .into(holder.myimage);
                holder.itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(mContext, SaveVideoActivity.class);
                    // SaveVideoActivity gets the file path plus an isFromCreated flag of true, and
                    // CLEAR_TOP is added to the launch.
                    intent.putExtra("videourl", arrayList.get(position));
                    intent.putExtra("isFromCreated", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                });
                holder.delete.setOnClickListener(view -> {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    alertDialogBuilder.setTitle("Sure to Delete?");
                    alertDialogBuilder.setMessage("You're about to delete your video.");
                    alertDialogBuilder.setCancelable(true);
                    alertDialogBuilder.setPositiveButton("Yes", (dialogInterface, i) -> {
                        try {
                            // A file that can't be deleted stays listed. One already gone is
                            // rescanned too, so the media store drops its entry.
                            if (new File(arrayList.get(position)).exists()) {
                                if (!new File(arrayList.get(position)).delete()) {
                                    Toast.makeText(mContext, "Could not delete the video.", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            // The empty callback means the scan's result is not used here.
                            MediaScannerConnection.scanFile(mContext, new String[]{new File(arrayList.get(position)).getAbsolutePath()}, null, (path, uri) -> {
                            });
                            // The path is dropped only after a successful delete or when the file
                            // was already missing. notifyDataSetChanged then rebinds every row, so
                            // each row's listeners capture its shifted position, which moves up by
                            // one below the removed row.
                            arrayList.remove(position);
                            notifyItemRemoved(position);
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).setNegativeButton("No", (dialog, id) -> dialog.dismiss());

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                });
                break;
            default:
                break;
        }




    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType){
            case 0:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_view, parent, false);
                break;
            case 1:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_album, parent, false);
                break;
            default:
                break;
        }
        return new MyViewHolder(itemView);
    }


    /**
     * One holder class serves both layouts. findViewById yields null for ids the inflated layout
     * lacks, so only the views of the row's own type are usable.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView myimage;
        private final ImageView delete;
        private final FrameLayout adplace;
        /**
         * The native ad now shown in this holder, kept so it can be destroyed when the holder gets
         * another.
         */
        private NativeAd nativeAdMain;

        public MyViewHolder(View view) {
            super(view);

            myimage = view.findViewById(R.id.c_myImage);
            delete = view.findViewById(R.id.delete);
            adplace = view.findViewById(R.id.fl_adplaceholder);
        }
    }

    private void loadNativeAd(MyViewHolder holder, AdsModel adsModel) {
        // A request goes out only once settings have arrived and their ad flag equals 0; the
        // native unit id comes from those settings.
        if (adsModel != null && adsModel.getIs_ad_enabled() == 0) {
            new AdLoader.Builder(mContext, adsModel.getAdmob_native())
                    .forNativeAd(nativeAd -> {
                        // Each ad row holds only its latest native ad, and the one it showed before
                        // is destroyed when a new one arrives.
                        if (holder.nativeAdMain != null) {
                            holder.nativeAdMain.destroy();
                        }
                        holder.nativeAdMain = nativeAd;
                        LayoutInflater inflater = mContext.getLayoutInflater();
                        // The container is inflated without a parent and added by hand, and
                        // removeAllViews first leaves the placeholder holding a single ad.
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

    public void initializeAds() {
        // The settings are fetched by a fixed package string and only the first element of the
        // returned list is kept. Ad rows pick the settings up only when they are next bound.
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
