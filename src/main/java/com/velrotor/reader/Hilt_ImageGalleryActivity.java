package com.velrotor.reader;

import android.os.Bundle;

import f.a.c.c_2;
import f.a.c.e_2;

public abstract class Hilt_ImageGalleryActivity extends BaseActivity {
  private boolean injected = false;

  @Override
  protected void injectDependencies() {
    // The flag is set first, so a second call skips injecting, even if the first injection threw.
    if (!injected) {
      injected = true;
      e_2.a(this);
      ImageGalleryActivity_GeneratedInjector injector = (ImageGalleryActivity_GeneratedInjector) ((c_2) this).c();
      e_2.a(this);
      injector.injectImageGalleryActivity((ImageGalleryActivity) this);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Fields are injected before super.onCreate runs.
    injectDependencies();
    super.onCreate(savedInstanceState);
  }
}
