/*
 * Shows a navigation actor's step progress on the loading screen's progress bar. The constructor
 * maps the layout's views into eight slots, passes them to the superclass and marks everything
 * dirty. setNavigationActor stores the actor, watches it as local field 0 and sets dirty bit 0x1.
 * Each rebind runs executeBindings, which takes and clears the dirty bits under the instance lock
 * and then copies stepsCount and completeStep into the bar. mDirtyFlags is the state these methods
 * share, and every write to it here happens inside synchronized(this).
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class FragmentInitLoadingScreenBindingImpl extends FragmentInitLoadingScreenBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slot indices for views found by id. Slots 0 (root layout) and 1
        // (progress bar) are absent because they are found by their binding tags, which the
        // constructor then clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image_splash, 2);
        sViewsWithIds.put(R.id.relative_slide_show, 3);
        sViewsWithIds.put(R.id.pager_slide_show, 4);
        sViewsWithIds.put(R.id.tab_layout_slide_show, 5);
        sViewsWithIds.put(R.id.relative_progress_info, 6);
        sViewsWithIds.put(R.id.text_progress_text, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentInitLoadingScreenBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight is the slot count, indices 0 to 7, matching the highest index, 7, in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentInitLoadingScreenBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; only the navigation actor, at index 0, is
        // registered.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // Sets bit 0x2 so the first pass writes the bar even before an actor is set, giving max 0
        // and progress 0.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only navigationActor is accepted; any other id leaves the binding unchanged and returns
        // false.
        if (BR.navigationActor == variableId) {
            setNavigationActor((com.garnetec.core.mvna.navigationactors.InitLoadingScreenNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setNavigationActor(@Nullable com.garnetec.core.mvna.navigationactors.InitLoadingScreenNavigationActor NavigationActor) {
        updateRegistration(0, NavigationActor);
        this.mNavigationActor = NavigationActor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.navigationActor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNavigationActor((com.garnetec.core.mvna.navigationactors.InitLoadingScreenNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNavigationActor(com.garnetec.core.mvna.navigationactors.InitLoadingScreenNavigationActor NavigationActor, int fieldId) {
        // Only a whole-object notification marks the actor dirty; a notification for a single
        // property returns false and causes no rebind here.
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
        // Snapshot and clear together under the lock, so a setter running during this pass leaves
        // its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int navigationActorCompleteStep = 0;
        com.garnetec.core.mvna.navigationactors.InitLoadingScreenNavigationActor navigationActor = mNavigationActor;
        int navigationActorStepsCount = 0;

        // 0x3 covers both bits. After setNavigationActor the flags are 0x1, and 0x1 & 0x3 is
        // nonzero, so the values are read.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null actor both values stay 0.
                if (navigationActor != null) {
                    // read navigationActor.completeStep
                    navigationActorCompleteStep = navigationActor.getCompleteStep();
                    // read navigationActor.stepsCount
                    navigationActorStepsCount = navigationActor.getStepsCount();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Max is set before progress because the bar clamps progress to its max. With 5 steps
            // and 3 complete, setting progress first against an earlier max of 0 would clamp it to
            // 0.
            this.progressBar.setMax(navigationActorStepsCount);
            this.progressBar.setProgress(navigationActorCompleteStep);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): navigationActor
        flag 1 (0x2L): null
    flag mapping end*/
}
