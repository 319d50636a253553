/*
 * Shows feed, media, web and ad modules inside a module container hosted by FragmentHostActivity
 * and checks what each draws and which activities it starts. Each test builds configurations and
 * types them with typed so the container picks the module for that type. It passes them to a show
 * helper, which returns the container's RecyclerView. Views appear asynchronously, so tests poll
 * with waitFor before they look up view holders with holder. Started activities are read from the
 * application's shadow, where each read consumes one intent.
 */
package dk.velrotor.live_feed

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.arch.core.internal.SafeIterableMap
import androidx.browser.customtabs.CustomTabsIntent
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import app.modules.core.TabbarFragment
import app.modules.core.WebviewViewHolder
import app.modules.youtube.YoutubeModule
import app.modules.youtube.YoutubeViewHolder
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.json.modules.DFPModuleConfiguration
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.model.json.modules.SpacerModuleConfiguration
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import com.velrotor.reader.base.model.json.modules.YoutubeModuleConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.VLModuleContainer
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import de.lorvanix.areader.BaseApplication
import dk.velrotor.dfp.DfpViewHolder
import dk.velrotor.news_modules.NewsModuleFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import javax.inject.Provider

/**
 * The feed and media modules, each shown by the module container from its config type.
 */
@RunWith(RobolectricTestRunner::class)
class FeedModulesTest {
    @get:Rule
    val content = ContentServerRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The tests pick the kiosk and webview tabs from these items by type.
     */
    private val tabs = AppConfig.getInstance().tabbarConfiguration.tabbarItems

    /**
     * Sets type and title to the same string and returns the config itself, so it chains inside
     * calls.
     */
    private fun <C : ModuleItemConfiguration> C.typed(type: String) = apply { this.type = type; moduleTitle = type }

    /**
     * Builds a new host activity on each call, so a second call in one test shows its container on
     * a fresh screen.
     */
    private fun show(container: VLModuleContainer): RecyclerView {
        Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get().show(container)
        return container.getRecyclerView()!!
    }

    private fun show(vararg modules: ModuleItemConfiguration): RecyclerView {
        val kiosk = tabs.first { it.type == "kiosk" }
        // Wraps the configs in a NewsModuleFragment for the kiosk tab and its first region. first
        // throws if no tab has type "kiosk", and a null region list passes null.
        return show(NewsModuleFragment.newInstance(modules.toList(), kiosk.region?.first(), kiosk))
    }

    /**
     * Scans every adapter position and drops those not laid out, which give null. Returns the
     * first holder of type H, or null while none is bound.
     */
    private inline fun <reified H> RecyclerView.holder(): H? =
        (0 until (adapter?.itemCount ?: 0)).map { findViewHolderForAdapterPosition(it) }.filterIsInstance<H>().firstOrNull()

    /**
     * Removes the intent it returns, so each call sees the next start, and null once none is left.
     */
    private fun startedIntent(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun liveFeedModuleShowsTheItemsOfItsCategoryAndOpensATappedOneInTheDetailScreen() {
        // The feed is filtered to the "sport" category, from which the test expects one item of
        // the served news.xml.
        val feed = LiveFeedModuleConfiguration("{SERVER}/static/rss/news.xml", false, null, "sport", null, null, null, null)
        val list = show(feed.typed("VLModuleLiveFeed"))
        waitFor { list.holder<LiveFeedModuleViewHolder>()?.recyclerView?.findViewHolderForAdapterPosition(0) != null }
        val items = list.holder<LiveFeedModuleViewHolder>()!!.recyclerView
        assertEquals(1, items.adapter!!.itemCount)
        val item = items.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("City team signs new goalkeeper", item.findViewById<TextView>(ViewIds.liveFeedTitle)!!.text.toString())

        item.performClick()
        val detail = startedIntent()!!
        assertEquals("dk.velrotor.live_feed.tabbaritem.LiveFeedDetailActivity", detail.component!!.className)
        // The detail screen gets the whole list and the tapped position; if the position were
        // missing, the -1 default would throw here.
        val shown = (detail.getSerializableExtra("extra_rss_list") as List<*>)[detail.getIntExtra("position_livefeed_clicked", -1)]
        assertEquals("dn-live-1", (shown as FullRSS).guid)
    }

    @Test
    fun youtubeModuleHasAPlayerPerVideoAndPausesOnlyWhileTheListScrolls_spacerTakesItsSize() {
        val youtube = YoutubeModule()
        // Registers a provider that returns this one YoutubeModule every time, so pausePlayer
        // below acts on the instance the container uses.
        @Suppress("UNCHECKED_CAST")
        (app as BaseApplication).component.moduleFactory.registerProvider("VLModuleYoutube",
            Provider { youtube } as Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>)
        val list = show(YoutubeModuleConfiguration(listOf("dQw4w9WgXcQ", "9bZkp7q19f0"), null, phonePlayerHeight = 100).typed("VLModuleYoutube"),
            SpacerModuleConfiguration(24).typed("VLModuleSpacer"))
        waitFor { list.adapter!!.itemCount == 2 && list.holder<YoutubeViewHolder>() != null }
        val players = list.holder<YoutubeViewHolder>()!!.recyclerViewYoutube
        assertEquals(2, players.adapter!!.itemCount)
        waitFor { players.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.youtubePlayerView) is YouTubePlayerView }
        // A player 100 high is expected to be laid out 200 wide.
        assertEquals(200, players.findViewHolderForAdapterPosition(0)!!.itemView.layoutParams.width)
        val spacer = list.findViewHolderForAdapterPosition(1)!!.itemView
        // The spacer's 24 is in dp and is converted with the screen density and rounded; at
        // density 1 it is 24 px.
        assertEquals(Math.round(24 * app.resources.displayMetrics.density), spacer.layoutParams.height)

        val pauses = mutableListOf<String>()
        // A dynamic proxy that records the name of each method called on it and returns false for
        // boolean methods and null for the rest.
        val player = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(YouTubePlayer::class.java)) { _, method, _ ->
            pauses += method.name; if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        } as YouTubePlayer
        // While the player list is idle, pausePlayer must not touch the player.
        youtube.pausePlayer(player)
        assertEquals(emptyList<String>(), pauses)
        // Once the player list is scrolling, the same call must pause the player once.
        players.smoothScrollBy(500, 0)
        youtube.pausePlayer(player)
        assertEquals(listOf("pause"), pauses)
    }

    @Test
    fun liveFeedModuleWithNoRowCountOrKnownColoursListsItsItemsAndKeepsOneObserverWhenRebound() {
        val factory = (app as BaseApplication).component.moduleFactory
        val module = factory.getModule("VLModuleLiveFeed")!!
        // The module from getModule is registered back as the provider's only result, so the
        // reflection below reads the module that binds the row.
        factory.registerProvider("VLModuleLiveFeed", Provider { module })
        val feed = LiveFeedModuleConfiguration("{SERVER}/static/rss/news.xml", false, null, "sport", null, "bluish", null, null)
            .apply { numberOfRows = 0; moduleBackgroundColour = "reddish" }
        val list = show(feed.typed("VLModuleLiveFeed"))
        waitFor { list.holder<LiveFeedModuleViewHolder>()?.recyclerView?.findViewHolderForAdapterPosition(0) != null }

        // Makes the live feed row bind a second time.
        list.adapter!!.notifyItemChanged(0)
        // Waits until the change has been laid out and its animation is over.
        waitFor { !list.hasPendingAdapterUpdates() && !list.isAnimating }
        val liveItems = LiveFeedModule::class.java.getDeclaredField("liveItems").apply { isAccessible = true }.get(module)
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(liveItems)
        // One observer on the private liveItems LiveData means the rebind did not add a second
        // one.
        assertEquals(1, (observers as SafeIterableMap<*, *>).size())
    }

    @Test
    fun theMediaPagesWebModuleOpensItsPageOutsideOnADragAndTheWebTabItsPageOnCreation() {
        val media = tabs.first { it.type == "kiosk" }.pages!!.first { it.pageBarTitle == "Media" }
        // single throws unless the media page holds exactly one web module.
        val web = media.modules!!.filterIsInstance<WebviewModuleConfiguration>().single()
        val list = show(web, SpacerModuleConfiguration(24).typed("VLModuleSpacer"))
        waitFor { list.holder<WebviewViewHolder>() != null }
        val webView: WebView = list.holder<WebviewViewHolder>()!!.webview
        assertEquals(web.url, shadowOf(webView).lastLoadedUrl)
        // Loading the page inside the module must start no activity.
        assertNull(startedIntent())

        // Sends each action in turn to the web view at the given x, with y 10 and one shared down
        // time.
        fun touch(vararg moves: Pair<Int, Float>) {
            val down = SystemClock.uptimeMillis()
            moves.forEach { (action, x) -> webView.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, action, x, 10f, 0)) }
        }
        // A tap without movement opens nothing.
        touch(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_UP to 10f)
        assertNull(startedIntent())
        // A drag from x 10 to 300, 290 px, opens the page in an ACTION_VIEW intent.
        touch(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)
        val opened = startedIntent()!!
        assertEquals(Intent.ACTION_VIEW to web.url, opened.action to opened.dataString)

        // The web tab's one module fills the tab and opens its page at once, in a custom tab.
        val webTab = tabs.first { it.type == "webview" }
        show(TabbarFragment.newInstance(webTab.modules!!, webTab))
        // peekNextStartedActivity does not consume the intent, so startedIntent below still
        // returns it.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val tabPage = startedIntent()!!
        assertEquals((webTab.modules!!.single() as WebviewModuleConfiguration).url, tabPage.dataString)
        // The session extra marks the intent as one built by CustomTabsIntent.
        assertTrue(tabPage.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun anAdWithOnlyHtmlShowsItAndNoAdHidesTheModule() {
        // Two ads for the same unit path; the test expects the first to bring no ad and the second
        // an ad made of HTML only.
        val noAd = DFPModuleConfiguration("/reader/kiosk", "none").typed("VLModuleDFP")
        val htmlAd = DFPModuleConfiguration("/reader/kiosk", "10002").typed("VLModuleDFP")
        val list = show(noAd, htmlAd)
        waitFor { list.holder<DfpViewHolder>() != null }
        val ad = list.holder<DfpViewHolder>()!!
        // The HTML is loaded as data, with the image and headline views gone and no URL loaded.
        assertEquals("<p>Subscribe today and read every issue.</p>", shadowOf(ad.webView).lastLoadDataWithBaseURL.data)
        assertEquals(listOf(View.GONE, View.GONE), listOf(ad.imageView.visibility, ad.headlineView.visibility))
        assertNull(shadowOf(ad.webView).lastLoadedUrl)
        // The module without an ad leaves the adapter, so only the HTML ad remains.
        assertEquals(1, list.adapter!!.itemCount)
    }
}
