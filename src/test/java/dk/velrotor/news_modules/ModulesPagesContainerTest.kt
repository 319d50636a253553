/*
 * Robolectric tests for ModulesPagesContainer on the kiosk tab. The host, the container and the
 * host's controller are lazy, so nothing is built until a test first touches the container, which
 * lets a test switch connectivity on beforehand. Pages are NewsModuleFragments in the container's
 * child fragment manager, and pageRegions reads the region each one was given. The tests cover the
 * tabs and kiosk icon, region registration and switching through a popup picker, and a reload on
 * resume.
 */
package dk.velrotor.news_modules

import android.view.View
import android.widget.ListView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.base.model.json.configuration.RegionItemConfiguration
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.testing.ContentServerRule
import com.velrotor.reader.testing.FragmentHostActivity
import com.velrotor.reader.testing.FragmentHostActivity.Companion.waitFor
import de.lorvanix.areader.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModulesPagesContainerTest {
    @get:Rule
    val content = ContentServerRule()

    /**
     * The application's dependency component, giving the connectivity manager and user preferences
     * the container uses.
     */
    private val component = (RuntimeEnvironment.getApplication() as BaseApplication).component
    private val kiosk = AppConfig.getInstance().tabbarConfiguration.tabbarItems.first { it.type == "kiosk" }
    /**
     * The controller is kept so a test can pause and resume the host.
     */
    private val hostController by lazy { Robolectric.buildActivity(FragmentHostActivity::class.java).setup() }
    private val host by lazy { hostController.get() }
    /**
     * Showing the container happens on first access, after anything a test did before touching it.
     */
    private val container by lazy { ModulesPagesContainer.newInstance(kiosk).also { host.show(it) } }

    /**
     * Reads the region configuration each page fragment was given as an argument under that key.
     */
    private fun pageRegions() = container.childFragmentManager.fragments.filterIsInstance<NewsModuleFragment>()
        .map { it.requireArguments().getSerializable("region_item.configuration.key") as RegionItemConfiguration }

    @Test
    fun showsOneTabPerPageWithItsTitleAndTheKioskIconReachesTheHost() {
        val tabs = container.requireView().findViewById<TabLayout>(R.id.tab_layout)!!
        assertEquals(listOf("Today", "Search", "Archive", "Media"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        container.requireView().findViewById<View>(R.id.kiosk_icon)!!.performClick()
        // The kiosk icon click reaches the host, which counts region changes.
        assertEquals(1, host.regionChanges)
    }

    @Test
    fun theFirstStartRegistersTheRegionsPushTitlesAndAnotherRegionIsKeptAndRebuildsThePages() {
        // Connectivity is switched on before the container is first touched, so the container
        // starts with a connection.
        component.connectivityManager.getMutableConnectivity().value = true
        waitFor { pageRegions().isNotEmpty() }
        // The first region is used at first.
        assertEquals("North", pageRegions().first().regionTitle)
        // Reads the stored registration id and asks the rule's server which push titles it holds
        // for it; null before any registration.
        val registered = { ReaderPreferenceUtilities.getString("registration_id")?.let { content.server.getPushTitles(it) } }
        waitFor { registered() == listOf("dailynews", "weekend") }

        container.requireView().findViewById<View>(R.id.region_picker_anchor)!!.performClick()
        // The region picker is the latest popup window; picking position 1 selects the second
        // region.
        val picker = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        picker.performItemClick(null, 1, 1)

        // Waits until the pages have been rebuilt and every one carries the new region.
        waitFor { pageRegions().isNotEmpty() && pageRegions().all { it.regionTitle == "South" } }
        // The chosen region's id is stored for the kiosk's tabbar id.
        assertEquals(2, component.userPreferences.getSelectedRegionId(kiosk.tabbarId!!))
        // The stored push titles are the second region's titles joined by commas.
        assertEquals(kiosk.region!![1].listOfTitles!!.joinToString(","), ReaderPreferenceUtilities.getString("push_titles"))
        // The server's registration changes to the new region's titles.
        waitFor { registered() == listOf("citypost") }
    }

    @Test
    fun aReloadOnResumeKeepsTheOpenTab() {
        val tabs = container.requireView().findViewById<TabLayout>(R.id.tab_layout)!!
        // Selects the third tab before the reload.
        tabs.getTabAt(2)!!.select()
        // Zeroing the last load time by reflection makes the resume treat the last load as old, so
        // it reloads.
        ModulesPagesContainer::class.java.getDeclaredField("lastLoadTime").apply { isAccessible = true }.setLong(container, 0L)
        hostController.pause().resume()
        val pager = container.requireView().findViewById<ViewPager2>(R.id.view_pager)!!
        waitFor { pager.adapter != null }
        // After the reload both the tab layout and the pager are still on the third page.
        assertEquals(2 to 2, tabs.selectedTabPosition to pager.currentItem)
    }
}
