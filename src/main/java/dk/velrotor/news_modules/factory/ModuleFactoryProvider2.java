package dk.velrotor.news_modules.factory;

import com.velrotor.reader.audio.universe.module.PodcastModule;
import com.velrotor.reader.base.modules.factory.VLModuleFactory;

import app.modules.core.WebviewModule;
import app.modules.extra.ExtraModule;
import app.modules.youtube.YoutubeModule;
import dk.velrotor.archive.ArchiveModule;
import dk.velrotor.archive_teaser.ArchiveTeaserModule;
import dk.velrotor.article_teaser.ArticleTeaserModule;
import dk.velrotor.dfp.DfpModule;
import dk.velrotor.live_feed.LiveFeedModule;
import dk.velrotor.newest_issue.NewestIssueModule;
import dk.velrotor.publication.PublicationModule;
import dk.velrotor.search.SearchModule;
import dk.velrotor.section.SectionModule;

public final class ModuleFactoryProvider2 implements dagger.internal.c_2<VLModuleFactory> {
  public static VLModuleFactory create(ModuleFactoryProvider moduleFactoryProvider,
      h.a.a<NewestIssueModule> newestIssueModuleProvider,
      h.a.a<SectionModule> sectionModuleProvider,
      h.a.a<PublicationModule> publicationModuleProvider,
      h.a.a<YoutubeModule> youtubeModuleProvider,
      h.a.a<ArchiveModule> archiveModuleProvider,
      h.a.a<LiveFeedModule> liveFeedModuleProvider,
      h.a.a<ArticleTeaserModule> articleTeaserModuleProvider,
      h.a.a<SearchModule> searchModuleProvider,
      h.a.a<ArchiveTeaserModule> archiveTeaserModuleProvider,
      h.a.a<ExtraModule> extraModuleProvider, h.a.a<DfpModule> dfpModuleProvider,
      h.a.a<PodcastModule> podcastModuleProvider,
      h.a.a<WebviewModule> webviewModuleProvider) {
    // All thirteen providers are passed to createModuleFactory in declared order. Each one has a
    // distinct type, so reordering the arguments fails to compile instead of swapping modules. The
    // factory is built on every call to create; nothing here caches it.
    VLModuleFactory factory = moduleFactoryProvider.createModuleFactory(newestIssueModuleProvider, sectionModuleProvider, publicationModuleProvider, youtubeModuleProvider, archiveModuleProvider, liveFeedModuleProvider, articleTeaserModuleProvider, searchModuleProvider, archiveTeaserModuleProvider, extraModuleProvider, dfpModuleProvider, podcastModuleProvider, webviewModuleProvider);
    // The result of this call is unused; the same factory is returned.
    dagger.internal.g_2.d(factory);
    return factory;
  }
}
