/*
 * Declares the binding for the partial_members_picker_item layout. It exposes five child views: a
 * SimpleDraweeView and an ImageView for the profile icon and its status icon, the two
 * RelativeLayouts that hold them, and the names TextView. It also keeps two bindable variables, a
 * MembersPickerRecyclerViewAdapter.UserProfileListItem and its MembersPickerRecyclerView parent,
 * whose setters are abstract. The static inflate and bind methods create or attach the binding,
 * and each overload without a component forwards with DataBindingUtil's default component.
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
import com.garnetec.core.controls.mentionusers.MembersPickerRecyclerView;
import com.garnetec.core.controls.mentionusers.MembersPickerRecyclerViewAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class PartialMembersPickerItemBinding extends ViewDataBinding {
  /**
   * The child views are final and assigned once by the constructor in the order of its parameters;
   * they are public so callers can reach them directly.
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

  /**
   * The item shown by the row; protected so a subclass setter can store it, and getItem returns
   * null until one is set.
   */
  @Bindable
  protected MembersPickerRecyclerViewAdapter.UserProfileListItem mItem;

  /**
   * The picker list the row belongs to, stored next to the item; getItemParent returns null until
   * it is set.
   */
  @Bindable
  protected MembersPickerRecyclerView mItemParent;

  /**
   * _localFieldCount sizes ViewDataBinding's slots for observed variables; the five views that
   * follow are stored in the same order as they are passed.
   */
  protected PartialMembersPickerItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SimpleDraweeView imageUserProfileIcon,
      ImageView imageUserProfileStatusIcon, RelativeLayout relativeUserProfileIcon,
      RelativeLayout relativeUserProfileStatusIconLayout, TextView userProfileNames) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageUserProfileIcon = imageUserProfileIcon;
    this.imageUserProfileStatusIcon = imageUserProfileStatusIcon;
    this.relativeUserProfileIcon = relativeUserProfileIcon;
    this.relativeUserProfileStatusIconLayout = relativeUserProfileStatusIconLayout;
    this.userProfileNames = userProfileNames;
  }

  public abstract void setItem(@Nullable MembersPickerRecyclerViewAdapter.UserProfileListItem item);

  @Nullable
  public MembersPickerRecyclerViewAdapter.UserProfileListItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable MembersPickerRecyclerView itemParent);

  @Nullable
  public MembersPickerRecyclerView getItemParent() {
    return mItemParent;
  }

  @NonNull
  public static PartialMembersPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @Deprecated
  @NonNull
  public static PartialMembersPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<PartialMembersPickerItemBinding>inflateInternal(inflater, R.layout.partial_members_picker_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialMembersPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component to the detached-inflation overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} instead.
   */
  @Deprecated
  @NonNull
  public static PartialMembersPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false: the view comes back detached, and the caller must add it to a list
    // or container.
    return ViewDataBinding.<PartialMembersPickerItemBinding>inflateInternal(inflater, R.layout.partial_members_picker_item, null, false, component);
  }

  @NonNull
  public static PartialMembersPickerItemBinding bind(@NonNull View view) {
    // Forwards with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} instead.
   */
  @Deprecated
  @NonNull
  public static PartialMembersPickerItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // For a view already inflated from this layout; the layout id tells ViewDataBinding which
    // binding type to use for it.
    return (PartialMembersPickerItemBinding)bind(component, view, R.layout.partial_members_picker_item);
  }
}
