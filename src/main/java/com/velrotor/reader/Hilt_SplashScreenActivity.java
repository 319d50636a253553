package com.velrotor.reader;

import android.os.Bundle;

import f.a.c.c_2;
import f.a.c.e_2;

abstract class Hilt_SplashScreenActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void injectDependencies() {
    // The flag is set first, so a second call skips injecting, even if the first injection threw.
    if (!injected) {
      injected = true;
      e_2.a(this);
      SplashScreenActivity_GeneratedInjector injector = (SplashScreenActivity_GeneratedInjector) ((c_2) this).c();
      e_2.a(this);
      injector.injectSplashScreenActivity((SplashScreenActivity) this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Fields are injected before super.onCreate runs.
    injectDependencies();
    super.onCreate(savedInstanceState);
  }
}
