/*
 * Callback the fragment's component is cast to, to fill a ModulesPagesContainer's fields.
 */
package dk.velrotor.news_modules;

import androidx.annotation.NonNull;

public interface ModulesPagesInjector {
    void injectPagesContainer(@NonNull ModulesPagesContainer modulesPagesContainer);
}
