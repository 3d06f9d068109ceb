/*
 * Holds the views and the two bindable variables of the second-level event tile layout, and
 * provides static entry points that inflate or bind that layout and return it cast to this type.
 * The shorter inflate and bind overloads pass DataBindingUtil's default component to the
 * deprecated overloads that take a component. A concrete subclass implements setItem and
 * setItemParent, which store mItem and mItemParent for the getters to return. The five view fields
 * are final and are set once in the constructor from views the subclass has already located.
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
import com.garnetec.core.controls.EventSpeakersLayoutView;
import com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBinding extends ViewDataBinding {

    /**
     * The tile's own entry; getItem returns it, and the subclass reads it again on each rebind and
     * on each click.
     */
    @Bindable
    protected GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetItem mItem;
    /**
     * The first-level widget that owns this entry; the subclass reads its navigation actor and
     * calls it when the tile is clicked.
     */
    @Bindable
    protected GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem mItemParent;

    public final RelativeLayout relativeWidgetView;
    public final SimpleDraweeView simpledraweeEventLogo;
    public final EventSpeakersLayoutView speakersLayout;
    public final TextView textEventTimeAndArea;
    public final TextView textEventTitle;


    /**
     * Takes views that the subclass has already found in the inflated hierarchy; localFieldCount
     * tells the base class how many observable slots to track for change listeners.
     */
    protected PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBinding(Object bindingComponent, View root, int localFieldCount
            , RelativeLayout relativeWidgetView
            , SimpleDraweeView simpledraweeEventLogo
            , EventSpeakersLayoutView speakersLayout
            , TextView textEventTimeAndArea
            , TextView textEventTitle
    ) {
        super(bindingComponent, root, localFieldCount);
        this.relativeWidgetView = relativeWidgetView;
        this.simpledraweeEventLogo = simpledraweeEventLogo;
        this.speakersLayout = speakersLayout;
        this.textEventTimeAndArea = textEventTimeAndArea;
        this.textEventTitle = textEventTitle;
    }
    /**
     * Abstract so that the subclass can store the value, observe it and schedule a rebind
     * together.
     */
    public abstract void setItem(@Nullable GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetItem Item);
    @Nullable
    public GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetItem getItem() {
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
    public static PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component, so custom binding adapters come from
        // DataBindingUtil's global setting.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates this layout resource under root, attaching it only when
        // attachToRoot is true, and returns the binding for it; the cast holds because this layout
        // maps to this binding type.
        return (PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.partial_general_catalog_tiles_second_level_events_widget_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With a null parent and attachToRoot false, the view is inflated detached, so the root
        // element's XML layout parameters are not resolved against any parent.
        return (PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.partial_general_catalog_tiles_second_level_events_widget_item, null, false, bindingComponent);
    }
    public static PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds a view hierarchy that has already been inflated from this layout, instead of
        // inflating a new one.
        return (PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBinding)bind(bindingComponent, view, R.layout.partial_general_catalog_tiles_second_level_events_widget_item);
    }
}
