/*
 * Holds the view references and bindable variables for the contact catalog item layout, and the
 * static factories that create or attach its binding. inflate builds partial_contact_catalog_item
 * from scratch, while bind wraps a view already inflated from it; since the type is abstract, both
 * return a subclass whose setters turn a UserProfileItem and a navigation actor into view state.
 * The getters return whatever the last setter stored, which is null until a setter runs.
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

public abstract class PartialContactCatalogItemBinding extends ViewDataBinding {

    /**
     * Set once by the constructor from the subclass's view array and never reassigned; each is
     * declared non-null because the layout holds a matching view.
     */
    @NonNull
    public final android.widget.ImageView imageAddToFavorites;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon;
    @NonNull
    public final android.widget.ImageView imageUserProfileStatusIcon;
    @NonNull
    public final android.widget.RelativeLayout layoutAddToFavorites;
    @NonNull
    public final android.widget.RelativeLayout relativeUserProfileIcon;
    @NonNull
    public final android.widget.RelativeLayout relativeUserProfileStatusIconLayout;
    @NonNull
    public final android.widget.TextView userProfileNames;
    @NonNull
    public final android.widget.TextView userProfileWorks;
    @Bindable
    protected com.garnetec.core.dal.dto.UserProfileItem mItem;
    /**
     * Also observed by the subclass, so a change that the actor itself reports can trigger a
     * rebind, not only a call to the setter.
     */
    @Bindable
    protected com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor mItemParent;

    /**
     * _localFieldCount tells the base class how many observed objects the subclass tracks, and the
     * base class sizes its per-field listener storage from it.
     */
    protected PartialContactCatalogItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageAddToFavorites
        , com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon
        , android.widget.ImageView imageUserProfileStatusIcon
        , android.widget.RelativeLayout layoutAddToFavorites
        , android.widget.RelativeLayout relativeUserProfileIcon
        , android.widget.RelativeLayout relativeUserProfileStatusIconLayout
        , android.widget.TextView userProfileNames
        , android.widget.TextView userProfileWorks
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageAddToFavorites = imageAddToFavorites;
        this.imageUserProfileIcon = imageUserProfileIcon;
        this.imageUserProfileStatusIcon = imageUserProfileStatusIcon;
        this.layoutAddToFavorites = layoutAddToFavorites;
        this.relativeUserProfileIcon = relativeUserProfileIcon;
        this.relativeUserProfileStatusIconLayout = relativeUserProfileStatusIconLayout;
        this.userProfileNames = userProfileNames;
        this.userProfileWorks = userProfileWorks;
    }

    /**
     * Abstract so the subclass can mark the item dirty and schedule a rebind as well as store it.
     */
    public abstract void setItem(@Nullable com.garnetec.core.dal.dto.UserProfileItem Item);
    @Nullable
    public com.garnetec.core.dal.dto.UserProfileItem getItem() {
        return mItem;
    }

    public abstract void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent);
    @Nullable
    public com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor getItemParent() {
        return mItemParent;
    }

    /**
     * Uses the default DataBindingComponent; when attachToRoot is false, root only supplies layout
     * parameters and the caller must add the returned root view itself.
     */
    @NonNull
    public static PartialContactCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialContactCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PartialContactCatalogItemBinding>inflateInternal(inflater, R.layout.partial_contact_catalog_item, root, attachToRoot, component);
    }
    @NonNull
    public static PartialContactCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialContactCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given, so the root view is created without layout parameters and is not
        // attached anywhere.
        return ViewDataBinding.<PartialContactCatalogItemBinding>inflateInternal(inflater, R.layout.partial_contact_catalog_item, null, false, component);
    }
    /**
     * The view must be the root of a partial_contact_catalog_item layout, since the binding is
     * resolved by that layout id.
     */
    public static PartialContactCatalogItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static PartialContactCatalogItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (PartialContactCatalogItemBinding)bind(component, view, R.layout.partial_contact_catalog_item);
    }
}
