package com.velrotor.reader.base.modules.managers

import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.AbstractCatalogData
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.SearchResultSet
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.mvvm.core.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Opens issues in the reader (SpreadActivity) from the screen in front. Pages count from 1;
 * page 0 opens the first page, or for search hits the first hit's page. The reader shows pages
 * only: a viewId (a part of the issue to show) leaves it at the page. An issue that is not
 * downloaded opens only once the sign-in grants it; else Login/Buy is started, and the issue
 * opens once signed in.
 */
class OpenCatalogHelper(
    private val navigator: Navigator,
    private val kioskRepository: KioskRepository,
    private val authenticateManager: AuthenticateManager
) {

    suspend fun openCatalog(
        item: ProvisionalKt.ProvisionalItem,
        dialogHelper: DialogHelper,
        page: Int = 0,
        viewId: String? = null
    ) {
        open(withContext(Dispatchers.IO) { getCatalog(item) }, page, null, item)
    }

    /** Opens the issue with that catalog number; nothing opens when the server has no such issue. */
    suspend fun openCatalog(
        customer: String,
        catalog: Int,
        dialogHelper: DialogHelper,
        page: Int = 0,
        searchResultSet: SearchResultSet? = null
    ) {
        val found = withContext(Dispatchers.IO) {
            DatabaseHelper.getDatabaseHelper().getCatalog(customer, catalog)
                ?: kioskRepository.getProvisional(customer, catalog).blockingGet()
                    .provisionalItems.firstOrNull()?.let { getCatalog(it) }
        } ?: return
        val hitPage = searchResultSet?.results?.firstOrNull()?.page
        open(found, if (page == 0 && hitPage != null) hitPage else page, searchResultSet, null)
    }

    suspend fun openCatalog(catalog: Catalog) {
        open(catalog, 0, null, null)
    }

    private suspend fun open(catalog: Catalog, page: Int, searchResultSet: SearchResultSet?,
                             item: ProvisionalKt.ProvisionalItem?) {
        if (!catalog.isDownloaded()) {
            try {
                authenticateManager.authenticate(catalog.getCustomer(), catalog.getCatalogId())
            } catch (e: AuthenticationException) {
                withContext(Dispatchers.Main.immediate) {
                    navigator.startLogin(item, null) {
                        GlobalScope.launch(Dispatchers.Main) { open(catalog, page, searchResultSet, item) }
                    }
                }
                return
            }
        }
        withContext(Dispatchers.Main.immediate) {
            navigator.activity?.let { SpreadActivity.openCatalog(it, catalog, page, searchResultSet) }
        }
    }

    companion object {
        /**
         * The stored Catalog; an issue not stored yet is saved, not downloaded, so that
         * it can be downloaded later.
         */
        @JvmStatic
        fun getCatalog(item: ProvisionalKt.ProvisionalItem): Catalog {
            val db = DatabaseHelper.getDatabaseHelper()
            return db.getCatalog(item.customer, item.catalog)
                ?: Catalog(
                    item.folderId, item.customer, item.title, item.catalog, 0, item.spreadVersion, 0, 0, 0,
                    item.publicationDate, "", false, item.isArticlesImported, item.formattedPublicationDate,
                    AbstractCatalogData.PartialContent.Partial.name, 0
                ).also { db.saveCatalog(it) }
        }
    }
}
