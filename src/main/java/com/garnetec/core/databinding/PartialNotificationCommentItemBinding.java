/*
 * Declares the typed view fields and the item and parent variables for a comment notification row.
 * It also provides the static entry points that inflate R.layout.partial_notification_comment_item
 * or bind to an existing view of it. The overloads without a component pass DataBindingUtil's
 * default component to the deprecated overloads that take one.
 * PartialNotificationCommentItemBindingImpl supplies the abstract setters, stores the values in
 * mItem and mItemParent, and flags them for rebinding.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.garnetec.core.R;

public abstract class PartialNotificationCommentItemBinding extends androidx.databinding.ViewDataBinding {



  /**
   * Captured by id rather than by a binding expression, so it is a plain view reference that the
   * binding never writes to.
   */
  @NonNull
  public final android.widget.RelativeLayout relativeUserProfileIcon;

  @NonNull
  public final android.widget.TextView textDate;

  @NonNull
  public final android.widget.TextView textSubtitle;

  @NonNull
  public final android.widget.TextView textTitle;

  /**
   * Read by the getters. The concrete setters write these fields and also mark them dirty.
   */
  @Bindable
  protected com.garnetec.core.dal.dto.NotificationItem mItem;

  @Bindable
  protected com.garnetec.core.mvna.navigationactors.NotificationsListActor mItemParent;

  /**
   * _localFieldCount is the number of observable variable slots; the concrete subclass passes 1
   * for the parent.
   */
  protected PartialNotificationCommentItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.RelativeLayout relativeUserProfileIcon,
      android.widget.TextView textDate, android.widget.TextView textSubtitle,
      android.widget.TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.relativeUserProfileIcon = relativeUserProfileIcon;
    this.textDate = textDate;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  public abstract void setItem(@Nullable com.garnetec.core.dal.dto.NotificationItem Item);

  @Nullable
  public com.garnetec.core.dal.dto.NotificationItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent);

  @Nullable
  public com.garnetec.core.mvna.navigationactors.NotificationsListActor getItemParent() {
    return mItemParent;
  }

  @NonNull
  public static PartialNotificationCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated row is added to root; otherwise root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialNotificationCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return androidx.databinding.ViewDataBinding.<PartialNotificationCommentItemBinding>inflateInternal(inflater, R.layout.partial_notification_comment_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialNotificationCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialNotificationCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the row gets no layout parameters from a
    // container.
    return androidx.databinding.ViewDataBinding.<PartialNotificationCommentItemBinding>inflateInternal(inflater, R.layout.partial_notification_comment_item, null, false, component);
  }

  @NonNull
  public static PartialNotificationCommentItemBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialNotificationCommentItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated view against this layout id and casts the result to this type.
    return (PartialNotificationCommentItemBinding)bind(component, view, R.layout.partial_notification_comment_item);
  }
}
