/*
 * Declares the view fields and the navigation actor variable for the stack navigation fragment
 * layout, along with static factories that inflate or bind it. Subclasses fill the fields through
 * the protected constructor and implement setNavigationActor. Each overload without a component
 * delegates to the overload that takes one, passing DataBindingUtil's default component.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;

public abstract class FragmentStackNavigationBinding extends ViewDataBinding {
  @NonNull
  public final View framePageLoading;

  @NonNull
  public final FrameLayout frameStackFragmentContainer;

  @Bindable
  protected StackNavigationActor mNavigationActor;

  protected FragmentStackNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View framePageLoading, FrameLayout frameStackFragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.framePageLoading = framePageLoading;
    this.frameStackFragmentContainer = frameStackFragmentContainer;
  }

  public abstract void setNavigationActor(@Nullable StackNavigationActor navigationActor);

  @Nullable
  public StackNavigationActor getNavigationActor() {
    return mNavigationActor;
  }

  /**
   * Inflates fragment_stack_navigation; attachToRoot decides whether the inflated view is added to
   * root.
   */
  @NonNull
  public static FragmentStackNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStackNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStackNavigationBinding>inflateInternal(inflater, R.layout.fragment_stack_navigation, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static FragmentStackNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStackNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStackNavigationBinding>inflateInternal(inflater, R.layout.fragment_stack_navigation, null, false, component);
  }

  /**
   * Binds a view that has already been inflated; the cast in the component overload assumes the
   * view comes from fragment_stack_navigation.
   */
  public static FragmentStackNavigationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStackNavigationBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentStackNavigationBinding)bind(component, view, R.layout.fragment_stack_navigation);
  }
}
