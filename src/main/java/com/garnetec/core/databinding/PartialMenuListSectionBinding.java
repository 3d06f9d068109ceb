/*
 * Gives typed access to a menu list section layout. It exposes the divider view, holds one
 * bindable Section item, and provides static factories that inflate
 * R.layout.partial_menu_list_section or bind a view already inflated from it. The setter is
 * abstract so the subclass handles rebinding; the short overloads pass DataBindingUtil's default
 * component.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects;

public abstract class PartialMenuListSectionBinding extends ViewDataBinding {
  /**
   * Divider view passed in by the subclass; it is final and set once in the constructor.
   */
  @NonNull
  public final View viewSectionDivider;

  /**
   * Last section set through the subclass setter; null until one is assigned.
   */
  @Bindable
  protected MenuListActorObjects.Section mSectionItem;

  protected PartialMenuListSectionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View viewSectionDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewSectionDivider = viewSectionDivider;
  }

  public abstract void setSectionItem(@Nullable MenuListActorObjects.Section sectionItem);

  @Nullable
  public MenuListActorObjects.Section getSectionItem() {
    return mSectionItem;
  }

  @NonNull
  public static PartialMenuListSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)}
   */
  @NonNull
  @Deprecated
  public static PartialMenuListSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root only lends layout parameters and the view is
    // returned unattached.
    return ViewDataBinding.<PartialMenuListSectionBinding>inflateInternal(inflater, R.layout.partial_menu_list_section, root, attachToRoot, component);
  }

  @NonNull
  public static PartialMenuListSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, DataBindingComponent)}
   */
  @NonNull
  @Deprecated
  public static PartialMenuListSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The layout is inflated with a null root, so the view has no parent layout parameters until
    // it is added somewhere.
    return ViewDataBinding.<PartialMenuListSectionBinding>inflateInternal(inflater, R.layout.partial_menu_list_section, null, false, component);
  }

  public static PartialMenuListSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link DataBindingUtil#bind(View, DataBindingComponent)}
   */
  @Deprecated
  public static PartialMenuListSectionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from R.layout.partial_menu_list_section for the result to be this binding
    // type.
    return (PartialMenuListSectionBinding)bind(component, view, R.layout.partial_menu_list_section);
  }
}
