package dk.velrotor.bookmarks

import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.utils.storage.Storage

/**
 * The bookmarked articles kept in the database, with their stored images.
 */
object BookmarkStorage {
    /** Removes the article's bookmark and, with deleteImages, its stored image copies. */
    fun deleteBookmark(article: Article, deleteImages: Boolean) {
        DatabaseHelper.getDatabaseHelper().deleteBookmark(article.id)
        if (deleteImages) {
            listOfNotNull(article.primaryImages, article.secondaryImages, article.fallbackImages).flatten().forEach {
                Storage.getInstance().deleteFile(it.getFileName(it.getUrl(false)))
            }
        }
    }
}
