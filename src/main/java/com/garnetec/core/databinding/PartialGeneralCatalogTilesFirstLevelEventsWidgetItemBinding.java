/*
 * Declares the views and the two bindable variables (a FirstLevelEventsWidgetItem and its parent
 * BaseNavigationActor) for the first-level events widget tile. It also provides static factories
 * that inflate or bind the partial_general_catalog_tiles_first_level_events_widget_item layout. A
 * subclass implements the setters and the rebinding.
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
import androidx.viewpager.widget.ViewPager;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

/**
 * Abstract: setItem and setItemParent are implemented by a subclass, which stores the value in
 * mItem or mItemParent and requests a rebind.
 */
public abstract class PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout itemSecondLevelPageLoading;
    @NonNull
    public final ProgressBar progressPageLoading;
    @NonNull
    public final TextView textItemShowAll;
    @NonNull
    public final TextView textItemTitle;
    @NonNull
    public final ViewPager viewPagerSecondLevelView;
    /**
     * Read back by getItem and written only through the subclass's setItem.
     */
    @Bindable
    protected GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem mItem;
    @Bindable
    protected BaseNavigationActor mItemParent;

    /**
     * _localFieldCount is the number of observable slots the subclass may register; the five views
     * are stored as given.
     */
    protected PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout itemSecondLevelPageLoading, ProgressBar progressPageLoading, TextView textItemShowAll,
        TextView textItemTitle, ViewPager viewPagerSecondLevelView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.itemSecondLevelPageLoading = itemSecondLevelPageLoading;
        this.progressPageLoading = progressPageLoading;
        this.textItemShowAll = textItemShowAll;
        this.textItemTitle = textItemTitle;
        this.viewPagerSecondLevelView = viewPagerSecondLevelView;
    }

    public abstract void setItem(@Nullable GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem Item);

    @Nullable
    public GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem getItem() {
        return mItem;
    }

    public abstract void setItemParent(@Nullable BaseNavigationActor ItemParent);

    @Nullable
    public BaseNavigationActor getItemParent() {
        return mItemParent;
    }

    /**
     * Uses the default binding component; root supplies layout parameters, and the view is
     * attached to it only when attachToParent is true.
     */
    @NonNull
    public static PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        return inflate(inflater, root, attachToParent, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Same as the overload above, but with an explicitly supplied component.
     */
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent, @Nullable Object component) {
        return ViewDataBinding.<PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBinding>inflateInternal(inflater, R.layout.partial_general_catalog_tiles_first_level_events_widget_item, root, attachToParent, component);
    }
    @NonNull
    public static PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the new view is not attached anywhere.
        return ViewDataBinding.<PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBinding>inflateInternal(inflater, R.layout.partial_general_catalog_tiles_first_level_events_widget_item, null, false, component);
    }
    @NonNull
    public static PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an already inflated view of this layout instead of inflating a new one.
        return (PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBinding)bind(component, view, R.layout.partial_general_catalog_tiles_first_level_events_widget_item);
    }
}
