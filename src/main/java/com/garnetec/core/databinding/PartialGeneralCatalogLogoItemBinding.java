/*
 * Declares the view handles and the two bindable values, a catalog item and a navigation actor,
 * for the catalog logo item layout, along with static factories that inflate or bind
 * R.layout.partial_general_catalog_logo_item. The overloads without a component argument pass
 * DataBindingUtil's default component to the deprecated ones, which do the work through
 * inflateInternal or bind and cast the result to this type. A subclass supplies setItem and
 * setItemParent, and getItem and getItemParent return the protected fields those setters fill.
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

public abstract class PartialGeneralCatalogLogoItemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.RelativeLayout relativeGeneralCatalogLogoItem;

    @NonNull
    public final com.garnetec.core.controls.StatefullDraweeView simpledraweeItemImage;

    @NonNull
    public final android.widget.TextView textItemTitle;

    /**
     * Protected so the subclass's setters can assign these fields and its binding pass can read
     * them.
     */
    @Bindable
    protected com.garnetec.core.dal.dto.GeneralCatalogItem mItem;
    @Bindable
    protected com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor mItemParent;

    /**
     * The view arguments arrive in the order the subclass reads them from its mapped binding
     * array, and _localFieldCount is the number of values it observes.
     */
    protected PartialGeneralCatalogLogoItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout relativeGeneralCatalogLogoItem
        , com.garnetec.core.controls.StatefullDraweeView simpledraweeItemImage
        , android.widget.TextView textItemTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.relativeGeneralCatalogLogoItem = relativeGeneralCatalogLogoItem;
        this.simpledraweeItemImage = simpledraweeItemImage;
        this.textItemTitle = textItemTitle;
    }
    public abstract void setItem(@Nullable com.garnetec.core.dal.dto.GeneralCatalogItem Item);
    @Nullable
    public com.garnetec.core.dal.dto.GeneralCatalogItem getItem() {
        return mItem;
    }
    public abstract void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent);
    @Nullable
    public com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor getItemParent() {
        return mItemParent;
    }
    /**
     * attachToRoot decides whether the inflated view is added to root. With attachToRoot false,
     * root only acts as the parent for layout parameters.
     */
    @NonNull
    public static PartialGeneralCatalogLogoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogLogoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (PartialGeneralCatalogLogoItemBinding)ViewDataBinding.<PartialGeneralCatalogLogoItemBinding>inflateInternal(inflater, R.layout.partial_general_catalog_logo_item, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and no attachment, so the caller must add the root view itself.
     */
    @NonNull
    public static PartialGeneralCatalogLogoItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogLogoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (PartialGeneralCatalogLogoItemBinding)ViewDataBinding.<PartialGeneralCatalogLogoItemBinding>inflateInternal(inflater, R.layout.partial_general_catalog_logo_item, null, false, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogLogoItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes this layout id so the library can match the view to a binding of this type before the
     * cast.
     */
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogLogoItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (PartialGeneralCatalogLogoItemBinding)bind(bindingComponent, view, R.layout.partial_general_catalog_logo_item);
    }
}
