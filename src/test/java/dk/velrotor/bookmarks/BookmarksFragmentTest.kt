package dk.velrotor.bookmarks

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.testing.FragmentHostActivity
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import dk.velrotor.news_modules.tabitems.BookmarksTabbarItem
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BookmarksFragmentTest {
    private val db = DatabaseHelper.getDatabaseHelper()
    private val activity = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
    private val tab = AppConfig.getInstance().tabbarConfiguration.tabbarItems.first { it.type == "bookmarks" }
    private val fragment = BookmarksTabbarItem().createFragment(tab)

    /** Bookmarks "Older" (issue of 7 January, page 1) and "Newer" (8 January, page 2), the older stored first. */
    @Before
    fun setUp() {
        listOf(1003 to "2025-01-07", 1004 to "2025-01-08").forEachIndexed { i, (id, date) ->
            db.saveCatalog(Catalog(0, "dailynews", "Daily News", id, 3, 1, 3, 0, 0, date, "", true, false, "Daily News", "Full", 0))
            db.writableDatabase.execSQL("INSERT INTO articles (id, customer, catalog, page, title, subtitle, content) VALUES (?, ?, ?, ?, ?, ?, ?)",
                arrayOf(i + 1, "dailynews", id, i + 1, if (i == 0) "Older" else "Newer", "", "<p>Text</p>"))
            db.writableDatabase.execSQL("INSERT INTO bookmarks (article_id, created) VALUES (?, 0)", arrayOf(i + 1))
        }
        activity.show(fragment)
    }

    private fun list() = activity.findViewById<RecyclerView>(R.id.bookmarks_recycler_view)!!

    private fun titles(count: Int): List<String> {
        waitFor { list().adapter!!.itemCount == count && list().findViewHolderForAdapterPosition(count - 1) != null }
        return (0 until count).map { list().findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.bookmark_title)!!.text.toString() }
    }

    private fun row(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun listsTheBookmarksNewestIssueFirstAndATapOpensTheArticle() {
        assertEquals(listOf("Newer", "Older"), titles(2))
        row(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SpreadActivity::class.java.name, started.component!!.className)
        assertEquals(1004, started.getIntExtra("catalog", 0))
        assertEquals(2, started.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 0))
    }

    @Test
    fun removeThenUndoKeepsABookmarkAndARemovalWithoutUndoIsDeletedWhenTheScreenCloses() {
        titles(2)
        row(0).findViewById<View>(R.id.bookmark_remove)!!.performClick()
        assertEquals(listOf("Older"), titles(1))
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        assertEquals(listOf("Newer", "Older"), titles(2))

        row(1).findViewById<View>(R.id.bookmark_remove)!!.performClick()
        assertEquals(listOf("Newer"), titles(1))
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // The main looper stands still, so the snackbar's undo period does not run out meanwhile.
        repeat(100) { if (db.bookmarkedArticles.size == 2) Thread.sleep(20) }
        assertEquals("Newer", db.bookmarkedArticles.single().title)
    }
}
