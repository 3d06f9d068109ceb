/*
 * Provides the data-binding base for the member picker's loading row and the static factories that
 * create it. Every inflate or bind overload without a component argument passes DataBindingUtil's
 * default component to its deprecated counterpart. Those counterparts hand this layout's resource
 * id to the ViewDataBinding helpers, which build the concrete subclass. That subclass supplies the
 * progress bar to the constructor.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;

/**
 * Base for the loading row of the member picker. It holds the progress bar; the layout declares
 * no variables.
 */
public abstract class PartialMembersPickerLoadingItemIndicatorBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressItemLoading;

    /**
     * _localFieldCount counts the observable variables the subclass tracks; the Impl passes 0
     * because this layout has none.
     */
    protected PartialMembersPickerLoadingItemIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar progressItemLoading) {
        super(_bindingComponent, _root, _localFieldCount);
        // Assigned once here, so the field is set before any caller can obtain the binding.
        this.progressItemLoading = progressItemLoading;
    }
    @NonNull
    public static PartialMembersPickerLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialMembersPickerLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root supplies the layout params for the inflated view; the view is added to root only
        // when attachToRoot is true.
        return ViewDataBinding.<PartialMembersPickerLoadingItemIndicatorBinding>inflateInternal(inflater, R.layout.partial_members_picker_loading_item_indicator, root, attachToRoot, component);
    }
    @NonNull
    public static PartialMembersPickerLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialMembersPickerLoadingItemIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with a null parent and no attaching, so the caller must add the returned root
        // view to a hierarchy itself.
        return ViewDataBinding.<PartialMembersPickerLoadingItemIndicatorBinding>inflateInternal(inflater, R.layout.partial_members_picker_loading_item_indicator, null, false, component);
    }
    @NonNull
    public static PartialMembersPickerLoadingItemIndicatorBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialMembersPickerLoadingItemIndicatorBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when view is the root of
        // partial_members_picker_loading_item_indicator.
        return (PartialMembersPickerLoadingItemIndicatorBinding) bind(component, view, R.layout.partial_members_picker_loading_item_indicator);
    }

}
