/*
 * Makes LiveFeedFragment fill its own fields the first time it is attached. Each onAttach overload
 * ends in injectIfNeeded, which creates the Hilt context wrapper and then calls inject. The null
 * check on the wrapper field and the separate injected flag each limit the work to one run. The
 * wrapped context is what getContext returns and what the inflater is built on.
 */
package dk.velrotor.live_feed.tabbaritem;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.velrotor.reader.base.BaseFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

// Hilt base for LiveFeedFragment: wraps the context and injects the fragment's members once.
@SuppressWarnings("all")
public abstract class LiveFeedFragmentBase extends  BaseFragment {
    public LiveFeedFragmentBase() {
        super();
    }

    private ContextWrapper contextWrapper;

    private boolean injected = false;

    private void injectIfNeeded() {
        if (contextWrapper == null) {
            // The raw context comes from super.getContext, since this class's getContext returns
            // the not yet assigned field.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Flipped before the injector runs, so a throwing injection is not attempted again.
            injected = true;
            UnsafeCasts.unsafeCast(this);
            LiveFeedFragmentInjector injector = ((LiveFeedFragmentInjector) ((GeneratedComponentManager) this).generatedComponent());
            UnsafeCasts.unsafeCast(this);
            injector.injectFragment((LiveFeedFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Null until injectIfNeeded has run during attach.
        return contextWrapper;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Views inflated through this inflater receive the wrapped context instead of the raw one.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;
        // Passes on the first attach; a reattach to another activity fails with this message.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments "
                + "should not be retained.");
        injectIfNeeded();
    }
}
