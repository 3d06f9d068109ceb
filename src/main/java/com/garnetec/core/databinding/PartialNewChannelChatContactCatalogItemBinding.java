/*
 * Gives typed access to the eight views of the partial_new_channel_chat_contact_catalog_item row,
 * among them a profile icon, a status indicator, name and work texts, and an add-to-group image
 * with its layout. It holds a UserProfileItem and a MessengerNewChannelActorView parent. The
 * subclass setters write both values, and the getters return them unchanged. Instances come from
 * inflate or bind.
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
import com.garnetec.core.mvna.actorviews.messenger.MessengerNewChannelActorView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Abstract: the subclass finds the eight views, implements setItem and setItemParent and does the
 * binding work.
 */
public abstract class PartialNewChannelChatContactCatalogItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageAddToGroup;

  @NonNull
  public final SimpleDraweeView imageUserProfileIcon;

  @NonNull
  public final ImageView imageUserProfileStatusIcon;

  @NonNull
  public final RelativeLayout layoutAddToGroup;

  @NonNull
  public final RelativeLayout relativeUserProfileIcon;

  @NonNull
  public final RelativeLayout relativeUserProfileStatusIconLayout;

  @NonNull
  public final TextView userProfileNames;

  @NonNull
  public final TextView userProfileWorks;

  /**
   * Row data, null until setItem runs.
   */
  @Bindable
  protected UserProfileItem mItem;

  /**
   * Parent view object, null until setItemParent runs.
   */
  @Bindable
  protected MessengerNewChannelActorView mItemParent;

  /**
   * Views are stored in the order the subclass passes them, with no null checks; _localFieldCount
   * sizes ViewDataBinding's observed-field table.
   */
  protected PartialNewChannelChatContactCatalogItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageAddToGroup, SimpleDraweeView imageUserProfileIcon,
      ImageView imageUserProfileStatusIcon, RelativeLayout layoutAddToGroup,
      RelativeLayout relativeUserProfileIcon, RelativeLayout relativeUserProfileStatusIconLayout,
      TextView userProfileNames, TextView userProfileWorks) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageAddToGroup = imageAddToGroup;
    this.imageUserProfileIcon = imageUserProfileIcon;
    this.imageUserProfileStatusIcon = imageUserProfileStatusIcon;
    this.layoutAddToGroup = layoutAddToGroup;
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

  public abstract void setItemParent(@Nullable MessengerNewChannelActorView itemParent);

  @Nullable
  public MessengerNewChannelActorView getItemParent() {
    return mItemParent;
  }

  @NonNull
  public static PartialNewChannelChatContactCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default DataBindingComponent from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static PartialNewChannelChatContactCatalogItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflates partial_new_channel_chat_contact_catalog_item; with attachToRoot false, root
    // supplies layout parameters only and the row stays detached.
    return ViewDataBinding.<PartialNewChannelChatContactCatalogItemBinding>inflateInternal(inflater, R.layout.partial_new_channel_chat_contact_catalog_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialNewChannelChatContactCatalogItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static PartialNewChannelChatContactCatalogItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // No container is given, so the row gets no layout parameters from a parent.
    return ViewDataBinding.<PartialNewChannelChatContactCatalogItemBinding>inflateInternal(inflater, R.layout.partial_new_channel_chat_contact_catalog_item, null, false, component);
  }

  @NonNull
  public static PartialNewChannelChatContactCatalogItemBinding bind(@NonNull View view) {
    // Same as the Object form, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static PartialNewChannelChatContactCatalogItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id picks the binding class for the existing view; the result is cast to this
    // type, so the view must come from this layout.
    return (PartialNewChannelChatContactCatalogItemBinding)bind(component, view, R.layout.partial_new_channel_chat_contact_catalog_item);
  }
}
