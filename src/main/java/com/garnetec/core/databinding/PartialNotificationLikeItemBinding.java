/*
 * Declares what callers see of the binding for the partial_notification_like_item layout: three
 * views reachable directly, the item and parent variables, and factories that inflate the layout
 * or attach to an already inflated view. The setters are abstract and left to a subclass, while
 * the getters return the stored fields unchanged.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.mvna.navigationactors.NotificationsListActor;

public abstract class PartialNotificationLikeItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout relativeUserProfileIcon;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textTitle;

  @Bindable
  protected NotificationItem mItem;

  @Bindable
  protected NotificationsListActor mItemParent;

  /**
   * _localFieldCount sizes the table of observed fields; the view arguments are already cast by
   * the subclass from its mapped bindings.
   */
  protected PartialNotificationLikeItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout relativeUserProfileIcon, TextView textDate,
      TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.relativeUserProfileIcon = relativeUserProfileIcon;
    this.textDate = textDate;
    this.textTitle = textTitle;
  }

  public abstract void setItem(@Nullable NotificationItem Item);

  public abstract void setItemParent(@Nullable NotificationsListActor ItemParent);

  @Nullable
  public NotificationItem getItem() {
    return mItem;
  }

  @Nullable
  public NotificationsListActor getItemParent() {
    return mItemParent;
  }

  @NonNull
  public static PartialNotificationLikeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialNotificationLikeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and builds its binding. When attachToRoot is false, the
    // root only supplies layout parameters.
    return ViewDataBinding.<PartialNotificationLikeItemBinding>inflateInternal(inflater, R.layout.partial_notification_like_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialNotificationLikeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout parameters are applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialNotificationLikeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false attach flag leave adding the root view to a container to the
    // caller.
    return ViewDataBinding.<PartialNotificationLikeItemBinding>inflateInternal(inflater, R.layout.partial_notification_like_item, null, false, component);
  }

  @NonNull
  public static PartialNotificationLikeItemBinding bind(@NonNull View view) {
    // The view must be the root of an inflated partial_notification_like_item layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialNotificationLikeItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id is fixed, and the binding found for the view is cast to this type.
    return (PartialNotificationLikeItemBinding)bind(component, view, R.layout.partial_notification_like_item);
  }
}
