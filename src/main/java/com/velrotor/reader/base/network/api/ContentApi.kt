package com.velrotor.reader.base.network.api

import com.squareup.moshi.Moshi
import com.velrotor.reader.base.model.json.ArchiveSearchResponse
import com.velrotor.reader.base.network.URLHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Calls of the content server that take a finished URL.
 */
class ContentApi {
    private val searchAdapter = Moshi.Builder().build().adapter(ArchiveSearchResponse::class.java)

    /** One page of archive search hits (R.string.url_search); throws HttpException on failure. */
    suspend fun search(url: String): ArchiveSearchResponse = withContext(Dispatchers.IO) {
        URLHelper.fetchJson(url, searchAdapter)
    }
}
