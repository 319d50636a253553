/*
 * Three static setters that write dependencies straight into a TabbarMenuFragment's fields;
 * setTabBarItemFactory targets the field tabbarItemFactory. Values are stored as passed, with no
 * null check, and each call replaces the previous value.
 */
package dk.velrotor.news_modules;

import androidx.annotation.NonNull;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.modules.factory.TabBarItemFactory;

public final class NewsFieldInjectors {
    public static void setAppResources(@NonNull TabbarMenuFragment tabbarMenuFragment, AppResources appResources) {
        tabbarMenuFragment.appResources = appResources;
    }

    public static void setAuthenticateManager(@NonNull TabbarMenuFragment tabbarMenuFragment, AuthenticateManager authenticateManager) {
        tabbarMenuFragment.authenticateManager = authenticateManager;
    }

    public static void setTabBarItemFactory(@NonNull TabbarMenuFragment tabbarMenuFragment, TabBarItemFactory tabBarItemFactory) {
        tabbarMenuFragment.tabbarItemFactory = tabBarItemFactory;
    }
}
