/*
 * Makes a VLModuleContainer fill its fields on first attach. Both onAttach overloads call
 * injectIfNeeded, which builds the Hilt context wrapper and then calls inject, which casts this
 * object to GeneratedComponentManager and passes it to the component as a NewsModuleFragment. The
 * injected flag and the wrapper's null check both keep the injection to a single run.
 */
package dk.velrotor.news_modules;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.velrotor.reader.base.modules.VLModuleContainer;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

// Hilt base for NewsModuleFragment: wraps the context and injects the fragment's members once.
public abstract class NewsModulesContainerBase extends VLModuleContainer {

    /**
     * Stays true after the first inject call, so later calls do nothing.
     */
    private boolean injected = false;

    private ContextWrapper contextWrapper;

    private void injectIfNeeded() {
        if (contextWrapper == null) {
            // Reads super.getContext because getContext here returns this field, still null at
            // this point.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            UnsafeCasts.unsafeCast(this);
            NewsModulesInjector injector = ((NewsModulesInjector) ((GeneratedComponentManager) this).generatedComponent());
            UnsafeCasts.unsafeCast(this);
            injector.injectNewsModule((NewsModuleFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Null until the first onAttach has created the wrapper.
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
        // Passes while no wrapper exists; attaching to an activity other than the one the wrapper
        // came from fails with this message.
        Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments "
                + "should not be retained.");
        injectIfNeeded();
    }
}
