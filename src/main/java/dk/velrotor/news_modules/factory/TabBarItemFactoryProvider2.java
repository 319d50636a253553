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

public final class TabBarItemFactoryProvider2 implements dagger.internal.c_2<TabBarItemFactory> {
  public static TabBarItemFactory create(TabBarItemFactoryProvider tabBarItemFactoryProvider,
      h.a.a<KioskTabbarItem> kioskTabbarItemProvider,
      h.a.a<MyDownloadsTabbarItem> myDownloadsTabbarItemProvider,
      h.a.a<LiveFeedModuleContainer> liveFeedModuleContainerProvider,
      h.a.a<WebViewTabbarItem> webViewTabbarItemProvider,
      h.a.a<SettingsTabbarItem> settingsTabbarItemProvider,
      h.a.a<LoginBuyTabbarItem> loginBuyTabbarItemProvider,
      h.a.a<InfoTabbarItem> infoTabbarItemProvider,
      h.a.a<HelpTabbarItem> helpTabbarItemProvider,
      h.a.a<PodcastTabbarItem> podcastTabbarItemProvider,
      h.a.a<BookmarksTabbarItem> bookmarksTabbarItemProvider,
      h.a.a<UniverseTabbarItem> universeTabbarItemProvider) {
    // All eleven providers are passed to createTabBarItemFactory in declared order. Each one has a
    // distinct type, so reordering the arguments fails to compile instead of swapping items. The
    // factory is built on every call to create; nothing here caches it.
    TabBarItemFactory factory = tabBarItemFactoryProvider.createTabBarItemFactory(kioskTabbarItemProvider, myDownloadsTabbarItemProvider, liveFeedModuleContainerProvider, webViewTabbarItemProvider, settingsTabbarItemProvider, loginBuyTabbarItemProvider, infoTabbarItemProvider, helpTabbarItemProvider, podcastTabbarItemProvider, bookmarksTabbarItemProvider, universeTabbarItemProvider);
    // The result of this call is unused; the same factory is returned.
    dagger.internal.g_2.d(factory);
    return factory;
  }
}
