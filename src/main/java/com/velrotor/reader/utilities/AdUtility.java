package com.velrotor.reader.utilities;

import android.net.Uri;

import com.velrotor.reader.R;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.Replace;
import com.velrotor.reader.base.utils.storage.Storage;

import java.io.IOException;

import okhttp3.Response;

/**
 * The app's ad settings: fetched for the titles of the chosen regions (the preference
 * "push_titles") and kept in the app's files for the ad views.
 */
public final class AdUtility {
    private static final String TAG = "AdUtility";
    public static final String ADS_FILE = "ads.json";

    private AdUtility() {
    }

    /**
     * Where the ad settings for the chosen titles are.
     */
    public static String getAds() {
        Replace replace = Replace.in(R.string.url_ads);
        URLHelper.addDefaultValues(replace);
        replace.put("TITLES", Uri.encode(ReaderPreferenceUtilities.getPreference("push_titles", "")));
        return replace.build();
    }

    /**
     * Fetches the ad settings into the app's files; a network call, so off the main thread. A
     * failure keeps the settings fetched before.
     */
    public static synchronized void loadAds(String url) {
        try (Response response = URLHelper.getResponse(url)) {
            Storage.getInstance().saveFile(response.body().byteStream(), ADS_FILE);
        } catch (IOException e) {
            L.e(TAG, "Loading the ads failed", e);
        }
    }
}
