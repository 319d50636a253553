/*
 * Fills a ModulesPagesContainer's fields the first time the fragment attaches. Either onAttach
 * overload reaches injectIfNeeded, which wraps the host context through Hilt and then calls
 * inject. inject fetches the component as a ModulesPagesInjector and passes this object to it. The
 * wrapper is then what getContext returns and what the inflater is built on.
 */
package dk.velrotor.news_modules;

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

// Hilt base for ModulesPagesContainer: wraps the context and injects the fragment's members once.
@SuppressWarnings("all")
public abstract class NewsModulesFragmentBase extends BaseFragment {
    public NewsModulesFragmentBase() {
        super();
    }

    private boolean injected = false;

    private ContextWrapper contextWrapper;

    private void injectIfNeeded() {
        if (contextWrapper == null) {
            // Takes the context from super, since this class's getContext would return the unset
            // field.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set ahead of injection, so an injector that throws is not invoked again.
            injected = true;
            UnsafeCasts.unsafeCast(this);
            ModulesPagesInjector injector = ((ModulesPagesInjector) ((GeneratedComponentManager) this).generatedComponent());
            UnsafeCasts.unsafeCast(this);
            injector.injectPagesContainer((ModulesPagesContainer) this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null if called before attach has created the wrapper.
        return contextWrapper;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectIfNeeded();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // Layouts inflated here receive the Hilt-wrapped context rather than the plain one.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;
        // Fails with this message if the fragment is reattached to a different activity.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments "
                + "should not be retained.");
        injectIfNeeded();
    }
}
