/*
 * Base type for the banner catalog item layout. Static factories inflate or bind
 * R.layout.partial_news_banner_catalog_item into this typed binding. The class holds two bindable
 * variables, a NewsBannerListItem and a NewsCatalogActor, which subclasses assign through the
 * abstract setters and the getters return as stored.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.dto.NewsBannerListItem;
import com.garnetec.core.mvna.navigationactors.NewsCatalogActor;

public abstract class PartialNewsBannerCatalogItemBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public static PartialNewsBannerCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Overloads without a component use DataBindingUtil's default component and delegate to
        // the deprecated overloads.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PartialNewsBannerCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
            // No parent and attach false, so the returned root is not added to any view group; the
            // caller must attach it.
            return inflateInternal(inflater, R.layout.partial_news_banner_catalog_item, null, false, component);
    }

    @NonNull
    public static PartialNewsBannerCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PartialNewsBannerCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
            return inflateInternal(inflater, R.layout.partial_news_banner_catalog_item, root, attachToRoot, component);
    }

    @NonNull
    public static PartialNewsBannerCatalogItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PartialNewsBannerCatalogItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from this layout, so that bind yields this
        // binding type.
        return (PartialNewsBannerCatalogItemBinding)bind(component, view, R.layout.partial_news_banner_catalog_item);
    }

    @Nullable
    public NewsBannerListItem getItem() {
        // Null until setItem is called with a value.
        return mItem;
    }
    @Nullable
    public NewsCatalogActor getItemParent() {
        return mItemParent;
    }

    public abstract void setItem(@Nullable NewsBannerListItem Item);
    public abstract void setItemParent(@Nullable NewsCatalogActor ItemParent);

    /**
     * localFieldCount is the number of observable slots a subclass registers; the banner item
     * implementation passes 2.
     */
    protected PartialNewsBannerCatalogItemBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
    @Bindable
    @Nullable
    protected NewsBannerListItem mItem;
    @Bindable
    @Nullable
    protected NewsCatalogActor mItemParent;
}
