/*
 * Gives a plain Fragment its own Hilt component manager and injects its fields on first attach.
 * onAttach leads to injectIfNeeded, which wraps the host context and calls inject. inject asks
 * generatedComponent for a DownloadsInjector, which lazily creates the FragmentComponentManager,
 * and hands it this object as a MyDownloadsFragment. getContext returns null until that attach has
 * run.
 */
package dk.velrotor.my_downloads;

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

// Hilt base for MyDownloadsFragment: owns the component manager and injects the fragment's members once.
public abstract class DownloadsFragmentBase extends Fragment implements GeneratedComponentManager {
    /**
     * Package-private, so only classes in this package can subclass it.
     */
    DownloadsFragmentBase() {
        super();
    }

    private ContextWrapper contextWrapper;

    private boolean injected = false;

    private void injectIfNeeded() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    /**
     * Volatile, so a thread that reads a non-null manager also sees it fully built.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Checked again under the lock so two racing threads create only one manager.
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Subclasses may override this to supply another manager; it is called under componentLock and
     * at most once per instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            // No cast to GeneratedComponentManager is needed because this class implements it.
            DownloadsInjector injector = ((DownloadsInjector) generatedComponent());
            UnsafeCasts.unsafeCast(this);
            injector.injectDownloads((MyDownloadsFragment) this);
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        return contextWrapper;
    }

    @Override
    @NonNull
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hands ViewModel creation for this fragment to the factory Hilt provides for fragments.
        return DefaultViewModelFactories.getFragmentFactory(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;
        // Rejects a second attach to a different activity; reattaching to the same activity
        // passes, and injectIfNeeded then does nothing.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments "
                + "should not be retained.");
        injectIfNeeded();
    }
}
