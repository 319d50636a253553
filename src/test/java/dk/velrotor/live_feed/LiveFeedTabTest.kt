/*
 * Robolectric tests for the live feed tab and the detail screen it opens. The first test builds
 * the tab from the shipped "live_feed" tabbar item and waits until the first page's list has bound
 * three rows. It then taps rows and follows each started intent into a real
 * LiveFeedDetailActivity, checking that the intent carries the whole page list and that the detail
 * pager opens at the tapped row. The second test builds the detail intent by hand and checks
 * sharing, a restart and the text size buttons. Both tests read started activities from the
 * application's shadow.
 */
package dk.velrotor.live_feed

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity
import dk.velrotor.news_modules.LiveFeedModuleContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The live feed tab: its pages, a tapped item in the detail screen, and that screen.
 */
@RunWith(RobolectricTestRunner::class)
class LiveFeedTabTest {
    /**
     * Declared with a property-getter target because JUnit reads rules through public getters; the
     * rule is applied around every test in this class.
     */
    @get:Rule
    val content = ContentServerRule()

    /**
     * Activities are started through this context, so its shadow's queue is where both tests find
     * the intents their clicks produced.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every string carries n, so item(2) has the title "Title 2" and the link the share check
     * expects once the pager sits on index 2.
     */
    private fun item(n: Int) = FullRSS("g$n", "Title $n", "http://localhost/$n", "time $n", null, "Sport", "Text $n")

    /** The view of the pager's current page, once the pager has made it. */
    private fun ViewPager.shownPage(): View? = if (childCount == 0) null
        else ((adapter as FragmentStatePagerAdapter).instantiateItem(this, currentItem) as Fragment).view

    @Test
    fun aTappedItemOpensInTheDetailScreenAtThatItemAndAgainAfterASecondTap() {
        // first throws if the shipped configuration has no tabbar item of type "live_feed", which
        // fails the test before anything is shown.
        val tab = AppConfig.getInstance().tabbarConfiguration.tabbarItems.first { it.type == "live_feed" }
        val fragment = LiveFeedModuleContainer().createFragment(tab)
        Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get().show(fragment)
        val view = fragment.requireView()
        val tabs = view.findViewById<TabLayout>(ViewIds.live_feed_tab_layout)!!
        val pages = view.findViewById<ViewPager>(ViewIds.live_feed_view_pager)!!
        // The page may be missing or not yet a list on the first polls; the safe casts keep
        // waiting until position 2 is bound, which guarantees at least three rows before any tap.
        waitFor { (pages.shownPage() as RecyclerView?)?.findViewHolderForAdapterPosition(2) != null }
        assertEquals(listOf("Sport", "Politics", "Culture"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val sport = pages.shownPage() as RecyclerView

        // Each pair is a row position and the guid expected there: row 2 must be "live-1" and row
        // 0 "live-5", so a second tap after the first detail screen still opens at the right item.
        for ((position, guid) in listOf(2 to "live-1", 0 to "live-5")) {
            sport.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            // nextStartedActivity removes the intent from the queue, so each round reads only the
            // intent its own tap started.
            val intent = shadowOf(app).nextStartedActivity
            // The extra holds the whole page's list in display order, not just the tapped item, so
            // the detail pager can page through it.
            assertEquals(listOf("live-5", "live-2", "live-1"), (intent.getSerializableExtra("extra_rss_list") as List<*>).map { (it as FullRSS).guid })
            val detail = Robolectric.buildActivity(LiveFeedDetailActivity::class.java, intent).setup().get()
            val pager = detail.findViewById<ViewPager>(ViewIds.rssPager)!!
            // The pager's starting page equals the tapped row, so the intent carries the position
            // as well as the list.
            assertEquals(position, pager.currentItem)
            waitFor { pager.shownPage() != null }
            // The row's title and the detail page's title must match, which ties the detail page
            // to the tapped row rather than only to an index.
            assertEquals(sport.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(ViewIds.liveFeedTitle)!!.text,
                pager.shownPage()!!.findViewById<TextView>(ViewIds.liveFeedDetailTitle)!!.text)
            // The position indexes the same list: with the order checked above, 2 gives "live-1"
            // and 0 gives "live-5".
            assertEquals(guid, (intent.getSerializableExtra("extra_rss_list") as List<*>).map { (it as FullRSS).guid }[position])
        }
    }

    @Test
    fun theDetailScreenSharesTheItemShownKeepsItOverARestartAndChangesTheTextSize() {
        // The intent asks for position 1, but the pager is moved to 2 before sharing, so the share
        // must follow the page shown, not the starting position.
        val intent = Intent(app, LiveFeedDetailActivity::class.java)
            .putExtra("extra_rss_list", arrayListOf(item(0), item(1), item(2))).putExtra("position_livefeed_clicked", 1)
        val controller = Robolectric.buildActivity(LiveFeedDetailActivity::class.java, intent).setup()
        controller.get().findViewById<ViewPager>(ViewIds.rssPager)!!.currentItem = 2

        controller.get().findViewById<ImageView>(ViewIds.share)!!.performClick()
        // The share click starts a chooser; the intent actually shared is wrapped in its
        // EXTRA_INTENT.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("http://localhost/2", shared.getStringExtra(Intent.EXTRA_TEXT))

        // recreate rebuilds the activity from the same intent, which still says position 1;
        // finding page 2 afterwards shows the shown page is restored from saved state over the
        // intent.
        controller.recreate()
        val pager = controller.get().findViewById<ViewPager>(ViewIds.rssPager)!!
        assertEquals(2, pager.currentItem)
        waitFor { pager.shownPage() != null }
        assertEquals("Title 2", pager.shownPage()!!.findViewById<TextView>(ViewIds.liveFeedDetailTitle)!!.text)
        // A lambda, so each call reads the text view of the page shown at that moment.
        val text = { pager.shownPage()!!.findViewById<TextView>(ViewIds.liveFeedDetailText)!!.textSize }
        val before = text()
        controller.get().findViewById<ImageView>(ViewIds.textBigger)!!.performClick()
        assertTrue(text() > before)
    }
}
