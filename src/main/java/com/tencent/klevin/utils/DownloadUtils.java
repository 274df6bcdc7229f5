/*
 * Stores and restores an ad's download track urls in private shared preferences, keyed by the ad
 * id as a decimal string and held as JSON array text.
 */
package com.tencent.klevin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.klevin.ads.bean.TrackBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps each ad's download track urls, by ad id.
 */
public class DownloadUtils {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("klevin_track", Context.MODE_PRIVATE);
    }

    public static void saveTrackBean(Context context, long adId, TrackBean trackBean) {
        String urls = new JSONArray(trackBean.getDownloadTrackUrls()).toString();
        // apply writes to disk asynchronously; saving again for the same ad replaces the earlier
        // urls.
        prefs(context).edit().putString(String.valueOf(adId), urls).apply();
    }

    /** Null when none is saved for the ad. */
    public static TrackBean getTrackBean(Context context, long adId) {
        String saved = prefs(context).getString(String.valueOf(adId), null);
        if (saved == null) return null;
        try {
            JSONArray array = new JSONArray(saved);
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
            // An empty saved array gives a TrackBean with an empty list, not null.
            return new TrackBean(urls);
        } catch (JSONException e) {
            // Saved text that does not parse gives null, the same as nothing saved.
            return null;
        }
    }
}
