package com.velrotor.reader.base.model.room

/**
 * A group of podcasts in a podcast list; lower priorities are listed first.
 */
data class PodcastGroup(
    val id: Long,
    val title: String,
    val priority: Int
)
