/*
 * Declares the views and bindable variables of the second-level catalog tile layout, together with
 * static factories that either inflate that layout or attach to a view already inflated from it. A
 * concrete subclass supplies the setters and the binding logic. This class holds the card
 * container, the icon and the title view, plus the item and its first-level parent, and exposes
 * them through getters. Every factory ends in a ViewDataBinding call keyed by the layout resource
 * id, and its result is cast to this type.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;

import com.garnetec.core.R;

public abstract class PartialGeneralCatalogTilesSecondLevelItemBinding extends androidx.databinding.ViewDataBinding {

    /**
     * The view references are filled once by the subclass constructor from the mapped views, and
     * they are final, so they never change for the life of the binding.
     */
    @NonNull
    public final android.widget.RelativeLayout linearCardContainer;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView simpledraweeItemIcon;
    @NonNull
    public final android.widget.TextView textItemTitle;
    @Bindable
    protected com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem mItem;
    /**
     * In the concrete binding, the parent supplies the tile width and handles taps on the card.
     */
    @Bindable
    protected com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem mItemParent;

    /**
     * _localFieldCount is the number of observable slots the subclass registers; it is passed
     * unchanged to ViewDataBinding.
     */
    protected PartialGeneralCatalogTilesSecondLevelItemBinding(Object _bindingComponent, View _root, int _localFieldCount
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
     * The concrete binding registers the item for change tracking before it stores the item and
     * requests a rebind.
     */
    public abstract void setItem(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem Item);
    @Nullable
    public com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem getItem() {
        return mItem;
    }
    public abstract void setItemParent(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem ItemParent);
    @Nullable
    public com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem getItemParent() {
        return mItemParent;
    }
    @NonNull
    public static PartialGeneralCatalogTilesSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Passes an explicit binding component. The cast holds because the layout resource id
        // determines which binding class the library creates.
        return (PartialGeneralCatalogTilesSecondLevelItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.partial_general_catalog_tiles_second_level_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogTilesSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent given, the layout is inflated detached, so any parent layout parameters
        // from the XML are not applied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (PartialGeneralCatalogTilesSecondLevelItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.partial_general_catalog_tiles_second_level_item, null, false, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogTilesSecondLevelItemBinding bind(@NonNull android.view.View view) {
        // Builds or returns the binding for a view already inflated from this layout, using the
        // default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesSecondLevelItemBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The layout id tells the library which binding class to create for the given view.
        return (PartialGeneralCatalogTilesSecondLevelItemBinding)bind(bindingComponent, view, R.layout.partial_general_catalog_tiles_second_level_item);
    }
}
