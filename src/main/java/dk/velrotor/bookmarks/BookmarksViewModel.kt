/*
 * Exposes bookmarked articles to the UI as a flow and offers a helper that turns HTML into plain
 * text. Each collection of the flow runs one repository read, sorts the result and emits it once.
 */
package dk.velrotor.bookmarks

import android.app.Application
import android.os.Build
import android.text.Html
import androidx.lifecycle.AndroidViewModel
import com.velrotor.reader.base.model.Article
import java.util.Collections
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class BookmarksViewModel(application : Application) : AndroidViewModel(application) {

    private val repository = BookmarksRepository()

    suspend fun getBookmarksFromDb(): Flow<List<Article>> {
        return flow {
            // A failed read is caught here, so the flow then completes without emitting anything.
            kotlin.runCatching {
                repository.getBookmarkArticlesFromDb()
            }.onSuccess {
                Collections.sort(it, Article.PublishedPageRefComparator())
                emit(it)
            }
        }
    }

    companion object {

        fun stripHtml(htmlRaw: String): String {
            // API 24 and up use the flags overload; older versions use the deprecated one-argument
            // form.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(htmlRaw, 0).toString();
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(htmlRaw).toString();
            }
        }
    }
}
