/*
 * Produces the TabBarItemFactory by forwarding eleven Provider handles, ten for tab bar item types
 * and one for LiveFeedModuleContainer, to TabBarItemFactoryProvider.createTabBarItemFactory and
 * refusing a null result. Providers rather than instances are passed, so creating each item is
 * left to the returned factory.
 */
package dk.velrotor.news_modules.factory;

import com.velrotor.reader.base.modules.factory.TabBarItemFactory;

import dk.velrotor.news_modules.LiveFeedModuleContainer;
import dk.velrotor.news_modules.tabitems.BookmarksTabbarItem;
import dk.velrotor.news_modules.tabitems.HelpTabbarItem;
import dk.velrotor.news_modules.tabitems.InfoTabbarItem;
import dk.velrotor.news_modules.tabitems.KioskTabbarItem;
import dk.velrotor.news_modules.tabitems.LoginBuyTabbarItem;
import dk.velrotor.news_modules.tabitems.MyDownloadsTabbarItem;
import dk.velrotor.news_modules.tabitems.PodcastTabbarItem;
import dk.velrotor.news_modules.tabitems.SettingsTabbarItem;
import dk.velrotor.news_modules.tabitems.UniverseTabbarItem;
import dk.velrotor.news_modules.tabitems.WebViewTabbarItem;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class TabBarItemFactoryProvider2 {
  /**
   * Arguments go through unchanged and in order; a new tab type needs a parameter here and in the
   * call below.
   */
  public static TabBarItemFactory create(TabBarItemFactoryProvider tabBarItemFactoryProvider,
      Provider<KioskTabbarItem> kioskTabbarItemProvider,
      Provider<MyDownloadsTabbarItem> myDownloadsTabbarItemProvider,
      Provider<LiveFeedModuleContainer> liveFeedModuleContainerProvider,
      Provider<WebViewTabbarItem> webViewTabbarItemProvider,
      Provider<SettingsTabbarItem> settingsTabbarItemProvider,
      Provider<LoginBuyTabbarItem> loginBuyTabbarItemProvider,
      Provider<InfoTabbarItem> infoTabbarItemProvider,
      Provider<HelpTabbarItem> helpTabbarItemProvider,
      Provider<PodcastTabbarItem> podcastTabbarItemProvider,
      Provider<BookmarksTabbarItem> bookmarksTabbarItemProvider,
      Provider<UniverseTabbarItem> universeTabbarItemProvider) {
    // No item is built here; every get call, if any, happens inside the returned factory.
    TabBarItemFactory factory = tabBarItemFactoryProvider.createTabBarItemFactory(kioskTabbarItemProvider, myDownloadsTabbarItemProvider, liveFeedModuleContainerProvider, webViewTabbarItemProvider, settingsTabbarItemProvider, loginBuyTabbarItemProvider, infoTabbarItemProvider, helpTabbarItemProvider, podcastTabbarItemProvider, bookmarksTabbarItemProvider, universeTabbarItemProvider);
    // Throws NullPointerException on a null result, so callers can rely on a non-null factory.
    Preconditions.checkNotNullFromProvides(factory);
    return factory;
  }
}
