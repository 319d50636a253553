/*
 * Injects a GDPRTabbarItemActivity's fields from its own generated component as the first step of
 * onCreate.
 */
package dk.velrotor.news_modules;

import android.os.Bundle;

import com.velrotor.reader.BaseActivity;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Hilt base for GDPRTabbarItemActivity: injects the activity's members before onCreate.
@SuppressWarnings("all")
public abstract class NewsActivityBase extends BaseActivity {
    private boolean gdprInjected = false;
    @Override
    protected void inject() {
        if (!gdprInjected) {
            // Set first, so any later call returns without injecting, even if this injection
            // throws.
            gdprInjected = true;
            UnsafeCasts.unsafeCast(this);
            NewsActivityInjector injector = ((NewsActivityInjector) ((GeneratedComponentManager) this).generatedComponent());
            UnsafeCasts.unsafeCast(this);
            injector.injectActivity((GDPRTabbarItemActivity) this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the fields are filled before the base class's creation
        // code runs.
        inject();
        super.onCreate(savedInstanceState);
    }
}
