package com.velrotor.reader.base.audio.player

import com.velrotor.reader.base.model.room.PodcastEpisode

/**
 * A tap on an episode's play button.
 */
interface PodcastModuleClicks {
    fun onPlayPodcastModuleClicked(episode: PodcastEpisode)
}
