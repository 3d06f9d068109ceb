/*
 * Binds one trainee row: it shows the trainee's name and profile icon from the item and sends a
 * tap on the whole row to the actor view's selectApprentice call. Setters record the changed input
 * as a bit in mDirtyFlags and request a rebind. executeBindings takes and clears those bits under
 * the lock and refreshes the name and icon only when the item changed or on a full pass. The actor
 * view is used only when a tap arrives, so replacing it updates no view.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

/**
 * Acts as its own click listener: the shared callback object forwards taps on the row here with
 * source id 1.
 */
public class PartialOnboardingTraineItemBindingImpl extends PartialOnboardingTraineItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Maps the selection indicator to slot 3 so the base class receives it, though no data is
        // bound to it.
        sViewsWithIds.put(R.id.view_selected_indicator, 3);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback56;
    // dirty flag bits: 0x1 item, 0x2 actorView, 0x4 initial bind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PartialOnboardingTraineItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the views into an array of 4 slots, whose indices come from layout
        // tags and sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PartialOnboardingTraineItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable local field: the item in slot 0. The casts follow the superclass
        // constructor's parameter order.
        super(bindingComponent, root, 1
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[3]
            );
        // The layout tags served only to locate these views and are reset to null.
        this.imageUserProfileIcon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textUserName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback56 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Schedules the first full pass, which also attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits with 0x4, which matches the 0x5 mask, so the name and
                // icon are refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // A wrong type for a known id fails the cast; an unknown id returns false.
        if (BR.actorView == variableId) {
            setActorView((com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView) variable);
        }
        else if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter.TraineeListItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActorView(@Nullable com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView ActorView) {
        // Not observed, and executeBindings never reads it for display, so only the next tap sees
        // the new value.
        this.mActorView = ActorView;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.actorView);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter.TraineeListItem Item) {
        // Moves observation to the new item in slot 0, so its whole-object notifications mark the
        // row dirty.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter.TraineeListItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter.TraineeListItem Item, int fieldId) {
        // Only BR._all notifications count. A single-property change returns false and triggers no
        // refresh.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing under the lock lets a setter called during the pass schedule another pass
        // instead of losing its bit.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView ActorView = mActorView;
        com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter.TraineeListItem Item = mItem;
        java.lang.String itemUserName = null;
        com.garnetec.core.dal.dto.UserProfileItem itemUserProfileItem = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null item leaves the name and profile item null, so the name is cleared and
                // the icon adapter receives null.
                if (Item != null) {
                    // read Item.getUserName()
                    itemUserName = Item.getUserName();
                    // read Item.getUserProfileItem()
                    itemUserProfileItem = Item.getUserProfileItem();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The icon size and the text size of the fallback icon come from dimension resources,
            // converted to pixels by getDimension before they are passed to the adapter.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, itemUserProfileItem, this.imageUserProfileIcon.getResources().getDimension(R.dimen.otla_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.otla_user_profile_generated_icon_textSize));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textUserName, itemUserName);
        }
        // The listener is attached only on the full pass that invalidateAll requests.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback56);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // ActorView
        com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView ActorView = mActorView;
        // Item
        com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter.TraineeListItem Item = mItem;
        // ActorView != null
        boolean ActorViewJavaLangObjectNull = false;



        // sourceId is ignored. A tap with no actor view does nothing; the item is passed even when
        // null.
        ActorViewJavaLangObjectNull = (ActorView) != (null);
        if (ActorViewJavaLangObjectNull) {




            ActorView.selectApprentice(Item);
        }
    }
}
