package dk.velrotor.news_modules;

import androidx.annotation.NonNull;

public interface NewsFragmentInjector {
    /**
     * The generated component must implement this, or the cast in inject() fails.
     */
    void injectFragment(@NonNull TabbarMenuFragment tabbarMenuFragment);
}
