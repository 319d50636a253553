package com.velrotor.reader.adapters

import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.ArchiveSearchActivity
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.SearchResultSet
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper
import de.lorvanix.areader.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opens an issue that is not downloaded from the archive search hits: only once the sign-in
 * grants it. Without a sign-in or access, the login/buy screen is asked for, and the issue opens
 * when it succeeds.
 */
object ArchiveSearchAdapterAuthenticate {

    fun authenticate(
        activity: ArchiveSearchActivity,
        customer: String,
        id: Int,
        provisionalItem: ProvisionalKt.ProvisionalItem,
        page: Int,
        resultSet: SearchResultSet
    ) {
        val component = (activity.application as BaseApplication).component
        activity.lifecycleScope.launch {
            try {
                component.authenticateManager.authenticate(customer, id)
                val catalog = withContext(Dispatchers.IO) { OpenCatalogHelper.getCatalog(provisionalItem) }
                SpreadActivity.openCatalog(activity, catalog, page, resultSet)
            } catch (e: AuthenticationException) {
                component.navigator.startLogin(provisionalItem, null) {
                    authenticate(activity, customer, id, provisionalItem, page, resultSet)
                }
            } finally {
                activity.showProgress(false)
            }
        }
    }
}
