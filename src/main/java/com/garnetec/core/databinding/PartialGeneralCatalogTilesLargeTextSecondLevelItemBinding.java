/*
 * Declares the typed handle for the large-text second-level tile layout: three public views and
 * two bindable variables, the tile item and its first-level parent item. Every static inflate and
 * bind overload resolves to the same layout resource through DataBindingUtil and casts the result
 * to this type. A concrete subclass supplies the variable setters and the code that applies values
 * to the views.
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

/**
 * Extends ViewDataBinding, which owns the dirty tracking, rebind scheduling and observer
 * registration that subclasses drive.
 */
public abstract class PartialGeneralCatalogTilesLargeTextSecondLevelItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.RelativeLayout linearCardContainer;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView simpledraweeItemIcon;
    @NonNull
    public final android.widget.TextView textItemTitle;

    /**
     * Holds the tile whose title, icon and unread badge are shown. A subclass setter writes it,
     * and the getter only reads it back.
     */
    @Bindable
    protected com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesLargeTextSecondLevelItem mItem;
    /**
     * The parent first-level item supplies the tile width and handles navigation when the tile is
     * clicked.
     */
    @Bindable
    protected com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem mItemParent;

    /**
     * _localFieldCount tells the base class how many observable slots to reserve for
     * updateRegistration.
     */
    protected PartialGeneralCatalogTilesLargeTextSecondLevelItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout linearCardContainer
        , com.facebook.drawee.view.SimpleDraweeView simpledraweeItemIcon
        , android.widget.TextView textItemTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearCardContainer = linearCardContainer;
        this.simpledraweeItemIcon = simpledraweeItemIcon;
        this.textItemTitle = textItemTitle;
    }
    /**
     * Setters are abstract because only the subclass knows which dirty bits and observers a
     * variable affects.
     */
    public abstract void setItem(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesLargeTextSecondLevelItem Item);
    @Nullable
    public com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesLargeTextSecondLevelItem getItem() {
        return mItem;
    }
    public abstract void setItemParent(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem ItemParent);
    @Nullable
    public com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem getItemParent() {
        return mItemParent;
    }

    @NonNull
    public static PartialGeneralCatalogTilesLargeTextSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // These overloads use the application's default DataBindingComponent. When attachToRoot is
        // true the inflated view is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesLargeTextSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates the layout and returns the binding created for it; the cast
        // assumes that layout maps to this class.
        return (PartialGeneralCatalogTilesLargeTextSecondLevelItemBinding)inflateInternal(inflater, R.layout.partial_general_catalog_tiles_large_text_second_level_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogTilesLargeTextSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesLargeTextSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, the view is created detached and its layout
        // params are not taken from any container.
        return (PartialGeneralCatalogTilesLargeTextSecondLevelItemBinding)inflateInternal(inflater, R.layout.partial_general_catalog_tiles_large_text_second_level_item, null, false, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogTilesLargeTextSecondLevelItemBinding bind(@NonNull View view) {
        // This wraps an already inflated view of this layout instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesLargeTextSecondLevelItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The layout id is passed so the binding matching this layout is created, or an existing
        // one is returned for the view.
        return (PartialGeneralCatalogTilesLargeTextSecondLevelItemBinding)bind(bindingComponent, view, R.layout.partial_general_catalog_tiles_large_text_second_level_item);
    }
}
