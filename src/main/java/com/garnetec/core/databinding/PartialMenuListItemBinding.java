package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garnetec.core.R;
import com.garnetec.core.mvna.navigationactors.MenuListActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects;

/**
 * Abstract binding for the partial_menu_list_item layout. It holds the item icon and badge views
 * and two bindable variables. The subclass implements the setters so that setting a variable marks
 * it dirty and schedules a rebind.
 */
public abstract class PartialMenuListItemBinding extends ViewDataBinding {
  @NonNull
  public final SimpleDraweeView simpledraweeMenuItemIcon;

  @NonNull
  public final TextView textMenuItemBadgeValue;

  @Bindable
  protected MenuListActor mMenuListActor;

  @Bindable
  protected MenuListActorObjects.MenuListItem mMenuItem;

  /**
   * _localFieldCount is the number of observable variables the subclass tracks. The Impl passes 2,
   * one each for menuListActor and menuItem.
   */
  protected PartialMenuListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SimpleDraweeView simpledraweeMenuItemIcon, TextView textMenuItemBadgeValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.simpledraweeMenuItemIcon = simpledraweeMenuItemIcon;
    this.textMenuItemBadgeValue = textMenuItemBadgeValue;
  }

  public abstract void setMenuListActor(@Nullable MenuListActor menuListActor);

  @Nullable
  public MenuListActor getMenuListActor() {
    return mMenuListActor;
  }

  public abstract void setMenuItem(@Nullable MenuListActorObjects.MenuListItem menuItem);

  @Nullable
  public MenuListActorObjects.MenuListItem getMenuItem() {
    return mMenuItem;
  }

  @NonNull
  public static PartialMenuListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component registered with DataBindingUtil as the default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)}
   */
  @NonNull
  @Deprecated
  public static PartialMenuListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root only supplies layout params unless attachToRoot is true, in which case the inflated
    // view is also added to it.
    return ViewDataBinding.<PartialMenuListItemBinding>inflateInternal(inflater, R.layout.partial_menu_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialMenuListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, DataBindingComponent)}
   */
  @NonNull
  @Deprecated
  public static PartialMenuListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the view is inflated without parent layout params and left
    // detached.
    return ViewDataBinding.<PartialMenuListItemBinding>inflateInternal(inflater, R.layout.partial_menu_list_item, null, false, component);
  }

  public static PartialMenuListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link DataBindingUtil#bind(View, DataBindingComponent)}
   */
  @Deprecated
  public static PartialMenuListItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root inflated from partial_menu_list_item.
    return (PartialMenuListItemBinding)bind(component, view, R.layout.partial_menu_list_item);
  }
}
