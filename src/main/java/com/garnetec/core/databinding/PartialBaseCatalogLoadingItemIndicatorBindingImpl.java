/*
 * Implements the loading-indicator row, whose views carry no expressions: only the ProgressBar is
 * looked up, by its id, beside the FrameLayout root. The item and parent values are only stored.
 * The dirty-flag word records a full refresh at construction and whole-object changes of the
 * observed parent, and each binding pass just clears it. hasPendingBindings reports true until
 * such a pass runs.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public class PartialBaseCatalogLoadingItemIndicatorBindingImpl extends PartialBaseCatalogLoadingItemIndicatorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The ProgressBar has no binding tag, so it is found by resource id and placed in slot 1
        // of the mapped array.
        sViewsWithIds.put(R.id.progress_item_loading, 1);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public PartialBaseCatalogLoadingItemIndicatorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the root in 0 and the progress bar in 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PartialBaseCatalogLoadingItemIndicatorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field, id 0, is reserved for the parent actor.
        super(bindingComponent, root, 1
            , (android.widget.ProgressBar) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Only the root carries a binding tag to clear, because the progress bar was found by id.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit and schedules a pass, which here only resets the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x4, so hasPendingBindings returns true until the next
                // pass.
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
        if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.adapters.base.BaseCatalogRecyclerAdapter.InfiniteScrollItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
        }
        else {
            // Unknown ids are rejected by returning false rather than by throwing.
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable BaseCatalogRecyclerAdapter.InfiniteScrollItem Item) {
        // Stores the value only: no flag is set and no rebind is requested, since no view reads
        // the item.
        this.mItem = Item;
    }
    public void setItemParent(@Nullable BaseNavigationActor ItemParent) {
        this.mItemParent = ItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(BaseNavigationActor ItemParent, int fieldId) {
        // Only a whole-object notification sets bit 0x1 and returns true; any other field id is
        // ignored.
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
        // nothing is bound in this layout, only the pending flags are cleared
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): item
        flag 2 (0x4L): null
    flag mapping end*/
}
