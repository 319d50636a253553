/*
 * Injects WebActivity's dependencies through its component's injector, with the injected flag
 * making repeat calls no-ops.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;

import com.velrotor.reader.BaseActivity;

abstract class Hilt_WebActivity extends BaseActivity {

    private boolean injected = false;

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            WebActivity_GeneratedInjector injector = (WebActivity_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) this).generatedComponent();
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            injector.inject((WebActivity)this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the injected fields are already set for
        // anything the base onCreate calls.
        this.inject();
        super.onCreate(savedInstanceState);
    }
}
