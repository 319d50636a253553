/*
 * Loads bookmarked articles from the shared database helper on the IO dispatcher, so callers on
 * the main thread are not blocked.
 */
package dk.velrotor.bookmarks

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookmarksRepository {

    suspend fun getBookmarkArticlesFromDb(): List<Article> = withContext(Dispatchers.IO){
        val dbHelper = DatabaseHelper.getDatabaseHelper()
        dbHelper.getBookmarkedArticles()
    }
}
