package com.velrotor.reader.base.network.repository

import android.net.Uri
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.velrotor.reader.R
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.Replace
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the article teasers of an issue from the content server.
 */
class TeaserRepository {
    private val adapter = Moshi.Builder().build()
        .adapter<List<Teaser>>(Types.newParameterizedType(List::class.java, Teaser::class.java))

    /** The teasers; throws HttpException on a status other than 2xx. */
    suspend fun getTeasers(customer: String, catalog: Int): List<Teaser> = withContext(Dispatchers.IO) {
        val url = Replace.`in`(R.string.url_teasers).also { URLHelper.addDefaultValues(it) }
            .put("CUSTOMER", Uri.encode(customer)).replaceInt("CATALOG", catalog).build()
        URLHelper.fetchJson(url, adapter)
    }
}
