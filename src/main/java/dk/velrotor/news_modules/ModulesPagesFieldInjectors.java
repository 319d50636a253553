/*
 * Two static setters that assign a dependency directly to a ModulesPagesContainer field. Values
 * are stored as passed, without a null check, and a later call replaces an earlier one.
 */
package dk.velrotor.news_modules;

import androidx.annotation.NonNull;

import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.ConnectivityManager;

public final class ModulesPagesFieldInjectors {
    public static void setConnectivityManager(@NonNull ModulesPagesContainer modulesPagesContainer, ConnectivityManager connectivityManager) {
        modulesPagesContainer.connectivityManager = connectivityManager;
    }

    public static void setUserPreferences(@NonNull ModulesPagesContainer modulesPagesContainer, UserPreferences userPreferences) {
        modulesPagesContainer.userPreferences = userPreferences;
    }
}
