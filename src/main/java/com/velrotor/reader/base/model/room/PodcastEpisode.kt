package com.velrotor.reader.base.model.room

/**
 * One episode of a podcast: its recording at audioUrl, duration in seconds, published as
 * yyyy-MM-dd.
 */
data class PodcastEpisode(
    val id: Long,
    val podcastId: Long,
    val title: String,
    val audioUrl: String,
    val duration: Long,
    val published: String
)
