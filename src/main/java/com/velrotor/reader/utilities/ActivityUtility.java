package com.velrotor.reader.utilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velrotor.reader.base.utils.AppConfig;
import com.velrotor.reader.ui.KioskActivity;

import dk.velrotor.news_modules.UniverseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opens the app's screens and reads what they were started with.
 */
public final class ActivityUtility {
    private ActivityUtility() {
    }

    /**
     * Opens the main screen: the tab bar screen when the app config has a tab bar, else the
     * kiosk.
     */
    public static void startMainActivity(Activity activity) {
        activity.startActivity(mainIntent(activity));
    }

    /**
     * Opens the main screen anew, on a fresh task, so that changed settings take effect; the
     * caller finishes itself.
     */
    public static void restart(Activity activity) {
        activity.startActivity(mainIntent(activity)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private static Intent mainIntent(Activity activity) {
        JSONObject first = AppConfig.getInstance().getConfiguration().getConfigurationArray()
                .optJSONObject(0);
        JSONArray tabbar = first == null ? null : first.optJSONArray("tabbar");
        boolean hasTabbar = tabbar != null && tabbar.length() > 0;
        return new Intent(activity, hasTabbar ? UniverseActivity.class : KioskActivity.class);
    }

    /**
     * The flag as the saved state holds it after a recreation, else as the intent holds it.
     */
    public static boolean getBooleanExtra(Intent intent, Bundle savedInstanceState, String key,
                                          boolean defaultValue) {
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            return savedInstanceState.getBoolean(key);
        }
        return intent == null ? defaultValue : intent.getBooleanExtra(key, defaultValue);
    }
}
