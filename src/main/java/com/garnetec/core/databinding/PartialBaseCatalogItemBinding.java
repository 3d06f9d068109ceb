/*
 * Declares the title and updated-at text views and two bindable variables, an item and its parent
 * actor, for the base catalog item layout. Static inflate and bind entry points cover
 * R.layout.partial_base_catalog_item. setItem and setItemParent are left to a subclass, and the
 * getters simply return mItem and mItemParent.
 */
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

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.BaseItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public abstract class PartialBaseCatalogItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView textCatalogItemTitle;

  @NonNull
  public final TextView textCatalogItemUpdatedAt;

  /**
   * Typed as BaseItem, so any item subtype can be held. The getter returns whatever was last
   * stored here, or null.
   */
  @Bindable
  protected BaseItem mItem;

  /**
   * Typed as the base navigation actor, so any actor subtype can serve as the parent.
   */
  @Bindable
  protected BaseNavigationActor mItemParent;

  /**
   * The text views arrive already found and cast. This constructor only stores them after the base
   * class is set up.
   */
  protected PartialBaseCatalogItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textCatalogItemTitle, TextView textCatalogItemUpdatedAt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textCatalogItemTitle = textCatalogItemTitle;
    this.textCatalogItemUpdatedAt = textCatalogItemUpdatedAt;
  }

  public abstract void setItem(@Nullable BaseItem item);

  @Nullable
  public BaseItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable BaseNavigationActor itemParent);

  @Nullable
  public BaseNavigationActor getItemParent() {
    return mItemParent;
  }

  @NonNull
  public static PartialBaseCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, like every overload here without a component argument.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialBaseCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PartialBaseCatalogItemBinding>inflateInternal(inflater, R.layout.partial_base_catalog_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialBaseCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialBaseCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach: the caller must add the returned root view itself.
    return ViewDataBinding.<PartialBaseCatalogItemBinding>inflateInternal(inflater, R.layout.partial_base_catalog_item, null, false, component);
  }

  @NonNull
  public static PartialBaseCatalogItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialBaseCatalogItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (PartialBaseCatalogItemBinding)bind(component, view, R.layout.partial_base_catalog_item);
  }
}
