/*
 * Declares the binding for the catalog title row: it exposes the row layout and the group title
 * text view, holds the bindable item and parent, and provides static inflate and bind entry
 * points. The setters are abstract, so the concrete subclass decides how a new value marks views
 * for update, while the getters only return the stored fields. Every inflate overload ends in
 * inflateInternal with partial_general_catalog_title_item. Overloads that take no component use
 * the default binding component.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.GeneralCatalogActorView;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public abstract class PartialGeneralCatalogTitleItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout relativeGeneralCatalogTitleItem;

  @NonNull
  public final TextView textItemGroupTitle;

  @Bindable
  protected GeneralCatalogActorView.TitleGeneralCatalogItem mItem;

  @Bindable
  protected BaseNavigationActor mItemParent;

  /**
   * _localFieldCount is the number of observable slots the subclass will register, and it is
   * passed unchanged to ViewDataBinding.
   */
  protected PartialGeneralCatalogTitleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout relativeGeneralCatalogTitleItem,
      TextView textItemGroupTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.relativeGeneralCatalogTitleItem = relativeGeneralCatalogTitleItem;
    this.textItemGroupTitle = textItemGroupTitle;
  }

  public abstract void setItem(@Nullable GeneralCatalogActorView.TitleGeneralCatalogItem item);

  @Nullable
  public GeneralCatalogActorView.TitleGeneralCatalogItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable BaseNavigationActor itemParent);

  @Nullable
  public BaseNavigationActor getItemParent() {
    return mItemParent;
  }

  /**
   * attachToRoot decides whether the inflated view is added to root. root may be null, as in the
   * one-argument overload, which passes null and false.
   */
  @NonNull
  public static PartialGeneralCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialGeneralCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PartialGeneralCatalogTitleItemBinding>inflateInternal(inflater, R.layout.partial_general_catalog_title_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialGeneralCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialGeneralCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PartialGeneralCatalogTitleItemBinding>inflateInternal(inflater, R.layout.partial_general_catalog_title_item, null, false, component);
  }

  /**
   * Binds a view already inflated from the layout instead of inflating a new one.
   */
  @NonNull
  public static PartialGeneralCatalogTitleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialGeneralCatalogTitleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PartialGeneralCatalogTitleItemBinding)bind(component, view, R.layout.partial_general_catalog_title_item);
  }
}
