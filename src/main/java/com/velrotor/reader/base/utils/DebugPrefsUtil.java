package com.velrotor.reader.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrotor.reader.Application;

/**
 * The hidden debug settings.
 */
public final class DebugPrefsUtil {
    private DebugPrefsUtil() {
    }

    private static SharedPreferences preferences() {
        return Application.getAppContext().getSharedPreferences("debug_preferences", Context.MODE_PRIVATE);
    }

    public static void setDebugEnabled(boolean enabled) {
        preferences().edit().putBoolean("debug_enabled", enabled).apply();
    }

    /**
     * The sign-in type chosen on the debug page, null when none was chosen.
     */
    public static String getAuthenticationType() {
        return preferences().getString("authentication_type", null);
    }
}
