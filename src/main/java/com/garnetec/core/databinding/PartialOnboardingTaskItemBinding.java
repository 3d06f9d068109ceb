/*
 * Declares the binding for one onboarding task row. It holds six views of the
 * partial_onboarding_task_item layout and two bound variables: the task list item and the actor
 * view that owns the list. The inflate and bind factories all resolve to that layout. The abstract
 * setters leave storing the variables and refreshing the views to a concrete subclass, and the
 * getters only return the stored fields.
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
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;
import com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem;

public abstract class PartialOnboardingTaskItemBinding extends ViewDataBinding {
  public final ImageView imageTaskPoints;

  public final ImageView imageTaskStatus;

  public final RelativeLayout relativeTaskPointsBlock;

  public final TextView textTaskPointsCount;

  public final TextView textTaskStatusInfo;

  public final TextView textTaskTitle;

  /**
   * Task shown in the row; null until a subclass's setItem stores it.
   */
  @Bindable
  protected OnboardingTaskListItem mItem;

  /**
   * Actor view of the task list; null until a subclass's setActorView stores it.
   */
  @Bindable
  protected OnboardingTaskListActorView mActorView;

  /**
   * _localFieldCount tells the runtime how many observable slots the subclass tracks; the views
   * are stored as passed, in parameter order.
   */
  protected PartialOnboardingTaskItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageTaskPoints, ImageView imageTaskStatus,
      RelativeLayout relativeTaskPointsBlock, TextView textTaskPointsCount,
      TextView textTaskStatusInfo, TextView textTaskTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageTaskPoints = imageTaskPoints;
    this.imageTaskStatus = imageTaskStatus;
    this.relativeTaskPointsBlock = relativeTaskPointsBlock;
    this.textTaskPointsCount = textTaskPointsCount;
    this.textTaskStatusInfo = textTaskStatusInfo;
    this.textTaskTitle = textTaskTitle;
  }

  public abstract void setItem(OnboardingTaskListItem item);

  /**
   * Returns the last item stored by the subclass setter, which may be null.
   */
  public OnboardingTaskListItem getItem() {
    return mItem;
  }

  public abstract void setActorView(OnboardingTaskListActorView actorView);

  public OnboardingTaskListActorView getActorView() {
    return mActorView;
  }

  /**
   * Root may be null; if it is non-null and attachToRoot is false, root still supplies layout
   * params for the row's root view without adding it.
   */
  @NonNull
  public static PartialOnboardingTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes an explicit binding component; the non-deprecated forms pass
   * the default one.
   */
  @NonNull
  @Deprecated
  public static PartialOnboardingTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PartialOnboardingTaskItemBinding>inflateInternal(inflater, R.layout.partial_onboarding_task_item, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the returned root view is not attached and gets no layout params from a
   * parent.
   */
  @NonNull
  public static PartialOnboardingTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialOnboardingTaskItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PartialOnboardingTaskItemBinding>inflateInternal(inflater, R.layout.partial_onboarding_task_item, null, false, component);
  }

  /**
   * Expects a view inflated from partial_onboarding_task_item; the result is cast to this binding
   * type.
   */
  public static PartialOnboardingTaskItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialOnboardingTaskItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PartialOnboardingTaskItemBinding)bind(component, view, R.layout.partial_onboarding_task_item);
  }
}
