package com.velrotor.reader.base.tracking

import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.L

/**
 * Stand-in for the app's usage tracking, which reports screens and events to an outside analytics
 * service: here each event goes to the log only.
 */
object TrackingUtilities {
    private const val TAG = "Tracking"

    /** Notes the user's interactions, from which the time spent on a screen is measured: here in the log. */
    var engagementDurationHandler: EngagementDurationHandler? = EngagementDurationHandler()

    fun trackKioskScreen(name: String) = L.debug(TAG, "screen $name")

    fun trackScreenView(screen: String) = L.debug(TAG, "screen view $screen")

    fun trackSmartLockLogin() = L.debug(TAG, "smart lock login")

    fun trackRssOpened(rss: FullRSS) = L.debug(TAG, "rss opened ${rss.guid}")

    fun trackRssArticle(item: FullRSS) = L.debug(TAG, "rss article ${item.guid}")

    fun trackCatalogDeleted(catalog: Catalog, automatic: Boolean) =
        L.debug(TAG, "catalog deleted ${catalog.getUniqueId()} (automatic: $automatic)")

    class EngagementDurationHandler {
        fun registerInteraction() = L.debug(TAG, "interaction")
    }

    /** The trackers the events go to: here the log alone. */
    fun getTrackers(): List<Tracker> = listOf(LogTracker)

    interface Tracker {
        fun getTrackerClassInformation(): String
    }

    /** The tracker of the screen in front. */
    val tracker = LogTracker

    object LogTracker : Tracker {
        override fun getTrackerClassInformation() = "${TrackingUtilities::class.java.name}: events to the log"

        fun setCurrentScreen(name: String) = L.debug(TAG, "screen $name")
    }
}
