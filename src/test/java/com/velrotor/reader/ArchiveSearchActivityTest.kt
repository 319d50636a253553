/*
 * Drives the archive search screen under Robolectric with a query and a title list in its intent,
 * reads the hit rows, and checks their order and info text. Clicking a hit in an issue saved as
 * downloaded must open the reader at that issue and page. A hit in another issue first starts the
 * sign-in screen, and the reader opens only after a signed-in OK result comes back.
 */
package com.velrotor.reader

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.login.StandardAuthenticationProvider
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.ui.LoginBuyActivity
import de.lorvanix.areader.BaseApplication
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ArchiveSearchActivityTest {
    @get:Rule
    val content = ContentServerRule()

    private val app = RuntimeEnvironment.getApplication() as BaseApplication

    @Before
    fun setUp() {
        // Rx work on the IO scheduler runs inline, so the search request finishes before the main
        // looper is idled.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The row views of the hit list, laid out. */
    private fun ArchiveSearchActivity.rows(): List<View> {
        idle()
        val list = findViewById<RecyclerView>(R.id.archive_search_list)!!
        // A fixed 1000 by 5000 pixel layout gives every hit a holder; a row outside that area
        // would have none and fail the !! below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The screen the activity started next, once it has (opening may wait for the database). */
    private fun ArchiveSearchActivity.started(): Intent {
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds, since the start can
        // come from background work.
        repeat(500) {
            idle()
            shadowOf(this).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing started")
    }

    /**
     * Customer, catalog and page go in one list so a single assertion checks all three; an absent
     * int extra reads as 0.
     */
    private fun Intent.spreadPage() = listOf(getStringExtra(SpreadActivity.EXTRA_CUSTOMER),
        getIntExtra(SpreadActivity.EXTRA_CATALOG, 0), getIntExtra(SpreadActivity.EXTRA_PAGE, 0))

    @Test
    fun listsTheHitsAndOpensADownloadedIssueAtItsPageAndAnyOtherAfterSignIn() {
        DatabaseHelper.getDatabaseHelper().saveCatalog(Catalog(51004, "dailynews", "dailynews", 1004, 3, 1, 3, 0, 0,
            "2025-01-08", "", true, false, "", "Full", 0))
        val intent = Intent(app, ArchiveSearchActivity::class.java)
            .putExtra(ArchiveSearchActivity.EXTRA_QUERY, "harbour")
            .putExtra(ArchiveSearchActivity.EXTRA_TITLES, arrayOf("dailynews"))
        val search = Robolectric.buildActivity(ArchiveSearchActivity::class.java, intent).setup().get()
        val rows = search.rows()
        assertEquals(listOf("Page 1, 11.01.2025", "Page 2, 08.01.2025", "Page 1, 07.01.2025", "Page 1, 04.01.2025"),
            rows.map { it.findViewById<TextView>(R.id.archive_search_info)!!.text.toString() })

        rows[1].performClick()
        assertEquals(listOf("dailynews", 1004, 2), search.started().spreadPage())

        // The third row is in issue 1003, which was not saved, so the click starts the sign-in
        // screen instead of the reader.
        rows[2].performClick()
        val login = search.started()
        assertEquals(LoginBuyActivity::class.java.name, login.component!!.className)
        StandardAuthenticationProvider.addAccount("ann", "pw")
        runBlocking { app.authenticateManager.login("ann", "pw") }
        shadowOf(search).receiveResult(login, Activity.RESULT_OK, Intent())
        assertEquals(listOf("dailynews", 1003, 1), search.started().spreadPage())
    }
}
