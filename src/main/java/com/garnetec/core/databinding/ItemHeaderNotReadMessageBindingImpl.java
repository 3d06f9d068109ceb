/*
 * Shows a HeaderNotReadListItem's title in the divider row's text view. Changes arrive through
 * setHeader, or through onChangeHeader when the observed header reports a whole-object change;
 * both set dirty bit 0x1 and request a rebind. executeBindings later takes the bits, clears them
 * and pushes the title into the text view. Bit 0x2 marks full invalidation, which the constructor
 * sets, so the first pass always writes the title.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garnetec.core.BR;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderNotReadListItem;

public class ItemHeaderNotReadMessageBindingImpl extends ItemHeaderNotReadMessageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    // dirty flag
    private long mDirtyFlags = -1L;

    static {
        // There are no included layouts and no views found by id: the root and the title text
        // fill the 2 slots.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public ItemHeaderNotReadMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills an array of 2 slots: 0 is the FrameLayout root and
        // 1 the title TextView, matching the casts in the next constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private ItemHeaderNotReadMessageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // One observed local field, the header, registered in slot 0 by setHeader.
        super(bindingComponent, root, 1);
        // initialize views
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // binding
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs: any pending bits are replaced by 0x2, which the 0x3
            // masks in executeBindings still match, so the title is read again.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        if (BR.header == variableId) {
            setHeader((HeaderNotReadListItem) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHeader(@Nullable HeaderNotReadListItem Header) {
        // Moves observation slot 0 to the new header; its change events then reach onFieldChange
        // with localFieldId 0.
        updateRegistration(0, Header);
        this.mHeader = Header;
        synchronized (this) {
            // ORed, so a pending full invalidation (0x2) is not lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.header);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeHeader((HeaderNotReadListItem) object, fieldId);
        }
        return false;
    }

    private boolean onChangeHeader(HeaderNotReadListItem header, int fieldId) {
        // Only BR._all rebinds; the title has no property id of its own.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Bits are copied and cleared under the lock, so a change arriving during this pass
            // sets fresh bits and causes another rebind instead of being dropped.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String cHeaderTitle = null;
        HeaderNotReadListItem cHeader = mHeader;

        // 0x3 covers both a header change (0x1) and full invalidation (0x2). After invalidateAll,
        // 0x2 & 0x3 is 2, so the block runs.
        if ((dirtyFlags & 0x3L) != 0) {

                // With no header, the title stays null and the text view gets null text.
                if (cHeader != null) {
                    // read header.title
                    cHeaderTitle = cHeader.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, cHeaderTitle);
        }
    }
}
