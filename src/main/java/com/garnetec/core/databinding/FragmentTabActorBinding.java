/*
 * Declares the binding type for the tab actor fragment layout: a public actorHash TextView and a
 * bindable TabActor whose setter a subclass supplies. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_tab_actor, and the overloads
 * without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.mvna.navigationactors.TabActor;

public abstract class FragmentTabActorBinding extends ViewDataBinding {
  @NonNull
  public final TextView actorHash;

  @Bindable
  protected TabActor mNavigationActor;

  protected FragmentTabActorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView actorHash) {
    // _localFieldCount sizes the observable slots the base class keeps for onFieldChange.
    super(_bindingComponent, _root, _localFieldCount);
    this.actorHash = actorHash;
  }

  public abstract void setNavigationActor(@Nullable TabActor NavigationActor);

  @Nullable
  public TabActor getNavigationActor() {
    return mNavigationActor;
  }

  @NonNull
  public static FragmentTabActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root supplies only
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTabActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTabActorBinding>inflateInternal(inflater, R.layout.fragment_tab_actor, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabActorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTabActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the returned root is standalone.
    return ViewDataBinding.<FragmentTabActorBinding>inflateInternal(inflater, R.layout.fragment_tab_actor, null, false, component);
  }

  public static FragmentTabActorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTabActorBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view against fragment_tab_actor; the cast assumes that layout
    // yields this type.
    return (FragmentTabActorBinding)bind(component, view, R.layout.fragment_tab_actor);
  }
}
