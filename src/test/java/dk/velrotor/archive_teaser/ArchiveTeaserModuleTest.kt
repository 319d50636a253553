/*
 * Shows the archive teaser module of the North region with a config computed from today, so the
 * same data fits any run. The years value moves today back into 2025. deviation_days is the exact
 * distance from that day to the fixed day in the code, so the window reaches that day from
 * whichever side today falls on. The expected ids then depend only on that side.
 */
package dk.velrotor.archive_teaser

import com.velrotor.reader.R
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.ModuleScreen
import dk.velrotor.archive.ArchiveAdapter
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArchiveTeaserModuleTest {
    @get:Rule
    val content = ContentServerRule()

    /**
     * The North region's issues date from 2025-01-04 to 2025-01-11: this day in 2025, give or take
     * the days to 2025-01-08, holds 2025-01-08 and the issues on its side of it.
     */
    @Test
    fun showsTheIssuesOfThisDaySomeYearsAgoAndATapOpensOne() {
        // Zero when run in 2025, then one more for each later year.
        val years = LocalDate.now().year - 2025L
        val day = LocalDate.now().minusYears(years)
        val deviation = abs(ChronoUnit.DAYS.between(day, LocalDate.of(2025, 1, 8)))
        val screen = ModuleScreen("""{"type": "VLModuleArchiveTeaser", "years": "$years, 100", "deviation_days": "$deviation"}""", 1)
        val list = screen.holder<ArchiveTeaserViewHolder>().list

        // On or after the fixed day the list is 1005, 3002, 1004; before it, 1004 down to 1001 and
        // then 3001.
        val expected = if (day >= LocalDate.of(2025, 1, 8)) listOf(1005, 3002, 1004) else listOf(1004, 1003, 1002, 1001, 3001)
        screen.waitForItems(list, expected.size)
        assertEquals(expected, (list.adapter as ArchiveAdapter).currentList.map { it.catalog })

        // The first row holds expected[0], and it must open as that catalog of dailynews.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.c)!!.performClick()
        assertEquals("dailynews" to expected[0], screen.opened())
    }
}
