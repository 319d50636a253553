/*
 * Robolectric tests of the info tab's web view against the server that ContentServerRule provides.
 * Each test instance builds a DebugSettingsActivity. openInfoTab() makes a fresh info fragment
 * from the config's infoview tab and puts it into the activity's content area with commitNow, so
 * the view exists on return. loadedUrl() then reads the last URL the WebView shadow was asked to
 * load.
 */
package dk.velrotor.news_modules.ui

import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.storage.Storage
import com.velrotor.reader.testing.ContentServerRule
import de.lorvanix.areader.BaseApplication
import dk.velrotor.news_modules.tabitems.InfoTabbarItem
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InfoTabBarFragmentTest {
    @get:Rule
    val content = ContentServerRule()

    private val app = RuntimeEnvironment.getApplication() as BaseApplication
    /**
     * first throws NoSuchElementException if the config has no infoview tab.
     */
    private val tab = AppConfig.getInstance().tabbarConfiguration.tabbarItems.first { it.type == "infoview" }
    private val activity = Robolectric.buildActivity(DebugSettingsActivity::class.java).setup().get()

    private fun openInfoTab(): InfoTabBarFragment {
        val fragment = InfoTabbarItem().createFragment(tab) as InfoTabBarFragment
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun InfoTabBarFragment.loadedUrl() = shadowOf(infoWebview).lastLoadedUrl

    @Test
    fun infoTabLoadsItsPageOnlineAndTheFallbackOffline() {
        // No server answers, so no copy is downloaded.
        content.setServer("http://localhost:1")
        val fragment = openInfoTab()
        // With no reachable server and no stored copy, the bundled offline page is loaded.
        assertEquals("file:///android_asset/pages/info_offline.html", fragment.loadedUrl())

        // Going online makes the open fragment load the configured URL.
        app.component.connectivityManager.getMutableConnectivity().value = true
        assertEquals(tab.url, fragment.loadedUrl())
    }

    @Test
    fun offlineInfoTabShowsTheCopyItDownloaded() {
        openInfoTab()
        val copy = Storage.getInstance().getFile("info.html")
        // The copy is written off the test thread, so the test polls for up to five seconds in 20
        // ms steps.
        val deadline = System.currentTimeMillis() + 5000
        while (!copy.exists() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertEquals(File("stubs/content/static/pages/info.html").readText(), copy.readText())

        // A second fragment, opened while the copy exists, loads it by file URL.
        assertEquals("file://" + copy.absolutePath, openInfoTab().loadedUrl())
    }
}
