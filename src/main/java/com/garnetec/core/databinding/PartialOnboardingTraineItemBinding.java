/*
 * Declares the binding for one trainee row: three views from the partial_onboarding_traine_item
 * layout, plus the item and actor view that a subclass binds into them. Callers either inflate the
 * layout or bind an existing view through the static factories, which all resolve to the same
 * layout resource. They then supply data through setItem and setActorView, whose rebind logic
 * lives in the implementing subclass.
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
import com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView;

/**
 * Holds public references to the row's views so adapters can reach them without looking them up.
 */
public abstract class PartialOnboardingTraineItemBinding extends ViewDataBinding {
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon;
    @NonNull
    public final TextView textUserName;
    @NonNull
    public final View viewSelectedIndicator;
    /**
     * Annotated as bindable so property-change notifications can be raised for the item.
     */
    @Bindable
    protected com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter.TraineeListItem mItem;
    @Bindable
    protected OnboardingTaskListActorView mActorView;
    /**
     * _localFieldCount tells the base class how many observable fields the subclass watches.
     */
    protected PartialOnboardingTraineItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon
        , TextView textUserName
        , View viewSelectedIndicator
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageUserProfileIcon = imageUserProfileIcon;
        this.textUserName = textUserName;
        this.viewSelectedIndicator = viewSelectedIndicator;
    }
    public abstract void setItem(@Nullable com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter.TraineeListItem Item);
    @Nullable
    public com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter.TraineeListItem getItem() {
        return mItem;
    }
    public abstract void setActorView(@Nullable OnboardingTaskListActorView ActorView);
    @Nullable
    public OnboardingTaskListActorView getActorView() {
        return mActorView;
    }
    /**
     * Uses the default binding component. With attachToRoot false, the row is created with root's
     * layout parameters but not added to it.
     */
    @NonNull
    public static PartialOnboardingTraineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialOnboardingTraineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (PartialOnboardingTraineItemBinding)ViewDataBinding.<PartialOnboardingTraineItemBinding>inflateInternal(inflater, R.layout.partial_onboarding_traine_item, root, attachToRoot, component);
    }
    @NonNull
    public static PartialOnboardingTraineItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialOnboardingTraineItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (PartialOnboardingTraineItemBinding)ViewDataBinding.<PartialOnboardingTraineItemBinding>inflateInternal(inflater, R.layout.partial_onboarding_traine_item, null, false, component);
    }
    @NonNull
    public static PartialOnboardingTraineItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialOnboardingTraineItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (PartialOnboardingTraineItemBinding)bind(component, view, R.layout.partial_onboarding_traine_item);
    }
}
