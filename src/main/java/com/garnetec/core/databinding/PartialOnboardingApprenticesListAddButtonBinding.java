/*
 * Declares the view references and the two bindable variables for the apprentices-list add-button
 * layout, plus static factories that inflate or bind that layout and return this binding type. The
 * setters are abstract. PartialOnboardingApprenticesListAddButtonBindingImpl implements them by
 * storing into mItem and mItemParent and scheduling a rebind.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.OnboardingApprenticesListActorView;
import com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor;

public abstract class PartialOnboardingApprenticesListAddButtonBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageAddTrainee;

  @NonNull
  public final TextView textAddTrainee;

  @Bindable
  protected OnboardingApprenticesListActorView.AddApprenticeButton mItem;

  @Bindable
  protected OnboardingApprenticesListActor mItemParent;

  /**
   * _localFieldCount sizes the superclass's observed-field slots. The Impl subclass passes 1,
   * which is used for itemParent.
   */
  protected PartialOnboardingApprenticesListAddButtonBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageAddTrainee, TextView textAddTrainee) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageAddTrainee = imageAddTrainee;
    this.textAddTrainee = textAddTrainee;
  }

  public abstract void setItem(@Nullable OnboardingApprenticesListActorView.AddApprenticeButton item);

  public abstract void setItemParent(@Nullable OnboardingApprenticesListActor itemParent);

  /**
   * Returns null until setItem has stored a value, and getItemParent behaves the same way for its
   * field.
   */
  @Nullable
  public OnboardingApprenticesListActorView.AddApprenticeButton getItem() {
    return mItem;
  }

  @Nullable
  public OnboardingApprenticesListActor getItemParent() {
    return mItemParent;
  }

  @NonNull
  public static PartialOnboardingApprenticesListAddButtonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default data binding component. When attachToRoot is true, the inflated
    // root is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialOnboardingApprenticesListAddButtonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The layout resource id tells inflateInternal which binding to create for this type.
    return ViewDataBinding.<PartialOnboardingApprenticesListAddButtonBinding>inflateInternal(inflater, R.layout.partial_onboarding_apprentices_list_add_button, root, attachToRoot, component);
  }

  @NonNull
  public static PartialOnboardingApprenticesListAddButtonBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialOnboardingApprenticesListAddButtonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container itself.
    return ViewDataBinding.<PartialOnboardingApprenticesListAddButtonBinding>inflateInternal(inflater, R.layout.partial_onboarding_apprentices_list_add_button, null, false, component);
  }

  public static PartialOnboardingApprenticesListAddButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialOnboardingApprenticesListAddButtonBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout. The superclass result for this layout id is cast
    // to this type.
    return (PartialOnboardingApprenticesListAddButtonBinding)bind(component, view, R.layout.partial_onboarding_apprentices_list_add_button);
  }
}
