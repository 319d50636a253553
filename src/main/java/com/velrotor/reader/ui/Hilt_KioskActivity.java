/*
 * Injects the kiosk screen's dependencies once, before its creation runs: onCreate calls inject,
 * which asks the activity's generated component for the kiosk injector and hands it this activity.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;

import com.velrotor.reader.BaseActivity;

abstract class Hilt_KioskActivity extends BaseActivity {

    private boolean injected = false;

    @Override
    protected void inject() {
        // The flag is set first, so a second call skips injecting.
        if (!injected) {
            injected = true;
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            KioskActivity_GeneratedInjector injector = (KioskActivity_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) this).generatedComponent();
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            injector.inject((KioskActivity) this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so the injected fields are already set when the
        // base class's creation runs.
        this.inject();
        super.onCreate(savedInstanceState);
    }
}
