/*
 * Injects the fragment's fields on first attach. Either onAttach overload calls injectIfNeeded,
 * which wraps the host context through Hilt and then runs inject once. The wrapper field records
 * that attach has happened, and injected stops a second injection. getContext and the layout
 * inflater hand out the wrapped context.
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

// Hilt base for LiveFeedContentFragment: wraps the context and injects the fragment's members once.
public abstract class LiveFeedContentFragmentBase extends BaseFragment {
    public LiveFeedContentFragmentBase() {
        super();
    }

    private ContextWrapper contextWrapper;

    private boolean injected = false;

    private void injectIfNeeded() {
        if (contextWrapper == null) {
            // Uses super.getContext because the override below returns this field, which is still
            // null here.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set before injecting, so a later call returns at once even if this injection throws.
            injected = true;
            UnsafeCasts.unsafeCast(this);
            LiveFeedContentFragmentInjector injector = ((LiveFeedContentFragmentInjector) ((GeneratedComponentManager) this).generatedComponent());
            UnsafeCasts.unsafeCast(this);
            injector.injectContentFragment((LiveFeedContentFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Returns the wrapper field, which is null before the first attach.
        return contextWrapper;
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
        // A fragment reattached to a different activity fails here with this message; the check
        // passes while no wrapper exists yet.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments "
                + "should not be retained.");
        injectIfNeeded();
    }
}
