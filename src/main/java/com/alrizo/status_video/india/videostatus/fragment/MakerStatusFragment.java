/*
 * Shows a horizontal strip of categories above a two-column staggered grid of videos, both fetched
 * from the API, with pull-to-refresh and page-by-page loading on scroll. onViewCreated starts the
 * ad-settings fetch, sets the refresh handler and calls setUpRecyclerView, which adds the scroll
 * listener and, when online, requests categories and the first page. getMyVideos appends that page
 * to videoModel and builds a VideoAdapter on it, and loadMoreData appends later pages to the same
 * list. The callbacks share page, loading and videoModel, whose null entries mark native ad slots.
 */
package com.alrizo.status_video.india.videostatus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.activity.SearchActivity;
import com.alrizo.status_video.india.adapter.CategoryAdapter;
import com.alrizo.status_video.india.adapter.VideoAdapter;
import com.alrizo.status_video.india.model.AdsModel;
import com.alrizo.status_video.india.model.CategoryResponse;
import com.alrizo.status_video.india.model.VideoModel;
import com.alrizo.status_video.india.model.VideoResponce;
import com.alrizo.status_video.india.retrofit.APIClient;
import com.alrizo.status_video.india.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MakerStatusFragment extends Fragment {

    /**
     * Created by getMyVideos on each successful first-page load; loadMoreData passes later pages
     * through it.
     */
    private VideoAdapter videoAdapter;
    private Activity context;
    private SwipeRefreshLayout refreshLayout;
    private LottieAnimationView lottieAnimationView;
    private LinearLayout llProgressBar;
    /**
     * Replaced in getMyVideos. The scroll listener reads this field on each event, so it measures
     * the manager attached last.
     */
    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView categoryRecycler = null;
    private RecyclerView videosRecycler = null;
    private LinearLayout noDataLayout = null;
    /**
     * Category sent by loadMoreData; getMyVideos takes its category as an argument instead.
     */
    private String selectedCat = "Latest";
    /**
     * Page number sent with each video request. It starts at 1, goes up before each scroll load,
     * goes back down when that load fails, and returns to 1 on refresh.
     */
    private int page = 1;
    private LottieAnimationView lottiAnimationNodata;
    /**
     * Read again from the layout manager on each scroll event.
     */
    private int visibleItemCount, totalItemCount, pastVisibleItems;
    private boolean loading = false;
    /**
     * The one list that both loaders append to and the adapter shows; null entries are ad slots.
     */
    private ArrayList<VideoModel> videoModel;


    /**
     * Runs alongside the first video request, so the first page is laid out with whatever the
     * MyUtils statics hold when its response arrives. Failures and empty replies leave the statics
     * unchanged.
     */
    public void initializeAds() {
        APIClient.getInterface().getAdsData("com.alrizo.status_video").enqueue(new Callback<List<AdsModel>>() {
            @Override
            public void onResponse(Call<List<AdsModel>> call, Response<List<AdsModel>> response) {
                if (response.isSuccessful()) {
                    if (response.body() == null || response.body().isEmpty()) {
                        return;
                    }
                    AdsModel adsModel = response.body().get(0);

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


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maker, container, false);

        initView(view);
        // Created here, before onViewCreated, whose refresh handler and loaders use it.
        videoModel = new ArrayList<>();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context must be set before setUpRecyclerView, which uses it for the connectivity check
        // and passes it to the toasts and adapters.
        context = getActivity();
        initializeAds();
        lottiAnimationNodata.playAnimation();
        // Refresh empties the shared list, hides the swipe spinner at once because getMyVideos
        // shows the progress bar, clears loading, resets page to 1 and reloads the first page
        // after 100 ms. Categories are not reloaded.
        refreshLayout.setOnRefreshListener(() -> {
            videoModel.clear();
            // videoAdapter is still null if no first page has loaded yet.
            if (videoAdapter != null) videoAdapter.notifyDataSetChanged();
            refreshLayout.setRefreshing(false);
            loading = false;
            page = 1;
            new Handler(Looper.getMainLooper()).postDelayed(() -> getMyVideos(
                    "Latest"), 100);
        });
        setUpRecyclerView();
    }


    private void setUpRecyclerView() {
        // Two columns; getMyVideos swaps in a new manager when the first page arrives.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videosRecycler.setLayoutManager(layoutManager);
        // Tells the RecyclerView that adapter changes don't change its own size, so it does not
        // relayout itself on each update.
        videosRecycler.setHasFixedSize(true);
        videosRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // A staggered grid reports one first position per column, and the first column's
                // value is used.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    pastVisibleItems = firstVisibleItems[0];
                }
                // The flag stops every scroll event from firing another request. It is cleared
                // by a successful page response, a failed call or a refresh.
                if (!loading) {
                    // With 6 attached children, first visible position 14 and 20 items, 6 + 14 ≥
                    // 20, so the next page is requested.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        loading = true;
                        // Raised before the request, so loadMoreData sends the new number.
                        page = page + 1;
                        llProgressBar.setVisibility(View.VISIBLE);
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            loadMoreData(selectedCat);
                        }, 100);
                    }
                }
            }
        });

        // When offline, only the no-connection animation plays and neither request is sent; a
        // later refresh requests videos but not categories.
        if (MyUtils.isConnectingToInternet(context)) {
            lottieAnimationView.setVisibility(View.GONE);
            lottieAnimationView.pauseAnimation();
            getCategory();
            getMyVideos("Latest");
        } else {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.playAnimation();
        }
    }

    /**
     * Sends the app, the category and the already raised page number, then appends the returned
     * items to videoModel on success.
     */
    private void loadMoreData(String cat) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "com.alrizo.status_video");
        jsonObject.addProperty("cat", cat);
        jsonObject.addProperty("page", page);
        try {
            Call<VideoResponce> call = APIClient.getInterface().getCatVideo(jsonObject);
            call.enqueue(new Callback<VideoResponce>() {
                @Override
                public void onResponse(Call<VideoResponce> call, Response<VideoResponce> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        VideoResponce responce = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        llProgressBar.setVisibility(View.GONE);
                        videosRecycler.setVisibility(View.VISIBLE);
                        int i = 0;
                        // The ad check uses the index within this page, not the list length, so
                        // every page repeats the same pattern. With showNativeAdAfterItems 5,
                        // showNativeAdAfterInitialItem 2 and 10 items, nulls go before items 2 and
                        // 7, and the list grows by 12.
                        while (i < responce.getMsg().size()) {
                            // a null entry marks a native ad slot
                            if (i % MyUtils.showNativeAdAfterItems == MyUtils.showNativeAdAfterInitialItem) {
                                videoModel.add(null);
                            }
                            videoModel.add(responce.getMsg().get(i));
                            i++;
                        }
                        // Relies on the adapter that getMyVideos created.
                        videoAdapter.setDataList(videoModel);
                        videoAdapter.notifyDataSetChanged();
                        // Cleared only after the list is updated, so scrolling during the request
                        // cannot ask for another page.
                        loading = false;

                    } else {
                        // loading is not cleared and page is not lowered here, so scrolling asks
                        // for no more pages until a refresh.
                        llProgressBar.setVisibility(View.GONE);
                        Toast.makeText(context, "No video found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<VideoResponce> call, Throwable t) {
                    // The page is asked for again on the next scroll.
                    page = page - 1;
                    loading = false;
                    llProgressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches categories with the app id and cat Latest. A null body, which Retrofit gives for an
     * unsuccessful response, or an empty list shows noDataLayout, and failures are ignored.
     */
    private void getCategory() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "com.alrizo.status_video");
        jsonObject.addProperty("cat", "Latest");

        Call<CategoryResponse> call = APIClient.getInterface().getAllCategory(jsonObject);
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                CategoryResponse categoryResponse = response.body();
                if (categoryResponse != null && categoryResponse.getMsg() != null && !categoryResponse.getMsg().isEmpty()) {
                    noDataLayout.setVisibility(View.GONE);
                    CategoryAdapter categoryAdapter = new CategoryAdapter(context, categoryResponse.getMsg());
                    // One row, laid out horizontally.
                    categoryRecycler.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false));
                    categoryRecycler.setAdapter(categoryAdapter);

                    // A tap opens SearchActivity with the tapped category's name under tag_search.
                    categoryAdapter.setOnItemClickListener((position, categoryImgs) -> {
                        String tag = categoryImgs.get(position).getCategory();
                        startActivity(new Intent(context, SearchActivity.class).putExtra("tag_search", tag));
                    });
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Fetches a page for cat and appends to videoModel without clearing it, so a caller that wants
     * a fresh list must clear it and reset page first, as the refresh handler does. On success it
     * builds a new VideoAdapter and layout manager instead of updating the old ones.
     */
    public void getMyVideos(String cat) {
        // Hidden again by the success and failure callbacks.
        llProgressBar.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "com.alrizo.status_video");
        jsonObject.addProperty("cat", cat);
        jsonObject.addProperty("page", page);
        try {
            Call<VideoResponce> call = APIClient.getInterface().getCatVideo(jsonObject);
            call.enqueue(new Callback<VideoResponce>() {
                @Override
                public void onResponse(Call<VideoResponce> call, Response<VideoResponce> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        VideoResponce responce = response.body();
                        noDataLayout.setVisibility(View.GONE);
                        llProgressBar.setVisibility(View.GONE);
                        videosRecycler.setVisibility(View.VISIBLE);
                        // Ad slots are placed the same way as in loadMoreData, counted within this
                        // page.
                        for (int i = 0; i < responce.getMsg().size(); i++) {
                            if (i % MyUtils.showNativeAdAfterItems == MyUtils.showNativeAdAfterInitialItem) {
                                videoModel.add(null);
                            }
                            videoModel.add(responce.getMsg().get(i));
                        }
                        videoAdapter = new VideoAdapter(context, videoModel);
                        // A fresh manager, stored in the field that the scroll listener reads.
                        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                        videosRecycler.setLayoutManager(layoutManager);
                        videosRecycler.setAdapter(videoAdapter);

                    } else {
                        Toast.makeText(context, "No Data found", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<VideoResponce> call, Throwable t) {
                    llProgressBar.setVisibility(View.GONE);
                    Toast.makeText(context, "Something went wrong! please check internet connection.", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onCreateView calls this first, so every later step can use these views.
     */
    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        lottieAnimationView = view.findViewById(R.id.animationView);
        llProgressBar = view.findViewById(R.id.progreee);
        noDataLayout = view.findViewById(R.id.no_data);
        videosRecycler = view.findViewById(R.id.all_videos);
        categoryRecycler = view.findViewById(R.id.all_category);
        lottiAnimationNodata = view.findViewById(R.id.lottiAnimationNodata);
    }
}
