/*
 * Declares the view handles and the two bindable values, a catalog item and a navigation actor,
 * for the catalog image item layout, along with static factories that inflate or bind that layout.
 * The inflate and bind overloads without a component argument pass DataBindingUtil's default
 * component to the deprecated overloads. Those overloads call inflateInternal or bind with
 * R.layout.partial_general_catalog_image_item and cast the result to this type. A subclass
 * implements the two setters, and the getters return the protected fields those setters fill.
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

public abstract class PartialGeneralCatalogImageItemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.RelativeLayout relativeGeneralCatalogImageItem;

    @NonNull
    public final com.garnetec.core.controls.StatefullDraweeView simpledraweeItemImage;

    @NonNull
    public final android.widget.TextView textItemSubtitle;

    @NonNull
    public final android.widget.TextView textItemTitle;

    /**
     * Protected so the subclass can assign it in its setter and read it during a binding pass.
     */
    @Bindable
    protected com.garnetec.core.dal.dto.GeneralCatalogItem mItem;
    @Bindable
    protected com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor mItemParent;

    /**
     * _localFieldCount is the number of observable values the subclass registers. The view
     * arguments come from the binding array that the subclass maps from the layout.
     */
    protected PartialGeneralCatalogImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.RelativeLayout relativeGeneralCatalogImageItem
        , com.garnetec.core.controls.StatefullDraweeView simpledraweeItemImage
        , android.widget.TextView textItemSubtitle
        , android.widget.TextView textItemTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.relativeGeneralCatalogImageItem = relativeGeneralCatalogImageItem;
        this.simpledraweeItemImage = simpledraweeItemImage;
        this.textItemSubtitle = textItemSubtitle;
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
     * With attachToRoot false, root only serves as the parent for the inflated view and the view
     * is not added to it.
     */
    @NonNull
    public static PartialGeneralCatalogImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (PartialGeneralCatalogImageItemBinding)ViewDataBinding.<PartialGeneralCatalogImageItemBinding>inflateInternal(inflater, R.layout.partial_general_catalog_image_item, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent and no attachment, so the caller must add the root view itself.
     */
    @NonNull
    public static PartialGeneralCatalogImageItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogImageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (PartialGeneralCatalogImageItemBinding)ViewDataBinding.<PartialGeneralCatalogImageItemBinding>inflateInternal(inflater, R.layout.partial_general_catalog_image_item, null, false, bindingComponent);
    }
    @NonNull
    public static PartialGeneralCatalogImageItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes this layout id so the library can match the view to a binding of this type, and the
     * result is cast to it.
     */
    @NonNull
    @Deprecated
    public static PartialGeneralCatalogImageItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (PartialGeneralCatalogImageItemBinding)bind(bindingComponent, view, R.layout.partial_general_catalog_image_item);
    }
}
