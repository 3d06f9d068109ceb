/*
 * Declares the binding for one photo catalog row. It holds public references to ten views of the
 * partial_photo_catalog_item layout, among them the photo holder, title, subtitle, publish time
 * and child count group, plus the item and parent actor that a subclass binds into them. Callers
 * obtain an instance through the static inflate or bind factories, which all use the same layout
 * resource. They then pass data in through setItem and setItemParent, whose rebind logic belongs
 * to the implementing subclass.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.PhotoCatalogItem;
import com.garnetec.core.mvna.navigationactors.PhotoCatalogActor;

/**
 * The views are final and set once in the constructor, so a binding always points at the views of
 * the layout it was created from.
 */
public abstract class PartialPhotoCatalogItemBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flPciMarginBottom;
    @NonNull
    public final FrameLayout framePhotoCatalogItemPhoto;
    @NonNull
    public final LinearLayout groupPhotoCatalogItemChildCount;
    @NonNull
    public final ImageView imagePhotoCatalogItemPublishedAt;
    @NonNull
    public final RelativeLayout relativePhotoCatalogItemPublishedAt;
    @NonNull
    public final com.garnetec.core.controls.StatefullDraweeView simpledraweePhotoCatalogItemPhoto;
    @NonNull
    public final TextView textPhotoCatalogItemChildCount;
    @NonNull
    public final TextView textPhotoCatalogItemPublishedAtTime;
    @NonNull
    public final TextView textPhotoCatalogItemSubtitle;
    @NonNull
    public final TextView textPhotoCatalogItemTitle;
    /**
     * Annotated as bindable so property-change notifications can be raised for the item.
     */
    @Bindable
    protected PhotoCatalogItem mItem;
    /**
     * The actor that owns the row, available to the layout's expressions beside the item.
     */
    @Bindable
    protected PhotoCatalogActor mItemParent;
    /**
     * The view arguments arrive in the order the subclass casts them from its binding array;
     * _localFieldCount tells the base class how many observable fields the subclass watches.
     */
    protected PartialPhotoCatalogItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout flPciMarginBottom
        , FrameLayout framePhotoCatalogItemPhoto
        , LinearLayout groupPhotoCatalogItemChildCount
        , ImageView imagePhotoCatalogItemPublishedAt
        , RelativeLayout relativePhotoCatalogItemPublishedAt
        , com.garnetec.core.controls.StatefullDraweeView simpledraweePhotoCatalogItemPhoto
        , TextView textPhotoCatalogItemChildCount
        , TextView textPhotoCatalogItemPublishedAtTime
        , TextView textPhotoCatalogItemSubtitle
        , TextView textPhotoCatalogItemTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flPciMarginBottom = flPciMarginBottom;
        this.framePhotoCatalogItemPhoto = framePhotoCatalogItemPhoto;
        this.groupPhotoCatalogItemChildCount = groupPhotoCatalogItemChildCount;
        this.imagePhotoCatalogItemPublishedAt = imagePhotoCatalogItemPublishedAt;
        this.relativePhotoCatalogItemPublishedAt = relativePhotoCatalogItemPublishedAt;
        this.simpledraweePhotoCatalogItemPhoto = simpledraweePhotoCatalogItemPhoto;
        this.textPhotoCatalogItemChildCount = textPhotoCatalogItemChildCount;
        this.textPhotoCatalogItemPublishedAtTime = textPhotoCatalogItemPublishedAtTime;
        this.textPhotoCatalogItemSubtitle = textPhotoCatalogItemSubtitle;
        this.textPhotoCatalogItemTitle = textPhotoCatalogItemTitle;
    }
    public abstract void setItem(@Nullable PhotoCatalogItem Item);
    @Nullable
    public PhotoCatalogItem getItem() {
        return mItem;
    }
    public abstract void setItemParent(@Nullable PhotoCatalogActor ItemParent);
    @Nullable
    public PhotoCatalogActor getItemParent() {
        return mItemParent;
    }
    @NonNull
    public static PartialPhotoCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialPhotoCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PartialPhotoCatalogItemBinding)ViewDataBinding.<PartialPhotoCatalogItemBinding>inflateInternal(inflater, R.layout.partial_photo_catalog_item, root, attachToRoot, component);
    }
    @NonNull
    public static PartialPhotoCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialPhotoCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (PartialPhotoCatalogItemBinding)ViewDataBinding.<PartialPhotoCatalogItemBinding>inflateInternal(inflater, R.layout.partial_photo_catalog_item, null, false, component);
    }
    @NonNull
    public static PartialPhotoCatalogItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialPhotoCatalogItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (PartialPhotoCatalogItemBinding)bind(component, view, R.layout.partial_photo_catalog_item);
    }
}
