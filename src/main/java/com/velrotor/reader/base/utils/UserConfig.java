/*
 * Stores per-kiosk choices in a private SharedPreferences file, under keys made from a prefix and
 * the kiosk's config id. "titles_" holds a comma-joined list of titles, "region_" the region id
 * and "tab_" the tab position. initTitles seeds the list from AppConfig's kiosk config the first
 * time a kiosk is seen. getAllTitles merges the lists of all kiosks in AppConfig, taking a chosen
 * region's titles over the kiosk's own.
 */
package com.velrotor.reader.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrotor.reader.Application;
import com.velrotor.reader.base.model.config.JSONHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What the user chose per kiosk (by its config id): the titles followed, the region and the tab.
 */
public final class UserConfig {
    private static final String FILE = "user_config";

    private UserConfig() {
    }

    private static SharedPreferences preferences() {
        return Application.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Follows the kiosk config's titles, unless titles were chosen for the kiosk before.
     */
    public static void initTitles(String kioskId) {
        // contains is checked rather than emptiness, so a stored empty list still counts as a
        // choice and is not seeded again.
        if (!preferences().contains("titles_" + kioskId)) {
            JSONObject config = AppConfig.getInstance().getKioskConfigs().getById(kioskId);
            // getById falls back to the first kiosk config for an unknown id, so that config's
            // titles are the ones seeded.
            String[] titles = JSONHelper.toStringArray(config.optJSONArray("titles"));
            preferences().edit().putString("titles_" + kioskId, TextUtils.join(",", titles)).apply();
        }
    }

    public static String[] getTitles(String kioskId) {
        String titles = preferences().getString("titles_" + kioskId, "");
        // An empty string is handled apart because "".split(",") gives one empty element, not an
        // empty array.
        return titles.isEmpty() ? new String[0] : titles.split(",");
    }

    /**
     * The titles followed in all kiosks: of the region chosen in a kiosk with regions, else the
     * kiosk's own.
     */
    public static List<String> getAllTitles() {
        List<String> all = new ArrayList<>();
        AppConfig.KioskConfigs kiosks = AppConfig.getInstance().getKioskConfigs();
        for (int index = 0; index < kiosks.size(); index++) {
            String kioskId = kiosks.getAt(index).optString("id");
            // With no region chosen the id is 0, which matches only a region whose id is 0 or that
            // has no id, since optInt gives 0 for a missing key.
            JSONObject region = findRegion(kiosks.getAt(index).optJSONArray("regions"), getRegionId(kioskId));
            List<String> titles = Arrays.asList(region != null
                    ? JSONHelper.toStringArray(region.optJSONArray("titles")) : getTitles(kioskId));
            // Keeps first-seen order and drops duplicates across kiosks: kiosk lists [x, y] and
            // [y, z] merge to [x, y, z].
            for (String title : titles) {
                if (!all.contains(title)) {
                    all.add(title);
                }
            }
        }
        return all;
    }

    /**
     * Returns the first region with the given id, or null when there is none or the array is null.
     */
    private static JSONObject findRegion(JSONArray regions, int regionId) {
        for (int index = 0; regions != null && index < regions.length(); index++) {
            if (regions.optJSONObject(index).optInt("id") == regionId) {
                return regions.optJSONObject(index);
            }
        }
        return null;
    }

    public static void setRegionId(int regionId, String kioskId) {
        preferences().edit().putInt("region_" + kioskId, regionId).apply();
    }

    /** The chosen region's id, 0 when none was chosen. */
    public static int getRegionId(String kioskId) {
        return preferences().getInt("region_" + kioskId, 0);
    }

    public static void setTabPosition(int position, String kioskId) {
        preferences().edit().putInt("tab_" + kioskId, position).apply();
    }

    /**
     * The given default applies until a position has been stored for this kiosk.
     */
    public static int getTabPosition(String kioskId, int defaultPosition) {
        return preferences().getInt("tab_" + kioskId, defaultPosition);
    }
}
