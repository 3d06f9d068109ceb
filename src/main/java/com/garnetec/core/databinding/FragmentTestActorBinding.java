/*
 * Declares the binding type for the test actor fragment layout: an actorHash TextView, back and
 * next Buttons, and a bindable TestNavigationActor whose setter a subclass supplies. Each inflate
 * and bind overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_test_actor, using DataBindingUtil.getDefaultComponent() when no component is
 * passed.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.mvna.navigationactors.TestNavigationActor;

public abstract class FragmentTestActorBinding extends ViewDataBinding {
  @NonNull
  public final TextView actorHash;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonNext;

  @Bindable
  protected TestNavigationActor mNavigationActor;

  protected FragmentTestActorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actorHash, Button buttonBack, Button buttonNext) {
    // Views reach this constructor already cast from the slots mapBindings filled.
    super(_bindingComponent, _root, _localFieldCount);
    this.actorHash = actorHash;
    this.buttonBack = buttonBack;
    this.buttonNext = buttonNext;
  }

  public abstract void setNavigationActor(@Nullable TestNavigationActor NavigationActor);

  @Nullable
  public TestNavigationActor getNavigationActor() {
    return mNavigationActor;
  }

  @NonNull
  public static FragmentTestActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether root receives the inflated tree or only provides layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTestActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTestActorBinding>inflateInternal(inflater, R.layout.fragment_test_actor, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTestActorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTestActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the root itself.
    return ViewDataBinding.<FragmentTestActorBinding>inflateInternal(inflater, R.layout.fragment_test_actor, null, false, component);
  }

  public static FragmentTestActorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTestActorBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_test_actor.
    return (FragmentTestActorBinding)bind(component, view, R.layout.fragment_test_actor);
  }
}
