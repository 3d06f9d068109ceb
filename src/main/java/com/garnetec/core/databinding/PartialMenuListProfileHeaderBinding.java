/*
 * Gives typed access to the menu list's profile header layout. It exposes the icon view, stores a
 * menu actor and a profile header item as bindable variables, and offers static factories that
 * inflate R.layout.partial_menu_list_profile_header or attach to a view already inflated from it.
 * The setters are abstract, so the subclass decides how a new value is recorded and rebound, while
 * the getters only return the stored fields. The short inflate and bind overloads pass
 * DataBindingUtil's default component to the longer ones.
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
import com.garnetec.core.controls.VectorSimpleDraweeView;
import com.garnetec.core.mvna.navigationactors.MenuListActor;
import com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects;

public abstract class PartialMenuListProfileHeaderBinding extends ViewDataBinding {
  /**
   * Icon view handed in by the subclass constructor; it is final, so it stays the same view for
   * the life of the binding.
   */
  @NonNull
  public final VectorSimpleDraweeView simpledraweeMenuUserIcon;

  /**
   * Written by the subclass setter; the getter below returns whatever was last set, including
   * null.
   */
  @Bindable
  protected MenuListActor mMenuListActor;

  @Bindable
  protected MenuListActorObjects.ProfileHeaderMenuItem mProfileHeader;

  /**
   * _localFieldCount tells the base class how many observable variables the subclass tracks by
   * slot.
   */
  protected PartialMenuListProfileHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, VectorSimpleDraweeView simpledraweeMenuUserIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.simpledraweeMenuUserIcon = simpledraweeMenuUserIcon;
  }

  public abstract void setMenuListActor(@Nullable MenuListActor menuListActor);

  @Nullable
  public MenuListActor getMenuListActor() {
    return mMenuListActor;
  }

  public abstract void setProfileHeader(@Nullable MenuListActorObjects.ProfileHeaderMenuItem profileHeader);

  @Nullable
  public MenuListActorObjects.ProfileHeaderMenuItem getProfileHeader() {
    return mProfileHeader;
  }

  @NonNull
  public static PartialMenuListProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, ViewGroup, boolean, DataBindingComponent)}
   */
  @NonNull
  @Deprecated
  public static PartialMenuListProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout through the base class and returns its binding; with attachToRoot false,
    // root only supplies layout parameters.
    return ViewDataBinding.<PartialMenuListProfileHeaderBinding>inflateInternal(inflater, R.layout.partial_menu_list_profile_header, root, attachToRoot, component);
  }

  @NonNull
  public static PartialMenuListProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link DataBindingUtil#inflate(LayoutInflater, int, DataBindingComponent)}
   */
  @NonNull
  @Deprecated
  public static PartialMenuListProfileHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PartialMenuListProfileHeaderBinding>inflateInternal(inflater, R.layout.partial_menu_list_profile_header, null, false, component);
  }

  public static PartialMenuListProfileHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated use {@link DataBindingUtil#bind(View, DataBindingComponent)}
   */
  @Deprecated
  public static PartialMenuListProfileHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from R.layout.partial_menu_list_profile_header for the lookup to produce
    // this binding type.
    return (PartialMenuListProfileHeaderBinding)bind(component, view, R.layout.partial_menu_list_profile_header);
  }
}
