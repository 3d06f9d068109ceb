/*
 * Implements the row that loads newer comments. It writes the button item's next-count text into
 * textAuthorName and, when the root RelativeLayout is tapped, calls loadNextComments on the
 * CommentsRecyclerView with that item. Each setter stores its value, sets a bit in mDirtyFlags and
 * requests a rebind; executeBindings takes and clears the bits and touches only the views whose
 * mask matches. Slot 0 observes the item, so a whole-object change marks it dirty again. Because
 * the click path reads both fields when tapped, a change to the recycler view alone updates no
 * view.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.comments.dto.LoadMoreNewCommentsButton;

public class PartialLoadMoreNewCommentItemBindingImpl extends PartialLoadMoreNewCommentItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * Both are null because the layout has no included layouts and no views that are mapped only
     * by id.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;

    public PartialLoadMoreNewCommentItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two binding slots: index 0 is the root RelativeLayout, index 1 the TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PartialLoadMoreNewCommentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, slot 0, reserved for observing the comment item.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tags that mapBindings used to find the views.
        this.mboundView0.setTag(null);
        this.textAuthorName.setTag(null);
        setRootTag(root);
        // Created once with this binding as listener and source id 1; it is attached only when
        // flag 0x4 is set.
        mCallback14 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets flag 2 alone; the next pass sees 0x4, which matches masks 0x5 and 0x4, so
                // it writes the text and attaches the listener.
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
        // Returns false for an id other than the two variables, so the caller can tell that this
        // layout does not accept that variable.
        boolean variableSet = true;
        if (BR.commentItem == variableId) {
            setCommentItem((LoadMoreNewCommentsButton) variable);
        }
        else if (BR.commentsRecyclerView == variableId) {
            setCommentsRecyclerView((CommentsRecyclerView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCommentItem(@Nullable LoadMoreNewCommentsButton CommentItem) {
        // Rebinds slot 0 to the new item and releases the previous one; null clears the slot.
        updateRegistration(0, CommentItem);
        this.mCommentItem = CommentItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.commentItem);
        super.requestRebind();
    }
    @Override
    public void setCommentsRecyclerView(@Nullable CommentsRecyclerView CommentsRecyclerView) {
        // No observation slot and no view depends on it; flag 0x2 alone matches neither mask in
        // executeBindings, and the click reads the field at tap time.
        this.mCommentsRecyclerView = CommentsRecyclerView;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.commentsRecyclerView);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeCommentItem((LoadMoreNewCommentsButton) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommentItem(LoadMoreNewCommentsButton CommentItem, int fieldId) {
        // Only an _all notification sets flag 0x1; any single-property notification returns false
        // and the shown text is not refreshed.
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
        // Taking and zeroing the bits under the lock means a setter that runs mid-pass sets them
        // again for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String commentItemNextCountText = null;
        com.garnetec.core.controls.comments.dto.LoadMoreNewCommentsButton commentItem = mCommentItem;
        com.garnetec.core.controls.comments.CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;

        // Example: after setCommentItem the flags are 0x1; 0x1 & 0x5 is nonzero, so the text is
        // reread, while 0x1 & 0x4 is zero, so the listener is left alone.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null item leaves the text null, which is then set on textAuthorName.
                if (commentItem != null) {
                    // read commentItem.nextCountText
                    commentItemNextCountText = commentItem.getNextCountText();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback14);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAuthorName, commentItemNextCountText);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId ,android.view.View callbackArg_0) {
        // commentItem
        com.garnetec.core.controls.comments.dto.LoadMoreNewCommentsButton commentItem = mCommentItem;
        // commentsRecyclerView != null
        boolean commentItemJavaLangObjectNull = false;
        // commentsRecyclerView
        com.garnetec.core.controls.comments.CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;



        // Without a recycler view the tap is ignored; the item is passed even if it is null.
        commentItemJavaLangObjectNull = (commentsRecyclerView) != (null);
        if (commentItemJavaLangObjectNull) {




            commentsRecyclerView.loadNextComments(commentItem);
        }
    }
    /**
     * The all-ones start value is overwritten by invalidateAll in the constructor with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): commentItem
        flag 1 (0x2L): commentsRecyclerView
        flag 2 (0x4L): null
    flag mapping end*/
}
