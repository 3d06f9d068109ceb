/*
 * Concrete binding for a menu list section: it sets the title text and shows or hides that text
 * according to the section's showTitle value. setSectionItem records the item, sets bit 0x1 and
 * requests a rebind. executeBindings then snapshots and clears the bits and, when 0x1 or the
 * full-refresh bit 0x2 is set, reads the item and updates the title view.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialMenuListSectionBindingImpl extends PartialMenuListSectionBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The divider has an id but no binding expression, so it is found by id and placed in slot
        // 2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_section_divider, 2);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public PartialMenuListSectionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three view slots: 0 is the root RelativeLayout, 1 the title TextView, 2 the divider.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PartialMenuListSectionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot, 0, for the section item.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the tag after lookup removes the binding marker from the view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Full refresh is bit 0x2, which the 0x3 mask in executeBindings includes.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.sectionItem == variableId) {
            setSectionItem((com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.Section) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSectionItem(@Nullable com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.Section SectionItem) {
        // Moves observation slot 0 to the new item so its notifications reach onFieldChange case
        // 0.
        updateRegistration(0, SectionItem);
        this.mSectionItem = SectionItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.sectionItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSectionItem((com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.Section) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSectionItem(com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.Section SectionItem, int fieldId) {
        // Only a whole-object notification marks the item dirty; a single-property id returns
        // false and triggers no rebind.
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
            // Snapshot and clear under the lock so a change during this pass sets a bit for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.Section sectionItem = mSectionItem;
        int sectionItemShowTitleViewVISIBLEViewGONE = 0;
        java.lang.String sectionItemGetTitle = null;
        java.lang.Boolean sectionItemShowTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null section leaves title and showTitle null; safeUnbox then yields false, so
                // the title is cleared and hidden.
                if (sectionItem != null) {
                    // read sectionItem.getTitle()
                    sectionItemGetTitle = sectionItem.getTitle();
                    // read sectionItem.getShowTitle()
                    sectionItemShowTitle = sectionItem.getShowTitle();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(sectionItem.getShowTitle())
                boolean sectionItemShowTitleBoolean = androidx.databinding.ViewDataBinding.safeUnbox(sectionItemShowTitle);
                // Bits 0x8 and 0x4 record in the local copy which branch of the visibility
                // condition applies; mDirtyFlags is not changed.
                if((dirtyFlags & 0x3L) != 0) {
                    if(sectionItemShowTitleBoolean) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(sectionItem.getShowTitle()) ? View.VISIBLE : View.GONE
                sectionItemShowTitleViewVISIBLEViewGONE = ((sectionItemShowTitleBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, sectionItemGetTitle);
            // Example: showTitle TRUE gives VISIBLE, while FALSE or null gives GONE, which also
            // removes the text from layout.
            this.mboundView1.setVisibility(sectionItemShowTitleViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): sectionItem
        flag 1 (0x2L): null
        flag 2 (0x4L): androidx.databinding.ViewDataBinding.safeUnbox(sectionItem.getShowTitle()) ? View.VISIBLE : View.GONE
        flag 3 (0x8L): androidx.databinding.ViewDataBinding.safeUnbox(sectionItem.getShowTitle()) ? View.VISIBLE : View.GONE
    flag mapping end*/
}
