/*
 * Callback the activity's component is cast to, to fill a UniverseActivity's fields.
 */
package dk.velrotor.news_modules;

import androidx.annotation.NonNull;

public interface UniverseActivityInjector {
    void injectUniverseActivity(@NonNull UniverseActivity universeActivity);
}
