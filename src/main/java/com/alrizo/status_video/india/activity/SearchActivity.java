/*
 * Reads the category from the Intent, shows it as the heading, and asks the template API for the
 * first page of that category. When the answer arrives, the whole list goes into a two-column
 * staggered grid; any failure shows a short toast instead.
 */
package com.alrizo.status_video.india.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.JsonObject;
import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.adapter.VideoAdapter;
import com.alrizo.status_video.india.model.VideoResponce;
import com.alrizo.status_video.india.retrofit.APIClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The templates of the category passed as "tag_search".
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        String tag = getIntent().getStringExtra("tag_search");
        ((TextView) findViewById(R.id.searched_term)).setText(tag);
        RecyclerView videosRecycler = findViewById(R.id.all_videos);
        // The grid has two columns that scroll vertically, and rows may differ in height.
        videosRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // This is the request body that the template API expects: the app id, the category and the
        // page number.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app", "com.alrizo.status_video");
        jsonObject.addProperty("cat", tag);
        // Only the first page is requested; this screen never loads more.
        jsonObject.addProperty("page", 1);
        // The callback sets the adapter directly because APIClient delivers callbacks on the main
        // thread.
        APIClient.getInterface().getCatVideo(jsonObject).enqueue(new Callback<VideoResponce>() {
            @Override
            public void onResponse(Call<VideoResponce> call, Response<VideoResponce> response) {
                // An error status or an empty body gets the same toast as a network failure.
                if (response.isSuccessful() && response.body() != null) {
                    // The grid receives its own copy of the response list.
                    videosRecycler.setAdapter(new VideoAdapter(SearchActivity.this, new ArrayList<>(response.body().getMsg())));
                } else {
                    Toast.makeText(SearchActivity.this, "No Data found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<VideoResponce> call, Throwable t) {
                Toast.makeText(SearchActivity.this, "No Data found", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
