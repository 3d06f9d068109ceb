/*
 * Binds an infinite-scroll item to a FrameLayout root that holds a ProgressBar. Setting the item
 * stores it, observes it as local field 0 and requests a rebind. Changes to the item's
 * progressVisible and reversedLayout properties set their own bits through
 * onChangeInfiniteScrollItem. executeBindings then reads both properties and passes them to
 * BindingAdapters.setTranslationVisible for the progress bar.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.binding.BindingAdapters;

public class ItemInfiniteScrollBindingImpl extends ItemInfiniteScrollBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Bits: 0x1 is the whole item, 0x2 progressVisible, 0x4 reversedLayout and 0x8 a full
     * invalidation. invalidateAll in the constructor replaces the all-ones start value.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.ProgressBar mboundView1;

    public ItemInfiniteScrollBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps two views, with the root at index 0 and the progress bar at index 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemInfiniteScrollBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, which is the item.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ProgressBar) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside the 0xf mask tested in executeBindings, so it forces a full
                // update.
                mDirtyFlags = 0x8L;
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
        // Unknown ids return false, and a value of the wrong type for infiniteScrollItem fails on
        // the cast.
        if (BR.infiniteScrollItem == variableId) {
            setInfiniteScrollItem((com.garnetec.core.mvna.actorviews.adapters.dto.InfiniteScrollListItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setInfiniteScrollItem(@Nullable com.garnetec.core.mvna.actorviews.adapters.dto.InfiniteScrollListItem InfiniteScrollItem) {
        // Moves the observer to the new item so that its property changes reach onFieldChange as
        // local field 0.
        updateRegistration(0, InfiniteScrollItem);
        this.mInfiniteScrollItem = InfiniteScrollItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.infiniteScrollItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeInfiniteScrollItem((com.garnetec.core.mvna.actorviews.adapters.dto.InfiniteScrollListItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInfiniteScrollItem(com.garnetec.core.mvna.actorviews.adapters.dto.InfiniteScrollListItem InfiniteScrollItem, int fieldId) {
        // Each recognised property sets a bit and returns true to schedule a rebind; any other
        // property is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.progressVisible) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.reversedLayout) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags under the lock, so a change during binding starts a new pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.actorviews.adapters.dto.InfiniteScrollListItem infiniteScrollItem = mInfiniteScrollItem;
        boolean infiniteScrollItemReversedLayout = false;
        boolean infiniteScrollItemProgressVisible = false;

        // 0xf covers all four bits, so any change rereads both properties together, and a null
        // item leaves both false.
        if ((dirtyFlags & 0xfL) != 0) {
            if(infiniteScrollItem != null) {
                // read infiniteScrollItem.reversedLayout
                infiniteScrollItemReversedLayout = infiniteScrollItem.getReversedLayout();
                // read infiniteScrollItem.progressVisible
                infiniteScrollItemProgressVisible = infiniteScrollItem.getProgressVisible();
            }
        }

        if ((dirtyFlags & 0xfL) != 0) {
            // The two flags are passed together, so a change to either one reapplies the pair.
            BindingAdapters.setTranslationVisible(this.mboundView1, infiniteScrollItemProgressVisible, infiniteScrollItemReversedLayout);
        }
    }
}
