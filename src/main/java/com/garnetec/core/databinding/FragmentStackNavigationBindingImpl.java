/*
 * Binds the stack navigation fragment layout: a root FrameLayout plus two views found only by id,
 * a page-loading view and a fragment container, which are handed to the base class. One variable,
 * a StackNavigationActor, can be set through setVariable. executeBindings evaluates no expressions
 * and only clears the dirty mask, so the mask only tells hasPendingBindings whether a pass is due.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class FragmentStackNavigationBindingImpl extends FragmentStackNavigationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills; slot 0 is the root,
        // so these ids take slots 1 and 2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.frame_page_loading, 1);
        sViewsWithIds.put(R.id.frame_stack_fragment_container, 2);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentStackNavigationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two id-mapped views above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentStackNavigationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, which onFieldChange handles as case 0.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so after this the mask is exactly 0x2 and
                // hasPendingBindings reports true until executeBindings runs.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.navigationActor == variableId) {
            setNavigationActor((com.garnetec.core.mvna.navigationactors.StackNavigationActor) variable);
        }
        else {
            // Any id other than BR.navigationActor returns false, so a caller can tell the
            // variable does not belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setNavigationActor(@Nullable com.garnetec.core.mvna.navigationactors.StackNavigationActor NavigationActor) {
        // Only stores the reference; no expression in executeBindings reads it.
        this.mNavigationActor = NavigationActor;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNavigationActor((com.garnetec.core.mvna.navigationactors.StackNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNavigationActor(com.garnetec.core.mvna.navigationactors.StackNavigationActor NavigationActor, int fieldId) {
        // A whole-object change (BR._all) sets bit 0 and returns true so a rebind is requested;
        // any single property id returns false.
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): NavigationActor
        flag 1 (0x2L): null
    flag mapping end*/
}
