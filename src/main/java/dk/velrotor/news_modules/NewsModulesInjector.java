/*
 * Callback the fragment's component is cast to, to fill a NewsModuleFragment's fields.
 */
package dk.velrotor.news_modules;

import androidx.annotation.NonNull;

public interface NewsModulesInjector {
    void injectNewsModule(@NonNull NewsModuleFragment newsModuleFragment);
}
