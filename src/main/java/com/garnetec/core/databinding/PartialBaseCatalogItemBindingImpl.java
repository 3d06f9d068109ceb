/*
 * Binds one catalog row by writing a BaseItem's title and update date into two text views under a
 * RelativeLayout root. The setters and the observed parent record pending work as bits in
 * mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits under the
 * same lock, and writes the views only when the item bit or the full-refresh bit is set. The
 * parent actor is stored, and changes reported for it only set a bit; no view reads it.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.dal.dto.BaseItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public class PartialBaseCatalogItemBindingImpl extends PartialBaseCatalogItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public PartialBaseCatalogItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the root and its two tagged text views into a three-slot array; no included
        // layouts or id-only views are listed, so both static tables are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PartialBaseCatalogItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local observable field, id 0, is used for itemParent; slot 2 holds the title view
        // and slot 1 the update-date view.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the binding tags the layout gave these views now that they have been found, then
        // ties this binding to root.
        this.mboundView0.setTag(null);
        this.textCatalogItemTitle.setTag(null);
        this.textCatalogItemUpdatedAt.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit so the first pass writes both views even if no item is ever
        // set, in which case both receive null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites every pending bit with 0x4 rather than adding to them; the 0x6 mask
                // in executeBindings still catches it.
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
        // Returns false for any id other than item and itemParent, so the caller knows the value
        // was not applied.
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.BaseItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable BaseItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        // On a fresh binding the flags are 0x4; setting an item makes them 0x6, and the next pass
        // writes both the title and the date.
        super.requestRebind();
    }
    public void setItemParent(@Nullable BaseNavigationActor ItemParent) {
        // Only stores the actor: no bit is set and no rebind is requested here.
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
        // Only a whole-object change (BR._all) sets bit 0x1; a change to a single property returns
        // false and leaves the flags alone.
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
            // Snapshots and clears the flags under the lock, so a setter that runs during the pass
            // sets fresh bits and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTitle = null;
        com.garnetec.core.dal.dto.BaseItem item = mItem;
        java.util.Date itemUpdatedAtDate = null;

        // With only bit 0x1 set, 0x1 & 0x6 is 0, so nothing is read or written and the pass just
        // clears the flag.
        if ((dirtyFlags & 0x6L) != 0) {



                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.updatedAtDate
                    itemUpdatedAtDate = item.getUpdatedAtDate();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCatalogItemTitle, itemTitle);
            com.garnetec.core.binding.BindingAdapters.setPublishedAtDate(this.textCatalogItemUpdatedAt, itemUpdatedAtDate);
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
