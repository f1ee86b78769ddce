/*
 * Static helpers shared by the feeds: a network check, the device id, text and count formatting,
 * ad placement in status lists and filling a native ad view. showNativeAdAfterInitialItem and
 * showNativeAdAfterItems are shared mutable state. addDataMethod reads them for each item it
 * appends, so they must hold their final values before a page is added.
 */
package com.alrizo.status_video.india.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.alrizo.status_video.india.R;
import com.alrizo.status_video.india.videostatus.model.VideoStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Response;

public class MyUtils {

    /**
     * Ad rows stand where index % showNativeAdAfterItems == showNativeAdAfterInitialItem. The ad
     * config replaces both once it loads; the interval is never 0.
     */
    public static int showNativeAdAfterInitialItem = 2;
    public static int showNativeAdAfterItems = 7;

    /**
     * These installer package names count as a store for verifyInstallerId.
     */
    private static final List<String> STORE_INSTALLERS = Arrays.asList("com.android.vending", "com.google.android.feedback");

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline; a network that is
        // still connecting also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getDeviceId(Context context) {
        // sendLike in VideoStatusListActivity sends this value as device_id. ANDROID_ID stays
        // fixed per device, user and app signing key.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Upper-cases the first letter of each space-separated word.
     */
    public static String capitalize(String text) {
        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < builder.length(); i++) {
            // A word starts at index 0 or right after a space, so "my  new day" becomes "My  New
            // Day"; tabs and hyphens do not start a word.
            if (i == 0 || builder.charAt(i - 1) == ' ') {
                builder.setCharAt(i, Character.toUpperCase(builder.charAt(i)));
            }
        }
        return builder.toString();
    }

    /**
     * Short count: 999, 1.2K, 3.4M (cut, not rounded, to one decimal).
     */
    public static String format(int count) {
        // Negative counts also take this branch and come back unchanged.
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            // Integer division cuts first: 1234 / 100 = 12, and 12 / 10.0 = 1.2, giving 1.2K.
            // 999999 gives 999.9K, never 1000.0K.
            return (count / 100) / 10.0 + "K";
        }
        // Millions are cut the same way: 3456789 / 100000 = 34, and 34 / 10.0 = 3.4, giving 3.4M.
        return (count / 100000) / 10.0 + "M";
    }

    /**
     * Appends a page of statuses. Where the next index is an ad row, an empty VideoStatus goes
     * there first, so that no status is hidden behind the ad.
     */
    public static void addDataMethod(Response<List<VideoStatus>> response, ArrayList<VideoStatus> list) {
        // The response body must not be null; an empty body adds nothing.
        for (VideoStatus videoStatus : response.body()) {
            // With the defaults 2 and 7, placeholders land at indexes 2, 9, 16 and so on, and
            // statuses fill every other index. On later pages the rule carries on from the list's
            // current size.
            if (list.size() % showNativeAdAfterItems == showNativeAdAfterInitialItem) {
                list.add(new VideoStatus());
            }
            list.add(videoStatus);
        }
    }

    /**
     * True only when a store installed this app.
     */
    public static boolean verifyInstallerId(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null installer, as for an adb install, gives false.
        return installer != null && STORE_INSTALLERS.contains(installer);
    }

    public static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // The asset views are registered before setNativeAd so the ad SDK can tie clicks and
        // impressions to them. The ad layout must hold a TextView headline and a Button call to
        // action, or the casts below fail.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        adView.setNativeAd(nativeAd);
    }
}
