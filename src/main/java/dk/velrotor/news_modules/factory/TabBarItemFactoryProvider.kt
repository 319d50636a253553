/*
 * Builds a TabBarItemFactory that maps tab type keys to providers of tab bar items, so a tab's
 * configured type can be turned into the item that opens it. createTabBarItemFactory makes a new
 * factory on each call and registers eleven providers, one per key, and nothing is kept between
 * calls. The items registered come in three kinds: fragment containers, full-screen activities and
 * an external intent. TabbarItemLauncher handles each kind in a separate branch.
 */
package dk.velrotor.news_modules.factory

import com.velrotor.reader.base.modules.factory.TabBarItemFactory
import dk.velrotor.news_modules.LiveFeedModuleContainer
import dk.velrotor.news_modules.tabitems.BookmarksTabbarItem
import dk.velrotor.news_modules.tabitems.HelpTabbarItem
import dk.velrotor.news_modules.tabitems.InfoTabbarItem
import dk.velrotor.news_modules.tabitems.KioskTabbarItem
import dk.velrotor.news_modules.tabitems.LoginBuyTabbarItem
import dk.velrotor.news_modules.tabitems.MyDownloadsTabbarItem
import dk.velrotor.news_modules.tabitems.PodcastTabbarItem
import dk.velrotor.news_modules.tabitems.SettingsTabbarItem
import dk.velrotor.news_modules.tabitems.UniverseTabbarItem
import dk.velrotor.news_modules.tabitems.WebViewTabbarItem
import javax.inject.Provider

class TabBarItemFactoryProvider {
    fun createTabBarItemFactory(kioskTabBarItem: Provider<KioskTabbarItem>,
                                myDownloadsTabbarItem: Provider<MyDownloadsTabbarItem>,
                                liveFeedTabbarItem: Provider<LiveFeedModuleContainer>,
                                webViewTabbarItem: Provider<WebViewTabbarItem>,
                                settingsActivity: Provider<SettingsTabbarItem>,
                                loginBuyActivity: Provider<LoginBuyTabbarItem>,
                                infoTabbarItem : Provider<InfoTabbarItem>,
                                helpTabbarItem: Provider<HelpTabbarItem>,
                                podcastTabbarItem: Provider<PodcastTabbarItem>,
                                bookmarksTabbarItem: Provider<BookmarksTabbarItem>,
                                universeActivity: Provider<UniverseTabbarItem>
                                ): TabBarItemFactory {

        val tabBarItemFactory = TabBarItemFactory()
        tabBarItemFactory.register("kiosk", kioskTabBarItem)
        tabBarItemFactory.register("my_downloads", myDownloadsTabbarItem)
        // The live_feed key is backed by LiveFeedModuleContainer rather than by a class from the
        // tabitems package like the other keys.
        tabBarItemFactory.register("live_feed", liveFeedTabbarItem)
        tabBarItemFactory.register("webview", webViewTabbarItem)
        tabBarItemFactory.register("settings", settingsActivity)
        tabBarItemFactory.register("loginbuy", loginBuyActivity)
        tabBarItemFactory.register("infoview", infoTabbarItem)
        tabBarItemFactory.register("helpview", helpTabbarItem)
        tabBarItemFactory.register("podcasts", podcastTabbarItem)
        tabBarItemFactory.register("bookmarks", bookmarksTabbarItem)
        // The consent_dialog key opens UniverseTabbarItem, whose intent starts UniverseActivity
        // with showConsentDialog set to true.
        tabBarItemFactory.register("consent_dialog", universeActivity)

        return tabBarItemFactory
    }
}
