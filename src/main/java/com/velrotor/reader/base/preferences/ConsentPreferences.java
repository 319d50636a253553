/*
 * Stores the consent dialog's results as strings in the private file "consent_preferences". One
 * lazily created instance is shared, and each setter writes one key.
 */
package com.velrotor.reader.base.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrotor.reader.Application;

/**
 * What the consent dialogs stored: the consent texts, groups and links shown, and the date.
 */
public final class ConsentPreferences {
    private static ConsentPreferences instance;

    public static synchronized ConsentPreferences getInstance() {
        if (instance == null) {
            instance = new ConsentPreferences();
        }
        return instance;
    }

    /**
     * Looked up on every call rather than cached; MODE_PRIVATE limits the file to this app.
     */
    private SharedPreferences preferences() {
        return Application.getAppContext().getSharedPreferences("consent_preferences", Context.MODE_PRIVATE);
    }

    public void setConsentConfiguration(String configuration) {
        // apply makes the value visible in memory at once and writes it to disk in the background.
        // Each setter replaces any earlier value under its key.
        preferences().edit().putString("consent_configuration", configuration).apply();
    }

    public void setConsentTitles(String titles) {
        preferences().edit().putString("consent_titles", titles).apply();
    }

    public void setConsentGroups(String groups) {
        preferences().edit().putString("consent_groups", groups).apply();
    }

    public void setConsentLinks(String links) {
        preferences().edit().putString("consent_links", links).apply();
    }

    public void setConsentDate(String date) {
        preferences().edit().putString("consent_date", date).apply();
    }
}
