/*
 * Gives typed access to the views of the partial_messenger_new_chat_item layout and holds the two
 * values bound into it: a UserProfileItem for the row and a MessengerNewChatActor as its parent.
 * Callers get an instance through inflate or bind, then pass values in through setItem and
 * setItemParent, whose bodies live in a subclass. getItem and getItemParent only return the stored
 * fields. The six view fields are fixed at construction and never reassigned.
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
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Abstract so that the concrete subclass supplies the setters and the binding work; that subclass
 * finds the views and hands them to the constructor.
 */
public abstract class PartialMessengerNewChatItemBinding extends ViewDataBinding {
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
   * Backing field for getItem; it is written by the subclass setter and stays null until that
   * setter runs.
   */
  @Bindable
  protected UserProfileItem mItem;

  /**
   * Parent actor, likewise null until setItemParent is called; getItemParent returns it unchanged.
   */
  @Bindable
  protected MessengerNewChatActor mItemParent;

  /**
   * _localFieldCount goes straight to ViewDataBinding and sizes its table of observed fields; each
   * view argument is stored as given, with no null check.
   */
  protected PartialMessengerNewChatItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SimpleDraweeView imageUserProfileIcon, ImageView imageUserProfileStatusIcon,
      RelativeLayout relativeUserProfileIcon, RelativeLayout relativeUserProfileStatusIconLayout,
      TextView userProfileNames, TextView userProfileWorks) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageUserProfileIcon = imageUserProfileIcon;
    this.imageUserProfileStatusIcon = imageUserProfileStatusIcon;
    this.relativeUserProfileIcon = relativeUserProfileIcon;
    this.relativeUserProfileStatusIconLayout = relativeUserProfileStatusIconLayout;
    this.userProfileNames = userProfileNames;
    this.userProfileWorks = userProfileWorks;
  }

  public abstract void setItem(@Nullable UserProfileItem item);

  @Nullable
  public UserProfileItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable MessengerNewChatActor itemParent);

  @Nullable
  public MessengerNewChatActor getItemParent() {
    return mItemParent;
  }

  @NonNull
  public static PartialMessengerNewChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent from DataBindingUtil, so callers without a custom
    // component can use this form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static PartialMessengerNewChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates partial_messenger_new_chat_item against root; when attachToRoot is false, root only
    // supplies layout parameters and the row is left detached, as a list adapter needs.
    return ViewDataBinding.<PartialMessengerNewChatItemBinding>inflateInternal(inflater, R.layout.partial_messenger_new_chat_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialMessengerNewChatItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static PartialMessengerNewChatItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false for attach, so the inflated row gets no layout parameters from a
    // container.
    return ViewDataBinding.<PartialMessengerNewChatItemBinding>inflateInternal(inflater, R.layout.partial_messenger_new_chat_item, null, false, component);
  }

  @NonNull
  public static PartialMessengerNewChatItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static PartialMessengerNewChatItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the binding machinery which binding class to build for an already
    // inflated view; the result is cast to this type, so the view must come from this layout.
    return (PartialMessengerNewChatItemBinding)bind(component, view, R.layout.partial_messenger_new_chat_item);
  }
}
