/*
 * Robolectric tests of the archive search module, shown through ModuleScreen against the test
 * content server. screen and holder are lazy, so each test builds them on first use, after the
 * rule has set up the server. The tests wait for the date buttons to show the title's range in
 * dd-MM-yyyy form and run queries through the SearchView. They page through hits by swiping, pick
 * a date by calling the date picker's listeners and open a hit in the reader.
 */
package dk.velrotor.search

import android.os.Looper
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import com.velrotor.reader.testing.ModuleScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.TimeZone

/** The archive search in the South region (citypost: 2024-10-05 to 2025-01-10, 61 pages about trams). */
@RunWith(RobolectricTestRunner::class)
class SearchModuleTest {
    @get:Rule
    val content = ContentServerRule()

    private val screen by lazy { ModuleScreen("""{"type": "VLModuleSearch"}""", 2) }
    private val holder by lazy { screen.holder<SearchModuleViewHolder>() }

    @Test
    fun searchesTheTitlesDatesForTwoOrMoreCharactersPageByPage() {
        waitFor { holder.dateFromButton!!.text.toString() == "05-10-2024" }
        assertEquals("10-01-2025", holder.dateToButton!!.text.toString())
        val results = holder.resultsList!!

        holder.searchView!!.setQuery("t", true)
        // Gives any delayed search time to post, then runs the main looper's tasks; zero rows
        // shows that a one-character query is not searched.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, results.adapter!!.itemCount)

        holder.searchView!!.setQuery("tram", true)
        // The first page holds 60 hits; the 61st arrives only after scrolling.
        screen.waitForItems(results, 60)
        // A user swipes down through the 60 hits.
        repeat(12) { screen.swipeUp(results) }
        screen.waitForItems(results, 61)
    }

    @Test
    fun aPickedDayIsSearchedAndShownAsThatDayWestOfUtc() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            waitFor { holder.dateFromButton!!.text.toString() == "05-10-2024" }
            holder.dateFromButton!!.performClick()
            lateinit var picker: MaterialDatePicker<*>
            waitFor { screen.fragment.childFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().firstOrNull()?.also { picker = it } != null }
            // The picker's positive-button listeners are private, so reflection reads them to fire
            // a pick without clicking through its dialog.
            val listeners = MaterialDatePicker::class.java.getDeclaredField("onPositiveButtonClickListeners").apply { isAccessible = true }
            @Suppress("UNCHECKED_CAST")
            (listeners.get(picker) as Set<MaterialPickerOnPositiveButtonClickListener<Long>>)
                .forEach { it.onPositiveButtonClick(LocalDate.parse("2024-11-03").atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()) }
            // In New York the UTC midnight of 2024-11-03 is 20:00 on 2 November, so a button
            // formatted in local time would show 02-11-2024; the check expects 03-11-2024.
            assertEquals("03-11-2024", holder.dateFromButton!!.text.toString())
        } finally {
            // Restores the default zone even if a check fails, so later tests run in the usual
            // zone.
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aTapOnAHitOpensItsIssueAtTheHitsPage() {
        holder.searchView!!.setQuery("choir", true)
        screen.waitForItems(holder.resultsList!!, 1)
        (holder.resultsList!!.findViewHolderForAdapterPosition(0) as SearchResultAdapter.ResultViewHolder)
            .descriptionView!!.performClick()
        // peek leaves the intent queued; once it appears, nextStartedActivity takes it.
        waitFor { shadowOf(screen.host).peekNextStartedActivity() != null }
        val reader = shadowOf(screen.host).nextStartedActivity
        // The hit opens citypost issue 2003 at page 2.
        assertEquals(listOf("citypost", 2003, 2), listOf(reader.getStringExtra(SpreadActivity.EXTRA_CUSTOMER),
            reader.getIntExtra(SpreadActivity.EXTRA_CATALOG, 0), reader.getIntExtra(SpreadActivity.EXTRA_PAGE, 0)))
    }
}
