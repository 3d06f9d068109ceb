/*
 * Base binding for one row of the notification points list: it exposes the row's title, subtitle
 * and date text views and the profile icon container, and carries two bound variables, the
 * notification item and the list actor that owns the row. Callers get an instance from an inflate
 * overload or from bind, then set both variables; the subclass implements the setters and
 * refreshes the views from them. The getters return whatever value was last stored.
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

public abstract class PartialNotificationPointsItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout relativeUserProfileIcon;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Row data; the subclass reads it on every rebind and passes it unchanged to the actor when the
   * row is clicked.
   */
  @Bindable
  protected NotificationItem mItem;

  /**
   * Owning list actor; it supplies the icon accent colour and handles navigation, and when it is
   * null clicks do nothing.
   */
  @Bindable
  protected NotificationsListActor mItemParent;

  /**
   * _localFieldCount tells the base class how many observable variables it tracks; the subclass
   * passes 1, for the actor.
   */
  protected PartialNotificationPointsItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout relativeUserProfileIcon, TextView textDate,
      TextView textSubtitle, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.relativeUserProfileIcon = relativeUserProfileIcon;
    this.textDate = textDate;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  public abstract void setItem(@Nullable NotificationItem item);

  @Nullable
  public NotificationItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable NotificationsListActor itemParent);

  @Nullable
  public NotificationsListActor getItemParent() {
    return mItemParent;
  }

  /**
   * Uses the default binding component; with attachToRoot false the root only supplies layout
   * parameters, which suits rows that a list attaches itself.
   */
  @NonNull
  public static PartialNotificationPointsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialNotificationPointsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PartialNotificationPointsItemBinding>inflateInternal(inflater, R.layout.partial_notification_points_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialNotificationPointsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null root and false, so the inflated view is returned detached from any parent.
   */
  @NonNull
  @Deprecated
  public static PartialNotificationPointsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PartialNotificationPointsItemBinding>inflateInternal(inflater, R.layout.partial_notification_points_item, null, false, component);
  }

  @NonNull
  public static PartialNotificationPointsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Looks up the binding for this layout id on the given view and casts it to this row type.
   */
  @NonNull
  @Deprecated
  public static PartialNotificationPointsItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PartialNotificationPointsItemBinding)bind(component, view, R.layout.partial_notification_points_item);
  }
}
