/*
 * Shows a horizontal strip of video categories above a two-column staggered grid of video
 * statuses, both fetched from the server with Retrofit. onViewCreated binds the views and starts
 * the category request and the first page through data(). It also wires scroll paging and
 * pull-to-refresh. The page counter, the loading flag and videoStatus_list are shared by the
 * scroll listener, loadMoreData, data and the refresh handler: a scroll raises page before
 * loading, a failed load steps it back, and a refresh resets it to 1 and empties the list. Tapping
 * a category or a video opens another activity with the chosen data in the Intent.
 */
package com.alrizo.status_video.india.videostatus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.adapter.CategoryAdapter;
import com.alrizo.status_video.india.model.CategoryImg;
import com.alrizo.status_video.india.retrofit.APIClient;
import com.alrizo.status_video.india.utils.MyUtils;
import com.alrizo.status_video.india.videostatus.CatVideoListActivity;
import com.alrizo.status_video.india.videostatus.adapter.VideoStatusListActivity;
import com.alrizo.status_video.india.videostatus.model.VideoStatus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoStatusFragment extends Fragment {

    /**
     * Server page number for the next request. data() sends it as it is, the scroll listener
     * increments it before loadMoreData, and a failed load decrements it again.
     */
    int page=1 ;
    int currentPage = -1;
    /**
     * Stops onScrolled from starting a second page request while one is pending. It is cleared
     * when a page arrives or fails, or on refresh.
     */
    private boolean loading = false;
    /**
     * Host activity, taken from getActivity() in onViewCreated only while still null. It serves as
     * the Context for requests, adapters and Intents.
     */
    private Activity context;
    private RecyclerView recyclerview;
    private RecyclerView catRecycler;
    /**
     * One list shared by every page load. Each response is handed to MyUtils.addDataMethod
     * together with this list, and every adapter built here is given this same instance.
     */
    ArrayList<VideoStatus> videoStatus_list;
    VideoStatusListActivity adapter;
    SwipeRefreshLayout swiperefresh;
    StaggeredGridLayoutManager layoutManager;
    private ProgressBar p_bar;
    private ProgressBar progressBarMain;
    private CategoryAdapter categoryAdapter;
    private ArrayList<CategoryImg> catList;
/**
 * Scroll snapshot written by onScrolled: child views laid out, total adapter items, and the first
 * visible position of the first span.
 */
private int visibleItemCount,totalItemCount,pastVisibleItems;
    public static final String CAT_NAME="catName";
    private boolean is_visible_to_user = false;

    /**
     * Sets a horizontal layout on the category strip, then fetches the "category" list
     * asynchronously. On success it copies each entry, with a full image URL, into catList and
     * installs a new CategoryAdapter. An unsuccessful response or a null body changes nothing.
     */
    public void loadCat()
    {


        LinearLayoutManager layoutManagerCat=new LinearLayoutManager(context);
        layoutManagerCat.setOrientation(LinearLayoutManager.HORIZONTAL);
        catRecycler.setLayoutManager(layoutManagerCat);

        APIClient.getVideoStatus().getCategoriesList("category").enqueue(new Callback<List<CategoryImg>>() {
            @Override
            public void onResponse(Call<List<CategoryImg>> call, Response<List<CategoryImg>> response) {


                if(response.isSuccessful() && response.body()!=null)
                {

                    for(int i=0;i<response.body().size();i++)
                    {
                        // A fresh object is built for each entry instead of reusing the parsed
                        // one, so only the category and the prefixed URL are kept.
                        CategoryImg categoryImg=new CategoryImg();
                        categoryImg.setCategory(response.body().get(i).getCategory());
                        // The server sends a relative image name, so it is joined onto the media
                        // base path to form the full URL.
                        categoryImg.setImage_url(APIClient.getMediaUrl()+response.body().get(i).getImage_url());
                        catList.add(categoryImg);

                    }

                    swiperefresh.setRefreshing(false);
                    categoryAdapter=new CategoryAdapter(context,catList);
                    catRecycler.setAdapter(categoryAdapter);

                    categoryAdapter.setOnItemClickListener((pos, items) -> {


                        Intent intent = new Intent(context, CatVideoListActivity.class);
                        // The tapped item's category name travels under CAT_NAME.
                        intent.putExtra(CAT_NAME,items.get(pos).getCategory());

                        startActivity(intent);

                    });
                }

            }

            @Override
            public void onFailure(Call<List<CategoryImg>> call, Throwable t) {
                swiperefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        is_visible_to_user = visible;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both lists are created before any request starts, so the callbacks of loadCat and data()
        // find them in place.
        videoStatus_list=new ArrayList<>();
        catList=new ArrayList<>();
        initView(view);
        // context is resolved before loadCat, which needs it for its layout manager and adapter.
        if (context==null)
        {
            context=getActivity();
        }
        loadCat();

        // Two vertical columns, whose items may differ in height.
        layoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);


        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                int[] firstVisibleItemPositions = layoutManager.findFirstVisibleItemPositions(null);

                if (firstVisibleItemPositions != null && firstVisibleItemPositions.length > 0) {
                    pastVisibleItems = firstVisibleItemPositions[0];
                }

                // Load the next page once the end of the list is reached
                if (!loading)  {
                    // Example: with 4 children laid out, first visible position 6 and 10 items, 4
                    // + 6 >= 10, so page moves from 1 to 2 and a load is scheduled.
                    // pastVisibleItems keeps its last value when the positions array is empty.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // loading is set before the 100 ms delay, so scroll events in between
                        // cannot raise page again.
                        loading = true;
                        page++;
                        p_bar.setVisibility(View.VISIBLE);
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            loadMoreData();
                        },100);
                    }
                }
            }
        });

        swiperefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorAccent));
        swiperefresh.setProgressViewOffset(false, 0, 200);

        swiperefresh.setOnRefreshListener(() -> {

            // Refresh empties the list and resets paging, so data() fetches page 1 afresh and
            // builds a new adapter.
            videoStatus_list.clear();
            if (adapter != null) adapter.notifyDataSetChanged();
            currentPage=-1;
            loading=false;
            page=1;
            new Handler(Looper.getMainLooper()).postDelayed(() -> data(),10);

            // The spinner is hidden at once; the delayed data() call runs afterwards.
            swiperefresh.setRefreshing(false);

        });


        data();

    }

    /**
     * Requests the current page with the device id, the "status" type and 0. On success it passes
     * the response and the shared list to MyUtils.addDataMethod, then points the existing adapter
     * at the list and redraws it. It uses adapter directly, so setAdapter must have run first.
     */
    private void loadMoreData() {

        APIClient.getVideoStatus().getVideosList(page, MyUtils.getDeviceId(context),"status",0).enqueue(new Callback<List<VideoStatus>>() {
            @Override
            public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {

                if(response.isSuccessful() && response.body()!=null)
                {
                    swiperefresh.setRefreshing(false);


                    MyUtils.addDataMethod(response,videoStatus_list);

                    adapter.setDataList(videoStatus_list);
                    adapter.notifyDataSetChanged();
                    loading = false;
                    p_bar.setVisibility(View.INVISIBLE);
                }
                else
                {
                    p_bar.setVisibility(View.INVISIBLE);
                    // An unsuccessful response rolls page back, so the same number is requested on
                    // the next trigger. For example, page 3 returns to 2, and the next scroll
                    // makes it 3 again.
                    page--;
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call<List<VideoStatus>> call, Throwable t) {

                Log.d("error server",t.toString());
                p_bar.setVisibility(View.INVISIBLE);
                // The page is asked for again on the next scroll.
                page--;
                loading = false;
            }
        });
    }

    /**
     * Loads the current page when a connection is reported. On success it builds a fresh adapter
     * through setAdapter and hides both progress bars; an unsuccessful response leaves the bars as
     * they are. When offline, it shows a dialog that cannot be cancelled instead.
     */
    public void data() {

        if(MyUtils.isConnectingToInternet(context))
        {
            APIClient.getVideoStatus().getVideosList(page, MyUtils.getDeviceId(context),"status",0).enqueue(new Callback<List<VideoStatus>>() {
                @Override
                public void onResponse(Call<List<VideoStatus>> call, Response<List<VideoStatus>> response) {

                    if(response.isSuccessful() && response.body()!=null)
                    {
                        swiperefresh.setRefreshing(false);


                        MyUtils.addDataMethod(response,videoStatus_list);

                        setAdapter();

                        // The guard keeps get(0) from throwing when the server returned nothing.
                        if (!videoStatus_list.isEmpty()) {
                            Log.i("url : ","url : "+ videoStatus_list.get(0).getThumbImage()+" \n"+videoStatus_list.get(0).getVideoUrl());
                        }
                        progressBarMain.setVisibility(View.GONE);
                        p_bar.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<List<VideoStatus>> call, Throwable t) {

                    Log.d("error server",t.toString());
                    p_bar.setVisibility(View.INVISIBLE);
                    progressBarMain.setVisibility(View.GONE);
                }
            });
        }

        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Internet Connection Error").setIcon(R.drawable.logo)
                    .setCancelable(false)
                    .setMessage("Please turn on Internet to Enjoy "+getString(R.string.app_name))
                    .setPositiveButton("Try Again", (dialogInterface, i) -> {
                        // Try Again restarts the host activity with the Intent that launched it;
                        // Later only closes it.
                        getActivity().finish();
                        startActivity(getActivity().getIntent());
                    })
                    .setNegativeButton("Later", (dialogInterface, i) -> {
                        getActivity().finish();
                    }).create().show();
        }


    }

    /**
     * Replaces any previous adapter with a new one over videoStatus_list and sets its click
     * handler, so each call redraws the grid from the list's current contents.
     */
    public void setAdapter()
    {

        adapter = new VideoStatusListActivity(context, videoStatus_list);
        recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        adapter.onClickListener((position, statusList, action) -> {
            // The target is written in full because the adapter class used in this file has the
            // same simple name. The whole list goes as the "mdata" extra next to the tapped
            // position, which works because ArrayList and VideoStatus are Serializable.
            Intent intent=new Intent(context, com.alrizo.status_video.india.videostatus.VideoStatusListActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("mdata", videoStatus_list);
            context.startActivity(intent);

        });



    }



    /**
     * Binds the view fields by id from fragment_video_status. It must run before any code touches
     * these views.
     */
    private void initView(View view) {

        swiperefresh= view.findViewById(R.id.swiperefresh);
        recyclerview=view.findViewById(R.id.recyclerview);
        p_bar=view.findViewById(R.id.progressBar);
        progressBarMain=view.findViewById(R.id.progressBarMain);
        catRecycler=view.findViewById(R.id.recyclerViewCat);



    }
}
