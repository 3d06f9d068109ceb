/*
 * Base type for a chat-list row binding. It holds seven final view references that a subclass
 * passes to the constructor, and two bindable variables, a room and an actor, whose setters are
 * left to the subclass. The static inflate overloads create the views from the
 * partial_messenger_chat_list_item layout. The bind overloads attach a binding to a view that
 * already exists. Each overload without a component argument delegates with DataBindingUtil's
 * default component.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.controls.VectorSimpleDraweeView;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor;

public abstract class PartialMessengerChatListItemBinding extends ViewDataBinding {
    @NonNull
    public final VectorSimpleDraweeView simpledraweeDialogPicture;
    @NonNull
    public final TextView textDialogDateTime;
    @NonNull
    public final TextView textDialogMemberCount;
    @NonNull
    public final TextView textDialogSubtitle;
    @NonNull
    public final TextView textDialogTeaser;
    @NonNull
    public final TextView textDialogTitle;
    @NonNull
    public final TextView textUnreadMessageCount;
    /**
     * Both fields are protected and written only by subclass setters; the getters below just
     * return them.
     */
    @Bindable
    protected MessengerRoom mRoom;
    @Bindable
    protected MessengerChatListActor mActor;

    /**
     * The local field count goes straight to ViewDataBinding. The view arguments must match the
     * layout's views, because they are stored once and never reassigned.
     */
    protected PartialMessengerChatListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, VectorSimpleDraweeView simpledraweeDialogPicture, TextView textDialogDateTime, TextView textDialogMemberCount, TextView textDialogSubtitle, TextView textDialogTeaser, TextView textDialogTitle, TextView textUnreadMessageCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.simpledraweeDialogPicture = simpledraweeDialogPicture;
        this.textDialogDateTime = textDialogDateTime;
        this.textDialogMemberCount = textDialogMemberCount;
        this.textDialogSubtitle = textDialogSubtitle;
        this.textDialogTeaser = textDialogTeaser;
        this.textDialogTitle = textDialogTitle;
        this.textUnreadMessageCount = textUnreadMessageCount;
    }

    /**
     * An implementation must store the value in mRoom, or getRoom returns a stale value.
     */
    public abstract void setRoom(@Nullable MessengerRoom Room);

    @Nullable
    public MessengerRoom getRoom() {
        return mRoom;
    }

    /**
     * As with setRoom, the implementation has to write mActor for getActor to reflect the call.
     */
    public abstract void setActor(@Nullable MessengerChatListActor Actor);

    @Nullable
    public MessengerChatListActor getActor() {
        return mActor;
    }

    @NonNull
    public static PartialMessengerChatListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialMessengerChatListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the fixed layout id under root. When attachToRoot is false, the
        // root only supplies layout parameters and the new view stays detached.
        return ViewDataBinding.<PartialMessengerChatListItemBinding>inflateInternal(inflater, R.layout.partial_messenger_chat_list_item, root, attachToRoot, component);
    }
    @NonNull
    public static PartialMessengerChatListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialMessengerChatListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the view is built with no parent and is not attached.
        return ViewDataBinding.<PartialMessengerChatListItemBinding>inflateInternal(inflater, R.layout.partial_messenger_chat_list_item, null, false, component);
    }
    @NonNull
    public static PartialMessengerChatListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    @Deprecated
    public static PartialMessengerChatListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds a view that has already been inflated from this layout and casts the result. It is
        // marked Nullable because the lookup by layout id may return nothing.
        return (PartialMessengerChatListItemBinding)bind(component, view, R.layout.partial_messenger_chat_list_item);
    }
}
