package com.velrotor.reader.model.network

import android.content.ContentValues
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import io.reactivex.Single
import kotlinx.coroutines.runBlocking

/**
 * Checks an issue for articles added since the last check: fetches its teasers, remembers how
 * many there are, and marks the stored issue as having imported articles. Emits the change mask
 * 2 when there are more teasers than at the last check, else 0.
 */
class UpdateTeasersAndCatalogTask(
    private val provisionalItem: ProvisionalKt.ProvisionalItem,
    private val teaserRepository: TeaserRepository
) {
    fun run(): Single<Int> = Single.fromCallable {
        val customer = provisionalItem.customer
        val catalog = provisionalItem.catalog
        val teasers = runBlocking { teaserRepository.getTeasers(customer, catalog) }
        val key = "teaser_count_${customer}_$catalog"
        val previous = ReaderPreferenceUtilities.getString(key)?.toInt()
        ReaderPreferenceUtilities.putString(key, teasers.size.toString())

        val stored = DatabaseHelper.getDatabaseHelper().getCatalog(customer, catalog)
        if (stored != null && !stored.isArticlesImported && teasers.isNotEmpty()) {
            DatabaseHelper.getDatabaseHelper().updateCatalog(customer, catalog,
                ContentValues().apply { put("articles_imported", 1) })
        }
        if (previous != null && teasers.size > previous) 2 else 0
    }
}
