/*
 * Gives VoucherFragment a component-backed context and injects its dependencies once. On the first
 * onAttach, through either overload, initContextWrapper wraps the host context and calls inject.
 * Later attaches keep the first wrapper, and the injected flag blocks a second injection.
 * getContext hands out the wrapper, and onGetLayoutInflater builds its inflater from a wrapped
 * context, so inflated views reach the same component.
 */
package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class Hilt_VoucherFragment extends BaseFragment {

    /**
     * Null until the first attach. A non-null value both marks setup as done and serves as the
     * fragment's context.
     */
    private ContextWrapper componentContext;

    private boolean injected = false;

    private void initContextWrapper() {
        if (this.componentContext == null) {
            // Uses super.getContext because the override below would return this still-null field.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            // Relies on this object also being a GeneratedComponentManager at runtime, since this
            // class does not declare it.
            VoucherFragment_GeneratedInjector injector = (VoucherFragment_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent();
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            injector.inject((VoucherFragment)this);
        }
    }

    @Override
    public Context getContext() {
        // Null when asked for before attach.
        return this.componentContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initContextWrapper();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes on the first attach or on a re-attach to the same activity, and fails when the
        // activity differs.
        dagger.hilt.internal.Preconditions.checkState(
            componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
    }
}
