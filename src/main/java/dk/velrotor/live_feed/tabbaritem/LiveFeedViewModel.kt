/*
 * Wraps the parser in a cold flow, so each collection parses the URL again and emits its item list
 * at most once.
 */
package dk.velrotor.live_feed.tabbaritem

import androidx.lifecycle.ViewModel
import com.velrotor.reader.base.model.FullRSS
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class LiveFeedViewModel : ViewModel() {

    suspend fun getRssItems(url: String): Flow<List<FullRSS>> = flow {
        // A failed download or parse emits nothing
        runCatching { FullRSS.getParser(url) }.onSuccess {
            emit(it.items)
        }
    }
}
