/*
 * Holds references to the text, progress and expand views of the onboarding block item layout,
 * plus two bindable variables: a block list item and a task list actor view. Static factories
 * inflate or bind partial_onboarding_block_item and return a binding of this type. The two setters
 * are abstract and must be supplied by a subclass.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingBlockListItem;

public abstract class PartialOnboardingBlockItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageBlockExpand;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout progressBlock;

  @NonNull
  public final TextView textCompletedTaskCount;

  @NonNull
  public final TextView textTaskSubtitle;

  @NonNull
  public final TextView textTaskTitle;

  @NonNull
  public final TextView textTotalTaskCount;

  @Bindable
  protected OnboardingBlockListItem mItem;

  @Bindable
  protected OnboardingTaskListActorView mActorView;

  /**
   * The superclass receives only the root and the observed-field count. Each view arrives already
   * mapped and is kept in a final field.
   */
  protected PartialOnboardingBlockItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageBlockExpand, ProgressBar progressBar,
      RelativeLayout progressBlock, TextView textCompletedTaskCount, TextView textTaskSubtitle,
      TextView textTaskTitle, TextView textTotalTaskCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageBlockExpand = imageBlockExpand;
    this.progressBar = progressBar;
    this.progressBlock = progressBlock;
    this.textCompletedTaskCount = textCompletedTaskCount;
    this.textTaskSubtitle = textTaskSubtitle;
    this.textTaskTitle = textTaskTitle;
    this.textTotalTaskCount = textTotalTaskCount;
  }

  /**
   * The getters below return mItem and mActorView, so an implementation of these setters has to
   * assign those fields for the getters to see the values.
   */
  public abstract void setItem(@Nullable OnboardingBlockListItem item);

  public abstract void setActorView(@Nullable OnboardingTaskListActorView actorView);

  /**
   * Returns null until a value has been stored, and getActorView behaves the same way for its
   * field.
   */
  @Nullable
  public OnboardingBlockListItem getItem() {
    return mItem;
  }

  @Nullable
  public OnboardingTaskListActorView getActorView() {
    return mActorView;
  }

  @NonNull
  public static PartialOnboardingBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default data binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialOnboardingBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id tells inflateInternal which binding to create. With attachToRoot false, root
    // only supplies layout parameters and the view is not added to it.
    return ViewDataBinding.<PartialOnboardingBlockItemBinding>inflateInternal(inflater, R.layout.partial_onboarding_block_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialOnboardingBlockItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialOnboardingBlockItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and not attached, so the caller must add the returned root to a container.
    return ViewDataBinding.<PartialOnboardingBlockItemBinding>inflateInternal(inflater, R.layout.partial_onboarding_block_item, null, false, component);
  }

  public static PartialOnboardingBlockItemBinding bind(@NonNull View view) {
    // The view passed in must be the root of this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialOnboardingBlockItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the superclass result, which is built for this layout id.
    return (PartialOnboardingBlockItemBinding)bind(component, view, R.layout.partial_onboarding_block_item);
  }
}
