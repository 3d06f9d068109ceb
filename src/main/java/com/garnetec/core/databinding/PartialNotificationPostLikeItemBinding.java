/*
 * Base binding for one post-like notification row: it exposes the title and date text views and
 * the profile icon container, and carries the notification item and the owning list actor as bound
 * variables. Instances come from the inflate overloads or from bind, and the subclass implements
 * both setters, turning each assignment into a view refresh. Unlike the points row there is no
 * subtitle view.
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

public abstract class PartialNotificationPostLikeItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout relativeUserProfileIcon;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textTitle;

  /**
   * Row data; the subclass reads its date, read flag and user profile id, and hands it to the
   * actor on either click.
   */
  @Bindable
  protected NotificationItem mItem;

  /**
   * Owning list actor that handles both row navigation and user profile navigation; when it is
   * null clicks are ignored.
   */
  @Bindable
  protected NotificationsListActor mItemParent;

  /**
   * The subclass passes a local field count of 1 because only the actor is observed.
   */
  protected PartialNotificationPostLikeItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout relativeUserProfileIcon, TextView textDate,
      TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.relativeUserProfileIcon = relativeUserProfileIcon;
    this.textDate = textDate;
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
   * Uses the default binding component; with attachToRoot false the parent only supplies layout
   * parameters and the caller attaches the row.
   */
  @NonNull
  public static PartialNotificationPostLikeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialNotificationPostLikeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PartialNotificationPostLikeItemBinding>inflateInternal(inflater, R.layout.partial_notification_post_like_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialNotificationPostLikeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and no attachment, so the returned view stands alone.
   */
  @NonNull
  @Deprecated
  public static PartialNotificationPostLikeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PartialNotificationPostLikeItemBinding>inflateInternal(inflater, R.layout.partial_notification_post_like_item, null, false, component);
  }

  @NonNull
  public static PartialNotificationPostLikeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Finds the binding registered for this layout id on the view and casts it to this row type.
   */
  @NonNull
  @Deprecated
  public static PartialNotificationPostLikeItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PartialNotificationPostLikeItemBinding)bind(component, view, R.layout.partial_notification_post_like_item);
  }
}
