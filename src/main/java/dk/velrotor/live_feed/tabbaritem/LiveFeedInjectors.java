/*
 * Static setters that write a dependency straight into a package-visible LiveFeedContentFragment
 * field; the value is stored as given, with no null check.
 */
package dk.velrotor.live_feed.tabbaritem;

import androidx.annotation.NonNull;

import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.navigator.Navigator;

public final class LiveFeedInjectors {
    /**
     * Each call overwrites the earlier value.
     */
    public static void setAuthenticateManager(@NonNull LiveFeedContentFragment  liveFeedContentFragment, AuthenticateManager authenticateManager) {
        liveFeedContentFragment.authenticateManager = authenticateManager;
    }

    public static void setNavigator (@NonNull LiveFeedContentFragment liveFeedContentFragment, Navigator navigator) {
        liveFeedContentFragment.navigator = navigator;
    }
}
