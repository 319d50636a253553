package com.velrotor.reader

import androidx.lifecycle.ViewModel
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.utils.AudioPlayerManager

/**
 * The view model that DynamicActivity's factory builds; the screen uses none of it.
 */
class DynamicActivityViewModel(
    audioPlayerManager: AudioPlayerManager,
    audioPlayerHelper: AudioPlayerHelper
) : ViewModel()
