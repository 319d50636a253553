/*
 * Base class for AudioUniverseFragment that runs Hilt field injection when the fragment first
 * attaches. initContextWrapper builds a component-aware ContextWrapper around the host context and
 * then injects through AudioUniverseFragment_GeneratedInjector. getContext returns that wrapper,
 * and onGetLayoutInflater wraps the inflater's context the same way. Both onAttach overloads lead
 * to initContextWrapper, and the null check there together with the injected flag keeps the
 * wrapper and the injection to a single run.
 */
package com.velrotor.reader.audio.universe;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.velrotor.reader.base.BaseFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioUniverseFragment extends BaseFragment {
  private ContextWrapper componentContext;

  private boolean injected = false;

  private void initContextWrapper() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      inject();
    }
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      AudioUniverseFragment_GeneratedInjector injector = ((AudioUniverseFragment_GeneratedInjector) ((GeneratedComponentManager) this).generatedComponent());
      UnsafeCasts.unsafeCast(this);
      injector.injectAudioUniverseFragment((AudioUniverseFragment) this);
    }
  }

  @Override
  public Context getContext() {
    return componentContext;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // A repeat attach is allowed only when the wrapper's activity is the one now attaching; the
    // first attach has no wrapper yet and always passes.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
  }
}
