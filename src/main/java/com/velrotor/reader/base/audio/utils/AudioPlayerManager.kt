package com.velrotor.reader.base.audio.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.model.AudioTrackingSource
import com.velrotor.reader.base.model.NarratedArticle
import com.velrotor.reader.base.model.room.PodcastEpisode
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.mvvm.core.DialogHelper

/**
 * Starts podcast episodes and narrated articles in the app's player. May be called from any
 * thread.
 */
class AudioPlayerManager(
    private val audioPlayerHelper: AudioPlayerHelper,
    private val navigator: Navigator
) {
    /** The narrated article started last, which the narrated article player shows. */
    val narratedArticle = MutableLiveData<NarratedArticle>()

    fun playEpisode(episode: PodcastEpisode, source: AudioTrackingSource, dialogHelper: DialogHelper?) {
        audioPlayerHelper.play(episode.audioUrl)
    }

    /**
     * Plays the narrated article; with showPlayer, the narrated article player
     * (KioskNarratedArticleFragment) opens over the screen in front.
     */
    fun playNarratedArticle(
        narratedArticle: NarratedArticle,
        source: AudioTrackingSource,
        dialogHelper: DialogHelper?,
        showPlayer: Boolean
    ) {
        audioPlayerHelper.play(narratedArticle.url)
        this.narratedArticle.postValue(narratedArticle)
        val activity = navigator.activity as? FragmentActivity ?: return
        if (showPlayer) {
            activity.runOnUiThread { KioskNarratedArticleFragment.show(activity) }
        }
    }
}
