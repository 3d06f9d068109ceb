/*
 * Declares the typed view fields, bindable state and inflate or bind entry points for the
 * partial_event_speakers_layout_item layout. Subclasses supply the setters, which store values and
 * schedule rebinding. Callers obtain an instance through inflate or bind, then push a profile
 * item, a navigation actor, sizes and resource ids through the setters. The getters only return
 * the protected fields those setters write, and the four view references are fixed when the object
 * is built.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The class is abstract, so each setter's dirty marking and view updates live in the subclass; the
 * fields are protected so that subclass can write them.
 */
public abstract class PartialEventSpeakersLayoutItemBinding extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView imageUserProfileIcon;

  @NonNull
  public final ImageView imageUserProfileStatusIcon;

  @NonNull
  public final RelativeLayout relativeUserProfileIcon;

  @NonNull
  public final RelativeLayout relativeUserProfileStatusIconLayout;

  @Bindable
  protected float mIconSize;

  @Bindable
  protected float mIconTextSize;

  @Bindable
  protected UserProfileItem mItem;

  @Bindable
  protected BaseNavigationActor mNavigationActor;

  @Bindable
  protected float mUserStatusContainerSize;

  @Bindable
  protected float mUserStatusIconSize;

  /**
   * These two int fields hold resource ids, one for a background and one for an icon, and they
   * read as Java's default 0 until their setters run.
   */
  @Bindable
  protected int mUserStatusContainerBackgroundRes;

  @Bindable
  protected float mUserStatusContainerBackgroundStrokeWidth;

  @Bindable
  protected int mUserStatusIconRes;

  /**
   * _localFieldCount is the number of observable slots the subclass may register; the four views
   * are stored exactly as passed in and never reassigned.
   */
  protected PartialEventSpeakersLayoutItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SimpleDraweeView imageUserProfileIcon, ImageView imageUserProfileStatusIcon,
      RelativeLayout relativeUserProfileIcon, RelativeLayout relativeUserProfileStatusIconLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageUserProfileIcon = imageUserProfileIcon;
    this.imageUserProfileStatusIcon = imageUserProfileStatusIcon;
    this.relativeUserProfileIcon = relativeUserProfileIcon;
    this.relativeUserProfileStatusIconLayout = relativeUserProfileStatusIconLayout;
  }

  public abstract void setIconSize(float iconSize);

  /**
   * Each getter returns the last stored value without triggering a rebind; before any setter call,
   * floats read 0 and objects read null.
   */
  public float getIconSize() {
    return mIconSize;
  }

  public abstract void setIconTextSize(float iconTextSize);

  public float getIconTextSize() {
    return mIconTextSize;
  }

  public abstract void setItem(@Nullable UserProfileItem item);

  @Nullable
  public UserProfileItem getItem() {
    return mItem;
  }

  public abstract void setNavigationActor(@Nullable BaseNavigationActor navigationActor);

  @Nullable
  public BaseNavigationActor getNavigationActor() {
    return mNavigationActor;
  }

  public abstract void setUserStatusContainerSize(float userStatusContainerSize);

  public float getUserStatusContainerSize() {
    return mUserStatusContainerSize;
  }

  public abstract void setUserStatusIconSize(float userStatusIconSize);

  public float getUserStatusIconSize() {
    return mUserStatusIconSize;
  }

  public abstract void setUserStatusContainerBackgroundRes(
      int userStatusContainerBackgroundRes);

  public int getUserStatusContainerBackgroundRes() {
    return mUserStatusContainerBackgroundRes;
  }

  public abstract void setUserStatusContainerBackgroundStrokeWidth(
      float userStatusContainerBackgroundStrokeWidth);

  public float getUserStatusContainerBackgroundStrokeWidth() {
    return mUserStatusContainerBackgroundStrokeWidth;
  }

  public abstract void setUserStatusIconRes(int userStatusIconRes);

  public int getUserStatusIconRes() {
    return mUserStatusIconRes;
  }

  /**
   * This overload uses DataBindingUtil's default component; attachToRoot true also adds the new
   * view to root.
   */
  @NonNull
  public static PartialEventSpeakersLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * Use DataBindingUtil.inflate method to pass an actual DataBindingComponent
   * instead of the Object.
   */
  @Deprecated
  @NonNull
  public static PartialEventSpeakersLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout and returns its binding; the cast relies on that
    // layout mapping to this class.
    return (PartialEventSpeakersLayoutItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.partial_event_speakers_layout_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialEventSpeakersLayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * Use DataBindingUtil.inflate method to pass an actual DataBindingComponent
   * instead of the Object.
   */
  @Deprecated
  @NonNull
  public static PartialEventSpeakersLayoutItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the caller must add the returned root view to a container
    // itself.
    return (PartialEventSpeakersLayoutItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.partial_event_speakers_layout_item, null, false, component);
  }

  /**
   * Wraps a view that has already been inflated from this layout instead of inflating a new one,
   * again with the default component.
   */
  @NonNull
  public static PartialEventSpeakersLayoutItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead
   * of type DataBindingComponent.
   * Use DataBindingUtil.bind() to avoid using this method.
   */
  @Deprecated
  @NonNull
  public static PartialEventSpeakersLayoutItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passing the layout id lets the view be bound as this particular layout.
    return (PartialEventSpeakersLayoutItemBinding)bind(component, view, R.layout.partial_event_speakers_layout_item);
  }
}
