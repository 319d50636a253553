/*
 * Checks that the bundled app configuration, read through the AppConfig singleton, turns into
 * typed configuration objects. It covers the tab bar items in their order, and the kiosk tab's
 * regions, info button, pages and modules. It also checks which subclass each module type maps to.
 * Both tests read the same shared instance, so they depend only on the shipped JSON and not on
 * each other.
 */
package com.velrotor.reader.base

import com.velrotor.reader.base.model.json.modules.ArchiveModuleConfiguration
import com.velrotor.reader.base.model.json.modules.LiveFeedModuleConfiguration
import com.velrotor.reader.base.model.json.modules.MyDownloadsItemConfiguration
import com.velrotor.reader.base.model.json.modules.NewestIssueModuleConfiguration
import com.velrotor.reader.base.model.json.modules.PodcastModuleConfiguration
import com.velrotor.reader.base.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {

    @Test
    fun shippedConfigParsesIntoTheConfigClassesOfTheirTypes() {
        // The whole type list is compared, so adding, removing or reordering a tab changes it, and
        // also the fixed indices used below: 0 for the kiosk and 1 for my downloads.
        val tabs = AppConfig.getInstance().tabbarConfiguration.tabbarItems
        assertEquals(
            listOf("kiosk", "my_downloads", "live_feed", "podcasts", "bookmarks", "webview",
                "infoview", "helpview", "settings", "loginbuy", "consent_dialog"),
            tabs.map { it.type })

        val kiosk = tabs[0]
        assertEquals(listOf("North", "South"), kiosk.region!!.map { it.regionTitle })
        assertEquals("podcasts", kiosk.region!![0].audio!!.directory)
        assertEquals("infoview", kiosk.infoButton!!.shortcutToTabbarType)
        val modules = kiosk.pages!!.flatMap { it.modules!! }
        // This counts distinct type strings across all pages, so a module type that appears twice
        // still adds only one to the 13.
        assertEquals(13, modules.map { it.type }.toSet().size)
        // The cast only holds while the first module of the first kiosk page is the newest-issue
        // module.
        val newest = modules.first() as NewestIssueModuleConfiguration
        assertEquals(listOf("dailynews"), newest.titles)
        assertTrue(modules.any { it is ArchiveModuleConfiguration })
        assertTrue(modules.any { it is PodcastModuleConfiguration })
        // The URLs of the config point at the content server the app is set up for.
        val feed = modules.filterIsInstance<LiveFeedModuleConfiguration>().single()
        assertEquals("http://localhost:8180/static/rss/news.xml", feed.rssUrl)
    }

    @Test
    fun moduleOfAnUnknownTypeKeepsItsTypeInThePlainConfiguration() {
        val downloads = AppConfig.getInstance().tabbarConfiguration.tabbarItems[1]
        val module = downloads.modules!!.single()
        assertTrue(module is MyDownloadsItemConfiguration)
        // The module is typed as MyDownloadsItemConfiguration yet still carries its raw type
        // string.
        assertEquals("VLModuleMyDownloads", module.type)
    }
}
