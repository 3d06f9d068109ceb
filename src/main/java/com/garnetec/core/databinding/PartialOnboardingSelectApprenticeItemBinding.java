/*
 * Defines the binding for one apprentice-select row. It holds six views of the
 * partial_onboarding_select_apprentice_item layout and two bound variables: the profile item shown
 * in the row and the actor that owns the row. The static inflate and bind factories all resolve to
 * that one layout and return the concrete binding the data binding runtime creates for it. Both
 * variables are set through abstract setters, so the subclass decides when the views refresh; the
 * getters only read the fields back.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.OnboardingApprenticeSelectActor;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class PartialOnboardingSelectApprenticeItemBinding extends ViewDataBinding {
  /**
   * Profile picture view; its image comes from a binding adapter that receives the whole item
   * rather than one field.
   */
  public final SimpleDraweeView imageUserProfileIcon;

  public final ImageView imageUserProfileStatusIcon;

  public final RelativeLayout relativeUserProfileIcon;

  public final RelativeLayout relativeUserProfileStatusIconLayout;

  public final TextView userProfileNames;

  public final TextView userProfileWorks;

  /**
   * Row data, written only by the subclass setter, so it stays null until setItem runs.
   */
  @Bindable
  protected UserProfileItem mItem;

  /**
   * Actor that receives the row's click and supplies the status accent color; null until
   * setItemParent runs.
   */
  @Bindable
  protected OnboardingApprenticeSelectActor mItemParent;

  /**
   * _localFieldCount is the number of observable slots the runtime tracks for this binding; the
   * select-apprentice implementation passes 1, for the actor.
   */
  protected PartialOnboardingSelectApprenticeItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SimpleDraweeView imageUserProfileIcon,
      ImageView imageUserProfileStatusIcon, RelativeLayout relativeUserProfileIcon,
      RelativeLayout relativeUserProfileStatusIconLayout, TextView userProfileNames,
      TextView userProfileWorks) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageUserProfileIcon = imageUserProfileIcon;
    this.imageUserProfileStatusIcon = imageUserProfileStatusIcon;
    this.relativeUserProfileIcon = relativeUserProfileIcon;
    this.relativeUserProfileStatusIconLayout = relativeUserProfileStatusIconLayout;
    this.userProfileNames = userProfileNames;
    this.userProfileWorks = userProfileWorks;
  }

  public abstract void setItem(UserProfileItem item);

  /**
   * Returns the last value passed to setItem, which may be null.
   */
  public UserProfileItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(OnboardingApprenticeSelectActor itemParent);

  public OnboardingApprenticeSelectActor getItemParent() {
    return mItemParent;
  }

  /**
   * With attachToRoot true the new row is added to root; root may be null, and then nothing is
   * attached.
   */
  @NonNull
  public static PartialOnboardingSelectApprenticeItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes an explicit binding component instead of the default one used
   * by the non-deprecated forms.
   */
  @NonNull
  @Deprecated
  public static PartialOnboardingSelectApprenticeItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<PartialOnboardingSelectApprenticeItemBinding>inflateInternal(inflater, R.layout.partial_onboarding_select_apprentice_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static PartialOnboardingSelectApprenticeItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialOnboardingSelectApprenticeItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PartialOnboardingSelectApprenticeItemBinding>inflateInternal(inflater, R.layout.partial_onboarding_select_apprentice_item, null, false, component);
  }

  /**
   * Expects the root of a view inflated from this layout; the result is cast to this binding type.
   */
  public static PartialOnboardingSelectApprenticeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialOnboardingSelectApprenticeItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PartialOnboardingSelectApprenticeItemBinding)bind(component, view, R.layout.partial_onboarding_select_apprentice_item);
  }
}
