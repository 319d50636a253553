/*
 * Builds a VLModuleFactory that maps module type keys to providers of the concrete module classes,
 * so the factory can hand out a module for a given key. createModuleFactory creates a fresh
 * factory on each call and registers thirteen providers through the private register extension.
 * That extension widens each provider to the factory's single generic provider type. Nothing is
 * shared between calls, and the returned factory holds only the keys listed in the register calls.
 */
package dk.velrotor.news_modules.factory

import app.modules.core.WebviewModule
import app.modules.spacer.SpacerModule
import app.modules.youtube.YoutubeModule
import com.velrotor.reader.audio.universe.module.PodcastModule
import com.velrotor.reader.base.model.json.modules.ModuleItemConfiguration
import com.velrotor.reader.base.modules.ModuleViewHolder
import com.velrotor.reader.base.modules.VLModule
import com.velrotor.reader.base.modules.factory.VLModuleFactory
import dk.velrotor.archive.ArchiveModule
import dk.velrotor.archive_teaser.ArchiveTeaserModule
import dk.velrotor.article_teaser.ArticleTeaserModule
import dk.velrotor.dfp.DfpModule
import dk.velrotor.live_feed.LiveFeedModule
import dk.velrotor.newest_issue.NewestIssueModule
import dk.velrotor.publication.PublicationModule
import dk.velrotor.search.SearchModule
import dk.velrotor.section.SectionModule
import javax.inject.Provider

class ModuleFactoryProvider {
    /**
     * The cast is unchecked because generic types are erased at runtime, so it always succeeds
     * here. A provider whose value is not a VLModule of that shape would fail only where the value
     * is used as one.
     */
    @Suppress("UNCHECKED_CAST")
    private fun VLModuleFactory.register(key: String, provider: Provider<*>) {
        registerProvider(key, provider as Provider<VLModule<ModuleViewHolder, ModuleItemConfiguration>>)
    }

    fun createModuleFactory(newestIssueModule: Provider<NewestIssueModule>,
                            sectionModule: Provider<SectionModule>,
                            publicationModule: Provider<PublicationModule>,
                            youtubeModule: Provider<YoutubeModule>,
                            archiveModule : Provider<ArchiveModule>,
                            liveFeedModule : Provider<LiveFeedModule>,
                            articleTeaserModule : Provider<ArticleTeaserModule>,
                            searchModule: Provider<SearchModule>,
                            archiveTeaserModule: Provider<ArchiveTeaserModule>,
                            spacerModule: Provider<SpacerModule>,
                            dfpModule: Provider<DfpModule>,
                            podcastModule: Provider<PodcastModule>,
                            webviewModule : Provider<WebviewModule>): VLModuleFactory {

        // Each call builds a new factory, so two calls give two factories with independent
        // registrations.
        val moduleFactory = VLModuleFactory()
        moduleFactory.register("VLModuleNewestIssue", newestIssueModule)
        moduleFactory.register("VLModuleSection", sectionModule)
        moduleFactory.register("VLModulePublication", publicationModule)
        moduleFactory.register("VLModuleYoutube", youtubeModule)
        moduleFactory.register("VLModuleArchive", archiveModule)
        moduleFactory.register("VLModuleLiveFeed", liveFeedModule)
        moduleFactory.register("VLModuleArticleTeaser", articleTeaserModule)
        moduleFactory.register("VLModuleSearch", searchModule)
        moduleFactory.register("VLModuleArchiveTeaser", archiveTeaserModule)
        moduleFactory.register("VLModuleWebView", webviewModule)
        moduleFactory.register("VLModuleSpacer", spacerModule)
        moduleFactory.register("VLModuleDFP", dfpModule)
        moduleFactory.register("VLModulePodCast", podcastModule)
        return moduleFactory
    }
}
