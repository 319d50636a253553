package com.velrotor.reader.base.model.room

/**
 * A podcast of a podcast list; its group is kept in PodcastWithEpisodes.
 */
data class Podcast(
    val id: Long,
    val title: String,
    val description: String,
    val imageUrl: String
)
