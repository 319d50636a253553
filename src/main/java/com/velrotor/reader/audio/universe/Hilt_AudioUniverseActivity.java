/*
 * Base class for AudioUniverseActivity that runs Hilt field injection at the start of onCreate,
 * before super.onCreate, so the injected fields are set before the base activity's creation code
 * runs. The injected flag makes any later inject call do nothing.
 */
package com.velrotor.reader.audio.universe;

import android.os.Bundle;

import com.velrotor.reader.base.BaseKtActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioUniverseActivity extends BaseKtActivity {
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      AudioUniverseActivity_GeneratedInjector injector = ((AudioUniverseActivity_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent());
      UnsafeCasts.unsafeCast(this);
      injector.injectAudioUniverseActivity((AudioUniverseActivity) this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    inject();
    super.onCreate(savedInstanceState);
  }
}
