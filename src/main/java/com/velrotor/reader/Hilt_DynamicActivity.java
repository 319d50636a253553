/*
 * Injects DynamicActivity's dependencies the first time inject() runs, which onCreate triggers
 * before delegating to BaseActivity.
 */
package com.velrotor.reader;

import android.os.Bundle;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_DynamicActivity extends BaseActivity {
  /**
   * Stays true for the life of the instance, so injection happens once.
   */
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      DynamicActivity_GeneratedInjector injector = (DynamicActivity_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      // Casting this to DynamicActivity only succeeds when the running object is that subclass.
      injector.injectDynamicActivity((DynamicActivity) this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    inject();
    super.onCreate(savedInstanceState);
  }
}
