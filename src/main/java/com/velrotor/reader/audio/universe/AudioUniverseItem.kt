package com.velrotor.reader.audio.universe

import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.player.PodcastModuleClicks
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastGroup
import com.velrotor.reader.base.model.room.relations.PodcastWithEpisodes

/**
 * The rows of a podcast list: group headers, podcasts (opened by a tap, their newest episode
 * played by the play button) and the episodes of an opened podcast.
 */
sealed class AudioUniverseItem {
    abstract val id: String

    data class GroupItem(val group: PodcastGroup, val appResources: AppResources) : AudioUniverseItem() {
        override val id get() = "group:${group.id}"
    }

    data class PodcastModuleItem(
        val podcast: PodcastWithEpisodes,
        val appResources: AppResources,
        val listener: AudioUniverseListClickListener,
        val clicks: PodcastModuleClicks
    ) : AudioUniverseItem() {
        override val id get() = "podcast:${podcast.podcast.id}"
    }

    data class EpisodeItem(val episode: PodcastEpisode, val clicks: PodcastModuleClicks) : AudioUniverseItem() {
        override val id get() = "episode:${episode.id}"
    }
}
