/*
 * Declares the view fields and bindable variables for a catalog row layout that has a small icon,
 * and provides static inflate and bind entry points that return a binding for that layout. Besides
 * the text, tag and favorites views, it holds an icon container and the icon image view.
 * Subclasses implement setItem and setItemParent, so storing a value also schedules the views to
 * refresh.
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

public abstract class PartialGeneralCatalogSmalliconItemBinding extends ViewDataBinding {
  /**
   * Each view reference is final and is set once in the constructor from the views found in the
   * inflated layout.
   */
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
   * The getters below read mItem and mItemParent, but only subclass setters write them, and those
   * setters must also flag the change so the views update.
   */
  @Bindable
  protected GeneralCatalogItem mItem;

  @Bindable
  protected BaseNavigationActor mItemParent;

  /**
   * _localFieldCount tells the base class how many observable slots to reserve for later
   * registration.
   */
  protected PartialGeneralCatalogSmalliconItemBinding(Object _bindingComponent, View _root,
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

  public abstract void setItem(@Nullable GeneralCatalogItem item);

  @Nullable
  public GeneralCatalogItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable BaseNavigationActor itemParent);

  @Nullable
  public BaseNavigationActor getItemParent() {
    return mItemParent;
  }

  /**
   * Uses the default binding component. With attachToRoot false, the root only supplies layout
   * parameters.
   */
  @NonNull
  public static PartialGeneralCatalogSmalliconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The deprecated overloads take an explicit binding component in place of the default one.
   */
  @Deprecated
  @NonNull
  public static PartialGeneralCatalogSmalliconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates the smallicon item layout and builds the binding object for it.
    return ViewDataBinding.<PartialGeneralCatalogSmalliconItemBinding>inflateInternal(inflater, R.layout.partial_general_catalog_smallicon_item, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent and does not attach the result, so the caller must add the returned
   * root view itself.
   */
  @NonNull
  public static PartialGeneralCatalogSmalliconItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartialGeneralCatalogSmalliconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<PartialGeneralCatalogSmalliconItemBinding>inflateInternal(inflater, R.layout.partial_general_catalog_smallicon_item, null, false, bindingComponent);
  }

  /**
   * Attaches a binding to a view already inflated from the smallicon item layout instead of
   * inflating a new one.
   */
  @NonNull
  public static PartialGeneralCatalogSmalliconItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartialGeneralCatalogSmalliconItemBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (PartialGeneralCatalogSmalliconItemBinding)bind(bindingComponent, view, R.layout.partial_general_catalog_smallicon_item);
  }
}
