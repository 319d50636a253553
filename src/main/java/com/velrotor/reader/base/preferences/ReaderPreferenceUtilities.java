/*
 * Static helpers over the default shared preferences, each fetching the preferences anew and
 * reading or writing one key. Writes use apply, so they update memory at once and reach disk
 * later.
 */
package com.velrotor.reader.base.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velrotor.reader.Application;

/**
 * The app's default shared preferences, read and written by key.
 */
public final class ReaderPreferenceUtilities {
    private ReaderPreferenceUtilities() {
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(Application.getAppContext());
    }

    public static String getPreference(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    /**
     * Same as getPreference with a null default.
     */
    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    /**
     * True for a key with a stored value of any type, so a stored value can be told apart from a
     * default.
     */
    public static boolean isSet(String key) {
        return preferences().contains(key);
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
