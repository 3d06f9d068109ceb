/*
 * Base binding for a notification campaign item row, with its date, subtitle and title text views
 * and a bindable notification item and list actor. Subclasses supply the setters for the two
 * variables, while the getters return the stored fields. The static inflate and bind methods build
 * an instance for the partial_notification_campaign_item layout, using the default binding
 * component unless one is given.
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
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.mvna.navigationactors.NotificationsListActor;

public abstract class PartialNotificationCampaignItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView textDate;

    @NonNull
    public final TextView textSubtitle;

    @NonNull
    public final TextView textTitle;

    @Bindable
    protected NotificationItem mItem;

    @Bindable
    protected NotificationsListActor mItemParent;

    /**
     * The local field count sizes the observable slots in ViewDataBinding; the three text views
     * are handed in by the subclass.
     */
    protected PartialNotificationCampaignItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView textDate, TextView textSubtitle, TextView textTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textDate = textDate;
        this.textSubtitle = textSubtitle;
        this.textTitle = textTitle;
    }

    /**
     * Abstract so the subclass can both store the value and mark its views for rebinding.
     */
    public abstract void setItem(@Nullable NotificationItem item);

    @Nullable
    public NotificationItem getItem() {
        return mItem;
    }

    public abstract void setItemParent(@Nullable NotificationsListActor itemParent);

    @Nullable
    public NotificationsListActor getItemParent() {
        return mItemParent;
    }

    @NonNull
    public static PartialNotificationCampaignItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component set on DataBindingUtil, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PartialNotificationCampaignItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates the layout into root, attaching it only when attachToRoot is true, and returns
        // the binding for its root view.
        return ViewDataBinding.<PartialNotificationCampaignItemBinding>inflateInternal(inflater, R.layout.partial_notification_campaign_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialNotificationCampaignItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static PartialNotificationCampaignItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // With no parent view, the layout params on the layout's root element are not applied.
        return ViewDataBinding.<PartialNotificationCampaignItemBinding>inflateInternal(inflater, R.layout.partial_notification_campaign_item, null, false, bindingComponent);
    }

    public static PartialNotificationCampaignItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PartialNotificationCampaignItemBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // Returns the binding for a view already inflated from this layout.
        return (PartialNotificationCampaignItemBinding)bind(bindingComponent, view, R.layout.partial_notification_campaign_item);
    }
}
