package com.velrotor.reader.base.audio

import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.lifecycle.MutableLiveData

/**
 * The app's player: plays one recording at a time through Android's MediaPlayer, streamed from
 * its URL.
 */
class AudioPlayerHelper {
    private var mediaPlayer: MediaPlayer? = null
    private var prepared = false

    /** Whether a recording is playing. */
    val playing = MutableLiveData(false)

    /** Stops what plays and starts the recording at the URL as soon as it is prepared. */
    @Synchronized
    fun play(url: String) {
        release()
        mediaPlayer = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
            )
            setOnPreparedListener { player -> start(player) }
            setOnCompletionListener { playing.postValue(false) }
            setDataSource(url)
            prepareAsync()
        }
    }

    @Synchronized
    private fun start(player: MediaPlayer) {
        if (player != mediaPlayer) return
        prepared = true
        player.start()
        playing.postValue(true)
    }

    /** Pauses the recording, or resumes it; nothing before it is prepared. */
    @Synchronized
    fun togglePlayback() {
        val player = mediaPlayer?.takeIf { prepared } ?: return
        if (player.isPlaying) player.pause() else player.start()
        playing.postValue(player.isPlaying)
    }

    @Synchronized
    private fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
        prepared = false
        playing.postValue(false)
    }
}
