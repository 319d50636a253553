/*
 * Callback the fragment's component is cast to, to fill a LiveFeedFragment's fields.
 */
package dk.velrotor.live_feed.tabbaritem;

import androidx.annotation.NonNull;

public interface LiveFeedFragmentInjector {
    void injectFragment(@NonNull LiveFeedFragment liveFeedFragment);
}
