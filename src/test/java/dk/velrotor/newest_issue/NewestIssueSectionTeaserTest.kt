/*
 * Robolectric tests for the newest issue, section and article teaser modules. Module configs are
 * parsed from JSON into a NewsModuleFragment for the kiosk tab, shown in one host activity, and
 * their first row is awaited through a typed holder. Taps are followed into SpreadActivity
 * intents, whose customer, catalog and page extras say where an issue was opened. Other tests
 * point the rule at another server address, call the refresh layout's listener directly to reload,
 * or bind adapters and holders by hand to check image-less covers and recycled teasers.
 */
package dk.velrotor.newest_issue

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.base.database.DatabaseHelper
import com.squareup.moshi.Moshi
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.model.ProvisionalSectionFrontPage
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import com.velrotor.reader.testing.signIn
import dk.velrotor.article_teaser.ArticleTeaserAdapter
import dk.velrotor.article_teaser.ProvisionalViewHolder
import dk.velrotor.news_modules.NewsModuleFragment
import dk.velrotor.section.SectionViewHolder
import de.lorvanix.areader.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer

/** The newest issue, section and article teaser modules, shown by the container from the content stand-in. */
@RunWith(RobolectricTestRunner::class)
class NewestIssueSectionTeaserTest {
    /**
     * setServer changes where the modules load their content from, and url is the rule's own
     * address, used to switch back and to build image links.
     */
    @get:Rule
    val content = ContentServerRule()

    /**
     * The shipped "kiosk" tabbar item; its first region and the item itself go to every fragment
     * shown here.
     */
    private val kiosk = AppConfig.getInstance().tabbarConfiguration.tabbarItems.first { it.type == "kiosk" }
    /**
     * One host per test instance; open reads the activities it starts.
     */
    private val host = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()

    /** The module list showing the configs (JSON, as in the app config), to a signed-in reader. */
    private fun show(vararg json: String): RecyclerView {
        // Called on every show, so the badge test, which shows the module twice, signs in twice.
        signIn()
        val adapter = AppConfig.MOSHI.adapter(ModuleItemConfiguration::class.java)
        // The region is null when the kiosk item has no regions; a config that does not parse
        // fails the test at the !!.
        val fragment = NewsModuleFragment.newInstance(json.map { adapter.fromJson(it)!! }, kiosk.region?.first(), kiosk)
        host.show(fragment)
        // The fragment's module list, which holder polls at position 0.
        return fragment.getRecyclerView()!!
    }

    /**
     * Reified so the cast checks the holder type at runtime: the wait keeps polling while position
     * 0 is empty or holds another kind of holder, and only position 0 is looked at, so the module
     * under test must be shown first.
     */
    private inline fun <reified H> holder(list: RecyclerView, crossinline condition: (H) -> Boolean): H {
        waitFor { (list.findViewHolderForAdapterPosition(0) as? H)?.let(condition) == true }
        return list.findViewHolderForAdapterPosition(0) as H
    }

    /**
     * Taps the view and answers the customer, catalog and page of the issue it opened. A module
     * that opens one issue at a time ignores a tap until its last open has ended: such a view is
     * tapped again.
     */
    private fun open(view: View, again: Boolean = false): Triple<String?, Int, Int> {
        view.performClick()
        // When again is true, every poll that finds no started activity taps once more; the
        // trailing false keeps that clause from ending the wait, so only a started activity ends
        // it. Short-circuiting means no extra tap when again is false.
        waitFor { shadowOf(host).peekNextStartedActivity() != null || again && view.performClick() && false }
        // Taking the intent off the queue keeps it from answering the next open.
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(SpreadActivity::class.java.name, intent.component!!.className)
        // A missing catalog reads as 0 and a missing page as -1, so either fails the comparison.
        return Triple(intent.getStringExtra(SpreadActivity.EXTRA_CUSTOMER), intent.getIntExtra(SpreadActivity.EXTRA_CATALOG, 0),
            intent.getIntExtra(SpreadActivity.EXTRA_PAGE, -1))
    }

    /**
     * Waits until the strip has bound that position, then returns the row's view for tapping.
     */
    private fun item(strip: RecyclerView, position: Int): View {
        waitFor { strip.findViewHolderForAdapterPosition(position) != null }
        return strip.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    @Config(qualifiers = "large")
    fun newestIssueShowsTheNewestCoverAndOpensItAtASectionsPage() {
        val holder = holder<IssueViewHolder>(show("""{"type": "VLModuleNewestIssue", "titles": ["dailynews"]}""")) {
            // Waits for the title and for a strip of three items.
            it.titleView!!.text.isNotEmpty() && it.recyclerView!!.adapter?.itemCount == 3
        }
        assertEquals("Saturday 11. january", holder.titleView!!.text.toString())
        // The cover opens the newest issue, 1005, at page 0.
        assertEquals(Triple("dailynews", 1005, 0), open(holder.coverImage!!))
        // The third strip item opens the same issue at page 3; again is set because the cover's
        // open has to end before another tap is taken.
        assertEquals(Triple("dailynews", 1005, 3), open(item(holder.recyclerView!!, 2), again = true))
    }

    @Test
    @Config(qualifiers = "large")
    fun newestIssueInRelatedModeOpensARelatedIssue() {
        val holder = holder<IssueViewHolder>(show("""{"type": "VLModuleNewestIssue", "titles": ["dailynews"], "mode": "related"}""")) {
            // In related mode the strip holds a single item.
            it.recyclerView!!.adapter?.itemCount == 1
        }
        // The item opens 1001, not the newest issue 1005 opened in the test above.
        assertEquals(Triple("dailynews", 1001, 0), open(item(holder.recyclerView!!, 0)))
    }

    @Test
    fun newestIssueBadgeShowsOnlyWhenTheServerHasANewerVersionThanTheStoredOne() {
        val config = """{"type": "VLModuleNewestIssue", "titles": ["citypost"], "enableNewBanner": true}"""
        // Saves the same catalog twice with 1 and then 2 as its sixth argument, showing the module
        // afresh each time and keeping its label.
        val badge = listOf(1, 2).map { stored ->
            DatabaseHelper.getDatabaseHelper().saveCatalog(Catalog(52003, "citypost", "citypost", 2003, 0, stored, 0, 0, 0,
                "2025-01-10", "", false, false, "", "Partial", 0))
            holder<IssueViewHolder>(show(config)) { it.titleView!!.text.isNotEmpty() }.label!!
        }
        // Stored value 1 shows the badge and stored value 2 hides it.
        assertEquals(listOf(View.VISIBLE, View.GONE), badge.map { it.visibility })
        assertEquals("New", badge[0].text.toString())
    }

    @Test
    fun sectionModuleShowsTheNewestIssuesSectionsAndOpensItAtTheSectionsPage() {
        // citypost's newest issue has one front page, so no sections: that module hides itself.
        val list = show("""{"type": "VLModuleSection", "titles": ["citypost"]}""",
            """{"type": "VLModuleSection", "moduleTitle": "Sections", "titles": ["dailynews"]}""")
        // Waits for the dailynews section strip with three sections.
        val holder = holder<SectionViewHolder>(list) { it.strip.adapter?.itemCount == 3 }
        // Only one module is listed because the citypost one hid itself.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("Sections", holder.title.text.toString())
        // The third section opens the newest issue at page 3.
        assertEquals(Triple("dailynews", 1005, 3), open(item(holder.strip, 2)))
    }

    @Test
    fun aPullThatFindsNoIssueStopsTheSpinner() {
        val list = show("""{"type": "VLModuleNewestIssue", "titles": ["dailynews"]}""")
        holder<IssueViewHolder>(list) { it.titleView!!.text.isNotEmpty() }
        // The fragment is found through the host's fragment manager, since show does not return
        // it.
        val refreshLayout = host.supportFragmentManager.fragments.filterIsInstance<NewsModuleFragment>().single().getSwipeRefreshLayout()!!
        // The server address is changed before the pull, so the reload finds no issue.
        content.setServer("http://localhost:1")
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Passes only once the spinner stops, even though the reload found nothing.
        waitFor { !refreshLayout.isRefreshing }
    }

    @Test
    fun coversWithoutImagesAreListed() {
        val moshi = Moshi.Builder().build()
        // Parsed from an empty object, so the section front page has no image at all.
        val section = moshi.adapter(ProvisionalSectionFrontPage::class.java).fromJson("{}")!!
        // Only customer and catalog are set, so the issue has no cover image.
        val issue = moshi.adapter(ProvisionalKt.ProvisionalItem::class.java).fromJson("""{"customer": "dailynews", "catalog": 1006}""")!!
        // Each adapter gets one item and its own list; both lists are laid out at 300 by 300
        // pixels in a row.
        val lists = listOf(SectionFrontPageAdapter().apply { submitList(listOf(section)) },
            ProvisionalItemAdapter().apply { submitList(listOf(issue)) }).map {
            RecyclerView(host).apply { layoutManager = LinearLayoutManager(host); adapter = it }
        }
        host.setContentView(LinearLayout(host).apply { lists.forEach { addView(it, 300, 300) } })
        // Each list reaching one child means both items were bound and laid out without an image.
        waitFor { lists.all { it.childCount == 1 } }
    }

    @Test
    fun aPullReloadsTheSections() {
        // Appending "/gone" makes the first load find no sections.
        content.setServer(content.url + "/gone")
        val list = show("""{"type": "VLModuleSection", "titles": ["dailynews"]}""")
        // Gives the load time off the main thread, then runs what it posted back, so the count
        // below reflects a finished load.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        // No section found means the section module is not listed at all.
        assertEquals(0, list.adapter!!.itemCount)

        // Restoring the address and pulling must bring the module back with its three sections.
        content.setServer(content.url)
        val refreshLayout = host.supportFragmentManager.fragments.filterIsInstance<NewsModuleFragment>().single().getSwipeRefreshLayout()!!
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        holder<SectionViewHolder>(list) { it.strip.adapter?.itemCount == 3 }
    }

    @Test
    fun teasersWithAnUnknownColourAreShownAndARecycledHolderFitsANearSquareImage() {
        // "bluish" is not a colour the module knows, yet it must still show its two teasers.
        val holder = holder<ProvisionalViewHolder>(show("""{"type": "VLModuleArticleTeaser", "titles": ["dailynews"], "moduleItemBackgroundColour": "bluish"}""")) {
            it.recyclerView.adapter?.itemCount == 2
        }
        // Waits until position 1 is bound, so the cast below finds a holder.
        item(holder.recyclerView, 1)
        val basic = holder.recyclerView.findViewHolderForAdapterPosition(1) as ArticleTeaserAdapter.BasicViewHolder
        val teasers = Moshi.Builder().build().adapter(Teaser::class.java)
        // TeaserItem needs the app's resources, taken from the application's component.
        val appResources = (RuntimeEnvironment.getApplication() as BaseApplication).component.appResources
        // Builds a teaser whose image has the given width and height.
        fun teaser(width: Int, height: Int) = ArticleTeaserAdapter.TeaserItem(teasers.fromJson(
            """{"title": "T", "imageUrl": "${content.url}/images/dailynews/1005/1.png", "imageWidth": $width, "imageHeight": $height, "pageNumber": 1}""")!!, appResources)
        // Binding a wide image and then a near-square one to the same holder, as recycling does,
        // must end in the near-square layout: centre crop, no background image.
        basic.bind(teaser(200, 100))
        basic.bind(teaser(100, 105))
        assertEquals(ImageView.ScaleType.CENTER_CROP to View.GONE, basic.teaserImage.scaleType to basic.backgroundImage.visibility)
    }

    @Test
    fun articleTeasersOfTheNewestIssueOpenItAtTheArticlesPageSeeMoreOpensItAndNarrationPlays() {
        val holder = holder<ProvisionalViewHolder>(show("""{"type": "VLModuleArticleTeaser", "titles": ["dailynews"]}""")) {
            it.recyclerView.adapter?.itemCount == 2
        }
        item(holder.recyclerView, 1)
        // The first teaser is narrated, so it gets the article holder with a duration and a play
        // button.
        val narrated = holder.recyclerView.findViewHolderForAdapterPosition(0) as ArticleTeaserAdapter.ArticleViewHolder
        assertEquals("Festival lights at the harbour", narrated.headlineView.text.toString())
        assertEquals("4 min", narrated.durationView.text.toString())
        // The second teaser gets the basic holder, which shows its page number.
        val second = holder.recyclerView.findViewHolderForAdapterPosition(1) as ArticleTeaserAdapter.BasicViewHolder
        assertEquals("Page 2", second.pageNumberView.text.toString())
        // Tapping the second teaser opens the issue at that teaser's page.
        assertEquals(Triple("dailynews", 1005, 2), open(second.itemView))
        // Tapping the subtitle opens the issue at page 0.
        assertEquals(Triple("dailynews", 1005, 0), open(holder.subtitleView))

        // Every media source gets a duration of 1000 ms and no preparation delay, so the shadow
        // player can prepare the narration.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        narrated.narratedButton.performClick()
        val player = (RuntimeEnvironment.getApplication() as BaseApplication).component.audioPlayerManager
        // The shared audio player's current article becomes the tapped teaser.
        waitFor { player.narratedArticle.value?.title == "Festival lights at the harbour" }
    }
}
