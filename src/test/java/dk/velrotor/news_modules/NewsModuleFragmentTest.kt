/*
 * Robolectric tests for NewsModuleFragment: which modules it shows, pull to refresh, and a
 * scrolling web view module. TestModule is registered with the app's module factory under a type
 * name, so the fragment builds it from a config of that type. Every config is a
 * WebviewModuleConfiguration whose type is overwritten, so the factory picks the module by that
 * type alone. The fragment is shown in a fresh host activity, and its list and refresh layout are
 * read back through its accessors.
 */
package dk.velrotor.news_modules

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.modules.core.WebviewViewHolder
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.model.json.modules.WebviewModuleConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.testing.FragmentHostActivity
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import de.lorvanix.areader.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class NewsModuleFragmentTest {
    /**
     * The application's module factory; registerProvider adds the test module types next to the
     * shipped ones.
     */
    private val moduleFactory = (RuntimeEnvironment.getApplication() as BaseApplication).component.moduleFactory
    private val kiosk = AppConfig.getInstance().tabbarConfiguration.tabbarItems.first { it.type == "kiosk" }

    /** A module that loads or never does, and counts its refreshes. */
    class TestModule(private val loads: Boolean) : VLModule<ModuleViewHolder, ModuleItemConfiguration>() {
        /**
         * Counts calls to onModuleReady; the refresh test expects one after a pull.
         */
        var refreshes = 0
        /**
         * A view type of its own, so its holders are not mixed with other modules' holders.
         */
        override val viewType = 100
        /**
         * The holder is a bare view, since the tests never look inside it.
         */
        override fun createViewHolder(layoutInflater: LayoutInflater, parent: ViewGroup) = ModuleViewHolder(View(parent.context))
        override fun bindViewHolder(holder: ModuleViewHolder, position: Int) {}
        override fun onModuleAttached(holder: ModuleViewHolder) {}
        override fun onModuleDetached(holder: ModuleViewHolder) {}
        /**
         * Only a module made with loads true marks its content loaded; the other returns without
         * marking, and the first test shows such a module is left out.
         */
        override suspend fun markContentLoadedSuspend() = if (loads) markContentLoaded() else Unit
        /**
         * Refreshing is allowed exactly when the module loads.
         */
        override fun canRefresh() = loads
        override fun onModuleReady() { refreshes++ }
    }

    /**
     * A web view config with a blank page; the type chooses the module built and the title is
     * optional.
     */
    private fun config(type: String, title: String? = null) =
        WebviewModuleConfiguration(url = "about:blank", itemMargin = null).apply { this.type = type; moduleTitle = title }

    private fun show(modules: List<ModuleItemConfiguration>): NewsModuleFragment {
        // Uses the kiosk item and its first region, null when it has none.
        val fragment = NewsModuleFragment.newInstance(modules, kiosk.region?.first(), kiosk)
        Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get().show(fragment)
        return fragment
    }

    @Test
    fun showsTheModulesWhoseContentLoadedInTheirOrderAndDropsAnUnknownType() {
        moduleFactory.registerProvider("Silent", Provider { TestModule(loads = false) })
        // Four configs, of which only the two web views are expected: "Silent" never loads and
        // "Unknown" has no provider.
        val fragment = show(listOf(config("VLModuleWebView", "A"), config("Silent"), config("Unknown"), config("VLModuleWebView", "B")))
        val list = fragment.getRecyclerView()!!

        // Waits for two items and for position 1 to be bound, so both titles can be read.
        waitFor { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        val titles = (0..1).map { (list.findViewHolderForAdapterPosition(it) as WebviewViewHolder).titleView!!.text.toString() }
        // The modules shown keep their config order.
        assertEquals(listOf("A", "B"), titles)
    }

    @Test
    fun pullToRefreshReloadsTheModules() {
        val module = TestModule(loads = true)
        // The provider hands out this one instance, so the test can read its counter.
        moduleFactory.registerProvider("Refreshing", Provider { module })
        val fragment = show(listOf(config("VLModuleWebView", "A"), config("Refreshing")))
        waitFor { fragment.getRecyclerView()!!.adapter!!.itemCount == 2 }

        val refreshLayout = fragment.getSwipeRefreshLayout()!!
        // The refresh layout is enabled with this module list.
        assertTrue(refreshLayout.isEnabled)
        // SwipeRefreshLayout keeps its listener in the private field mListener, so it is read by
        // reflection and called as a pull would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(1, module.refreshes)
    }

    @Test
    fun aScrollingWebViewOpensItsUrlOncePerGesture() {
        // Unlike config, this web view allows scrolling and has a real URL, which is what a
        // gesture should open.
        val scrolling = WebviewModuleConfiguration(url = "http://localhost/page", noScrolling = false, itemMargin = null).apply { type = "VLModuleWebView" }
        val fragment = show(listOf(scrolling, config("VLModuleWebView")))
        val list = fragment.getRecyclerView()!!
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        val webview = (list.findViewHolderForAdapterPosition(0) as WebviewViewHolder).webview
        val activity = shadowOf(fragment.requireActivity())

        // One gesture: a down, two moves and an up, all at the origin and time 0.
        fun gesture() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)
            .forEach { webview.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 0f, 0f, 0)) }
        // Drains every started activity and returns their data URIs, so each call sees only what
        // was started since the last one.
        fun opened() = generateSequence { activity.nextStartedActivity }.map { it.data.toString() }.toList()
        gesture()
        // Two moves in one gesture still open the URL only once.
        assertEquals(listOf("http://localhost/page"), opened())
        gesture()
        // A second gesture opens it once more, counted afresh because the earlier start was
        // drained.
        assertEquals(1, opened().size)
    }
}
