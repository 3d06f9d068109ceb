/*
 * Declares the view references and two bindable variables, a UserProfileItem and an
 * OnboardingApprenticesListActor, for the trainee list row layout. It also provides static
 * factories that inflate that layout or bind an existing view to it. The setters are abstract and
 * the concrete binding class supplies them. Every factory returns the object the data binding
 * runtime creates for R.layout.partial_onboarding_list_trainee_item, cast to this type.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import com.garnetec.core.R;

public abstract class PartialOnboardingListTraineeItemBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon;
  @NonNull
  public final android.widget.ImageView imageUserProfileStatusIcon;
  @NonNull
  public final android.widget.RelativeLayout relativeUserProfileIcon;
  @NonNull
  public final android.widget.RelativeLayout relativeUserProfileStatusIconLayout;
  @NonNull
  public final android.widget.TextView userProfileNames;
  @NonNull
  public final android.widget.TextView userProfileWorks;
  @Bindable
  protected com.garnetec.core.dal.dto.UserProfileItem mItem;
  @Bindable
  protected com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor mItemParent;
  /**
   * _localFieldCount is the number of observable slots the subclass may register; the view
   * references are stored once and never reassigned.
   */
  protected PartialOnboardingListTraineeItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon,
      android.widget.ImageView imageUserProfileStatusIcon,
      android.widget.RelativeLayout relativeUserProfileIcon,
      android.widget.RelativeLayout relativeUserProfileStatusIconLayout,
      android.widget.TextView userProfileNames, android.widget.TextView userProfileWorks) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageUserProfileIcon = imageUserProfileIcon;
    this.imageUserProfileStatusIcon = imageUserProfileStatusIcon;
    this.relativeUserProfileIcon = relativeUserProfileIcon;
    this.relativeUserProfileStatusIconLayout = relativeUserProfileStatusIconLayout;
    this.userProfileNames = userProfileNames;
    this.userProfileWorks = userProfileWorks;
  }
  public abstract void setItem(@Nullable com.garnetec.core.dal.dto.UserProfileItem Item);
  /**
   * Returns the last value passed to setItem, or null before any call.
   */
  @Nullable
  public com.garnetec.core.dal.dto.UserProfileItem getItem() {
    return mItem;
  }
  public abstract void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor ItemParent);
  /**
   * Returns the last value passed to setItemParent, or null before any call.
   */
  @Nullable
  public com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor getItemParent() {
    return mItemParent;
  }
  /**
   * Uses the default binding component; root and attachToRoot act as in LayoutInflater.inflate,
   * with root supplying layout params even when the row is not attached.
   */
  @NonNull
  public static PartialOnboardingListTraineeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static PartialOnboardingListTraineeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (PartialOnboardingListTraineeItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.partial_onboarding_list_trainee_item, root, attachToRoot, bindingComponent);
  }
  /**
   * With no parent the row is inflated detached, the same as passing a null root and attachToRoot
   * false.
   */
  @NonNull
  public static PartialOnboardingListTraineeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static PartialOnboardingListTraineeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null root and false so the inflated row never gets parent layout params.
    return (PartialOnboardingListTraineeItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.partial_onboarding_list_trainee_item, null, false, bindingComponent);
  }
  /**
   * The view has to be the root of partial_onboarding_list_trainee_item for the cast of the result
   * to hold.
   */
  @NonNull
  public static PartialOnboardingListTraineeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static PartialOnboardingListTraineeItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (PartialOnboardingListTraineeItemBinding)bind(bindingComponent, view, R.layout.partial_onboarding_list_trainee_item);
  }
}
