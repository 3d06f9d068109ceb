/*
 * Base type for the news catalog item layout binding. It keeps eleven view references as public
 * final fields assigned once in the constructor, and offers static factories that inflate or bind
 * R.layout.partial_news_catalog_item. It also holds a NewsCatalogItem and a NewsCatalogActor as
 * bindable variables, which subclasses assign through the abstract setters. Callers reach the
 * views through the fields and the data through the getters.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.mvna.navigationactors.NewsCatalogActor;

public abstract class PartialNewsCatalogItemBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imageAddToFavorites;
    @NonNull
    public final android.widget.ImageView imageCommentsIcon;
    @NonNull
    public final android.widget.ImageView imageLikeIcon;
    @NonNull
    public final android.widget.ImageView imageNewsCatalogItemTags;
    @NonNull
    public final android.widget.RelativeLayout layoutAddToFavorites;
    @NonNull
    public final android.widget.LinearLayout linearNewsCatalogItemTags;
    @NonNull
    public final com.garnetec.core.controls.StatefullDraweeView simpledraweeNewsCatalogItemImage;
    @NonNull
    public final android.widget.TextView textNewsCatalogItemPublishedAtTime;
    @NonNull
    public final android.widget.TextView textNewsCatalogItemSubtitle;
    @NonNull
    public final android.widget.TextView textNewsCatalogItemTags;
    @NonNull
    public final android.widget.TextView textNewsCatalogItemTitle;
    @NonNull
    public static PartialNewsCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with DataBindingUtil's default component, so callers need not supply one.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PartialNewsCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
            // Inflated without a parent and not attached, so the caller decides where the root
            // view goes.
            return inflateInternal(inflater, R.layout.partial_news_catalog_item, null, false, component);
    }

    @NonNull
    public static PartialNewsCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PartialNewsCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
            // With attachToRoot true, the root is added to root during inflation; with false, root
            // only supplies layout parameters.
            return inflateInternal(inflater, R.layout.partial_news_catalog_item, root, attachToRoot, component);
    }

    @NonNull
    public static PartialNewsCatalogItemBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PartialNewsCatalogItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from this layout.
        return (PartialNewsCatalogItemBinding)bind(component, view, R.layout.partial_news_catalog_item);
    }

    @Nullable
    public NewsCatalogItem getItem() {
        // Returns the stored field, which stays null until a subclass setter assigns it.
        return mItem;
    }
    @Nullable
    public NewsCatalogActor getItemParent() {
        return mItemParent;
    }

    public abstract void setItem(@Nullable NewsCatalogItem Item);
    public abstract void setItemParent(@Nullable NewsCatalogActor ItemParent);

    /**
     * The view arguments are assigned by position, so a subclass must pass them in this order. Two
     * ImageViews or two TextViews swapped would still compile but wire the wrong views.
     */
    protected PartialNewsCatalogItemBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , android.widget.ImageView imageAddToFavorites
        , android.widget.ImageView imageCommentsIcon
        , android.widget.ImageView imageLikeIcon
        , android.widget.ImageView imageNewsCatalogItemTags
        , android.widget.RelativeLayout layoutAddToFavorites
        , android.widget.LinearLayout linearNewsCatalogItemTags
        , com.garnetec.core.controls.StatefullDraweeView simpledraweeNewsCatalogItemImage
        , android.widget.TextView textNewsCatalogItemPublishedAtTime
        , android.widget.TextView textNewsCatalogItemSubtitle
        , android.widget.TextView textNewsCatalogItemTags
        , android.widget.TextView textNewsCatalogItemTitle
    ) {
        // super must run first; it receives the slot count that later change registrations use.
        super(bindingComponent, root, localFieldCount);
        this.imageAddToFavorites = imageAddToFavorites;
        this.imageCommentsIcon = imageCommentsIcon;
        this.imageLikeIcon = imageLikeIcon;
        this.imageNewsCatalogItemTags = imageNewsCatalogItemTags;
        this.layoutAddToFavorites = layoutAddToFavorites;
        this.linearNewsCatalogItemTags = linearNewsCatalogItemTags;
        this.simpledraweeNewsCatalogItemImage = simpledraweeNewsCatalogItemImage;
        this.textNewsCatalogItemPublishedAtTime = textNewsCatalogItemPublishedAtTime;
        this.textNewsCatalogItemSubtitle = textNewsCatalogItemSubtitle;
        this.textNewsCatalogItemTags = textNewsCatalogItemTags;
        this.textNewsCatalogItemTitle = textNewsCatalogItemTitle;
    }
    @Bindable
    @Nullable
    protected NewsCatalogItem mItem;
    @Bindable
    @Nullable
    protected NewsCatalogActor mItemParent;
}
