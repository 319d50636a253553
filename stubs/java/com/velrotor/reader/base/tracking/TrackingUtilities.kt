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

    fun trackKioskScreen(name: String) = L.debug(TAG, "screen $name")

    fun trackSmartLockLogin() = L.debug(TAG, "smart lock login")

    fun trackRssOpened(rss: FullRSS) = L.debug(TAG, "rss opened ${rss.guid}")

    fun trackCatalogDeleted(catalog: Catalog, automatic: Boolean) =
        L.debug(TAG, "catalog deleted ${catalog.getUniqueId()} (automatic: $automatic)")

    /** The tracker of the screen in front. */
    val tracker = Tracker()

    class Tracker {
        fun setCurrentScreen(name: String) = L.debug(TAG, "screen $name")
    }
}
