/*
 * Declares the typed surface of the local-notification layout binding: two public view fields, one
 * bindable LocalNotification variable, and static factories that either inflate
 * R.layout.local_notification_layout or bind to a view that is already inflated. The subclass
 * supplies setLocalNotification, while getLocalNotification only reads the stored field. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() to their deprecated
 * counterparts, so every factory path ends in inflateInternal or the inherited bind with the same
 * layout id.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.utilities.localnotifications.LocalNotification;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class LocalNotificationLayoutBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout closeButton;

  @NonNull
  public final SimpleDraweeView notificationImage;

  @Bindable
  protected LocalNotification mLocalNotification;

  /**
   * Receives views the subclass has already located, plus the number of observable local fields.
   * The view fields are final, so they stay fixed for the life of the binding.
   */
  protected LocalNotificationLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout closeButton, SimpleDraweeView notificationImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.notificationImage = notificationImage;
  }

  /**
   * Abstract so that the concrete binding can mark the variable dirty and schedule a rebind as
   * well as store it; null is accepted.
   */
  public abstract void setLocalNotification(@Nullable LocalNotification localNotification);

  @Nullable
  public LocalNotification getLocalNotification() {
    return mLocalNotification;
  }

  @NonNull
  public static LocalNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocalNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the inflated root is not added to root, though root can still supply
    // its layout parameters.
    return ViewDataBinding.<LocalNotificationLayoutBinding>inflateInternal(inflater, R.layout.local_notification_layout, root, attachToRoot, component);
  }

  @NonNull
  public static LocalNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocalNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LocalNotificationLayoutBinding>inflateInternal(inflater, R.layout.local_notification_layout, null, false, component);
  }

  @NonNull
  public static LocalNotificationLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LocalNotificationLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (LocalNotificationLayoutBinding)bind(component, view, R.layout.local_notification_layout);
  }
}
