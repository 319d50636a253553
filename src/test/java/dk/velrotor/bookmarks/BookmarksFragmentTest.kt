/*
 * Tests the bookmarks tab fragment against bookmarks made through the reader itself. setUp stores
 * two catalogs and opens each in SpreadActivity on one page. It taps the bookmark button and waits
 * for the confirming toast each time, and only then shows the fragment in the host activity. The
 * tests read row titles through titles, tap rows and remove buttons, and check the started intent,
 * the snackbar's undo and what is left in the database once the fragment is gone.
 */
package dk.velrotor.bookmarks

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import dk.velrotor.news_modules.tabitems.BookmarksTabbarItem
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BookmarksFragmentTest {
    @get:Rule
    val content = ContentServerRule()

    /**
     * JUnit makes a new instance per test method, so these fields are built anew for each test.
     * The fragment comes from the tab of type "bookmarks", and first throws if there is none.
     */
    private val db = DatabaseHelper.getDatabaseHelper()
    private val activity = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
    private val tab = AppConfig.getInstance().tabbarConfiguration.tabbarItems.first { it.type == "bookmarks" }
    private val fragment = BookmarksTabbarItem().createFragment(tab)

    /**
     * In the reader, bookmarks the article on page 1 of the downloaded issue of 8 January ("Bridge
     * repairs start next month"), then the one on page 2 of that of 11 January ("The new mayor").
     */
    @Before
    fun setUp() {
        listOf(Triple(1004, "2025-01-08", 1), Triple(1005, "2025-01-11", 2)).forEach { (id, date, page) ->
            db.saveCatalog(Catalog(0, "dailynews", "Daily News", id, 3, 1, 3, 0, 0, date, "", true, false, "Daily News", "Full", 0))
            val intent = Intent(activity, SpreadActivity::class.java).putExtra(SpreadActivity.EXTRA_CUSTOMER, "dailynews")
                .putExtra(SpreadActivity.EXTRA_CATALOG, id).putExtra(SpreadActivity.EXTRA_PAGE, page)
            val reader = Robolectric.buildActivity(SpreadActivity::class.java, intent).setup().get()
            reader.findViewById<View>(R.id.spread_bookmark)!!.performClick()
            // Each reader must confirm exactly one bookmarked article before the next one is
            // opened.
            waitFor { ShadowToast.getTextOfLatestToast() == "1 article bookmarked" }
            // Clears the toast so the next pass waits for its own toast, not this one.
            ShadowToast.reset()
        }
        // Shown only after both bookmarks exist, so its first load already sees them.
        activity.show(fragment)
    }

    private fun list() = activity.findViewById<RecyclerView>(R.id.bookmarks_recycler_view)!!

    private fun titles(count: Int): List<String> {
        // Waits until the adapter holds count items and the last position is laid out, since
        // findViewHolderForAdapterPosition returns null for rows not yet bound.
        waitFor { list().adapter!!.itemCount == count && list().findViewHolderForAdapterPosition(count - 1) != null }
        return (0 until count).map { list().findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.bookmark_title)!!.text.toString() }
    }

    private fun row(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun listsTheBookmarksNewestIssueFirstAndATapOpensTheArticle() {
        // NEWER (catalog 1005, page 2) comes before OLDER (catalog 1004, page 1).
        assertEquals(listOf(NEWER, OLDER), titles(2))
        row(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SpreadActivity::class.java.name, started.component!!.className)
        // Tapping the row must open that article's catalog at its page.
        assertEquals(1005, started.getIntExtra("catalog", 0))
        assertEquals(2, started.getIntExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", 0))
    }

    @Test
    fun removeThenUndoKeepsABookmarkAndARemovalWithoutUndoIsDeletedWhenTheScreenCloses() {
        // Only waits for the first layout of both rows.
        titles(2)
        row(0).findViewById<View>(R.id.bookmark_remove)!!.performClick()
        // The row leaves the list at once, before the removal is final.
        assertEquals(listOf(OLDER), titles(1))
        // The snackbar's action brings the row back in its old place.
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action)!!.performClick()
        assertEquals(listOf(NEWER, OLDER), titles(2))

        // Row 1 holds OLDER here.
        row(1).findViewById<View>(R.id.bookmark_remove)!!.performClick()
        assertEquals(listOf(NEWER), titles(1))
        // commitNow removes the fragment synchronously, after which the removal left without undo
        // is expected to reach the database.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        // The main looper stands still, so the snackbar's undo period does not run out meanwhile.
        repeat(100) { if (db.bookmarkedArticles.size == 2) Thread.sleep(20) }
        // The loop above polls at most 100 times for 20 ms, two seconds in all; single() fails
        // unless exactly one bookmark, NEWER, remains.
        assertEquals(NEWER, db.bookmarkedArticles.single().title)
    }

    @Test
    fun aSecondTapOnARowBeingRemovedIsIgnored() {
        titles(2)
        val remove = row(0).findViewById<View>(R.id.bookmark_remove)!!
        remove.performClick()
        remove.performClick()
        // The second tap must not take another row, so OLDER stays, alone.
        assertEquals(listOf(OLDER), titles(1))
    }

    /**
     * Titles of the two articles bookmarked in setUp.
     */
    private companion object {
        const val OLDER = "Bridge repairs start next month"
        const val NEWER = "The new mayor"
    }
}
