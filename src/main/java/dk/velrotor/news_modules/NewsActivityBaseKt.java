/*
 * Fills a UniverseActivity's fields through its generated component, once, before the rest of
 * onCreate runs.
 */
package dk.velrotor.news_modules;

import android.os.Bundle;

import com.velrotor.reader.base.BaseKtActivity;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Hilt base for UniverseActivity: injects the activity's members before onCreate.
@SuppressWarnings("all")
public abstract class NewsActivityBaseKt extends BaseKtActivity {
    private boolean injected = false;

    @Override
    protected void inject() {
        if (!injected) {
            // Marked done before the injector is called, so repeat calls, including after a
            // failure, skip injection.
            injected = true;
            UnsafeCasts.unsafeCast(this);
            UniverseActivityInjector injector = ((UniverseActivityInjector) ((GeneratedComponentManager) this).generatedComponent());
            UnsafeCasts.unsafeCast(this);
            injector.injectUniverseActivity((UniverseActivity) this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate so code running in the parent's onCreate sees the
        // injected fields.
        inject();
        super.onCreate(savedInstanceState);
    }
}
