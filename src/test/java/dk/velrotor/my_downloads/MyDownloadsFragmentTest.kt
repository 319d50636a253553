/*
 * Robolectric tests for the my downloads tab. Catalogs are written straight into the shared
 * database, then the tab fragment is shown in a host activity and its list is read through view
 * holders. The tests cover the order and filtering of the listed issues, opening one, selecting
 * and deleting with a long press, pausing and resuming a download, and what a holder shows when it
 * is bound again. Each test gets its own instance of the class, so the host activity is fresh per
 * test while the database helper is a shared instance.
 */
package dk.velrotor.my_downloads

import android.content.ContentValues
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.ActionBarContextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.network.DownloadManager
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import com.velrotor.reader.testing.signIn
import dk.velrotor.news_modules.tabitems.MyDownloadsTabbarItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyDownloadsFragmentTest {
    @get:Rule
    val content = ContentServerRule()

    /**
     * The tests write catalogs through this helper before the tab is shown and read it afterwards
     * to check deletes, download status and remaining pages.
     */
    private val db = DatabaseHelper.getDatabaseHelper()
    /**
     * Built when the class is instantiated, and JUnit creates one instance per test method, so
     * each test shows the tab in its own host.
     */
    private val activity = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()

    /**
     * also saves the catalog and still returns it; content defaults to "Full", and the first test
     * shows that a catalog saved as "Partial" is left out of the list.
     */
    private fun save(id: Int, date: String, content: String = "Full") =
        Catalog(0, "dailynews", "Daily News $id", id, 3, 1, 0, 0, 0, date, "", false, false, "", content, 0).also { db.saveCatalog(it) }

    /**
     * Shows the fragment for the shipped "my_downloads" item and waits until the last adapter
     * position has a bound holder, so titles and item can read every row afterwards.
     */
    private fun showTab(): RecyclerView {
        val tab = AppConfig.getInstance().tabbarConfiguration.tabbarItems.first { it.type == "my_downloads" }
        activity.show(MyDownloadsTabbarItem().createFragment(tab))
        val list = activity.findViewById<RecyclerView>(R.id.my_downloads_recycler_view)!!
        waitFor { list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) != null }
        return list
    }

    /**
     * The cast fails if the position has no bound holder, so callers wait or rely on showTab's
     * wait first.
     */
    private fun RecyclerView.item(position: Int) = findViewHolderForAdapterPosition(position) as MyDownloadsItemsAdapter.MyDownloadsViewHolder

    private fun RecyclerView.titles() = (0 until adapter!!.itemCount).map { item(it).itemView.findViewById<TextView>(R.id.my_downloads_title)!!.text.toString() }

    @Test
    fun listsTheDownloadedIssuesNewestFirstAndATapOpensOne() {
        // The list is shown to a signed-in reader in this test.
        signIn()
        save(1003, "2025-01-07")
        save(1004, "2025-01-08")
        // Saved as "Partial", so it is not expected in the list: only two titles are checked
        // below.
        save(1002, "2025-01-06", "Partial")
        val list = showTab()
        // 1004, saved with the later date, is listed above 1003: the list is newest first.
        assertEquals(listOf("Daily News 1004", "Daily News 1003"), list.titles())
        // The stored date is shown reformatted as day, month and year joined by dots.
        assertEquals("08.01.2025", list.item(0).itemView.findViewById<TextView>(R.id.my_downloads_date)!!.text.toString())

        // Row 1 is 1003 after the newest-first ordering, so the started intent must carry that
        // catalog.
        list.item(1).cardView!!.performClick()
        // The start comes after the click returns, so the test waits for it to appear before
        // taking it off the queue.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SpreadActivity::class.java.name, started.component!!.className)
        // 0 is the default for a missing extra, so a missing catalog extra fails here too.
        assertEquals(1003, started.getIntExtra("catalog", 0))
    }

    @Test
    fun aLongPressSelectsAnIssueAndDeleteRemovesOnlyThatOne() {
        save(1003, "2025-01-07")
        save(1004, "2025-01-08")
        val list = showTab()
        // A long press on row 0 (1004) starts action mode with one item selected, which the bar's
        // title counts.
        list.item(0).cardView!!.performLongClick()
        val bar = activity.findViewById<ActionBarContextView>(androidx.appcompat.R.id.action_mode_bar)!!
        assertEquals("1 selected", bar.title)

        activity.findViewById<View>(R.id.delete_item)!!.performClick()
        // Waits for both the shrunken count and a rebound row 0, since the adapter change and the
        // new binding land at different times.
        waitFor { list.adapter!!.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf("Daily News 1003"), list.titles())
        // The delete reaches the database, not only the list, and 1003 is kept.
        assertNull(db.getCatalog("dailynews", 1004))
        // Deleting also ends action mode, so the contextual bar is no longer shown.
        assertFalse(bar.isShown)
    }

    @Test
    fun theActionButtonPausesAndResumesARunningDownloadWhoseProgressTheItemFollows() {
        // Opened, not yet downloaded: its page count is known once the download has the page list.
        db.saveCatalog(Catalog(0, "dailynews", "Daily News", 1004, 0, 1, 0, 0, 0, "2025-01-08", "", false, false, "", "Full", 0))
        // Marked running before the tab is shown, so the row is bound as a running download.
        db.setDownloadStatus("dailynews", 1004, DownloadManager.STATUS_RUNNING)
        val list = showTab()
        // The page count changes after binding; notifyItemChanged rebinds row 0 so the holder
        // reads the new value, and the wait lets that rebinding finish.
        db.updateCatalog("dailynews", 1004, ContentValues().apply { put("pages", 3) })
        list.adapter!!.notifyItemChanged(0)
        waitFor { !list.hasPendingAdapterUpdates() }
        // With a page count known and the download running, the progress is shown.
        assertEquals(View.VISIBLE, list.item(0).progressContainer.visibility)

        // The first click pauses: the stored status turns paused and the holder stops counting
        // itself as downloading.
        list.item(0).actionButton.performClick()
        waitFor { db.getDownloadStatus("dailynews", 1004) == DownloadManager.STATUS_PAUSED && !list.item(0).isDownloading }

        // The second click resumes, and the download then runs to success, after which the
        // progress is hidden.
        list.item(0).actionButton.performClick()
        waitFor { db.getDownloadStatus("dailynews", 1004) == DownloadManager.STATUS_SUCCESS && list.item(0).progressContainer.visibility == View.GONE }
        assertFalse(list.item(0).isDownloading)
        // A finished download leaves no pages queued for the catalog.
        assertTrue(db.getCatalog("dailynews", 1004)!!.pagesToDownload.isEmpty())
    }

    @Test
    fun aCardReboundToAnotherIssueShowsThatIssuesSelection() {
        save(1003, "2025-01-07")
        save(1004, "2025-01-08")
        val list = showTab()
        // Row 0 is now the selected issue, so its card is checked.
        list.item(0).cardView!!.performLongClick()
        assertTrue(list.item(0).cardView!!.isChecked)
        // Binding the same holder to position 1, an issue that was never selected, must clear the
        // check: the checked state follows the issue, not the view.
        list.adapter!!.onBindViewHolder(list.item(0), 1)
        assertFalse(list.item(0).cardView!!.isChecked)
    }

    @Test
    fun anItemWhoseLastPageArrivedShowsItsProgressAgainWhenRebound() {
        // Stored as a running download before the tab is shown.
        db.saveCatalog(Catalog(0, "dailynews", "Daily News", 1004, 3, 1, 0, 0, 0, "2025-01-08", "", false, false, "", "Full", 0))
        db.setDownloadStatus("dailynews", 1004, DownloadManager.STATUS_RUNNING)
        val list = showTab()
        // Sent synchronously, so the receiver has handled "3 of 3 pages arrived" before the next
        // line runs.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(Intent(DownloadManager.ACTION_PAGE_DOWNLOADED)
            .putExtra("catalog", 1004).putExtra("customer", "dailynews").putExtra("pages_downloaded", 3)
            .putExtra("pages_total", 3).putExtra("success", true))
        // Bound again, as a recycled holder is, while the download still runs.
        val holder = list.item(0)
        list.adapter!!.onBindViewHolder(holder, 0)
        // Even after the last page's broadcast, a holder bound while the download still runs shows
        // both the progress circle and the action button.
        assertTrue(holder.progressCircular.isShown && holder.actionButton.isShown)
    }
}
