/*
 * All requests go through one cached Retrofit instance built from the current base URL.
 * getInterface and getVideoStatus each create a service proxy on that instance, and getClient
 * rebuilds the instance whenever the setting has changed since the last build. Gson parses
 * responses into the model classes.
 */
package com.alrizo.status_video.india.retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the clients of the two APIs, both served under one base URL. The base URL is the
 * setting "status_video.api_url" and points at this machine unless it is set.
 */
public class APIClient {

    public static final String BASE_URL_SETTING = "status_video.api_url";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";
    private static Retrofit retrofit;

    private static String getBaseUrl() {
        // The setting is a JVM system property, so it can be changed at run time; the next
        // getClient call then picks it up.
        return System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL);
    }

    /**
     * The folder of the media files that the APIs name by file name alone.
     */
    public static String getMediaUrl() {
        // Plain string concatenation, so the base URL must end with a slash; Retrofit demands the
        // same for baseUrl.
        return getBaseUrl() + "media/";
    }

    private static Retrofit getClient() {
        String baseUrl = getBaseUrl();
        // The setting is read fresh on every call, and the instance is rebuilt only when the base
        // URL differs from the one it was built with.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks touch views, so they run on the main thread as they do on a device.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        return retrofit;
    }

    /**
     * The video template API.
     */
    public static ApiInterface getInterface() {
        // A new proxy is made on each call, but every proxy shares the cached Retrofit instance.
        return getClient().create(ApiInterface.class);
    }

    /**
     * The status video API.
     */
    public static VideoStatusApi getVideoStatus() {
        return getClient().create(VideoStatusApi.class);
    }
}
