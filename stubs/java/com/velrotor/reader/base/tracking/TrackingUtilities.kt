/*
 * Stand-in for the app's tracking (the analytics services it reports to are not available here):
 * it logs each event instead of sending it.
 */
package com.velrotor.reader.base.tracking

import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.Logging

object TrackingUtilities {
    /** Notes the user's interactions, from which the time spent on a screen is measured. */
    var engagementDurationHandler: EngagementDurationHandler? = EngagementDurationHandler()

    fun trackRssLinkOpened(item: FullRSS) = track("rss link opened", item.guid)

    fun trackRssArticle(item: FullRSS) = track("rss article", item.guid)

    fun trackScreenView(screen: String) = track("screen view", screen)

    private fun track(event: String, value: String?) = Logging.debug(this, "$event: $value")

    class EngagementDurationHandler {
        var lastInteraction = 0L
            private set

        fun registerInteraction() {
            lastInteraction = System.currentTimeMillis()
        }
    }
}
