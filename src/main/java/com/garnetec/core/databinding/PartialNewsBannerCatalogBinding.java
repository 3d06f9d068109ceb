/*
 * Declares the binding for the partial_news_banner_catalog layout, which exposes a single
 * RecyclerView, along with two bindable variables: a NewsCatalogItem and a NewsCatalogActor
 * parent. Subclasses implement the setters, while the getters return the stored fields. The static
 * inflate and bind overloads all go through ViewDataBinding, using either a supplied binding
 * component or DataBindingUtil's default one.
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

public abstract class PartialNewsBannerCatalogBinding extends ViewDataBinding {

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerNewsBannersCatalogView;
    @Bindable
    protected com.garnetec.core.dal.dto.NewsCatalogItem mItem;
    @Bindable
    protected com.garnetec.core.mvna.navigationactors.NewsCatalogActor mItemParent;

    /**
     * The base class sizes its observable-field tracking from _localFieldCount.
     */
    protected PartialNewsBannerCatalogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerNewsBannersCatalogView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerNewsBannersCatalogView = recyclerNewsBannersCatalogView;
    }
    public abstract void setItem(@Nullable com.garnetec.core.dal.dto.NewsCatalogItem Item);
    @Nullable
    public com.garnetec.core.dal.dto.NewsCatalogItem getItem() {
        return mItem;
    }
    public abstract void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.NewsCatalogActor ItemParent);
    @Nullable
    public com.garnetec.core.mvna.navigationactors.NewsCatalogActor getItemParent() {
        return mItemParent;
    }
    @NonNull
    public static PartialNewsBannerCatalogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PartialNewsBannerCatalogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The returned binding is cast to this type, so the layout id's mapped binding must be a
        // subclass of it.
        return (PartialNewsBannerCatalogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.partial_news_banner_catalog, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialNewsBannerCatalogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PartialNewsBannerCatalogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passes a null root with attachToRoot false, so the inflated view is detached and has no
        // container layout parameters.
        return (PartialNewsBannerCatalogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.partial_news_banner_catalog, null, false, bindingComponent);
    }
    @NonNull
    public static PartialNewsBannerCatalogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PartialNewsBannerCatalogBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds an already inflated view from partial_news_banner_catalog.
        return (PartialNewsBannerCatalogBinding)bind(bindingComponent, view, R.layout.partial_news_banner_catalog);
    }
}
