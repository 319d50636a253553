package com.velrotor.reader.base.network.repository

import android.net.Uri
import com.squareup.moshi.Moshi
import com.velrotor.reader.R
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.Replace
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches issues ("provisionals") from the content server, as suspend calls for the modules and
 * as Singles for the Java screens. A status other than 2xx throws HttpException (the Singles emit
 * it as their error).
 */
class KioskRepository {
    private val adapter = Moshi.Builder().build().adapter(ProvisionalKt::class.java)

    /** The titles' issues published up to date ("tomorrow" or yyyy-MM-dd), newest first. */
    suspend fun getProvisionals(
        catalogIds: Array<String>,
        date: String = "tomorrow",
        limit: Int = 14
    ): ProvisionalKt = withContext(Dispatchers.IO) { fetch(provisionalsUrl(catalogIds, date, limit)) }

    /** The newest issue of the titles. */
    suspend fun getProvisional(catalogIds: Array<String>): ProvisionalKt = getProvisionals(catalogIds, limit = 1)

    /**
     * The titles' issues related to the assets (payloads): sharing their tags, or the given tags
     * (comma-separated), matched "all" or "any", the assets' tags taken as an "intersection" or
     * "union"; daySpan, when a number, keeps issues within that many days of an asset.
     */
    suspend fun getRelatedProvisionals(
        catalogs: Array<String>,
        assets: Array<String>,
        tags: String,
        matchTags: String,
        tagsCombinationMode: String,
        limit: Int,
        daySpan: String
    ): ProvisionalKt = withContext(Dispatchers.IO) {
        fetch(relatedUrl(catalogs, assets, tags, matchTags, tagsCombinationMode, limit, daySpan))
    }

    @JvmName("getProvisionals")
    fun getProvisionalsSingle(titles: Array<String>, date: String, limit: Int): Single<ProvisionalKt> =
        Single.fromCallable { fetch(provisionalsUrl(titles, date, limit)) }

    /** Issues of the titles having the tags, without a reference issue. */
    fun getRelatedProvisionals(titles: Array<String>, tags: String, matchTags: String, tagsMode: String): Single<ProvisionalKt> =
        Single.fromCallable { fetch(relatedUrl(titles, emptyArray(), tags, matchTags, tagsMode, 14, "")) }

    /** The issue with that catalog number; no items when there is none. */
    fun getProvisional(customer: String, catalog: Int): Single<ProvisionalKt> = Single.fromCallable {
        fetch(Replace.`in`(R.string.url_provisional).also { URLHelper.addDefaultValues(it) }
            .put("CUSTOMER", Uri.encode(customer)).replaceInt("CATALOG", catalog).build())
    }

    /** The title's demo issue; no items when it has none. */
    fun getDemoProvisional(title: String): Single<ProvisionalKt> = Single.fromCallable {
        fetch(Replace.`in`(R.string.url_demo_provisional).also { URLHelper.addDefaultValues(it) }
            .put("TITLE", Uri.encode(title)).build())
    }

    private fun provisionalsUrl(titles: Array<String>, date: String, limit: Int): String =
        Replace.`in`(R.string.url_provisionals).also { URLHelper.addDefaultValues(it) }
            .put("TITLES", Uri.encode(titles.joinToString(",")))
            .put("DATE", Uri.encode(date))
            .replaceInt("LIMIT", limit)
            .build()

    private fun relatedUrl(
        titles: Array<String>, assets: Array<String>, tags: String, matchTags: String,
        mode: String, limit: Int, daySpan: String
    ): String = Replace.`in`(R.string.url_related_provisionals).also { URLHelper.addDefaultValues(it) }
        .put("TITLES", Uri.encode(titles.joinToString(",")))
        .put("ASSETS", Uri.encode(assets.joinToString(",")))
        .put("TAGS", Uri.encode(tags))
        .put("MATCH_TAGS", Uri.encode(matchTags))
        .put("MODE", Uri.encode(mode))
        .replaceInt("LIMIT", limit)
        .put("DATES", Uri.encode(daySpan))
        .build()

    private fun fetch(url: String): ProvisionalKt = URLHelper.fetchJson(url, adapter)
}
