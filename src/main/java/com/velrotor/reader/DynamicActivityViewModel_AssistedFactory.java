/*
 * Creates DynamicActivityViewModel instances from two providers kept since construction. Each
 * create call asks both providers again, so whether view models share an audio manager or helper
 * depends on how those providers are scoped. The SavedStateHandle argument is not passed on.
 */
package com.velrotor.reader;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

import javax.inject.Provider;

public final class DynamicActivityViewModel_AssistedFactory implements ViewModelAssistedFactory<DynamicActivityViewModel> {
  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  /**
   * Package-private, so only code in this package can build the factory.
   */
  DynamicActivityViewModel_AssistedFactory(Provider<AudioPlayerManager> audioPlayerManagerProvider,
      Provider<AudioPlayerHelper> audioPlayerHelperProvider) {
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
    this.audioPlayerHelperProvider = audioPlayerHelperProvider;
  }

  @Override
  public DynamicActivityViewModel create(SavedStateHandle handle) {
    return new DynamicActivityViewModel(audioPlayerManagerProvider.get(), audioPlayerHelperProvider.get());
  }
}
