/*
 * Declares the abstract binding for the partial_general_catalog_tiles_first_level_item layout,
 * holding its five views and two bindable variables, a first-level item and its parent navigation
 * actor. Subclasses implement setItem and setItemParent, while the getters return the stored
 * fields. Static inflate and bind helpers create an instance from the layout or from an existing
 * view, and the forms without a component pass DataBindingUtil's default one.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public abstract class PartialGeneralCatalogTilesFirstLevelItemBinding extends ViewDataBinding {
    /**
     * These view references are set once in the constructor and marked non-null.
     */
    @NonNull
    public final FrameLayout itemSecondLevelPageLoading;
    @NonNull
    public final ProgressBar progressPageLoading;
    @NonNull
    public final RecyclerView recyclerSecondLevelView;
    @NonNull
    public final TextView textItemShowAll;
    @NonNull
    public final TextView textItemTitle;

    /**
     * Written by the subclass setter and returned by getItem; null until a value is set.
     */
    @Bindable
    protected GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem mItem;
    @Bindable
    protected BaseNavigationActor mItemParent;

    /**
     * _localFieldCount goes to the base class and fixes how many observed slots the subclass can
     * register.
     */
    protected PartialGeneralCatalogTilesFirstLevelItemBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout itemSecondLevelPageLoading, ProgressBar progressPageLoading, RecyclerView recyclerSecondLevelView, TextView textItemShowAll, TextView textItemTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemSecondLevelPageLoading = itemSecondLevelPageLoading;
        this.progressPageLoading = progressPageLoading;
        this.recyclerSecondLevelView = recyclerSecondLevelView;
        this.textItemShowAll = textItemShowAll;
        this.textItemTitle = textItemTitle;
    }

    public abstract void setItem(@Nullable GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem item);

    @Nullable
    public GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem getItem() {
        return mItem;
    }

    public abstract void setItemParent(@Nullable BaseNavigationActor itemParent);

    @Nullable
    public BaseNavigationActor getItemParent() {
        return mItemParent;
    }

    @NonNull
    public static PartialGeneralCatalogTilesFirstLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PartialGeneralCatalogTilesFirstLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates this class's layout id and returns the binding bound to it.
        return ViewDataBinding.<PartialGeneralCatalogTilesFirstLevelItemBinding>inflateInternal(inflater, R.layout.partial_general_catalog_tiles_first_level_item, root, attachToRoot, component);
    }

    @NonNull
    public static PartialGeneralCatalogTilesFirstLevelItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PartialGeneralCatalogTilesFirstLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PartialGeneralCatalogTilesFirstLevelItemBinding>inflateInternal(inflater, R.layout.partial_general_catalog_tiles_first_level_item, null, false, component);
    }

    public static PartialGeneralCatalogTilesFirstLevelItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PartialGeneralCatalogTilesFirstLevelItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an existing view to this layout id and casts the result to this binding type.
        return (PartialGeneralCatalogTilesFirstLevelItemBinding)bind(component, view, R.layout.partial_general_catalog_tiles_first_level_item);
    }
}
