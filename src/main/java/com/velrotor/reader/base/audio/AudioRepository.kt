package com.velrotor.reader.base.audio

import android.net.Uri
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.velrotor.reader.R
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.Replace
import io.reactivex.Single

/**
 * Fetches the audio of issues from the content server.
 */
class AudioRepository {
    private val narratedAdapter = Moshi.Builder().build()
        .adapter<List<NarratedArticle>>(Types.newParameterizedType(List::class.java, NarratedArticle::class.java))

    /** The narrated articles; the Single fails with HttpException on a status other than 2xx. */
    fun getAudioFiles(customer: String, catalog: Int): Single<List<NarratedArticle>> = Single.fromCallable {
        val url = Replace.`in`(R.string.url_narrated_articles).also { URLHelper.addDefaultValues(it) }
            .put("CUSTOMER", Uri.encode(customer)).replaceInt("CATALOG", catalog).build()
        URLHelper.getResponse(url).use { narratedAdapter.fromJson(it.body()!!.source())!! }
    }
}
