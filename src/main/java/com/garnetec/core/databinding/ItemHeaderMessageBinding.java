/*
 * Declares the base binding for the item_header_message layout. It exposes the headerContent frame
 * and a bindable HeaderListItem whose setter subclasses implement. The inflate and bind factories
 * without a component argument pass the default component to their deprecated overloads, which
 * inflate or bind by layout id and cast the result.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;

public abstract class ItemHeaderMessageBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout headerContent;

    /**
     * Holds the current header. getHeader returns it, and the subclass setter writes it.
     */
    @Bindable
    protected HeaderListItem mHeader;

    protected ItemHeaderMessageBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout headerContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerContent = headerContent;
    }

    /**
     * Implementations must store the header and schedule a rebind.
     */
    public abstract void setHeader(@Nullable HeaderListItem header);

    @Nullable
    public HeaderListItem getHeader() {
        return mHeader;
    }

    /**
     * Inflates into an optional parent and attaches to it only when attachToRoot is true.
     */
    @NonNull
    public static ItemHeaderMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemHeaderMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ItemHeaderMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_header_message, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemHeaderMessageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemHeaderMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return (ItemHeaderMessageBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_header_message, null, false, bindingComponent);
    }

    public static ItemHeaderMessageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemHeaderMessageBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // Binds an already inflated view. The cast assumes the view was inflated from
        // item_header_message.
        return (ItemHeaderMessageBinding) bind(bindingComponent, view, R.layout.item_header_message);
    }
}
