/*
 * Abstract binding for the event calendar row layout. It exposes the row's views: logo, title and
 * time-and-area texts, speakers layout, like and comment icons with the like container, and a
 * divider. It also holds two bindable variables, the EventCatalogItem shown and a
 * BaseNavigationActor kept as itemParent. Static inflate and bind factories call ViewDataBinding's
 * inflateInternal or bind with R.layout.partial_event_calendar_item. Overloads without a component
 * use DataBindingUtil's default component. Setters are left to subclasses, and getters return the
 * stored fields.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.controls.EventSpeakersLayoutView;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Wrapper class with data binding
 */
public abstract class PartialEventCalendarItemBinding extends ViewDataBinding {
    /**
     * Each view field is final and set once by the constructor, so it stays the same for the life
     * of the binding.
     */
    @NonNull
    public final ImageView imageCommentsIcon;
    @NonNull
    public final ImageView imageLikeIcon;
    @NonNull
    public final RelativeLayout relativeLikeContainer;
    @NonNull
    public final SimpleDraweeView simpledraweeEventLogo;
    @NonNull
    public final EventSpeakersLayoutView speakersLayout;
    @NonNull
    public final TextView textEventTimeAndArea;
    @NonNull
    public final TextView textEventTitle;
    @NonNull
    public final View viewDivider;
    /**
     * Bindable item variable returned by getItem.
     */
    @Bindable
    protected EventCatalogItem mItem;
    /**
     * Bindable second variable, read back by getItemParent.
     */
    @Bindable
    protected BaseNavigationActor mItemParent;

    /**
     * Views are assigned by parameter position, so a subclass must pass them in exactly this
     * order.
     */
    protected PartialEventCalendarItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageCommentsIcon, ImageView imageLikeIcon, RelativeLayout relativeLikeContainer, SimpleDraweeView simpledraweeEventLogo, EventSpeakersLayoutView speakersLayout, TextView textEventTimeAndArea, TextView textEventTitle, View viewDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageCommentsIcon = imageCommentsIcon;
        this.imageLikeIcon = imageLikeIcon;
        this.relativeLikeContainer = relativeLikeContainer;
        this.simpledraweeEventLogo = simpledraweeEventLogo;
        this.speakersLayout = speakersLayout;
        this.textEventTimeAndArea = textEventTimeAndArea;
        this.textEventTitle = textEventTitle;
        this.viewDivider = viewDivider;
    }

    /**
     * Accepts null, which clears the item shown by the row.
     */
    public abstract void setItem(@Nullable EventCatalogItem item);

    public EventCatalogItem getItem() {
        return mItem;
    }

    /**
     * Accepts null for the itemParent variable.
     */
    public abstract void setItemParent(@Nullable BaseNavigationActor baseNavigationActor);

    public BaseNavigationActor getItemParent() {
        return mItemParent;
    }

    @NonNull
    public static PartialEventCalendarItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the default component, which may be null, to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PartialEventCalendarItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false, root only supplies layout parameters and the row is not added
        // to it.
        return ViewDataBinding.<PartialEventCalendarItemBinding>inflateInternal(inflater, R.layout.partial_event_calendar_item, root, attachToRoot, component);
    }

    @NonNull
    public static PartialEventCalendarItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent through the two-argument overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PartialEventCalendarItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null root and false mean the inflated row is not attached to any parent.
        return ViewDataBinding.<PartialEventCalendarItemBinding>inflateInternal(inflater, R.layout.partial_event_calendar_item, null, false, component);
    }

    public static PartialEventCalendarItemBinding bind(@NonNull View view) {
        // Binds an existing view using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PartialEventCalendarItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on the view having been inflated from this same layout.
        return (PartialEventCalendarItemBinding) bind(component, view, R.layout.partial_event_calendar_item);
    }
}
