/*
 * Stores the user's choices in the private file "user_preferences": one int per tab for the picked
 * region, plus tracking and consent flags, each read and written by key with apply.
 */
package com.velrotor.reader.base.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrotor.reader.Application;

/**
 * The user's choices: the region picked on each tab, and what was decided on tracking consent.
 */
public class UserPreferences {
    private static final String FILE = "user_preferences";
    /**
     * The tab id is appended to this prefix: tab 3 gives the key selected_region_for_tab_3.
     */
    private static final String REGION = "selected_region_for_tab_";

    private SharedPreferences preferences() {
        return Application.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * The region picked on the tab with this id, null when none was picked.
     */
    public Integer getSelectedRegionId(int tabbarId) {
        SharedPreferences preferences = preferences();
        // contains is checked first because getInt needs a default and 0 could be a real region
        // id; null means nothing was picked.
        return preferences.contains(REGION + tabbarId) ? preferences.getInt(REGION + tabbarId, 0) : null;
    }

    public void setSelectedRegionId(int regionId, int tabbarId) {
        preferences().edit().putInt(REGION + tabbarId, regionId).apply();
    }

    public boolean isTrackingAllowed() {
        // An unset flag reads as false, so tracking stays off until it is allowed.
        return preferences().getBoolean("tracking_allowed", false);
    }

    public void setTrackingAllowed(boolean allowed) {
        preferences().edit().putBoolean("tracking_allowed", allowed).apply();
    }

    public boolean isConsentCompleted() {
        return preferences().getBoolean("consent_completed", false);
    }

    public void setConsentCompleted(boolean completed) {
        preferences().edit().putBoolean("consent_completed", completed).apply();
    }

    public void setConsentShown(boolean shown) {
        preferences().edit().putBoolean("consent_shown", shown).apply();
    }
}
