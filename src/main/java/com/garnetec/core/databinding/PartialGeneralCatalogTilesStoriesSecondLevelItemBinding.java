/*
 * Declares the views and bindable variables of the stories variant of the second-level catalog
 * tile layout, plus static factories that inflate the layout or attach to a view already inflated
 * from it. The card container, icon and title views are fixed at construction, while the stories
 * item and its first-level parent are held for a concrete subclass, which implements the abstract
 * setters. Every factory resolves to a ViewDataBinding call keyed by the stories layout resource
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

public abstract class PartialGeneralCatalogTilesStoriesSecondLevelItemBinding extends androidx.databinding.ViewDataBinding {

    /**
     * These view references are set once from the mapped views passed by the subclass constructor
     * and are final, so they stay fixed for the life of the binding.
     */
    @NonNull
    public final android.widget.RelativeLayout linearCardContainer;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView simpledraweeItemIcon;
    @NonNull
    public final android.widget.TextView textItemTitle;
    @Bindable
    protected com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesStoriesSecondLevelItem mItem;
    /**
     * The first-level item that contains this stories tile; it is also changed only through the
     * subclass setter.
     */
    @Bindable
    protected com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem mItemParent;

    /**
     * _localFieldCount is the number of observable slots the subclass will register; it is
     * forwarded unchanged to ViewDataBinding.
     */
    protected PartialGeneralCatalogTilesStoriesSecondLevelItemBinding(Object _bindingComponent, View _root, int _localFieldCount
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
     * Left abstract so that the generated subclass can register observation and schedule a rebind
     * when the item is replaced.
     */
    public abstract void setItem(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesStoriesSecondLevelItem Item);
    @Nullable
    public com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesStoriesSecondLevelItem getItem() {
        return mItem;
    }
    public abstract void setItemParent(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem ItemParent);
    @Nullable
    public com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem getItemParent() {
        return mItemParent;
    }
    @NonNull
    public static PartialGeneralCatalogTilesStoriesSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; attachToRoot decides whether the new view is added
        // to root or root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesStoriesSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Passes a caller-supplied binding component; the stories layout id makes the library
        // build the matching binding class, which is why the cast holds.
        return (PartialGeneralCatalogTilesStoriesSecondLevelItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.partial_general_catalog_tiles_stories_second_level_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogTilesStoriesSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the view comes back detached and without parent layout
        // parameters from the XML.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesStoriesSecondLevelItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (PartialGeneralCatalogTilesStoriesSecondLevelItemBinding)androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.partial_general_catalog_tiles_stories_second_level_item, null, false, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogTilesStoriesSecondLevelItemBinding bind(@NonNull android.view.View view) {
        // Returns the binding for a view already inflated from the stories layout, using the
        // default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogTilesStoriesSecondLevelItemBinding bind(@NonNull android.view.View view, @Nullable Object bindingComponent) {
        // The layout id selects which binding class the library creates for the given view.
        return (PartialGeneralCatalogTilesStoriesSecondLevelItemBinding)bind(bindingComponent, view, R.layout.partial_general_catalog_tiles_stories_second_level_item);
    }
}
