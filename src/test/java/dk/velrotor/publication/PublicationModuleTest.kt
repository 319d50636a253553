/*
 * Robolectric tests of the publication module against the test content server, each built by
 * ModuleScreen from a JSON module config. show(mode) builds the same two-title module, dailynews
 * and weekend, in the given mode and returns the screen with its PublicationViewHolder. item()
 * casts a laid-out row to PublicationAdapter.PublicationItem to read its issue. In titles mode the
 * module lists seven issues, and a tap reports the opened title and catalog through
 * screen.opened(); related mode lists one. One test instead puts two related-mode modules straight
 * into a NewsModuleFragment, the first naming a title the server has no issues for.
 */
package dk.velrotor.publication

import com.squareup.moshi.Moshi
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import com.velrotor.reader.testing.ModuleScreen
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import dk.velrotor.news_modules.NewsModuleFragment
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PublicationModuleTest {
    @get:Rule
    val content = ContentServerRule()

    private fun show(mode: String): Pair<ModuleScreen, PublicationViewHolder> {
        val screen = ModuleScreen("""{"type": "VLModulePublication", "titles": ["dailynews", "weekend"], "mode": "$mode"}""", 1)
        return screen to screen.holder()
    }

    /**
     * A null holder for a row that is not laid out throws in the cast, as does a holder of another
     * type.
     */
    private fun PublicationViewHolder.item(position: Int) =
        recyclerView.findViewHolderForAdapterPosition(position) as PublicationAdapter.PublicationItem

    @Test
    fun showsTheCoversOfTheTitlesAndATapOpensTheIssue() {
        val (screen, holder) = show("titles")
        screen.waitForItems(holder.recyclerView, 7)
        // The first two covers carry catalogs 1005 and 3002.
        assertEquals(listOf(1005, 3002), (0..1).map { holder.item(it).currentItem!!.catalog })

        holder.item(1).itemView.performClick()
        assertEquals("weekend" to 3002, screen.opened())
    }

    @Test
    fun aTitleWithoutIssuesLeavesTheNextModuleLoading() {
        val adapter = AppConfig.MOSHI.adapter(ModuleItemConfiguration::class.java)
        // Parsed with the app's own Moshi instance; the first module names a title with no issues.
        val modules = listOf("nosuchtitle", "weekend").map { adapter.fromJson("""{"type": "VLModulePublication", "titles": ["$it"], "mode": "related"}""")!! }
        val kiosk = AppConfig.getInstance().tabbarConfiguration.tabbarItems.first { it.type == "kiosk" }
        // The kiosk tab's first region; the !! fails if that tab has no regions.
        val fragment = NewsModuleFragment.newInstance(modules, kiosk.region!!.first(), kiosk)
        Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get().show(fragment)
        // Passes once position 0 is bound as a publication row.
        waitFor { fragment.getRecyclerView()!!.findViewHolderForAdapterPosition(0) is PublicationViewHolder }
    }

    @Test
    fun anUnknownBackgroundColourIsIgnoredAndACoverlessIssueListed() {
        // A colour string that cannot be read; the test passes if the module still builds and
        // lists an issue.
        val screen = ModuleScreen("""{"type": "VLModulePublication", "titles": ["weekend"], "mode": "titles", "moduleBackgroundColour": "bluish"}""", 1)
        val holder = screen.holder<PublicationViewHolder>()
        // An issue with only customer and catalog set, so it has no cover.
        val issue = Moshi.Builder().build().adapter(ProvisionalItem::class.java).fromJson("""{"customer": "weekend", "catalog": 3003}""")!!
        (holder.recyclerView.adapter as PublicationAdapter).submitList(listOf(issue))
        screen.waitForItems(holder.recyclerView, 1)
    }

    @Test
    fun anotherModeShowsTheIssuesRelatedToTheNewest() {
        val (screen, holder) = show("related")
        screen.waitForItems(holder.recyclerView, 1)
        assertEquals(1001, holder.item(0).currentItem!!.catalog)
    }
}
