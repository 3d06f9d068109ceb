/*
 * Declares the view references and the two bindable variables for a contact row in the
 * new-group-chat picker, plus static factories that inflate or bind the
 * partial_new_group_chat_contact_catalog_item layout. Subclasses implement setItem and
 * setItemParent, while the getters return the raw fields. The short inflate and bind forms pass
 * DataBindingUtil's default component to the overloads that take a component. Those overloads then
 * call ViewDataBinding.inflateInternal or bind.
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

/**
 * The views are final and assigned once in the constructor. The views refresh through the subclass
 * setters, which mark a variable dirty and request a rebind; writing the protected fields directly
 * does not update them.
 */
public abstract class PartialNewGroupChatContactCatalogItemBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.ImageView imageAddToGroup;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon;
    @NonNull
    public final android.widget.ImageView imageUserProfileStatusIcon;
    @NonNull
    public final android.widget.RelativeLayout layoutAddToGroup;
    @NonNull
    public final android.widget.RelativeLayout relativeUserProfileIcon;
    @NonNull
    public final android.widget.RelativeLayout relativeUserProfileStatusIconLayout;
    @NonNull
    public final android.widget.TextView userProfileNames;
    @NonNull
    public final android.widget.TextView userProfileWorks;
    /**
     * May be null; the implementation then shows no name or work text, hides the work line and
     * passes null to the avatar and indicator adapters.
     */
    @Bindable
    protected com.garnetec.core.dal.dto.UserProfileItem mItem;
    /**
     * Supplies membership, accent color and click handling; when it is null, the row shows
     * unchecked and clicks do nothing.
     */
    @Bindable
    protected com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView mItemParent;

    /**
     * _localFieldCount tells the base class how many observable fields to track; the
     * implementation passes 0.
     */
    protected PartialNewGroupChatContactCatalogItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageAddToGroup
        , com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon
        , android.widget.ImageView imageUserProfileStatusIcon
        , android.widget.RelativeLayout layoutAddToGroup
        , android.widget.RelativeLayout relativeUserProfileIcon
        , android.widget.RelativeLayout relativeUserProfileStatusIconLayout
        , android.widget.TextView userProfileNames
        , android.widget.TextView userProfileWorks
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageAddToGroup = imageAddToGroup;
        this.imageUserProfileIcon = imageUserProfileIcon;
        this.imageUserProfileStatusIcon = imageUserProfileStatusIcon;
        this.layoutAddToGroup = layoutAddToGroup;
        this.relativeUserProfileIcon = relativeUserProfileIcon;
        this.relativeUserProfileStatusIconLayout = relativeUserProfileStatusIconLayout;
        this.userProfileNames = userProfileNames;
        this.userProfileWorks = userProfileWorks;
    }
    public abstract void setItem(@Nullable com.garnetec.core.dal.dto.UserProfileItem Item);
    @Nullable
    public com.garnetec.core.dal.dto.UserProfileItem getItem() {
        return mItem;
    }
    public abstract void setItemParent(@Nullable com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView ItemParent);
    @Nullable
    public com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView getItemParent() {
        return mItemParent;
    }
    @NonNull
    public static PartialNewGroupChatContactCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PartialNewGroupChatContactCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds only when the binding that DataBindingUtil maps to this layout id is of
        // this type.
        return (PartialNewGroupChatContactCatalogItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.partial_new_group_chat_contact_catalog_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static PartialNewGroupChatContactCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PartialNewGroupChatContactCatalogItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent, so the root view gets no container layout parameters until it
        // is added somewhere.
        return (PartialNewGroupChatContactCatalogItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.partial_new_group_chat_contact_catalog_item, null, false, bindingComponent);
    }
    @NonNull
    public static PartialNewGroupChatContactCatalogItemBinding bind(@NonNull View view) {
        // Wraps an already inflated view; it must come from this layout, or the result is not of
        // this type.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static PartialNewGroupChatContactCatalogItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (PartialNewGroupChatContactCatalogItemBinding)bind(bindingComponent, view, R.layout.partial_new_group_chat_contact_catalog_item);
    }
}
