/*
 * Holds typed references to the nine views of the partial_general_catalog_icon_item layout,
 * including a StatefullDraweeView icon and a plain View tag indicator. It also holds two bindable
 * values, a GeneralCatalogItem and a BaseNavigationActor parent, whose setters a subclass
 * implements together with the rebinding. The non-deprecated inflate and bind methods pass
 * DataBindingUtil's default component to their deprecated overloads. Those overloads call
 * ViewDataBinding.inflateInternal or bind with this layout's id and cast the result to this type.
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
import com.garnetec.core.controls.StatefullDraweeView;
import com.garnetec.core.dal.dto.GeneralCatalogItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public abstract class PartialGeneralCatalogIconItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageAddToFavorites;

  @NonNull
  public final RelativeLayout layoutAddToFavorites;

  @NonNull
  public final RelativeLayout relativeIconBlock;

  @NonNull
  public final RelativeLayout relativeItemBlock;

  @NonNull
  public final RelativeLayout relativeTextBlock;

  @NonNull
  public final StatefullDraweeView simpledraweeItemIcon;

  @NonNull
  public final TextView textItemSubtitle;

  @NonNull
  public final TextView textItemTitle;

  @NonNull
  public final View viewTagIndicator;

  /**
   * Protected so the subclass setter can store it; getItem returns the last stored value, or null
   * before any call.
   */
  @Bindable
  protected GeneralCatalogItem mItem;

  /**
   * The parent is typed as the base actor, so any navigation actor subclass can be passed to
   * setItemParent.
   */
  @Bindable
  protected BaseNavigationActor mItemParent;

  /**
   * Each of the nine views is assigned once from the inflated layout and kept in a final field, so
   * the references cannot change after construction. _localFieldCount sets how many observable
   * slots the base class tracks.
   */
  protected PartialGeneralCatalogIconItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageAddToFavorites, RelativeLayout layoutAddToFavorites,
      RelativeLayout relativeIconBlock, RelativeLayout relativeItemBlock,
      RelativeLayout relativeTextBlock, StatefullDraweeView simpledraweeItemIcon,
      TextView textItemSubtitle, TextView textItemTitle, View viewTagIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageAddToFavorites = imageAddToFavorites;
    this.layoutAddToFavorites = layoutAddToFavorites;
    this.relativeIconBlock = relativeIconBlock;
    this.relativeItemBlock = relativeItemBlock;
    this.relativeTextBlock = relativeTextBlock;
    this.simpledraweeItemIcon = simpledraweeItemIcon;
    this.textItemSubtitle = textItemSubtitle;
    this.textItemTitle = textItemTitle;
    this.viewTagIndicator = viewTagIndicator;
  }

  /**
   * Abstract so the subclass can store mItem and mark its dirty bit before requesting a rebind.
   */
  public abstract void setItem(@Nullable GeneralCatalogItem Item);

  @Nullable
  public GeneralCatalogItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable BaseNavigationActor ItemParent);

  @Nullable
  public BaseNavigationActor getItemParent() {
    return mItemParent;
  }

  /**
   * Delegates with the default binding component, as each non-deprecated factory here does.
   */
  @NonNull
  public static PartialGeneralCatalogIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialGeneralCatalogIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PartialGeneralCatalogIconItemBinding>inflateInternal(inflater, R.layout.partial_general_catalog_icon_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialGeneralCatalogIconItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false, so the view is inflated detached and the caller must add it to
   * a parent itself.
   */
  @NonNull
  @Deprecated
  public static PartialGeneralCatalogIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PartialGeneralCatalogIconItemBinding>inflateInternal(inflater, R.layout.partial_general_catalog_icon_item, null, false, component);
  }

  /**
   * For a view already inflated from this layout; the result is cast to this binding type.
   */
  public static PartialGeneralCatalogIconItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialGeneralCatalogIconItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PartialGeneralCatalogIconItemBinding)bind(component, view, R.layout.partial_general_catalog_icon_item);
  }
}
