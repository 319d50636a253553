package com.velrotor.reader.base.utils.notification

import androidx.core.app.NotificationManagerCompat
import com.velrotor.reader.Application
import com.velrotor.reader.base.model.Catalog

/**
 * The notifications of issues, posted under the unique id as tag and its catalog id.
 */
object NotificationHelper {
    fun cancelNotifications(catalogs: List<Catalog>) {
        val manager = NotificationManagerCompat.from(Application.getAppContext())
        catalogs.forEach { manager.cancel(it.getUniqueId(), it.getCatalogId()) }
    }
}
