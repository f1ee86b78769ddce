/*
 * Shows one category's video statuses in a two-column staggered grid, fetched page by page from a
 * Retrofit service using the category name from the launching intent and the device id. onCreate
 * binds the views, the scroll listener and pull-to-refresh, then asks for page 1 through
 * loadCategory, which builds a new adapter on success. Later pages come from loadCategoryMore,
 * which adds to the same list and passes it to the existing adapter. The scroll listener, the
 * refresh handler and both callbacks share the page counter and the loading flag.
 */
package com.alrizo.status_video.india.videostatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.retrofit.APIClient;
import com.alrizo.status_video.india.utils.MyUtils;
import com.alrizo.status_video.india.videostatus.model.VideoStatus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CatVideoListActivity extends AppCompatActivity {
    private Activity context;
    private ImageView back;

    SwipeRefreshLayout swiperefresh;
    private RecyclerView recyclerview;

    /**
     * Assigned only in setAdapter after a first-page success; loadCategoryMore calls it without a
     * null check, so it expects the first page to have arrived.
     */
    com.alrizo.status_video.india.videostatus.adapter.VideoStatusListActivity adapter;
    StaggeredGridLayoutManager layoutManager;
    private RelativeLayout p_bar;
    private TextView catNameTextView;

    /**
     * One-based page number sent with each request: the scroll listener raises it before a fetch,
     * a failed fetch lowers it, and refresh sets it back to 1.
     */
    int page = 1;

    ArrayList<VideoStatus> videoStatus_list = new ArrayList<>();
    int currentPage = -1;
    /**
     * Stays empty when the intent has no extras, so the request is sent with an empty category.
     */
    String catName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cat_video_list);
        // Must run before anything below touches the view fields, and after setContentView so the
        // ids resolve.
        initView();
        context = CatVideoListActivity.this;

        final Intent intent = getIntent();
        if (intent.getExtras() != null) {
            catName = intent.getStringExtra("catName");
            catNameTextView.setText("" + catName);
        }

        back.setOnClickListener(view -> onBackPressed());

        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                // Returns one first-visible position per span; only span 0 is used. Example: 6
                // children on screen, span 0 starting at item 10 and 16 items in total gives 6 +
                // 10 >= 16, so the next page is requested.
                int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                    pastVisibleItems = firstVisibleItems[0];
                }
                // Scroll callbacks keep arriving during a fetch, so this flag blocks repeat
                // requests. A successful response or a failed call clears it.
                if (!loading) {
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // reached the end of the list: fetch the next page
                        loading = true;
                        page++;
                        p_bar.setVisibility(View.VISIBLE);

                        // The request goes out 100 ms later on the main thread, after the bottom
                        // progress bar is shown.
                        new Handler(getMainLooper()).postDelayed(() -> {
                            loadCategoryMore(catName);
                        }, 100);
                    }
                }
            }
        });

        swiperefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorAccent));
        swiperefresh.setProgressViewOffset(false, 0, 200);
        // The spinner shows until the first page answers.
        swiperefresh.setRefreshing(true);
        // Empties the shared list and resets paging so loadCategory starts again from page 1 and
        // builds a new adapter.
        swiperefresh.setOnRefreshListener(() -> {
            videoStatus_list.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            currentPage = -1;
            loading = false;
            page = 1;
            new Handler(getMainLooper()).postDelayed(() -> loadCategory(catName), 100);
        });


        loadCategory(catName);
    }

    /**
     * Creates a new adapter over the shared list and replaces any previous one; loadCategory calls
     * it after each successful first page.
     */
    public void setAdapter() {

        adapter = new com.alrizo.status_video.india.videostatus.adapter.VideoStatusListActivity(context, videoStatus_list);
        recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.onClickListener((position, obj, view) -> {
            Intent intent = new Intent(context, VideoStatusListActivity.class);
            intent.putExtra("position", position);
            // The whole list travels as a Serializable extra, so each VideoStatus must serialize.
            // The tapped position indexes that list.
            intent.putExtra("mdata", videoStatus_list);
            context.startActivity(intent);
        });
    }

    public void loadCategory(String categoryName) {
        // Sends the current page, the device id, the literal "search" and the category name;
        // loadCategoryMore sends the same query.
        Call<List<VideoStatus>> call = APIClient.getVideoStatus().getCategoriesVideos(page, MyUtils.getDeviceId(context), "search", categoryName);
        call.enqueue(new Callback<List<VideoStatus>>() {
            @Override
            public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The response and the shared list go to MyUtils.addDataMethod before the
                    // adapter is rebuilt over that list.
                    MyUtils.addDataMethod(response, videoStatus_list);
                    setAdapter();
                    swiperefresh.setRefreshing(false);
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                swiperefresh.setRefreshing(false);
                Toast.makeText(context, "Something went wrong! please check internet connection.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loadCategoryMore(String categoryName) {
        Call<List<VideoStatus>> call = APIClient.getVideoStatus().getCategoriesVideos(page, MyUtils.getDeviceId(context), "search", categoryName);
        call.enqueue(new Callback<List<VideoStatus>>() {
            @Override
            public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    MyUtils.addDataMethod(response, videoStatus_list);
                    // Keeps the current adapter instead of replacing it as setAdapter does.
                    adapter.setDataList(videoStatus_list);
                    swiperefresh.setRefreshing(false);
                    loading = false;

                }
                // Hidden on every response, successful or not, so the bottom bar never stays up
                // after an answer.
                p_bar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<VideoStatus>> call, Throwable t) {
                // The page is asked for again on the next scroll.
                page--;
                loading = false;
                p_bar.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        swiperefresh = findViewById(R.id.swiperefresh);
        recyclerview = findViewById(R.id.recyclerview);
        p_bar = findViewById(R.id.progressbar_rl);
        catNameTextView = findViewById(R.id.searched_term);
        back = findViewById(R.id.back);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Scroll state the listener in onCreate rewrites on every scroll event; loading is cleared by
     * each successful response, by a failed loadCategoryMore and by refresh.
     */
    private boolean loading = false;
    private int pastVisibleItems;
    private int visibleItemCount;
    private int totalItemCount;
}
