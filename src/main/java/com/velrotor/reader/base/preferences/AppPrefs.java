package com.velrotor.reader.base.preferences;

import android.preference.PreferenceManager;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;

/**
 * App-wide settings: the defaults of the settings screen, and what ads may do.
 */
public final class AppPrefs {
    private static AppPrefs instance;

    public static synchronized AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs();
        }
        return instance;
    }

    /**
     * Writes the settings' default values where the user has set none.
     */
    @SuppressWarnings("deprecation")
    public void initialize() {
        PreferenceManager.setDefaultValues(Application.getAppContext(), R.xml.settings, false);
    }

    /**
     * Ads are personalized only for a user who allowed tracking.
     */
    public boolean isPersonalizedAdsAllowed() {
        return new UserPreferences().isTrackingAllowed();
    }
}
