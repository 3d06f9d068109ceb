/*
 * Gives typed access to the create-group row of partial_messenger_new_group_room_item, which has
 * an icon and a title text, and holds two bound values: a NewGroupRoomItem and the
 * MessengerNewChatActor parent. Instances come from inflate or bind. The subclass supplies setItem
 * and setItemParent, and the getters return the stored fields.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.MessengerNewChatRecyclerAdapter;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor;

public abstract class PartialMessengerNewGroupRoomItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageCreateRoomIcon;

  @NonNull
  public final TextView textCreateRoomTitle;

  /**
   * Null until setItem runs; stored for getItem.
   */
  @Bindable
  protected MessengerNewChatRecyclerAdapter.NewGroupRoomItem mItem;

  /**
   * Parent actor for this row, read back through getItemParent.
   */
  @Bindable
  protected MessengerNewChatActor mItemParent;

  /**
   * Both views are stored exactly as the subclass passes them; _localFieldCount goes to
   * ViewDataBinding to size its observed-field table.
   */
  protected PartialMessengerNewGroupRoomItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageCreateRoomIcon, TextView textCreateRoomTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageCreateRoomIcon = imageCreateRoomIcon;
    this.textCreateRoomTitle = textCreateRoomTitle;
  }

  public abstract void setItem(@Nullable MessengerNewChatRecyclerAdapter.NewGroupRoomItem item);

  @Nullable
  public MessengerNewChatRecyclerAdapter.NewGroupRoomItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable MessengerNewChatActor itemParent);

  @Nullable
  public MessengerNewChatActor getItemParent() {
    return mItemParent;
  }

  @NonNull
  public static PartialMessengerNewGroupRoomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the default DataBindingComponent from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static PartialMessengerNewGroupRoomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates partial_messenger_new_group_room_item; with attachToRoot false, root only supplies
    // layout parameters.
    return ViewDataBinding.<PartialMessengerNewGroupRoomItemBinding>inflateInternal(inflater, R.layout.partial_messenger_new_group_room_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialMessengerNewGroupRoomItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static PartialMessengerNewGroupRoomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is created without container layout parameters and is left
    // unattached.
    return ViewDataBinding.<PartialMessengerNewGroupRoomItemBinding>inflateInternal(inflater, R.layout.partial_messenger_new_group_room_item, null, false, component);
  }

  @NonNull
  public static PartialMessengerNewGroupRoomItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static PartialMessengerNewGroupRoomItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects the binding class for an already inflated view; the result is cast to
    // this type.
    return (PartialMessengerNewGroupRoomItemBinding)bind(component, view, R.layout.partial_messenger_new_group_room_item);
  }
}
