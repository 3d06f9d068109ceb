/*
 * Abstract data-binding base for the item_header_not_read_message row. It holds the bound header
 * item and offers static factories that either inflate the layout or wrap a view that is already
 * inflated. Every factory passes the layout id to ViewDataBinding and casts the result to this
 * type, so the factories work only when the binding created for that layout extends this class.
 * The short overloads pass the default binding component to the longer ones.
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
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderNotReadListItem;

/**
 * Base for the unread-messages divider row. The Impl class supplies setHeader and the bindings.
 */
public abstract class ItemHeaderNotReadMessageBinding extends ViewDataBinding {

    /**
     * Written by the subclass's setHeader; getHeader only returns it and does no lookup of its
     * own.
     */
    @Bindable
    protected HeaderNotReadListItem mHeader;

    /**
     * _localFieldCount is the number of observable objects the subclass watches, passed straight
     * through to ViewDataBinding.
     */
    protected ItemHeaderNotReadMessageBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setHeader(@Nullable HeaderNotReadListItem header);

    @Nullable
    public HeaderNotReadListItem getHeader() {
        return mHeader;
    }

    @NonNull
    public static ItemHeaderNotReadMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemHeaderNotReadMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot false, the row is inflated against root but not added to it, which is
        // the usual case for list rows.
        return (ItemHeaderNotReadMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_header_not_read_message, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemHeaderNotReadMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemHeaderNotReadMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // No parent is given, so the row is created detached and the caller must add it to a
        // container.
        return (ItemHeaderNotReadMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_header_not_read_message, null, false, bindingComponent);
    }

    /**
     * Binds an already inflated view, which must come from item_header_not_read_message.
     */
    public static ItemHeaderNotReadMessageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemHeaderNotReadMessageBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The cast is needed because ViewDataBinding's bind returns the base type.
        return (ItemHeaderNotReadMessageBinding) bind(bindingComponent, view, R.layout.item_header_not_read_message);
    }
}
