/*
 * Keeps the placeholder row's one text view showing the placeholder item's text.
 * setPlaceholderItem stores the item, observes it in slot 0, sets bit 0x1 and requests a rebind,
 * and a whole-object change notice from the item sets the same bit. executeBindings takes and
 * clears the bits under the lock and writes the text whenever bit 0x1 or the full-refresh bit 0x2
 * is set.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;

public class PartialPlaceholderCommentItemBindingImpl extends PartialPlaceholderCommentItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are reached by id; both bound views come from the layout's binding markers.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public PartialPlaceholderCommentItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: 0 for the RelativeLayout root, 1 for the text view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PartialPlaceholderCommentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used by the placeholder item.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // The full-refresh bit 0x2 makes the first pass set the text even before any item is
        // given.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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

    /**
     * Returns false for any id but placeholderItem, telling the caller this layout ignored it.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.placeholderItem == variableId) {
            setPlaceholderItem((com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter.PlaceholderItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPlaceholderItem(@Nullable com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter.PlaceholderItem PlaceholderItem) {
        // Swaps the slot-0 observer from the previous item to this one, so notices from an old
        // item no longer rebind this row.
        updateRegistration(0, PlaceholderItem);
        this.mPlaceholderItem = PlaceholderItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.placeholderItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePlaceholderItem((com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter.PlaceholderItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangePlaceholderItem(com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter.PlaceholderItem PlaceholderItem, int fieldId) {
        // Only whole-object notices dirty the row; a notice for a single property returns false
        // and does not refresh the text.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock lets a setter that runs mid-pass queue its own rebind
            // instead of being lost.
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // placeholderItem
        com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter.PlaceholderItem placeholderItem = mPlaceholderItem;
        // placeholderItem.text
        java.lang.String placeholderItemText = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With no item the text stays null, and that null is what the view's text is set
                // to.
                if (placeholderItem != null) {
                    // read placeholderItem.text
                    placeholderItemText = placeholderItem.getText();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Uses the same mask as the read above, so the value read is always written in the
            // same pass.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, placeholderItemText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): placeholderItem
        flag 1 (0x2L): null
    flag mapping end*/
}
