/*
 * Binds the deleting indicator to a CommentsRecyclerView: the container is visible only while
 * commentsView.showDeletingIndicator holds true, and the label shows
 * commentsView.deletingIndicatorText. Both are observable fields, and executeBindings registers
 * each in its own slot (0 and 1), so a change to either one marks its bit and triggers a rebind.
 * setCommentsView marks bit 0x4, which makes both fields be re-read and re-registered from the new
 * view. Bit 0x8 means a full refresh and is included in both masks.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialCommentsDeleteIndicatorBindingImpl extends PartialCommentsDeleteIndicatorBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the progress bar is found by id, at index 2; the container (index 0) and label
        // (index 1) are located by their tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress_item_deleting, 2);
    }

    public PartialCommentsDeleteIndicatorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the size of the view array that the private constructor reads by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PartialCommentsDeleteIndicatorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 for showDeletingIndicator and 1 for deletingIndicatorText.
        super(bindingComponent, root, 2
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // The progress bar's tag is not cleared; no binding in this class touches it.
        this.relativeDeletingIndicator.setTag(null);
        this.textDeletingIndicator.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone triggers both blocks in executeBindings, since masks 0xd and 0xe both
                // include it.
                mDirtyFlags = 0x8L;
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
        // Any other id returns false, so the caller can tell that the variable is not part of this
        // layout.
        if (BR.commentsView == variableId) {
            setCommentsView((com.garnetec.core.controls.comments.CommentsRecyclerView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCommentsView(@Nullable com.garnetec.core.controls.comments.CommentsRecyclerView CommentsView) {
        this.mCommentsView = CommentsView;
        synchronized(this) {
            // Bit 0x4 is in both 0xd and 0xe, so a new view causes both fields to be read and
            // registered again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.commentsView);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot numbers match the updateRegistration calls in executeBindings.
                return onChangeCommentsViewShowDeletingIndicator((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeCommentsViewDeletingIndicatorText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommentsViewShowDeletingIndicator(androidx.databinding.ObservableField<java.lang.Boolean> CommentsViewShowDeletingIndicator, int fieldId) {
        // Only BR._all counts, which is the id an ObservableField change reports; any other id is
        // ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCommentsViewDeletingIndicatorText(androidx.databinding.ObservableField<java.lang.String> CommentsViewDeletingIndicatorText, int fieldId) {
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
        // Reads and clears the bits in one locked step, so a change during this pass is kept for
        // the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean CommentsViewShowDeletingIndicatorGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> CommentsViewShowDeletingIndicator = null;
        int CommentsViewShowDeletingIndicatorVisibility = 0;
        androidx.databinding.ObservableField<java.lang.String> CommentsViewDeletingIndicatorText = null;
        java.lang.String CommentsViewDeletingIndicatorTextGet = null;
        com.garnetec.core.controls.comments.CommentsRecyclerView CommentsView = mCommentsView;

        if ((dirtyFlags & 0xfL) != 0) {

            // 0xd means showDeletingIndicator (0x1), commentsView (0x4) or a full refresh (0x8).
            if ((dirtyFlags & 0xdL) != 0) {

                        // read commentsView.showDeletingIndicator
                        CommentsViewShowDeletingIndicator = (CommentsView != null) ? CommentsView.showDeletingIndicator : null;
                        // Re-registering slot 0 moves the listener to the current field; with a
                        // null view the field is null and the slot stops listening.
                        updateRegistration(0, CommentsViewShowDeletingIndicator);

                        // read commentsView.showDeletingIndicator.get()
                        CommentsViewShowDeletingIndicatorGet = (CommentsViewShowDeletingIndicator != null) ? CommentsViewShowDeletingIndicator.get() : null;
                        // safeUnbox turns a null Boolean into false. So get() returning TRUE gives
                        // VISIBLE, while null, a missing field or a missing view all give GONE.
                        boolean showDeletingIndicator = ViewDataBinding.safeUnbox(CommentsViewShowDeletingIndicatorGet);
                        if (showDeletingIndicator) {
                                // The 0x10 and 0x20 bits only record the branch; no later test
                                // reads them.
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                        // read commentsView.showDeletingIndicator.get() ? View.VISIBLE : View.GONE
                        CommentsViewShowDeletingIndicatorVisibility = showDeletingIndicator ? android.view.View.VISIBLE : android.view.View.GONE;
                    }

                    // 0xe means deletingIndicatorText (0x2), commentsView (0x4) or a full refresh
                    // (0x8).
                    if ((dirtyFlags & 0xeL) != 0) {


                            // read commentsView.deletingIndicatorText
                            CommentsViewDeletingIndicatorText = (CommentsView != null) ? CommentsView.deletingIndicatorText : null;
                            // Slot 1 follows the current text field the same way slot 0 follows
                            // the visibility field.
                            updateRegistration(1, CommentsViewDeletingIndicatorText);


                            if ((dirtyFlags & 0xeL) != 0) {

                                    // read commentsView.deletingIndicatorText.get()
                                    CommentsViewDeletingIndicatorTextGet = (CommentsViewDeletingIndicatorText != null) ? CommentsViewDeletingIndicatorText.get() : null;
                                }
                        }
                            }
        if ((dirtyFlags & 0xdL) != 0) {

            this.relativeDeletingIndicator.setVisibility(CommentsViewShowDeletingIndicatorVisibility);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // With no view, no field or no value, null is passed as the label's text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDeletingIndicator, CommentsViewDeletingIndicatorTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): commentsView.showDeletingIndicator
        flag 1 (0x2L): commentsView.deletingIndicatorText
        flag 2 (0x4L): commentsView
        flag 3 (0x8L): null
        flag 4 (0x10L): commentsView.showDeletingIndicator.get() ? View.VISIBLE : View.GONE == false
        flag 5 (0x20L): commentsView.showDeletingIndicator.get() ? View.VISIBLE : View.GONE == true
    flag mapping end*/
}
