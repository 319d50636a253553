/*
 * Callback the fragment's component is cast to, to fill a LiveFeedContentFragment's fields.
 */
package dk.velrotor.live_feed.tabbaritem;

import androidx.annotation.NonNull;

public interface LiveFeedContentFragmentInjector {
    void injectContentFragment(@NonNull LiveFeedContentFragment contentFragment);
}
