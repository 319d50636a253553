/*
 * Holds one instance of each shared service, created with the component in field order. Four more
 * are built lazily on first request under the component's lock: the connectivity manager, the
 * module factory, the tab item factory and Hilt's internal view model factory. Every builder
 * method returns this object, so each fragment and view model component is this same object with
 * the same instances. The inject methods copy these instances into screens and fragments, mostly
 * through their members injectors. View models come from viewModelFactory, reached through Hilt's
 * default factories.
 */
package com.velrotor.reader.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.BaseActivity_MembersInjector;
import com.velrotor.reader.DebugSettingsActivity;
import com.velrotor.reader.DebugSettingsActivity_GeneratedInjector;
import com.velrotor.reader.ImageGalleryActivity;
import com.velrotor.reader.ImageGalleryActivity_GeneratedInjector;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.SpreadActivity_GeneratedInjector;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.modules.VLModuleContainerViewModel;
import com.velrotor.reader.base.modules.factory.VLModuleFactory;
import com.velrotor.reader.base.modules.managers.OpenCatalogHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.ConnectivityManager;
import com.velrotor.reader.ui.WebActivity;
import com.velrotor.reader.ui.WebActivity_GeneratedInjector;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.KioskActivity_GeneratedInjector;
import com.velrotor.reader.ui.KioskActivity_MembersInjector;

import java.util.Collections;

import javax.inject.Provider;

import app.modules.core.WebviewModule;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import de.lorvanix.areader.BaseApplication;
import com.velrotor.reader.ui.SubscriptionFragment;
import com.velrotor.reader.ui.SubscriptionFragment_GeneratedInjector;
import com.velrotor.reader.ui.VoucherFragment;
import com.velrotor.reader.ui.VoucherFragment_GeneratedInjector;
import dk.velrotor.news_modules.GDPRTabbarItemActivity;
import dk.velrotor.news_modules.NewsActivityInjector;
import dk.velrotor.news_modules.ui.FragmentInjector;
import dk.velrotor.news_modules.ui.HelpTabBarFragment;
import dk.velrotor.news_modules.ui.InfoTabBarFragment;
import dk.velrotor.news_modules.ui.InfoTabBarInjector;
import dk.velrotor.news_modules.ui.InfoTabBarMembers;
import dk.velrotor.news_modules.ModulesPagesContainer;
import dk.velrotor.news_modules.factory.ModuleFactoryProvider;
import dk.velrotor.news_modules.factory.ModuleFactoryProvider2;
import dk.velrotor.news_modules.ModulesPagesFieldInjectors;
import dk.velrotor.news_modules.ModulesPagesInjector;
import dk.velrotor.news_modules.NewsModuleFragment;
import dk.velrotor.news_modules.NewsModulesInjector;
import com.velrotor.reader.DynamicActivity;
import com.velrotor.reader.DynamicActivity_GeneratedInjector;
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment;
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment_GeneratedInjector;
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment_MembersInjector;
import com.velrotor.reader.audio.ui.KioskNarratedArticleViewModel;
import com.velrotor.reader.audio.universe.AudioUniverseActivity;
import com.velrotor.reader.audio.universe.AudioUniverseActivity_GeneratedInjector;
import com.velrotor.reader.audio.universe.AudioUniverseActivity_MembersInjector;
import com.velrotor.reader.audio.universe.AudioUniverseFragment;
import com.velrotor.reader.audio.universe.AudioUniverseFragment_GeneratedInjector;
import com.velrotor.reader.audio.universe.AudioUniverseViewModel;
import com.velrotor.reader.audio.universe.module.PodcastModule;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.preferences.AudioPreferences;
import dk.velrotor.news_modules.factory.PodcastClicksHandler;
import dk.velrotor.news_modules.ui.PodcastTabBarFragment;
import dk.velrotor.news_modules.ui.TabFragmentInjector;
import dk.velrotor.news_modules.ui.TabFragmentMembers;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import dk.velrotor.article_teaser.ArticleTeaserModule;
import dk.velrotor.newest_issue.NewestIssueModule;
import dk.velrotor.section.SectionModule;
import dk.velrotor.archive.ArchiveModule;
import dk.velrotor.archive_teaser.ArchiveTeaserModule;
import dk.velrotor.publication.PublicationModule;
import dk.velrotor.search.SearchModule;
import dk.velrotor.search.SearchModuleMembers;
import dk.velrotor.search.SearchModuleProvider;
import com.velrotor.reader.base.network.api.ContentApi;
import dk.velrotor.bookmarks.BookmarksFragment;
import dk.velrotor.bookmarks.BookmarksViewModel;
import dk.velrotor.my_downloads.DownloadsFieldInjectors;
import dk.velrotor.my_downloads.DownloadsInjector;
import dk.velrotor.my_downloads.MyDownloadsFragment;
import app.modules.spacer.SpacerModule;
import app.modules.youtube.YoutubeModule;
import dk.velrotor.dfp.DfpModule;
import dk.velrotor.live_feed.LiveFeedModule;
import dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragment;
import dk.velrotor.live_feed.tabbaritem.LiveFeedContentFragmentInjector;
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragment;
import dk.velrotor.live_feed.tabbaritem.LiveFeedFragmentInjector;
import dk.velrotor.live_feed.tabbaritem.LiveFeedInjectors;
import com.velrotor.reader.ArchiveSearchActivity;
import com.velrotor.reader.ArchiveSearchActivity_GeneratedInjector;
import com.velrotor.reader.VersionActivity;
import com.velrotor.reader.VersionActivity_GeneratedInjector;
import com.velrotor.reader.ui.YoutubeOverviewActivity;
import com.velrotor.reader.ui.YoutubeOverviewActivity_GeneratedInjector;
import com.velrotor.reader.SplashScreenActivity;
import com.velrotor.reader.SplashScreenActivity_GeneratedInjector;
import com.velrotor.reader.base.modules.factory.TabBarItemFactory;
import dk.velrotor.news_modules.NewsFieldInjectors;
import dk.velrotor.news_modules.NewsFragmentInjector;
import dk.velrotor.news_modules.TabbarMenuFragment;
import dk.velrotor.news_modules.UniverseActivity;
import dk.velrotor.news_modules.UniverseActivityInjector;
import dk.velrotor.news_modules.UniverseFieldInjectors;
import dk.velrotor.news_modules.LiveFeedModuleContainer;
import dk.velrotor.news_modules.factory.TabBarItemFactoryProvider;
import dk.velrotor.news_modules.factory.TabBarItemFactoryProvider2;
import dk.velrotor.news_modules.tabitems.BookmarksTabbarItem;
import dk.velrotor.news_modules.tabitems.HelpTabbarItem;
import dk.velrotor.news_modules.tabitems.MyDownloadsTabbarItem;
import dk.velrotor.news_modules.tabitems.SettingsTabbarItem;
import dk.velrotor.news_modules.tabitems.InfoTabbarItem;
import dk.velrotor.news_modules.tabitems.KioskTabbarItem;
import dk.velrotor.news_modules.tabitems.LoginBuyTabbarItem;
import dk.velrotor.news_modules.tabitems.PodcastTabbarItem;
import dk.velrotor.news_modules.tabitems.UniverseTabbarItem;
import dk.velrotor.news_modules.tabitems.WebViewTabbarItem;

/**
 * The app's component, written by hand in place of the one Hilt would generate: it creates the
 * app's single instances and injects the screens through the tree's members injectors. The Hilt
 * bases of the screens and fragments reach it through GeneratedComponentManager; this one object
 * serves as the activity, fragment and view model component.
 */
public final class AppComponent implements
        GeneratedComponent,
        FragmentComponent,
        ViewModelComponent,
        FragmentComponentBuilder,
        ViewModelComponentBuilder,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        DefaultViewModelFactories.ActivityEntryPoint,
        DefaultViewModelFactories.FragmentEntryPoint,
        DebugSettingsActivity_GeneratedInjector,
        ImageGalleryActivity_GeneratedInjector,
        NewsActivityInjector,
        FragmentInjector,
        InfoTabBarInjector,
        SubscriptionFragment_GeneratedInjector,
        VoucherFragment_GeneratedInjector,
        NewsModulesInjector,
        ModulesPagesInjector,
        SpreadActivity_GeneratedInjector,
        WebActivity_GeneratedInjector,
        AudioUniverseActivity_GeneratedInjector,
        AudioUniverseFragment_GeneratedInjector,
        KioskNarratedArticleFragment_GeneratedInjector,
        TabFragmentInjector,
        DynamicActivity_GeneratedInjector,
        DownloadsInjector,
        KioskActivity_GeneratedInjector,
        LiveFeedFragmentInjector,
        LiveFeedContentFragmentInjector,
        ArchiveSearchActivity_GeneratedInjector,
        VersionActivity_GeneratedInjector,
        YoutubeOverviewActivity_GeneratedInjector,
        SplashScreenActivity_GeneratedInjector,
        UniverseActivityInjector,
        NewsFragmentInjector {

    /**
     * Supplies the authenticate manager on each request, and is the context given to the
     * connectivity manager, the bookmarks view model and the ad module.
     */
    private final BaseApplication application;

    /**
     * Created once with the component; every screen, module and view model handed user preferences
     * gets this same instance.
     */
    private final UserPreferences userPreferences = new UserPreferences();
    private final KioskRepository kioskRepository = new KioskRepository();
    private final Navigator navigator = new Navigator();
    private final PodcastDaoHelper podcastDaoHelper = new PodcastDaoHelper();
    /**
     * Null until its getter first runs; this field and moduleFactory are read and written only
     * inside their synchronized getters.
     */
    private ConnectivityManager connectivityManager;
    private VLModuleFactory moduleFactory;
    /**
     * Reads podcastDaoHelper, so it must be declared below it; field initializers run in
     * declaration order, as do those of the next three fields, which read fields declared above
     * them.
     */
    private final AudioRepository audioRepository = new AudioRepository(podcastDaoHelper);
    private final AudioPlayerHelper audioPlayerHelper = new AudioPlayerHelper();
    /**
     * Built over the same audioPlayerHelper that the narrated article fragment gets, so both work
     * on one helper.
     */
    private final AudioPlayerManager audioPlayerManager = new AudioPlayerManager(audioPlayerHelper, navigator);
    private final AudioPreferences audioPreferences = new AudioPreferences(userPreferences);
    private final TeaserRepository teaserRepository = new TeaserRepository();
    private final ContentApi contentApi = new ContentApi();

    /**
     * Creates the app's view models with what they need.
     */
    private final ViewModelProvider.Factory viewModelFactory = new ViewModelProvider.Factory() {
        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Matches by exact class, so a subclass of a listed model goes to the reflective
            // branch instead.
            if (modelClass == VLModuleContainerViewModel.class) {
                // The first request for this model also builds the module factory, if nothing has
                // built it yet.
                return (T) new VLModuleContainerViewModel(getModuleFactory());
            }
            if (modelClass == AudioUniverseViewModel.class) {
                return (T) new AudioUniverseViewModel(audioRepository, audioPreferences, getAppResources(), navigator);
            }
            if (modelClass == KioskNarratedArticleViewModel.class) {
                // This model's narratedArticle is the shared audioPlayerManager's LiveData, so
                // every player view sees the same article.
                return (T) new KioskNarratedArticleViewModel(audioRepository, audioPlayerManager);
            }
            if (modelClass == BookmarksViewModel.class) {
                return (T) new BookmarksViewModel(application);
            }
            // Any other model needs a public no-argument constructor; a missing one, or one that
            // throws, becomes an IllegalArgumentException naming the class.
            try {
                return modelClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No view model " + modelClass.getName(), e);
            }
        }
    };

    private DefaultViewModelFactories.InternalFactoryFactory internalFactoryFactory;

    public AppComponent(BaseApplication application) {
        this.application = application;
    }

    /**
     * Looked up from Application on every call; the component does not hold it.
     */
    public AppResources getAppResources() {
        return Application.getAppResources();
    }

    /**
     * Asked of the application on each call, so callers get whatever it holds at that moment.
     */
    public AuthenticateManager getAuthenticateManager() {
        return application.getAuthenticateManager();
    }

    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    public KioskRepository getKioskRepository() {
        return kioskRepository;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    /**
     * Synchronized, so two threads asking at once still build a single ConnectivityManager; every
     * later call returns that one.
     */
    public synchronized ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = new ConnectivityManager(application);
        }
        return connectivityManager;
    }

    @Override
    public synchronized DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        if (internalFactoryFactory == null) {
            internalFactoryFactory = DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                    application, Collections.emptySet(), this,
                    Collections.singleton(viewModelFactory), Collections.singleton(viewModelFactory));
        }
        return internalFactoryFactory;
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        // Every step of the fragment and view model builders returns this object, so each
        // fragment's or view model's component is this component, sharing all its instances.
        return this;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
        // The fragment is ignored; no component is kept per fragment.
        return this;
    }

    @Override
    public AppComponent build() {
        return this;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
        // The saved state handle is ignored, so view models made here cannot get one through this
        // component.
        return this;
    }

    /**
     * Shared by most activity inject methods below: sets the five BaseActivity fields from this
     * component, with the authenticate manager as the application holds it now.
     */
    public void injectBaseActivity(BaseActivity activity) {
        BaseActivity_MembersInjector.injectKioskRepository(activity, kioskRepository);
        BaseActivity_MembersInjector.injectAuthenticateManager(activity, getAuthenticateManager());
        BaseActivity_MembersInjector.injectUserPreferences(activity, userPreferences);
        BaseActivity_MembersInjector.injectPodcastDaoHelper(activity, podcastDaoHelper);
        BaseActivity_MembersInjector.injectNavigator(activity, navigator);
    }

    @Override
    public void injectDebugSettingsActivity(DebugSettingsActivity debugSettingsActivity) {
        injectBaseActivity(debugSettingsActivity);
    }

    @Override
    public void injectImageGalleryActivity(ImageGalleryActivity imageGalleryActivity) {
        injectBaseActivity(imageGalleryActivity);
    }

    @Override
    public void injectActivity(GDPRTabbarItemActivity gdprTabbarItemActivity) {
        injectBaseActivity(gdprTabbarItemActivity);
    }

    @Override
    public void injectFragment(HelpTabBarFragment helpTabBarFragment) {
        // Set straight on the field; each call reaches the same lazily built connectivity manager.
        helpTabBarFragment.connectivityManager = getConnectivityManager();
    }

    @Override
    public void injectInfoTabBar(InfoTabBarFragment infoTabBarFragment) {
        InfoTabBarMembers.setConnectivityManager(infoTabBarFragment, getConnectivityManager());
    }

    @Override
    public void inject(SubscriptionFragment subscriptionFragment) {
    }

    @Override
    public void inject(VoucherFragment voucherFragment) {
    }

    /**
     * The modules by their config types, through the tree's ModuleFactoryProvider.
     */
    public synchronized VLModuleFactory getModuleFactory() {
        // Built once. Each supplier below builds a new module when the factory calls it, and those
        // that call getOpenCatalogHelper give that module its own helper.
        if (moduleFactory == null) {
            moduleFactory = ModuleFactoryProvider2.create(new ModuleFactoryProvider(),
                    () -> new NewestIssueModule(kioskRepository, getAppResources(), getOpenCatalogHelper(),
                            DatabaseHelper.getDatabaseHelper()),
                    () -> new SectionModule(kioskRepository, getOpenCatalogHelper()),
                    () -> new PublicationModule(kioskRepository, getOpenCatalogHelper()),
                    YoutubeModule::new,
                    () -> {
                        ArchiveModule archiveModule = new ArchiveModule(kioskRepository, getAppResources(),
                                getOpenCatalogHelper());
                        // ArchiveModule takes user preferences through a setter, so they are set
                        // before the module leaves the supplier.
                        archiveModule.setUserPreferences(userPreferences);
                        return archiveModule;
                    },
                    () -> new LiveFeedModule(navigator),
                    () -> new ArticleTeaserModule(getAppResources(), audioPlayerManager, teaserRepository,
                            kioskRepository, getOpenCatalogHelper(), audioRepository),
                    () -> {
                        SearchModule searchModule = SearchModuleProvider.create(getAppResources(), contentApi,
                                getOpenCatalogHelper());
                        // The search module's preferences are set through its members helper
                        // before the module is returned.
                        SearchModuleMembers.injectPreferences(searchModule, userPreferences);
                        return searchModule;
                    },
                    () -> new ArchiveTeaserModule(kioskRepository, getOpenCatalogHelper()),
                    SpacerModule::new,
                    () -> new DfpModule(application),
                    () -> {
                        // Each podcast module gets a new PodcastClicksHandler, while the
                        // repository, preferences and navigator are shared; the player manager is
                        // set by a setter before the module is returned.
                        PodcastModule module = new PodcastModule(audioRepository, audioPreferences, getAppResources(),
                                navigator, new PodcastClicksHandler());
                        module.setAudioPlayerManager(audioPlayerManager);
                        return module;
                    },
                    WebviewModule::new);
        }
        return moduleFactory;
    }

    @Override
    public void injectNewsModule(NewsModuleFragment newsModuleFragment) {
        // The module list has no members of its own to inject.
    }

    @Override
    public void injectPagesContainer(ModulesPagesContainer modulesPagesContainer) {
        // The pages container gets the same connectivity manager and user preferences as every
        // other consumer.
        ModulesPagesFieldInjectors.setConnectivityManager(modulesPagesContainer, getConnectivityManager());
        ModulesPagesFieldInjectors.setUserPreferences(modulesPagesContainer, userPreferences);
    }

    @Override
    public void injectSpreadActivity(SpreadActivity spreadActivity) {
        // The reader takes only the base activity fields.
        injectBaseActivity(spreadActivity);
    }

    @Override
    public void inject(WebActivity webActivity) {
        injectBaseActivity(webActivity);
    }

    /**
     * Opens issues from the screen in front; it holds no state of its own.
     */
    public OpenCatalogHelper getOpenCatalogHelper() {
        // A new helper on each call, built over the shared navigator and kiosk repository and the
        // authenticate manager the application holds now; each module and the downloads list get
        // their own.
        return new OpenCatalogHelper(navigator, kioskRepository, getAuthenticateManager());
    }

    public TeaserRepository getTeaserRepository() {
        return teaserRepository;
    }

    public AudioRepository getAudioRepository() {
        return audioRepository;
    }

    public AudioPlayerManager getAudioPlayerManager() {
        return audioPlayerManager;
    }

    @Override
    public void injectAudioUniverseActivity(AudioUniverseActivity audioUniverseActivity) {
        // Only the navigator is set here; injectBaseActivity is not called for this screen.
        AudioUniverseActivity_MembersInjector.injectNavigator(audioUniverseActivity, navigator);
    }

    @Override
    public void injectAudioUniverseFragment(AudioUniverseFragment audioUniverseFragment) {
        // Set straight on the lateinit field; it must be set before the fragment plays an episode,
        // because reading it unset throws.
        audioUniverseFragment.audioPlayerManager = audioPlayerManager;
    }

    @Override
    public void injectKioskNarratedArticleFragment(KioskNarratedArticleFragment kioskNarratedArticleFragment) {
        // The fragment's lateinit helper, read in onViewCreated, is the one audioPlayerManager was
        // built with, so its play state and toggle act on the shared helper.
        KioskNarratedArticleFragment_MembersInjector.injectAudioPlayerHelper(kioskNarratedArticleFragment, audioPlayerHelper);
    }

    @Override
    public void injectTabFragment(PodcastTabBarFragment podcastTabBarFragment) {
        TabFragmentMembers.setResources(podcastTabBarFragment, getAppResources());
        TabFragmentMembers.setNavigator(podcastTabBarFragment, navigator);
    }

    @Override
    public void injectDynamicActivity(DynamicActivity dynamicActivity) {
        injectBaseActivity(dynamicActivity);
    }

    @Override
    public void injectDownloads(MyDownloadsFragment fragment) {
        // Every field of the downloads list comes from this component, and its open catalog helper
        // is a new one.
        DownloadsFieldInjectors.setAppResources(fragment, getAppResources());
        DownloadsFieldInjectors.setAuthenticateManager(fragment, getAuthenticateManager());
        DownloadsFieldInjectors.setDatabaseHelper(fragment, DatabaseHelper.getDatabaseHelper());
        DownloadsFieldInjectors.setOpenCatalogHelper(fragment, getOpenCatalogHelper());
    }

    /**
     * The bookmarks list has no members injector; its fields are set here.
     */
    public void injectBookmarks(BookmarksFragment fragment) {
        fragment.setAppResources(getAppResources());
        fragment.setNavigator(navigator);
    }

    @Override
    public void inject(KioskActivity kioskActivity) {
        // Base fields first, then the two extras that only the kiosk screen takes.
        injectBaseActivity(kioskActivity);
        KioskActivity_MembersInjector.injectTeaserRepository(kioskActivity, teaserRepository);
        KioskActivity_MembersInjector.injectAudioRepository(kioskActivity, audioRepository);
    }

    @Override
    public void injectFragment(LiveFeedFragment liveFeedFragment) {
        // The live feed tab has no members of its own to inject.
    }

    @Override
    public void injectContentFragment(LiveFeedContentFragment contentFragment) {
        LiveFeedInjectors.setAuthenticateManager(contentFragment, getAuthenticateManager());
        LiveFeedInjectors.setNavigator(contentFragment, navigator);
    }

    @Override
    public void injectArchiveSearchActivity(ArchiveSearchActivity archiveSearchActivity) {
        injectBaseActivity(archiveSearchActivity);
    }

    @Override
    public void injectVersionActivity(VersionActivity versionActivity) {
        injectBaseActivity(versionActivity);
    }

    @Override
    public void inject(YoutubeOverviewActivity youtubeOverviewActivity) {
        injectBaseActivity(youtubeOverviewActivity);
    }

    @Override
    public void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity) {
        injectBaseActivity(splashScreenActivity);
    }

    /**
     * Null until getTabBarItemFactory first runs.
     */
    private TabBarItemFactory tabBarItemFactory;

    /**
     * The tab items by the tab types of the config.
     */
    public synchronized TabBarItemFactory getTabBarItemFactory() {
        // Built once under the component's lock; each constructor reference creates a new tab item
        // when the factory calls it.
        if (tabBarItemFactory == null) {
            tabBarItemFactory = TabBarItemFactoryProvider2.create(new TabBarItemFactoryProvider(),
                    KioskTabbarItem::new, MyDownloadsTabbarItem::new, LiveFeedModuleContainer::new,
                    WebViewTabbarItem::new, SettingsTabbarItem::new, LoginBuyTabbarItem::new,
                    InfoTabbarItem::new, HelpTabbarItem::new, PodcastTabbarItem::new,
                    BookmarksTabbarItem::new, UniverseTabbarItem::new);
        }
        return tabBarItemFactory;
    }

    @Override
    public void injectUniverseActivity(UniverseActivity universeActivity) {
        UniverseFieldInjectors.setKioskRepository(universeActivity, kioskRepository);
        UniverseFieldInjectors.setNavigator(universeActivity, navigator);
        // The same tab item factory that TabbarMenuFragment gets, from the one lazy instance.
        UniverseFieldInjectors.setTabBarItemFactory(universeActivity, getTabBarItemFactory());
    }

    @Override
    public void injectFragment(TabbarMenuFragment tabbarMenuFragment) {
        NewsFieldInjectors.setAppResources(tabbarMenuFragment, getAppResources());
        NewsFieldInjectors.setAuthenticateManager(tabbarMenuFragment, getAuthenticateManager());
        NewsFieldInjectors.setTabBarItemFactory(tabbarMenuFragment, getTabBarItemFactory());
    }
}
