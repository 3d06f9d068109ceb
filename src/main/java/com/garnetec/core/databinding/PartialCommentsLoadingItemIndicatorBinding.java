/*
 * Declares the typed handle for the partial_comments_loading_item_indicator layout: one
 * ProgressBar reference and two bindable variables, item and itemParent. Their getters return
 * protected fields, and their setters are abstract. Instances come from inflate, which builds the
 * view from the layout, or from bind, which wraps an already inflated view. The overloads without
 * a component argument use DataBindingUtil's default component.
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
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

/**
 * The constructor is protected, so callers obtain instances through the static inflate and bind
 * methods.
 */
public abstract class PartialCommentsLoadingItemIndicatorBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressItemLoading;
    /**
     * Stays null until setItem runs, and getItem returns it as stored.
     */
    @Bindable
    protected BaseCatalogRecyclerAdapter.InfiniteScrollItem mItem;
    /**
     * Stays null until setItemParent runs, and getItemParent returns it as stored.
     */
    @Bindable
    protected BaseNavigationActor mItemParent;

    /**
     * _localFieldCount is the number of observable fields the subclass listens to; the progress
     * bar arrives already located in the inflated tree.
     */
    protected PartialCommentsLoadingItemIndicatorBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ProgressBar progressItemLoading) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressItemLoading = progressItemLoading;
    }

    @Nullable
    public BaseCatalogRecyclerAdapter.InfiniteScrollItem getItem() {
        return mItem;
    }

    /**
     * Implemented by the subclass, which stores the value and schedules a rebind.
     */
    public abstract void setItem(@Nullable BaseCatalogRecyclerAdapter.InfiniteScrollItem item);

    @Nullable
    public BaseNavigationActor getItemParent() {
        return mItemParent;
    }

    public abstract void setItemParent(@Nullable BaseNavigationActor itemParent);

    /**
     * Same as the four-argument overload, using the default binding component.
     */
    @NonNull
    public static PartialCommentsLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PartialCommentsLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // inflateInternal builds the tree from R.layout.partial_comments_loading_item_indicator;
        // attachToRoot decides whether it is added to root.
        return (PartialCommentsLoadingItemIndicatorBinding) ViewDataBinding.<PartialCommentsLoadingItemIndicatorBinding>inflateInternal(inflater, R.layout.partial_comments_loading_item_indicator, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialCommentsLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PartialCommentsLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // With no parent, the view is inflated detached: root is null and attachToRoot is false.
        return (PartialCommentsLoadingItemIndicatorBinding) ViewDataBinding.<PartialCommentsLoadingItemIndicatorBinding>inflateInternal(inflater, R.layout.partial_comments_loading_item_indicator, null, false, bindingComponent);
    }

    /**
     * Wraps a view already inflated from this layout instead of inflating a new one.
     */
    public static PartialCommentsLoadingItemIndicatorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PartialCommentsLoadingItemIndicatorBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        return (PartialCommentsLoadingItemIndicatorBinding) bind(bindingComponent, view, R.layout.partial_comments_loading_item_indicator);
    }
}
