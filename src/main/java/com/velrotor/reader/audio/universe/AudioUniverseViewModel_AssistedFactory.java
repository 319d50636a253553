/*
 * Creates AudioUniverseViewModel instances for Hilt's ViewModel factory. It keeps Providers for
 * the audio repository, the audio preferences, the app resources and the navigator. Each create
 * call takes one value from each provider and passes them to the view model's constructor, so
 * scoping of those values is left to their bindings. The constructor is package-private.
 */
package com.velrotor.reader.audio.universe;

import androidx.hilt.lifecycle.ViewModelAssistedFactory;
import androidx.lifecycle.SavedStateHandle;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.preferences.AudioPreferences;

import javax.inject.Provider;

public final class AudioUniverseViewModel_AssistedFactory implements ViewModelAssistedFactory<AudioUniverseViewModel> {
  private final Provider<AudioRepository> audioRepositoryProvider;

  private final Provider<AudioPreferences> audioPreferencesProvider;

  private final Provider<AppResources> appResourcesProvider;

  private final Provider<Navigator> navigatorProvider;

  AudioUniverseViewModel_AssistedFactory(Provider<AudioRepository> audioRepositoryProvider,
      Provider<AudioPreferences> audioPreferencesProvider, Provider<AppResources> appResourcesProvider,
      Provider<Navigator> navigatorProvider) {
    this.audioRepositoryProvider = audioRepositoryProvider;
    this.audioPreferencesProvider = audioPreferencesProvider;
    this.appResourcesProvider = appResourcesProvider;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public AudioUniverseViewModel create(SavedStateHandle handle) {
    // The argument order must match AudioUniverseViewModel's constructor: repository, preferences,
    // resources, then navigator.
    return new AudioUniverseViewModel(audioRepositoryProvider.get(), audioPreferencesProvider.get(), appResourcesProvider.get(), navigatorProvider.get());
  }
}
