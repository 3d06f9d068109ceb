/*
 * Declares the abstract binding for the simple speaker item layout: six final view references, ten
 * bindable values, plain getters and abstract setters that a concrete binding supplies. Instances
 * come from the static inflate and bind factories, which hand the layout resource to
 * ViewDataBinding and cast the result. Values start as false, zero or null until a setter runs.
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
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class PartialEventSpeakersLayoutSimpleItemBinding extends ViewDataBinding {
  /**
   * View fields are final and assigned once in the constructor, so they point at the same views
   * for the binding's lifetime.
   */
  @NonNull
  public final SimpleDraweeView imageUserProfileIcon;

  @NonNull
  public final ImageView imageUserProfileStatusIcon;

  @NonNull
  public final RelativeLayout relativeUserProfileIcon;

  @NonNull
  public final RelativeLayout relativeUserProfileStatusIconLayout;

  @NonNull
  public final TextView userProfileNames;

  @NonNull
  public final TextView userProfileWorks;

  /**
   * Protected so a subclass's setters can write them; the getters below return them as stored.
   */
  @Bindable
  protected boolean mShowSpeakerWork;

  @Bindable
  protected float mIconSize;

  @Bindable
  protected float mIconTextSize;

  @Bindable
  protected UserProfileItem mItem;

  @Bindable
  protected BaseNavigationActor mNavigationActor;

  @Bindable
  protected int mUserStatusContainerBackgroundRes;

  @Bindable
  protected float mUserStatusContainerBackgroundStrokeWidth;

  @Bindable
  protected float mUserStatusContainerSize;

  @Bindable
  protected int mUserStatusIconRes;

  @Bindable
  protected float mUserStatusIconSize;

  /**
   * Arguments are stored in parameter order; since two RelativeLayouts and two TextViews share
   * types, swapping them still compiles but binds the wrong views.
   */
  protected PartialEventSpeakersLayoutSimpleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SimpleDraweeView imageUserProfileIcon, ImageView imageUserProfileStatusIcon,
      RelativeLayout relativeUserProfileIcon, RelativeLayout relativeUserProfileStatusIconLayout,
      TextView userProfileNames, TextView userProfileWorks) {
    // _localFieldCount sizes ViewDataBinding's table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageUserProfileIcon = imageUserProfileIcon;
    this.imageUserProfileStatusIcon = imageUserProfileStatusIcon;
    this.relativeUserProfileIcon = relativeUserProfileIcon;
    this.relativeUserProfileStatusIconLayout = relativeUserProfileStatusIconLayout;
    this.userProfileNames = userProfileNames;
    this.userProfileWorks = userProfileWorks;
  }

  /**
   * Declared abstract so the concrete binding decides how a new value is scheduled for display.
   */
  public abstract void setShowSpeakerWork(boolean showSpeakerWork);

  /**
   * Getters read the fields without locking and return the last stored value, not what the views
   * currently show.
   */
  public UserProfileItem getItem() {
    return this.mItem;
  }

  public BaseNavigationActor getNavigationActor() {
    return this.mNavigationActor;
  }

  public float getIconSize() {
    return this.mIconSize;
  }

  public float getIconTextSize() {
    return this.mIconTextSize;
  }

  public boolean getShowSpeakerWork() {
    return this.mShowSpeakerWork;
  }

  public float getUserStatusContainerSize() {
    return this.mUserStatusContainerSize;
  }

  public float getUserStatusIconSize() {
    return this.mUserStatusIconSize;
  }

  public int getUserStatusContainerBackgroundRes() {
    return this.mUserStatusContainerBackgroundRes;
  }

  public float getUserStatusContainerBackgroundStrokeWidth() {
    return this.mUserStatusContainerBackgroundStrokeWidth;
  }

  public int getUserStatusIconRes() {
    return this.mUserStatusIconRes;
  }

  /**
   * Like setShowSpeakerWork, each remaining setter is left to the subclass, which must store the
   * value in its matching field for the getters to see it.
   */
  public abstract void setUserStatusIconRes(int userStatusIconRes);

  public abstract void setItem(@Nullable UserProfileItem item);

  public abstract void setIconSize(float iconSize);

  public abstract void setUserStatusIconSize(float userStatusIconSize);

  public abstract void setUserStatusContainerBackgroundStrokeWidth(
      float userStatusContainerBackgroundStrokeWidth);

  public abstract void setUserStatusContainerSize(float userStatusContainerSize);

  public abstract void setUserStatusContainerBackgroundRes(int userStatusContainerBackgroundRes);

  public abstract void setIconTextSize(float iconTextSize);

  public abstract void setNavigationActor(@Nullable BaseNavigationActor navigationActor);

  /**
   * Uses the default binding component, keeping root and attachToRoot as given.
   */
  @NonNull
  public static PartialEventSpeakersLayoutSimpleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot false and a non-null root, the root only supplies layout parameters and the
   * view is not added.
   */
  @NonNull
  @Deprecated
  public static PartialEventSpeakersLayoutSimpleItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<PartialEventSpeakersLayoutSimpleItemBinding>inflateInternal(inflater, R.layout.partial_event_speakers_layout_simple_item, root, attachToRoot, component);
  }

  /**
   * Passes no parent, so the inflated view is detached and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static PartialEventSpeakersLayoutSimpleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialEventSpeakersLayoutSimpleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PartialEventSpeakersLayoutSimpleItemBinding>inflateInternal(inflater, R.layout.partial_event_speakers_layout_simple_item, null, false, component);
  }

  /**
   * The view must be the root of this layout; bind checks it against the layout resource before
   * the result is cast.
   */
  @NonNull
  public static PartialEventSpeakersLayoutSimpleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialEventSpeakersLayoutSimpleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns ViewDataBinding, so the cast narrows it to this type for callers.
    return (PartialEventSpeakersLayoutSimpleItemBinding)bind(component, view, R.layout.partial_event_speakers_layout_simple_item);
  }
}
