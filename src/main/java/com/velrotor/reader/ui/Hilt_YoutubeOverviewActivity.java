/*
 * Injects YoutubeOverviewActivity's dependencies through its component's injector. The injected
 * flag ensures the injection happens only once, however often inject is called.
 */
package com.velrotor.reader.ui;

import android.os.Bundle;

import com.velrotor.reader.BaseActivity;

abstract class Hilt_YoutubeOverviewActivity extends BaseActivity {

    private boolean injected = false;

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            YoutubeOverviewActivity_GeneratedInjector injector = (YoutubeOverviewActivity_GeneratedInjector) ((dagger.hilt.internal.GeneratedComponentManager) this).generatedComponent();
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            injector.inject((YoutubeOverviewActivity)this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fields are injected before super.onCreate runs, so anything the base onCreate calls
        // already sees them set.
        this.inject();
        super.onCreate(savedInstanceState);
    }
}
