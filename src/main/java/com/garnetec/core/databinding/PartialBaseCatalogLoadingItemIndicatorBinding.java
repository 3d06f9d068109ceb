/*
 * Declares the typed holder for the loading-indicator row. It exposes the layout's ProgressBar and
 * keeps an InfiniteScrollItem and a parent navigation actor as bindable values, with setters left
 * to subclasses and getters reading the protected fields directly. Static factories either inflate
 * the row layout or attach to a view already inflated from it.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter.InfiniteScrollItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public abstract class PartialBaseCatalogLoadingItemIndicatorBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressItemLoading;
    @Bindable
    protected InfiniteScrollItem mItem;
    @Bindable
    protected BaseNavigationActor mItemParent;

    protected PartialBaseCatalogLoadingItemIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar progressItemLoading) {
        // _localFieldCount tells the base class how many observable fields the subclass may track.
        super(_bindingComponent, _root, _localFieldCount);
        this.progressItemLoading = progressItemLoading;
    }
    /**
     * The subclass decides whether a new item marks anything for rebinding.
     */
    public abstract void setItem(@Nullable InfiniteScrollItem Item);

    @Nullable
    public InfiniteScrollItem getItem() {
        return mItem;
    }
    public abstract void setItemParent(@Nullable BaseNavigationActor ItemParent);

    @Nullable
    public BaseNavigationActor getItemParent() {
        return mItemParent;
    }
    @NonNull
    public static PartialBaseCatalogLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default binding component from DataBindingUtil, which may be null when none
        // was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialBaseCatalogLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the row layout, adding it to root only when attachToRoot is true, and returns
        // the binding created for that layout.
        return ViewDataBinding.<PartialBaseCatalogLoadingItemIndicatorBinding>inflateInternal(inflater, R.layout.partial_base_catalog_loading_item_indicator, root, attachToRoot, component);
    }
    @NonNull
    public static PartialBaseCatalogLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialBaseCatalogLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and never attaches; the caller adds the returned root view
        // itself.
        return ViewDataBinding.<PartialBaseCatalogLoadingItemIndicatorBinding>inflateInternal(inflater, R.layout.partial_base_catalog_loading_item_indicator, null, false, component);
    }
    @NonNull
    public static PartialBaseCatalogLoadingItemIndicatorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialBaseCatalogLoadingItemIndicatorBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from the loading-indicator layout.
        return (PartialBaseCatalogLoadingItemIndicatorBinding) bind(component, view, R.layout.partial_base_catalog_loading_item_indicator);
    }

}
