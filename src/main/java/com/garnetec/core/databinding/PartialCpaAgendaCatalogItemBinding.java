/*
 * Holds the bindable variables for the catalog item layout that wraps an included agenda item, and
 * the static factories that create or attach it. It keeps the included layout's own binding as a
 * field and links it as a contained binding, so the subclass can forward an AgendaItem and a
 * navigation actor to it and run its bindings as part of its own. The getters return whatever the
 * last setter stored, which is null until a setter runs.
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

public abstract class PartialCpaAgendaCatalogItemBinding extends ViewDataBinding {

    @Bindable
    protected com.garnetec.core.dal.dto.AgendaItem mItem;
    @Bindable
    protected com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor mItemParent;
    /**
     * Binding of the included agenda item layout; all view state in this layout lives in it.
     */
    @NonNull
    public final com.garnetec.core.databinding.PartialAgendaCatalogItemBinding partialAgendaCatalogItem;

    protected PartialCpaAgendaCatalogItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.garnetec.core.databinding.PartialAgendaCatalogItemBinding partialAgendaCatalogItem
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.partialAgendaCatalogItem = partialAgendaCatalogItem;
        // Linking the child lets rebind requests from the included binding go through this one, so
        // both refresh in the same pass.
        setContainedBinding(this.partialAgendaCatalogItem);
    }

    /**
     * Abstract so the subclass can mark the item dirty and forward it to the included binding on
     * the next pass.
     */
    public abstract void setItem(@Nullable com.garnetec.core.dal.dto.AgendaItem Item);
    @Nullable
    public com.garnetec.core.dal.dto.AgendaItem getItem() {
        return mItem;
    }

    public abstract void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent);
    @Nullable
    public com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor getItemParent() {
        return mItemParent;
    }

    @NonNull
    public static PartialCpaAgendaCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialCpaAgendaCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Uses partial_cpa_agenda_catalog_item; with attachToRoot false, root only supplies layout
        // parameters.
        return ViewDataBinding.<PartialCpaAgendaCatalogItemBinding>inflateInternal(inflater, R.layout.partial_cpa_agenda_catalog_item, root, attachToRoot, component);
    }
    @NonNull
    public static PartialCpaAgendaCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialCpaAgendaCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<PartialCpaAgendaCatalogItemBinding>inflateInternal(inflater, R.layout.partial_cpa_agenda_catalog_item, null, false, component);
    }
    public static PartialCpaAgendaCatalogItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PartialCpaAgendaCatalogItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a partial_cpa_agenda_catalog_item layout, since the binding
        // is resolved by that layout id.
        return (PartialCpaAgendaCatalogItemBinding)bind(component, view, R.layout.partial_cpa_agenda_catalog_item);
    }
}
