/*
 * Declares the binding for a new-channel-room row. It holds the row's icon and title views and two
 * bindable variables, the parent actor and the item, whose setters a subclass supplies. The static
 * inflate and bind methods create a binding for the partial_messenger_new_channel_room_item layout
 * or attach one to it. The shorter forms pass the default binding component to the deprecated
 * forms that take a component.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.mvna.actorviews.adapters.MessengerNewChatRecyclerAdapter;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor;

public abstract class PartialMessengerNewChannelRoomItemBinding extends ViewDataBinding {

    public final ImageView imageCreateRoomIcon;
    public final TextView textCreateRoomTitle;
    @Bindable
    protected MessengerNewChatActor mItemParent;
    @Bindable
    protected MessengerNewChatRecyclerAdapter.NewChannelRoomItem mItem;

    /**
     * _localFieldCount is the number of observed slots the subclass uses. The two views come from
     * the subclass's mapped array.
     */
    protected PartialMessengerNewChannelRoomItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageCreateRoomIcon, android.widget.TextView textCreateRoomTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageCreateRoomIcon = imageCreateRoomIcon;
        this.textCreateRoomTitle = textCreateRoomTitle;
    }
    /**
     * Implementations decide whether setting the parent triggers a rebind.
     */
    public abstract void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor ItemParent);

    @Nullable
    public com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor getItemParent() {
        return mItemParent;
    }
    public abstract void setItem(@Nullable com.garnetec.core.mvna.actorviews.adapters.MessengerNewChatRecyclerAdapter.NewChannelRoomItem Item);

    @Nullable
    public com.garnetec.core.mvna.actorviews.adapters.MessengerNewChatRecyclerAdapter.NewChannelRoomItem getItem() {
        return mItem;
    }

    @NonNull
    public static PartialMessengerNewChannelRoomItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
    @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
    */
    @Deprecated
    @NonNull
    public static PartialMessengerNewChannelRoomItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Casts the inflated binding to this type for this layout id.
        return (PartialMessengerNewChannelRoomItemBinding)ViewDataBinding.inflateInternal(inflater, com.garnetec.core.R.layout.partial_messenger_new_channel_room_item, root, attachToRoot, component);
    }
    @NonNull
    public static PartialMessengerNewChannelRoomItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
    @deprecated Use {@link #inflate(LayoutInflater)}
    */
    @Deprecated
    @NonNull
    public static PartialMessengerNewChannelRoomItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and no attach, so the caller must add the returned root view to
        // a hierarchy itself.
        return (PartialMessengerNewChannelRoomItemBinding)ViewDataBinding.inflateInternal(inflater, com.garnetec.core.R.layout.partial_messenger_new_channel_room_item, null, false, component);
    }
    @Nullable
    public static PartialMessengerNewChannelRoomItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
    @deprecated Use {@link #bind(View)}
    */
    @Deprecated
    @Nullable
    public static PartialMessengerNewChannelRoomItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (PartialMessengerNewChannelRoomItemBinding)bind(component, view, com.garnetec.core.R.layout.partial_messenger_new_channel_room_item);
    }

}
