/*
 * Wraps the host context in a Hilt component context when the fragment attaches, then injects
 * SubscriptionFragment's dependencies once through its component's injector. Both onAttach
 * overloads lead to initContextWrapper, which builds the wrapper only on the first call and then
 * calls inject. The injected flag turns any later inject call into a no-op. getContext returns
 * that wrapper, and onGetLayoutInflater wraps the inflater's context the same way, so the views
 * the fragment inflates also see the component.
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

public abstract class Hilt_SubscriptionFragment extends BaseFragment {

    /**
     * Stays null until the first attach, and initContextWrapper uses that null as its "not yet set
     * up" test.
     */
    private ContextWrapper componentContext;

    private boolean injected = false;

    private void initContextWrapper() {
        if (this.componentContext == null) {
            // Calls super.getContext because this class's getContext returns this field, which is
            // still null at this point.
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            inject();
        }
    }

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            // The cast only works if this instance also implements GeneratedComponentManager,
            // which this class does not declare itself.
            SubscriptionFragment_GeneratedInjector injector = (SubscriptionFragment_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent();
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            injector.inject((SubscriptionFragment)this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null before onAttach has run, not the host context.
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
        // A repeat attach passes only when the existing wrapper resolves to the same activity, so
        // attaching to a second activity fails here.
        dagger.hilt.internal.Preconditions.checkState(
            componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
    }
}
