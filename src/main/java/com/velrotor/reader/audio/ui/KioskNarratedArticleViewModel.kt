package com.velrotor.reader.audio.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.velrotor.reader.base.audio.AudioRepository
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.model.NarratedArticle

/**
 * The narrated article player's state: the article the player manager started last.
 */
class KioskNarratedArticleViewModel(
    audioRepository: AudioRepository,
    audioPlayerManager: AudioPlayerManager
) : ViewModel() {
    val narratedArticle: LiveData<NarratedArticle> = audioPlayerManager.narratedArticle
}
