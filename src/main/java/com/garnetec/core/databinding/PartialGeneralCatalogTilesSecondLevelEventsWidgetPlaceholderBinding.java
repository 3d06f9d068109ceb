/*
 * Holds the two text views and the bindable placeholder and parent of the second-level events
 * placeholder layout, and provides static entry points that inflate or bind that layout and return
 * it cast to this type. The shorter overloads pass DataBindingUtil's default component to the
 * deprecated ones. A concrete subclass implements setItem and setItemParent, which store mItem and
 * mItemParent for the getters to return.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView;

public abstract class PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBinding extends ViewDataBinding {

    /**
     * The placeholder entry shown by this layout, returned by getItem.
     */
    @Bindable
    protected GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetPlaceholder mItem;
    /**
     * The first-level widget that owns the placeholder.
     */
    @Bindable
    protected GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem mItemParent;

    public final TextView textButton;
    public final TextView textHint;


    /**
     * Takes both text views already found in the inflated hierarchy; localFieldCount sizes the
     * base class's table of observed slots.
     */
    protected PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBinding(Object bindingComponent, View root, int localFieldCount
            , TextView textButton
            , TextView textHint
    ) {
        super(bindingComponent, root, localFieldCount);
        this.textButton = textButton;
        this.textHint = textHint;
    }
    /**
     * Abstract so that the subclass can store the value, observe it and schedule a rebind
     * together.
     */
    public abstract void setItem(@Nullable GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetPlaceholder Item);
    @Nullable
    public GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetPlaceholder getItem() {
        return mItem;
    }


    /**
     * Same contract as setItem, applied to the owning widget.
     */
    public abstract void setItemParent(@Nullable GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem ItemParent);
    @Nullable
    public GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem getItemParent() {
        return mItemParent;
    }

    @NonNull
    public static PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component configured through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates the placeholder layout under root, attaching it only when attachToRoot is true;
        // the cast holds because this layout maps to this binding type.
        return (PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.partial_general_catalog_tiles_second_level_events_widget_placeholder, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates detached with no parent, so the root element's layout parameters are not
        // resolved against any parent.
        return (PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBinding)ViewDataBinding.inflateInternal(inflater, R.layout.partial_general_catalog_tiles_second_level_events_widget_placeholder, null, false, bindingComponent);
    }
    public static PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Wraps a view hierarchy already inflated from the placeholder layout instead of inflating
        // a new one.
        return (PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBinding)bind(bindingComponent, view, R.layout.partial_general_catalog_tiles_second_level_events_widget_placeholder);
    }
}
