package dk.velrotor.bookmarks

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Article
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.utils.storage.Storage
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The bookmarked articles kept in the database, with their stored images.
 */
object BookmarkStorage {
    /**
     * Bookmarks the articles on the page, as the content server gives them, and tells
     * how many it bookmarked.
     */
    fun bookmarkPage(activity: AppCompatActivity, teasers: TeaserRepository, customer: String, catalog: Int, page: Int) {
        activity.lifecycleScope.launch {
            val message = try {
                val articles = teasers.getTeasers(customer, catalog).filter { it.pageNumber == page }
                withContext(Dispatchers.IO) {
                    articles.forEach {
                        DatabaseHelper.getDatabaseHelper().addBookmark(customer, catalog, page, it.title, it.blurb.orEmpty(), it.imageUrl)
                    }
                }
                activity.resources.getQuantityString(R.plurals.bookmarks_added, articles.size, articles.size)
            } catch (e: IOException) {
                activity.getString(R.string.bookmarks_failed)
            }
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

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
