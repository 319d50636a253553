/*
 * Three static setters that assign a dependency directly to a UniverseActivity field; the
 * parameter tabbarItemFactory lands in the field of the same name. Nothing is checked for null,
 * and repeat calls overwrite the earlier value.
 */
package dk.velrotor.news_modules;

import androidx.annotation.NonNull;

import com.velrotor.reader.base.modules.factory.TabBarItemFactory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.repository.KioskRepository;

public final class UniverseFieldInjectors {
    public static void setKioskRepository(@NonNull UniverseActivity universeActivity, KioskRepository kioskRepository) {
        universeActivity.kioskRepository = kioskRepository;
}

    public static void setNavigator(@NonNull UniverseActivity universeActivity, Navigator navigator) {
        universeActivity.navigator = navigator;
    }

    public static void setTabBarItemFactory(@NonNull UniverseActivity universeActivity, TabBarItemFactory tabbarItemFactory) {
        universeActivity.tabbarItemFactory = tabbarItemFactory;
    }
}
