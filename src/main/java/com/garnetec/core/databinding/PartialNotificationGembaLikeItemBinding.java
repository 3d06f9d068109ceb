/*
 * Declares what callers see of the binding for the partial_notification_gemba_like_item layout:
 * three views reachable directly, the item and parent variables, and factories that inflate the
 * layout or attach to an already inflated view. The setters are abstract, and the getters return
 * the stored fields as they are.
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

public abstract class PartialNotificationGembaLikeItemBinding extends ViewDataBinding {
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
   * _localFieldCount sizes the table of observed fields. The three views are passed in by the
   * subclass after it maps the layout.
   */
  protected PartialNotificationGembaLikeItemBinding(Object _bindingComponent, View _root,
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
  public static PartialNotificationGembaLikeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil, which is null when none has been
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialNotificationGembaLikeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and builds the matching binding. With attachToRoot
    // false, the root only supplies layout parameters.
    return ViewDataBinding.<PartialNotificationGembaLikeItemBinding>inflateInternal(inflater, R.layout.partial_notification_gemba_like_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialNotificationGembaLikeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root view gets no layout parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialNotificationGembaLikeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false for attaching, so the caller must add the root view to a
    // container itself.
    return ViewDataBinding.<PartialNotificationGembaLikeItemBinding>inflateInternal(inflater, R.layout.partial_notification_gemba_like_item, null, false, component);
  }

  @NonNull
  public static PartialNotificationGembaLikeItemBinding bind(@NonNull View view) {
    // The view must be the root of an inflated partial_notification_gemba_like_item layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialNotificationGembaLikeItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id is fixed, and the binding found for the view is cast to this type.
    return (PartialNotificationGembaLikeItemBinding)bind(component, view, R.layout.partial_notification_gemba_like_item);
  }
}
