/*
 * Passes its AgendaItem and navigation actor down to the included agenda catalog item binding and
 * fixes two of that binding's display options. Setters and change callbacks set bits in
 * mDirtyFlags and request a rebind. executeBindings drains the bits, pushes only the changed
 * variables to the child, then runs the child's own bindings so both layouts update in one pass.
 * Invalidation, pending-state checks and the lifecycle owner are all passed on to the child as
 * well.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialApaAgendaCatalogItemBindingImpl extends PartialApaAgendaCatalogItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Two binding slots: slot 0, the root, includes partial_agenda_catalog_item, and that
        // include's binding is placed in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"partial_agenda_catalog_item"},
            new int[] {1},
            new int[] {R.layout.partial_agenda_catalog_item});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = -1L;

    public PartialApaAgendaCatalogItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PartialApaAgendaCatalogItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
                // Only 0x8 is set, yet it satisfies every mask in executeBindings (0xc, 0xa and
                // 0x8), so all three child updates run.
                mDirtyFlags = 0x8L;
        }
        // The child is invalidated too, so it also rebinds all of its own views.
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
        // Pending work in the child also counts, because executeBindings here drives the child's
        // bindings.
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

    public void setItem(@Nullable com.garnetec.core.dal.dto.AgendaItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
        // Registers the actor as observed field 1, so its BR._all notifications reach
        // onChangeItemParent; passing null drops the previous registration.
        updateRegistration(1, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the child binding uses the same lifecycle owner.
        partialAgendaCatalogItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Field 0 is the child binding and field 1 is the actor, matching the local field
            // count of 2 passed to the base constructor.
            case 0 :
                return onChangePartialAgendaCatalogItem((com.garnetec.core.databinding.PartialAgendaCatalogItemBinding) object, fieldId);
            case 1 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangePartialAgendaCatalogItem(com.garnetec.core.databinding.PartialAgendaCatalogItemBinding PartialAgendaCatalogItem, int fieldId) {
        // Only whole-object changes are recorded. Bit 0x1 matches none of the masks in
        // executeBindings, so it only prompts the final child execution.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.AgendaItem item = mItem;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;

        // 0xc means item set or full invalidate. For example, flags of 0x4 push only the item,
        // while 0x8 pushes both variables and the fixed options.
        if ((dirtyFlags & 0xcL) != 0) {
            this.partialAgendaCatalogItem.setItem(item);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            this.partialAgendaCatalogItem.setItemParent(itemParent);
        }
        // The constant display options are set only on a full invalidate, which the constructor
        // triggers, so they are applied on the first pass.
        if ((dirtyFlags & 0x8L) != 0) {

                this.partialAgendaCatalogItem.setShowEventSpeakers(true);
                this.partialAgendaCatalogItem.setShowTags(false);
        }
        // Runs the child's pending bindings now, so the nested views reflect the values just
        // pushed.
        executeBindingsOn(partialAgendaCatalogItem);
    }
}
