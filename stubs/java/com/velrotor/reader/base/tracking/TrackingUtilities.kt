/*
 * Stand-in for the app's tracking (usage analytics, not available here): it records nothing and
 * only logs what would have been tracked.
 */
package com.velrotor.reader.base.tracking

import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.Logging

object TrackingUtilities {
    /** Notes the user's interactions, from which the time spent on a screen is measured. */
    var engagementDurationHandler: EngagementDurationHandler? = EngagementDurationHandler()

    fun trackCatalogDeleted(catalog: Catalog, automatic: Boolean) {
        Logging.debug(this, "Catalog deleted: ${catalog.getUniqueId()} (automatic: $automatic)")
    }

    fun trackRssLinkOpened(item: FullRSS) = Logging.debug(this, "RSS link opened: ${item.guid}")

    fun trackRssArticle(item: FullRSS) = Logging.debug(this, "RSS article: ${item.guid}")

    fun trackScreenView(screen: String) = Logging.debug(this, "Screen view: $screen")

    class EngagementDurationHandler {
        var lastInteraction = 0L
            private set

        fun registerInteraction() {
            lastInteraction = System.currentTimeMillis()
        }
    }
}
