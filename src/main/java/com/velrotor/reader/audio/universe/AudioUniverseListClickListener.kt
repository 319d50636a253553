package com.velrotor.reader.audio.universe

import com.velrotor.reader.base.model.room.Podcast

/**
 * Taps in a podcast list that open the podcast hub or a podcast.
 */
interface AudioUniverseListClickListener {
    fun onAudioUniverseClicked()
    fun onPodcastClicked(podcast: Podcast)
}
