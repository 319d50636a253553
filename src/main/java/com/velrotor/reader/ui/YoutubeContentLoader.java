/*
 * Fetches a channel's video list as JSON, then maps each entry to a YoutubeContentItem. On any I/O
 * or JSON failure it returns an empty list rather than throwing.
 */
package com.velrotor.reader.ui;

import android.net.Uri;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.android.AppConfigExtensionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

/**
 * Loads the newest videos of a YouTube channel through the YouTube data API's search list
 * (R.string.url_youtube_videos), with the app config's API key.
 */
public class YoutubeContentLoader {
    private static final String TAG = "YoutubeContentLoader";

    /**
     * The channel's videos, newest first; the app's channel (R.string.youtube_channel) when
     * channel is null. None when the list can't be had.
     */
    public ArrayList<YoutubeContentItem> loadItems(String channel) {
        ArrayList<YoutubeContentItem> items = new ArrayList<>();
        // A missing key becomes an empty string, so the request is still sent and the failure
        // shows up as an error response.
        String apiKey = AppConfigExtensionsKt.getYoutubeApiKey(AppConfig.getInstance());
        Replace replace = Replace.in(R.string.url_youtube_videos);
        URLHelper.addDefaultValues(replace);
        // The CHANNEL and KEY placeholders in the URL template are filled with URI-encoded values.
        replace.put("CHANNEL", Uri.encode(channel != null ? channel : Application.getAppResources().getString(R.string.youtube_channel)));
        replace.put("KEY", Uri.encode(apiKey != null ? apiKey : ""));
        // Try-with-resources closes the response on both the success and the failure path.
        try (Response response = URLHelper.getResponse(replace.build())) {
            // Each entry must have id.videoId, snippet and snippet.thumbnails.medium; if any of
            // these is missing, a JSONException is thrown. A missing title or thumbnail url only
            // yields an empty string, because optString is used.
            JSONArray videos = new JSONObject(response.body().string()).getJSONArray("items");
            for (int index = 0; index < videos.length(); index++) {
                JSONObject video = videos.getJSONObject(index);
                JSONObject snippet = video.getJSONObject("snippet");
                items.add(new YoutubeContentItem(video.getJSONObject("id").getString("videoId"),
                        snippet.optString("title"),
                        snippet.getJSONObject("thumbnails").getJSONObject("medium").optString("url")));
            }
        } catch (IOException | JSONException e) {
            L.warnThrowable(TAG, "No YouTube videos: " + e.getMessage(), e);
            // Drops entries already parsed before the failure, so the caller gets either the whole
            // list or none.
            items.clear();
        }
        return items;
    }
}
