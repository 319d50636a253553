/*
 * Lets a plain Fragment hold its own Hilt component manager and fill its fields once it attaches.
 * Attach runs injectIfNeeded, which builds the context wrapper and calls inject. inject takes the
 * component from generatedComponent as a NewsFragmentInjector and passes this object as a
 * TabbarMenuFragment. The manager is built lazily on that first request, and getContext stays null
 * until attach.
 */
package dk.velrotor.news_modules;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

// Hilt base for TabbarMenuFragment: owns the component manager and injects the fragment's members once.
@SuppressWarnings("all")
public abstract class NewsFragmentBase extends Fragment implements GeneratedComponentManager {
    /**
     * Package-private, which limits subclasses to this package.
     */
    NewsFragmentBase() {
        super();
    }

    private ContextWrapper contextWrapper;

    private boolean injected = false;

    private void injectIfNeeded() {
        if (contextWrapper == null) {
            // super.getContext supplies the host context, because the override returns this field,
            // which is still null.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    /**
     * Volatile, so the unlocked null check in getComponentManager never sees a half-built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Second check inside the lock keeps a racing thread from building a second
                // manager.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Overridable factory for the manager, called at most once per instance under componentLock.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            // Set before injection, so a throwing injector is not called again on later attaches.
            injected = true;
            NewsFragmentInjector injector = ((NewsFragmentInjector) generatedComponent());
            UnsafeCasts.unsafeCast(this);
            injector.injectFragment((TabbarMenuFragment) this);
        }
    }

    @Override
    public final Object generatedComponent() {
        // Each call goes through getComponentManager, so the first call here creates the manager.
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        return contextWrapper;
    }

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // ViewModels requested by this fragment are built through Hilt's fragment factory.
        return DefaultViewModelFactories.getFragmentFactory(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Wraps the inflater supplied by super, so inflated views get the wrapped context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;
        // Fails with this message when a retained fragment is attached to a different activity
        // than its wrapper holds.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments "
                + "should not be retained.");
        injectIfNeeded();
    }
}
