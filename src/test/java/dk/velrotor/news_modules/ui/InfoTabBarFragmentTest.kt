package dk.velrotor.news_modules.ui

import android.preference.PreferenceManager
import com.sun.net.httpserver.HttpServer
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.storage.Storage
import de.lorvanix.areader.BaseApplication
import dk.velrotor.news_modules.tabitems.InfoTabbarItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class InfoTabBarFragmentTest {
    private val app = RuntimeEnvironment.getApplication() as BaseApplication
    private val tab = AppConfig.getInstance().tabbarConfiguration.tabbarItems.first { it.type == "infoview" }
    private val activity = Robolectric.buildActivity(DebugSettingsActivity::class.java).setup().get()

    private fun setServer(server: String) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("content_server", server).commit()
    }

    private fun openInfoTab(): InfoTabBarFragment {
        val fragment = InfoTabbarItem().createFragment(tab) as InfoTabBarFragment
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun InfoTabBarFragment.loadedUrl() = shadowOf(infoWebview).lastLoadedUrl

    @Test
    fun infoTabLoadsItsPageOnlineAndTheFallbackOffline() {
        // No server answers, so no copy is downloaded.
        setServer("http://localhost:1")
        val fragment = openInfoTab()
        assertEquals("file:///android_asset/pages/info_offline.html", fragment.loadedUrl())

        app.component.connectivityManager.getMutableConnectivity().value = true
        assertEquals(tab.url, fragment.loadedUrl())
    }

    @Test
    fun offlineInfoTabShowsTheCopyItDownloaded() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/static/pages/info.html") { exchange ->
            val page = "<html>Info</html>".toByteArray()
            exchange.sendResponseHeaders(200, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
        server.start()
        try {
            setServer("http://localhost:${server.address.port}")
            openInfoTab()
            val copy = Storage.getInstance().getFile("info.html")
            val deadline = System.currentTimeMillis() + 5000
            while (!copy.exists() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
            }
            assertEquals("<html>Info</html>", copy.readText())

            assertEquals("file://" + copy.absolutePath, openInfoTab().loadedUrl())
        } finally {
            server.stop(0)
        }
    }
}
