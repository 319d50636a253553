package com.velrotor.reader;

import androidx.lifecycle.f0;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

import d.l.a.b;

import h.a.a;

/**
 * Each create call builds a new DynamicActivityViewModel. It calls get() on both providers at that
 * moment, not when the factory is constructed.
 */
public final class DynamicActivityViewModel_AssistedFactory implements b<DynamicActivityViewModel> {
  private final a<AudioPlayerManager> audioPlayerManagerProvider;

  private final a<AudioPlayerHelper> audioPlayerHelperProvider;

  DynamicActivityViewModel_AssistedFactory(a<AudioPlayerManager> audioPlayerManagerProvider,
      a<AudioPlayerHelper> audioPlayerHelperProvider) {
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
  }

  @Override
  public DynamicActivityViewModel create(f0 handle) {
    return new DynamicActivityViewModel(audioPlayerManagerProvider.get(), audioPlayerHelperProvider.get());
  }
}
