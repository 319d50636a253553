/*
 * Stand-in for the app's tracking (usage analytics, not available here): it records nothing and
 * only logs what would have been tracked.
 */
package com.velrotor.reader.base.tracking

import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.Logging

object TrackingUtilities {
    fun trackCatalogDeleted(catalog: Catalog, automatic: Boolean) {
        Logging.debug(this, "Catalog deleted: ${catalog.getUniqueId()} (automatic: $automatic)")
    }

    /** The trackers the events go to: here the log alone. */
    fun getTrackers(): List<Tracker> = listOf(LogTracker)

    interface Tracker {
        fun getTrackerClassInformation(): String
    }

    private object LogTracker : Tracker {
        override fun getTrackerClassInformation() = "${TrackingUtilities::class.java.name}: events to the log"
    }
}
