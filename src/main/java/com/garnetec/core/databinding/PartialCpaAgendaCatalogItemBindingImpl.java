/*
 * Binds the catalog item wrapper by pushing its item and itemParent into the included agenda item
 * binding and fixing that binding's speaker and tag display to off. Setters set dirty bits and
 * request a rebind; executeBindings forwards only the changed variables and then runs the child's
 * bindings in the same pass. invalidateAll, hasPendingBindings and setLifecycleOwner each cover
 * the included binding as well, so the pair behaves as one unit.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialCpaAgendaCatalogItemBindingImpl extends PartialCpaAgendaCatalogItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Two slots in all: the include sits inside the root view (slot 0), and its binding fills
        // slot 1 with layout partial_agenda_catalog_item.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"partial_agenda_catalog_item"},
            new int[] {1},
            new int[] {R.layout.partial_agenda_catalog_item});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public PartialCpaAgendaCatalogItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PartialCpaAgendaCatalogItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed local fields: 0 for the included binding and 1 for itemParent.
        super(bindingComponent, root, 2
            , (com.garnetec.core.databinding.PartialAgendaCatalogItemBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.partialAgendaCatalogItem);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-rebind bit; invalidating the child as well makes the next pass
                // refresh every one of its views, not just the variables forwarded from here.
                mDirtyFlags = 0x8L;
        }
        partialAgendaCatalogItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts, because executeBindings here is what runs it.
        if (partialAgendaCatalogItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.AgendaItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garnetec.core.dal.dto.AgendaItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // 0x4 is the item bit; executeBindings tests it through the mask 0xc.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
        // Slot 1 tracks the actor; registration moves the change listener from the previous actor
        // to the new one before the field changes.
        updateRegistration(1, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child needs the same owner for any LiveData it observes; the base call alone covers
        // only this binding.
        partialAgendaCatalogItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePartialAgendaCatalogItem((com.garnetec.core.databinding.PartialAgendaCatalogItemBinding) object, fieldId);
            case 1 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangePartialAgendaCatalogItem(com.garnetec.core.databinding.PartialAgendaCatalogItemBinding PartialAgendaCatalogItem, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits: 0x1 included binding, 0x2 itemParent, 0x4 item, 0x8 full rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.AgendaItem item = mItem;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;

        // Example: after setItem only 0x4 is set, so 0x4 & 0xc forwards the item, 0x4 & 0xa skips
        // itemParent, and 0x4 & 0x8 skips the fixed flags.
        if ((dirtyFlags & 0xcL) != 0) {

            this.partialAgendaCatalogItem.setItem(item);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.partialAgendaCatalogItem.setItemParent(itemParent);
        }
        // Constant values, so they are sent only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {

            this.partialAgendaCatalogItem.setShowEventSpeakers(false);
            this.partialAgendaCatalogItem.setShowTags(false);
        }
        // Runs the child's pending bindings now rather than in a later frame, so the values just
        // forwarded reach its views in this pass.
        executeBindingsOn(partialAgendaCatalogItem);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
