/*
 * Produces the VLModuleFactory by forwarding thirteen typed module Provider handles to
 * ModuleFactoryProvider.createModuleFactory and refusing a null result. Handles are passed instead
 * of built modules, so whether and when each module is created is left to the returned factory.
 */
package dk.velrotor.news_modules.factory;

import com.velrotor.reader.audio.universe.module.PodcastModule;
import com.velrotor.reader.base.modules.factory.VLModuleFactory;

import app.modules.core.WebviewModule;
import app.modules.spacer.SpacerModule;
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

import javax.inject.Provider;

public final class ModuleFactoryProvider2 {
  /**
   * Each provider is forwarded in the same order it arrives; supporting a new module type means
   * adding a parameter here and passing it through in the call below.
   */
  public static VLModuleFactory create(ModuleFactoryProvider moduleFactoryProvider,
      Provider<NewestIssueModule> newestIssueModuleProvider,
      Provider<SectionModule> sectionModuleProvider,
      Provider<PublicationModule> publicationModuleProvider,
      Provider<YoutubeModule> youtubeModuleProvider,
      Provider<ArchiveModule> archiveModuleProvider,
      Provider<LiveFeedModule> liveFeedModuleProvider,
      Provider<ArticleTeaserModule> articleTeaserModuleProvider,
      Provider<SearchModule> searchModuleProvider,
      Provider<ArchiveTeaserModule> archiveTeaserModuleProvider,
      Provider<SpacerModule> spacerModuleProvider, Provider<DfpModule> dfpModuleProvider,
      Provider<PodcastModule> podcastModuleProvider,
      Provider<WebviewModule> webviewModuleProvider) {
    // No provider's get is called here; all construction is delegated to moduleFactoryProvider.
    VLModuleFactory factory = moduleFactoryProvider.createModuleFactory(newestIssueModuleProvider, sectionModuleProvider, publicationModuleProvider, youtubeModuleProvider, archiveModuleProvider, liveFeedModuleProvider, articleTeaserModuleProvider, searchModuleProvider, archiveTeaserModuleProvider, spacerModuleProvider, dfpModuleProvider, podcastModuleProvider, webviewModuleProvider);
    // Throws NullPointerException if createModuleFactory returned null, so callers never receive a
    // null factory.
    dagger.internal.Preconditions.checkNotNullFromProvides(factory);
    return factory;
  }
}
