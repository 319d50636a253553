package com.velrotor.reader;

import android.os.Bundle;

import f.a.c.c_2;
import f.a.c.e_2;

abstract class Hilt_SpreadActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void injectDependencies() {
    // The flag is set first, so a second call skips injecting, even after a throw.
    if (!injected) {
      injected = true;
      e_2.a(this);
      SpreadActivity_GeneratedInjector injector = (SpreadActivity_GeneratedInjector) ((c_2) this).c();
      e_2.a(this);
      injector.injectSpreadActivity((SpreadActivity) this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Fields are injected before super.onCreate runs.
    injectDependencies();
    super.onCreate(savedInstanceState);
  }
}
