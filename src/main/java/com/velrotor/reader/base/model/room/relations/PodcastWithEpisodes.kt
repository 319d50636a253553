package com.velrotor.reader.base.model.room.relations

import com.velrotor.reader.base.model.room.Podcast
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.model.room.PodcastGroup

/**
 * A podcast with its group and its episodes, newest first.
 */
data class PodcastWithEpisodes(
    val podcast: Podcast,
    val group: PodcastGroup,
    val episodes: List<PodcastEpisode>
)
