package dk.velrotor.publication

import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.ModuleScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PublicationModuleTest {
    @get:Rule
    val content = ContentServerRule()

    private fun show(mode: String): Pair<ModuleScreen, PublicationViewHolder> {
        val screen = ModuleScreen("""{"type": "VLModulePublication", "titles": ["dailynews", "weekend"], "mode": "$mode"}""", 1)
        return screen to screen.holder()
    }

    private fun PublicationViewHolder.item(position: Int) =
        recyclerView.findViewHolderForAdapterPosition(position) as PublicationAdapter.PublicationItem

    @Test
    fun showsTheCoversOfTheTitlesAndATapOpensTheIssue() {
        val (screen, holder) = show("titles")
        screen.waitForItems(holder.recyclerView, 7)
        assertEquals(listOf(1005, 3002), (0..1).map { holder.item(it).currentItem!!.catalog })

        holder.item(1).itemView.performClick()
        assertEquals("weekend" to 3002, screen.opened())
    }

    @Test
    fun anotherModeShowsTheIssuesRelatedToTheNewest() {
        val (screen, holder) = show("related")
        screen.waitForItems(holder.recyclerView, 1)
        assertEquals(1001, holder.item(0).currentItem!!.catalog)
    }
}
