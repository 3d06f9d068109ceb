/*
 * Gives typed access to a messenger list row layout. It exposes six views from
 * R.layout.partial_messenger_add_room_member_item and holds two bindable variables, a
 * UserProfileItem and a MessengerSelectRoomMemberActor. Both setters are abstract so a subclass
 * handles rebinding, and the getters return the stored values. Static inflate and bind overloads
 * create the binding, the short ones passing DataBindingUtil's default component.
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
import com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class PartialMessengerAddRoomMemberItemBinding extends ViewDataBinding {
  /**
   * The six view fields are final and set once from the constructor arguments, in the order the
   * constructor lists them.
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
   * Item shown by the row; null until the subclass setter assigns one.
   */
  @Bindable
  protected UserProfileItem mItem;

  /**
   * Second bindable variable, read back unchanged by getItemParent.
   */
  @Bindable
  protected MessengerSelectRoomMemberActor mItemParent;

  /**
   * A subclass must pass the views in this exact parameter order, since each one is assigned to
   * the field in the same position.
   */
  protected PartialMessengerAddRoomMemberItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SimpleDraweeView imageUserProfileIcon,
      ImageView imageUserProfileStatusIcon, RelativeLayout relativeUserProfileIcon,
      RelativeLayout relativeUserProfileStatusIconLayout, TextView userProfileNames,
      TextView userProfileWorks) {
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

  public abstract void setItemParent(@Nullable MessengerSelectRoomMemberActor itemParent);

  @Nullable
  public MessengerSelectRoomMemberActor getItemParent() {
    return mItemParent;
  }

  @NonNull
  public static PartialMessengerAddRoomMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Defaults the component so callers only give the inflater, the parent and the attach flag.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)}
   */
  @NonNull
  @Deprecated
  public static PartialMessengerAddRoomMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the row layout; with attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<PartialMessengerAddRoomMemberItemBinding>inflateInternal(inflater, R.layout.partial_messenger_add_room_member_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialMessengerAddRoomMemberItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, DataBindingComponent)}
   */
  @NonNull
  @Deprecated
  public static PartialMessengerAddRoomMemberItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root has no layout parameters from a container.
    return ViewDataBinding.<PartialMessengerAddRoomMemberItemBinding>inflateInternal(inflater, R.layout.partial_messenger_add_room_member_item, null, false, component);
  }

  public static PartialMessengerAddRoomMemberItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link DataBindingUtil#bind(View, DataBindingComponent)}
   */
  @Deprecated
  public static PartialMessengerAddRoomMemberItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from the row layout for the cast to this binding type to succeed.
    return (PartialMessengerAddRoomMemberItemBinding)bind(component, view, R.layout.partial_messenger_add_room_member_item);
  }
}
