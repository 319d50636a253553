/*
 * Builds KioskNarratedArticleViewModel instances for Hilt's ViewModel factory from two stored
 * Providers. Each create call asks the providers for an AudioRepository and an AudioPlayerManager
 * at that moment, so whether instances are shared depends on their bindings. The constructor is
 * package-private, so instances come from code in this package, such as its Factory.
 */
package com.velrotor.reader.audio.ui;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

import javax.inject.Provider;

public final class KioskNarratedArticleViewModel_AssistedFactory implements ViewModelAssistedFactory<KioskNarratedArticleViewModel> {
  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  KioskNarratedArticleViewModel_AssistedFactory(Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
  }

  @Override
  public KioskNarratedArticleViewModel create(SavedStateHandle handle) {
    return new KioskNarratedArticleViewModel(audioRepositoryProvider.get(), audioPlayerManagerProvider.get());
  }
}
