package com.velrotor.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import f.a.b.c.d.g_2;
import f.a.c.c_2;

public abstract class Hilt_VoucherFragment extends BaseFragment {

    private ContextWrapper componentContext;

    private boolean injected = false;

    /**
     * Only the first attach creates the wrapper and injects. Later calls keep the existing
     * wrapper.
     */
    private void initContextWrapper() {
        if (this.componentContext == null) {
            this.componentContext = g_2.b(super.getContext(), this);
            inject();
        }
    }

    @Override
    protected void inject() {
        // Setting the flag first means repeated calls from either onAttach overload inject only
        // once.
        if (!injected) {
            injected = true;
            f.a.c.e_2.a(this);
            VoucherFragment_GeneratedInjector injector = (VoucherFragment_GeneratedInjector) ((c_2)this).c();
            f.a.c.e_2.a(this);
            injector.inject((VoucherFragment)this);
        }
    }

    @Override
    public Context getContext() {
        // Returns null before onAttach.
        return this.componentContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.initContextWrapper();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        return LayoutInflater.from(g_2.d(super.onGetLayoutInflater(savedInstanceState), this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Must precede initContextWrapper, since an existing wrapper is kept even when the
        // activity changes.
        f.a.c.d_2.d(
            componentContext == null || g_2.e(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
    }
}
