/*
 * Declares the binding for R.layout.partial_area_catalog_item. It exposes an add-to-favorites icon
 * and its container, plus the area title and address text views. Its bindable variables are an
 * AreaCatalogItem and an AreasPageActor. The static inflate and bind factories resolve the layout
 * and hand the work to ViewDataBinding, which produces the concrete subclass. The abstract setters
 * leave change tracking to that subclass.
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
import com.garnetec.core.dal.dto.AreaCatalogItem;
import com.garnetec.core.mvna.navigationactors.AreasPageActor;

public abstract class PartialAreaCatalogItemBinding extends ViewDataBinding {
  /**
   * All four view references are non-null and final, and the constructor assigns each one once
   * from the views the subclass maps.
   */
  @NonNull
  public final ImageView imageAddToFavorites;

  @NonNull
  public final RelativeLayout layoutAddToFavorites;

  @NonNull
  public final TextView textAreaAddress;

  @NonNull
  public final TextView textAreaTitle;

  @Bindable
  protected AreaCatalogItem mItem;

  /**
   * Typed as AreasPageActor, which is narrower than the BaseNavigationActor used by the agenda
   * catalog bindings in this package.
   */
  @Bindable
  protected AreasPageActor mItemParent;

  protected PartialAreaCatalogItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageAddToFavorites, RelativeLayout layoutAddToFavorites,
      TextView textAreaAddress, TextView textAreaTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageAddToFavorites = imageAddToFavorites;
    this.layoutAddToFavorites = layoutAddToFavorites;
    this.textAreaAddress = textAreaAddress;
    this.textAreaTitle = textAreaTitle;
  }

  /**
   * Abstract, so the concrete subclass decides how storing the item marks the binding for a
   * rebind.
   */
  public abstract void setItem(@Nullable AreaCatalogItem item);

  @Nullable
  public AreaCatalogItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable AreasPageActor itemParent);

  @Nullable
  public AreasPageActor getItemParent() {
    return mItemParent;
  }

  @NonNull
  public static PartialAreaCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialAreaCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates into root, attaching only when attachToRoot is true.
    return ViewDataBinding.<PartialAreaCatalogItemBinding>inflateInternal(inflater, R.layout.partial_area_catalog_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialAreaCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialAreaCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is inflated detached and without parent layout parameters.
    return ViewDataBinding.<PartialAreaCatalogItemBinding>inflateInternal(inflater, R.layout.partial_area_catalog_item, null, false, component);
  }

  public static PartialAreaCatalogItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialAreaCatalogItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view; the cast assumes it came from partial_area_catalog_item.
    return (PartialAreaCatalogItemBinding)bind(component, view, R.layout.partial_area_catalog_item);
  }
}
