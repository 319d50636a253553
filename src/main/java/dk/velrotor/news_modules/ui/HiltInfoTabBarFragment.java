package dk.velrotor.news_modules.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base fragment with Hilt injection
 */
public abstract class HiltInfoTabBarFragment extends Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /** The ContextWrapper for the component manager. */
    private ContextWrapper componentContext;

    /** The ComponentManager created by calling {@link #createComponentManager()}. */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

    /** The lock for ensuring access of the componentManager is thread safe. */
    private final Object componentLock = new Object();

    /** Whether the fragment has been injected. */
    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    HiltInfoTabBarFragment() {}

    /** Bootstraps the hilt Fragment. */
    private void initContext() {
        // Both onAttach overloads call this method. The null check means the context is wrapped
        // and inject() runs only on the first attach.
        if (componentContext == null) {
            componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    /** Returns the ComponentManager, creating it on first use. */
    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
        // The field is volatile and checked twice, so after the first creation readers skip the
        // lock. createComponentManager runs at most once per instance.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the ComponentManager for this Fragment. This can be overridden to provide custom
     * implementations for ComponentManager.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    /**
     * The flag is set before the injector is called, so a re-entrant call does nothing. Any
     * subclass other than InfoTabBarFragment fails the cast with ClassCastException.
     */
    protected void inject() {
        if (!injected) {
            injected = true;
            InfoTabBarInjector fragmentInjector = (InfoTabBarInjector) ((dagger.hilt.internal.GeneratedComponentManager) this).generatedComponent();
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            fragmentInjector.injectInfoTabBar((InfoTabBarFragment)this);
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        initContext();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The first attach always passes. A later attach passes only when findActivity on the stored
        // context returns this same activity.
        dagger.hilt.internal.Preconditions.checkState(componentContext == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContext();
    }
}
