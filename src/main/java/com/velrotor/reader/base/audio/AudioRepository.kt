package com.velrotor.reader.base.audio

import android.net.Uri
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.velrotor.reader.R
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastGroup
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes
import com.velrotor.reader.base.network.URLHelper
import com.velrotor.reader.base.utils.Replace
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetches podcast lists and the narrated articles of issues from the content server. A podcast
 * list is a JSON file {"groups": [{id, title, priority, podcasts: [{id, title, description,
 * image, episodes: [{id, title, duration, published, audio}]}]}]} in a directory of the server's
 * static files; the podcasts fetched are stored, for opening a podcast by its id.
 */
class AudioRepository(private val podcastDaoHelper: PodcastDaoHelper) {
    private val narratedAdapter = Moshi.Builder().build()
        .adapter<List<NarratedArticle>>(Types.newParameterizedType(List::class.java, NarratedArticle::class.java))

    /** The podcasts of the list, in the list's order; a failed fetch ends the flow with its error. */
    fun getPodcastsWithEpisodes(directoryName: String, podcastFileName: String): Flow<List<PodcastWithEpisodes>> = flow {
        val url = Replace.`in`(R.string.url_podcasts).also { URLHelper.addDefaultValues(it) }
            .put("DIRECTORY", directoryName).put("FILE_NAME", podcastFileName).build()
        val podcasts = URLHelper.getResponse(url).use { parsePodcasts(JSONObject(it.body()!!.string())) }
        podcastDaoHelper.savePodcasts(podcasts)
        emit(podcasts)
    }.flowOn(Dispatchers.IO)

    /** A podcast stored from a list fetched before, or null. */
    suspend fun getPodcastWithEpisodes(id: Long): PodcastWithEpisodes? =
        withContext(Dispatchers.IO) { podcastDaoHelper.getPodcastWithEpisodes(id) }

    /** The narrated articles of the issue; throws HttpException on a status other than 2xx. */
    suspend fun getNarratedArticles(customer: String, catalog: Int): List<NarratedArticle> =
        withContext(Dispatchers.IO) { fetchNarratedArticles(customer, catalog) }

    /** The narrated articles, for the Java screens. */
    fun getAudioFiles(customer: String, catalog: Int): Single<List<NarratedArticle>> =
        Single.fromCallable { fetchNarratedArticles(customer, catalog) }

    private fun fetchNarratedArticles(customer: String, catalog: Int): List<NarratedArticle> {
        val url = Replace.`in`(R.string.url_narrated_articles).also { URLHelper.addDefaultValues(it) }
            .put("CUSTOMER", Uri.encode(customer)).replaceInt("CATALOG", catalog).build()
        return URLHelper.fetchJson(url, narratedAdapter)
    }

    private fun parsePodcasts(list: JSONObject): List<PodcastWithEpisodes> =
        list.getJSONArray("groups").objects().flatMap { g ->
            val group = PodcastGroup(g.getLong("id"), g.getString("title"), g.getInt("priority"))
            g.getJSONArray("podcasts").objects().map { p ->
                val podcast = Podcast(p.getLong("id"), p.getString("title"), p.optString("description"), p.optString("image"))
                PodcastWithEpisodes(podcast, group, p.getJSONArray("episodes").objects().map { e ->
                    PodcastEpisode(
                        e.getLong("id"), podcast.id, e.getString("title"), e.getString("audio"),
                        e.optLong("duration"), e.optString("published")
                    )
                })
            }
        }

    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }
}
