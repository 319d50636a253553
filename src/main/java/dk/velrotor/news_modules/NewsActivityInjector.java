/*
 * Callback the activity's component is cast to, to fill a GDPRTabbarItemActivity's fields.
 */
package dk.velrotor.news_modules;

import androidx.annotation.NonNull;

public interface NewsActivityInjector {
    void injectActivity(@NonNull GDPRTabbarItemActivity gdprTabbarItemActivity);
}
