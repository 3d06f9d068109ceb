/*
 * Keeps the title TextView in step with the bound AgendaCatalogTitleItem. setItem records the
 * change as a bit in mDirtyFlags and requests a rebind. executeBindings later takes those bits
 * under the lock, reads the title once and writes both its text and its visibility. A null item,
 * null title or empty title hides the TextView with View.GONE; any other title shows it. The
 * navigation actor is stored but feeds no view here.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;

public class PartialAgendaCatalogTitleItemBindingImpl extends PartialAgendaCatalogTitleItemBinding {

    /**
     * There are no included layouts and no id-only views, so mapBindings finds just the two tagged
     * views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // dirty flag
    private long mDirtyFlags = -1L;

    public PartialAgendaCatalogTitleItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the root's tagged views into a two-slot array: slot 0 is the root FrameLayout and
        // slot 1 is the title TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PartialAgendaCatalogTitleItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textStringAgendaCatalogItemTitle.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings fill the title even if setItem is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bits are dropped; 0x4 alone is enough
                // because every view update is gated on the 0x6 mask.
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
        // An unknown variable id changes nothing and returns false.
        if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.adapters.dto.AgendaCatalogTitleItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.adapters.dto.AgendaCatalogTitleItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // 0x2 falls inside the 0x6 mask, so the next executeBindings rereads the title.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
        // Only stores the actor: no dirty bit or rebind request follows, and executeBindings never
        // reads it.
        this.mItemParent = ItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1 and returns true; any single-property
        // change is ignored.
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
            // Takes and clears the flags in one locked step, so a setter running meanwhile lands
            // in the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTitle = null;
        com.garnetec.core.mvna.actorviews.adapters.dto.AgendaCatalogTitleItem item = mItem;
        java.lang.String javaLangstringEmpty = "";
        boolean itemTitleEqualsJavaLangstringEmpty = false;
        boolean itemTitleNull = false;
        boolean itemTitleNullItemTitleEqualsJavaLangstringEmpty = false;
        boolean itemTitleEqualsJavaLangstringEmptyViewGONEViewVISIBLE = false;
        int itemTitleEqualsJavaLangstringEmptyViewGONEViewVISIBLE1 = 0;

        if ((dirtyFlags & 0x6L) != 0) {

                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }

                    // read (item.title) == (null)
                    itemTitleNull = (itemTitle) == (null);
                // Records the null branch in the local copy: 0x10 for a null title, 0x8 otherwise.
                // Only 0x8 leads to the equals check below.
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemTitleNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
        }
        // Example: title "" sets 0x8 and equals("") is true, so it counts as empty; title
        // "Keynote" gives false.
        if ((dirtyFlags & 0x8L) != 0) {
                // read (itemTitle) != (null)
                itemTitleNullItemTitleEqualsJavaLangstringEmpty = (itemTitle) != (null);
                if (itemTitleNullItemTitleEqualsJavaLangstringEmpty) {
                    // read (item.title) == ("")
                    itemTitleEqualsJavaLangstringEmpty = (itemTitle).equals(javaLangstringEmpty);
                }
                    // read (itemTitle) != (null) ? (itemTitle).equals("") : false
                    itemTitleEqualsJavaLangstringEmptyViewGONEViewVISIBLE = itemTitleNullItemTitleEqualsJavaLangstringEmpty ? itemTitleEqualsJavaLangstringEmpty : false;
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // Missing means null or empty. Example: a null item gives a null title, so 0x10 is
                // set, the 0x8 block is skipped and the result is GONE.
                boolean itemTitleMissing = (itemTitleNull) || (itemTitleEqualsJavaLangstringEmptyViewGONEViewVISIBLE);
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemTitleMissing) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                    // read (itemTitleNull || (itemTitle) != (null) ? (itemTitle).equals("") : false) ? View.GONE : View.VISIBLE
                    itemTitleEqualsJavaLangstringEmptyViewGONEViewVISIBLE1 = itemTitleMissing ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Text and visibility are written together only when the item changed or everything
            // was invalidated; an actor-only change (0x1) touches neither.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textStringAgendaCatalogItemTitle, itemTitle);
            this.textStringAgendaCatalogItemTitle.setVisibility(itemTitleEqualsJavaLangstringEmptyViewGONEViewVISIBLE1);
        }
    }
}
