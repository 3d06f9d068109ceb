/*
 * Declares the view fields and the item and parent variables for a favorite notification row,
 * which has a title and a date but no subtitle view. It also offers static entry points that
 * inflate R.layout.partial_notification_favorite_item or bind to an existing view of it. The
 * overloads without a component pass DataBindingUtil's default component to the deprecated
 * overloads that accept one. The setters are abstract, so a concrete subclass must store each
 * value and mark it for rebinding.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.garnetec.core.R;

public abstract class PartialNotificationFavoriteItemBinding extends androidx.databinding.ViewDataBinding {



  /**
   * The view handed to the constructor for the user profile icon area, held as a plain reference
   * that callers can reach directly.
   */
  @NonNull
  public final android.widget.RelativeLayout relativeUserProfileIcon;

  @NonNull
  public final android.widget.TextView textDate;

  @NonNull
  public final android.widget.TextView textTitle;

  /**
   * Read back by getItem and getItemParent. The abstract setters leave it to a subclass to write
   * these fields.
   */
  @Bindable
  protected com.garnetec.core.dal.dto.NotificationItem mItem;

  @Bindable
  protected com.garnetec.core.mvna.navigationactors.NotificationsListActor mItemParent;

  /**
   * _localFieldCount tells the base binding how many observable variable slots to track, and the
   * three views are stored as given.
   */
  protected PartialNotificationFavoriteItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, android.widget.RelativeLayout relativeUserProfileIcon,
      android.widget.TextView textDate, android.widget.TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.relativeUserProfileIcon = relativeUserProfileIcon;
    this.textDate = textDate;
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
  public static PartialNotificationFavoriteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated row is added to root; otherwise root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialNotificationFavoriteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return androidx.databinding.ViewDataBinding.<PartialNotificationFavoriteItemBinding>inflateInternal(inflater, R.layout.partial_notification_favorite_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialNotificationFavoriteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialNotificationFavoriteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the row gets no layout parameters from a
    // container.
    return androidx.databinding.ViewDataBinding.<PartialNotificationFavoriteItemBinding>inflateInternal(inflater, R.layout.partial_notification_favorite_item, null, false, component);
  }

  @NonNull
  public static PartialNotificationFavoriteItemBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialNotificationFavoriteItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds an already inflated view against this layout id and casts the result to this abstract
    // type.
    return (PartialNotificationFavoriteItemBinding)bind(component, view, R.layout.partial_notification_favorite_item);
  }
}
