/*
 * Dagger Factory for KioskNarratedArticleViewModel_AssistedFactory, the object that creates
 * KioskNarratedArticleViewModel. It holds the repository and player-manager Providers and passes
 * the Provider objects themselves on, not values taken from them, so nothing is fetched until the
 * assisted factory's create runs. Each get call builds a new assisted factory through the static
 * newInstance, which other code can also call directly with its own providers.
 */
package com.velrotor.reader.audio.ui;

import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KioskNarratedArticleViewModel_AssistedFactory_Factory implements Factory<KioskNarratedArticleViewModel_AssistedFactory> {
  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

  public KioskNarratedArticleViewModel_AssistedFactory_Factory(
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPlayerManagerProvider = audioPlayerManagerProvider;
  }

  @Override
  public KioskNarratedArticleViewModel_AssistedFactory get() {
    return newInstance(audioRepositoryProvider, audioPlayerManagerProvider);
  }

  public static KioskNarratedArticleViewModel_AssistedFactory newInstance(
      Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPlayerManager> audioPlayerManagerProvider) {
    return new KioskNarratedArticleViewModel_AssistedFactory(audioRepositoryProvider, audioPlayerManagerProvider);
  }
}
