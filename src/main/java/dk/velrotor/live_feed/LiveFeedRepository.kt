/*
 * Fetches an RSS feed by passing the URL through URLHelper.enrichUrl, building the parser on the
 * IO dispatcher and returning the parser's items.
 */
package dk.velrotor.live_feed

import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.network.URLHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LiveFeedRepository {

    suspend fun getLiveFeedItems(url: String): List<FullRSS> {

        val urlEnriched = URLHelper.enrichUrl(url)

        val parser = withContext(Dispatchers.IO) {
            FullRSS.getParser(urlEnriched)
        }

        return parser.items
    }
}
