/*
 * Tests the archive module of one region's title against the content from ContentServerRule, each
 * case through a ModuleScreen built from a JSON module config. The first test loads the first page
 * of covers and opens one. The second scrolls to the end with the archive on and off. The third
 * opens the date picker from the action button, checks its limits and feeds it a day. The catalogs
 * helper reads the ids in the adapter's current list, so checks see what the adapter holds rather
 * than what is on screen.
 */
package dk.velrotor.archive

import android.os.Looper
import android.view.View
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import com.velrotor.reader.testing.ModuleScreen
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The archive of the South region's title (citypost: 15 issues, 2024-10-05 to 2025-01-10). */
@RunWith(RobolectricTestRunner::class)
class ArchiveModuleTest {
    @get:Rule
    val content = ContentServerRule()

    /**
     * Throws ClassCastException if the list's adapter is anything but ArchiveAdapter.
     */
    private fun ArchiveModuleViewHolder.catalogs() = (moduleList!!.adapter as ArchiveAdapter).currentList.map { it.catalog }

    @Test
    fun showsThePastCoversNewestFirstAndATapOpensTheIssue() {
        val screen = ModuleScreen("""{"type": "VLModuleArchive"}""", 2)
        val holder = screen.holder<ArchiveModuleViewHolder>()
        // Of the 15 issues only 14 arrive at first; the oldest, 1989, shows up only after a day is
        // picked in the third test.
        screen.waitForItems(holder.moduleList!!, 14)
        // Newest first: 2003, 2002, 2001, then 2000 down to 1990, which is 3 + 11 = 14 ids.
        assertEquals(listOf(2003, 2002, 2001) + (2000 downTo 1990), holder.catalogs())
        assertEquals("friday 10. january", holder.actionButton!!.text.toString())

        // Row 1 holds catalog 2002, so the issue opened must be that one of citypost.
        holder.moduleList!!.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.c)!!.performClick()
        assertEquals("citypost" to 2002, screen.opened())
    }

    @Test
    fun scrollingToTheEndLoadsOlderIssuesUnlessTheArchiveIsOff() {
        val screen = ModuleScreen("""{"type": "VLModuleArchive", "maximumDays": 4}""", 2)
        val holder = screen.holder<ArchiveModuleViewHolder>()
        // "maximumDays": 4 limits the first load to 4 covers; reaching the end brings 3 more, 7 in
        // all.
        screen.waitForItems(holder.moduleList!!, 4)
        screen.swipeUp(holder.moduleList!!)
        screen.waitForItems(holder.moduleList!!, 7)
        assertEquals(listOf(2003, 2002, 2001, 2000, 1999, 1998, 1997), holder.catalogs())

        val off = ModuleScreen("""{"type": "VLModuleArchive", "maximumDays": 4, "archive": false}""", 2)
        val offHolder = off.holder<ArchiveModuleViewHolder>()
        off.waitForItems(offHolder.moduleList!!, 4)
        off.swipeUp(offHolder.moduleList!!)
        // Nothing is awaited here, so the pause and idle give any load the swipe might start time
        // to land before the count is checked.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, offHolder.catalogs().size)
    }

    @Test
    fun theDatePickerLetsNoLaterDayThanTodayBePickedAndLoadsThePickedDate() {
        val screen = ModuleScreen("""{"type": "VLModuleArchive"}""", 2)
        val holder = screen.holder<ArchiveModuleViewHolder>()
        screen.waitForItems(holder.moduleList!!, 14)
        holder.actionButton!!.performClick()
        lateinit var picker: MaterialDatePicker<*>
        // Polls until the picker fragment shows up among the child fragments and keeps it in
        // picker.
        waitFor { screen.fragment.childFragmentManager.fragments.filterIsInstance<MaterialDatePicker<*>>().firstOrNull()?.also { picker = it } != null }

        // Turns an ISO date into the epoch milliseconds of its UTC midnight, the form in which the
        // picker's validator and selection take days.
        val day = { date: String -> LocalDate.parse(date).atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli() }
        val validator = picker.requireArguments().getParcelable<CalendarConstraints>("CALENDAR_CONSTRAINTS_KEY")!!.dateValidator
        assertTrue(validator.isValid(day("2024-10-05")))
        // The oldest issue's day is accepted, and tomorrow in UTC is refused.
        assertFalse(validator.isValid(day(LocalDate.now(ZoneOffset.UTC).plusDays(1).toString())))

        // The positive-click listeners are read by reflection and called directly, as a click on
        // OK would, without drawing the dialog.
        val listeners = MaterialDatePicker::class.java.getDeclaredField("onPositiveButtonClickListeners").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (listeners.get(picker) as Set<MaterialPickerOnPositiveButtonClickListener<Long>>).forEach { it.onPositiveButtonClick(day("2024-10-05")) }
        // Picking the oldest issue's day adds 1989 as the 15th and last item and puts the picked
        // day on the button.
        screen.waitForItems(holder.moduleList!!, 15)
        assertEquals(1989, holder.catalogs().last())
        assertEquals("Saturday 05. October", holder.actionButton!!.text.toString())
    }
}
