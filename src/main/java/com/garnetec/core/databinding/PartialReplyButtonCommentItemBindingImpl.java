/*
 * Binds one reply-button row of a comment list: a profile icon, a reply text, and a clickable root
 * whose visibility follows the comments manager's user-group check. Setters and observable-field
 * callbacks record what changed as bits in mDirtyFlags and request a rebind. executeBindings then
 * takes and clears those bits and updates only the views whose masks match. Bit 0x8 marks a full
 * refresh, set during construction through invalidateAll, and it alone attaches the click listener
 * and decides visibility. A click reads the current recycler view and item at that moment and asks
 * the recycler view to reply to the item's comment.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

/**
 * The class is its own click listener, so the single callback created in the constructor lands in
 * _internalCallbackOnClick.
 */
public class PartialReplyButtonCommentItemBindingImpl extends PartialReplyButtonCommentItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts and no views found by id alone, so mapBindings only
        // locates the tagged views.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout layoutRoot;
    @NonNull
    private final android.widget.TextView textReply;
    // listeners
    private final android.view.View.OnClickListener mCallbackReply;

    public PartialReplyButtonCommentItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array: slot 0 is the root layout, 1 the profile icon and
        // 2 the reply text, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PartialReplyButtonCommentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            );
        // Clears the tags that mapBindings used to locate each bound view.
        this.imageUserProfileIcon.setTag(null);
        this.layoutRoot = (android.widget.RelativeLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.textReply = (android.widget.TextView) bindings[2];
        this.textReply.setTag(null);
        setRootTag(root);
        // listeners
        mCallbackReply = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Runs after the listener exists, because the 0x8 pass of executeBindings attaches
        // mCallbackReply to the root.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: pending bits are replaced by 0x8, which each mask in
                // executeBindings (0x8, 0x9, 0xd) contains, so every view is redone.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true until executeBindings snapshots and clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for variable ids this layout does not use, telling the caller the value was
     * not taken.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.commentsRecyclerView == variableId) {
            setCommentsRecyclerView((com.garnetec.core.controls.comments.CommentsRecyclerView) variable);
        }
        else if (BR.replyButtonItem == variableId) {
            setReplyButtonItem((com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter.ReplyButtonItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCommentsRecyclerView(@Nullable com.garnetec.core.controls.comments.CommentsRecyclerView CommentsRecyclerView) {
        this.mCommentsRecyclerView = CommentsRecyclerView;
        synchronized(this) {
            // Bit 0x2 is in none of the masks in executeBindings, so this rebind changes no view;
            // the recycler view is read only when a click arrives.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.commentsRecyclerView);
        super.requestRebind();
    }
    public void setReplyButtonItem(@Nullable com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter.ReplyButtonItem ReplyButtonItem) {
        // Moves observation slot 0 to the new item so its property notifications reach
        // onFieldChange.
        updateRegistration(0, ReplyButtonItem);
        this.mReplyButtonItem = ReplyButtonItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.replyButtonItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeReplyButtonItem((com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter.ReplyButtonItem) object, fieldId);
        }
        return false;
    }
    /**
     * A whole-object change (BR._all) sets 0x1, redoing text and icon; an authorProfile change
     * sets 0x4, which is in mask 0xd but not 0x9, so only the icon is rebound. Other field ids
     * return false and trigger no rebind.
     */
    private boolean onChangeReplyButtonItem(com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter.ReplyButtonItem ReplyButtonItem, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                return true;
            }
        }
        else if (fieldId == BR.authorProfile) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the same lock the setters use, so bits set by another thread
        // during this pass survive for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String replyButtonItemText = null;
        com.garnetec.core.dal.dto.UserProfileItem replyButtonItemAuthorProfile = null;
        int commentsManagerGetInstanceIsAccessibleForUserGroupViewVISIBLEViewGONE = 0;
        com.garnetec.core.controls.comments.CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;
        com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter.ReplyButtonItem replyButtonItem = mReplyButtonItem;

        long dirtyFlagsAndBRCommentsManagerGetInstanceIsAccessibleForUserGroup23 = dirtyFlags & 0x8L;
        // Visibility is decided only on a full refresh, so a later change in the user-group check
        // shows only after invalidateAll runs again.
        if (dirtyFlagsAndBRCommentsManagerGetInstanceIsAccessibleForUserGroup23 != 0) {
            if(dirtyFlagsAndBRCommentsManagerGetInstanceIsAccessibleForUserGroup23 != 0) {
                if(com.garnetec.core.utilities.comments.CommentsManager.getInstance().isAccessibleForUserGroup()) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // read CommentsManager.getInstance().isAccessibleForUserGroup() ? View.VISIBLE : View.GONE
            commentsManagerGetInstanceIsAccessibleForUserGroupViewVISIBLEViewGONE = ((com.garnetec.core.utilities.comments.CommentsManager.getInstance().isAccessibleForUserGroup()) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Mask 0xd is item (0x1) plus authorProfile (0x4) plus full refresh (0x8). Example:
        // setReplyButtonItem sets 0x1, and 0x1 & 0xd is nonzero, so the icon is redone; 0x1 & 0x8
        // is zero, so listener and visibility stay as they were.
        long dirtyFlagsAndBRReplyButtonItem45 = dirtyFlags & 0xdL;
        if (dirtyFlagsAndBRReplyButtonItem45 != 0) {
            if (replyButtonItem != null) {
                // read replyButtonItem.AuthorProfile
                replyButtonItemAuthorProfile = replyButtonItem.getAuthorProfile();
            }
        }

        // Mask 0x9 leaves out authorProfile, so the text is untouched when only the author
        // changes; a null item sets the text to null.
        long dirtyFlagsAndBRReplyButtonItem01 = dirtyFlags & 0x9L;
        if (dirtyFlagsAndBRReplyButtonItem01 != 0) {
                if (replyButtonItem != null) {
                    // read replyButtonItem.text
                    replyButtonItemText = replyButtonItem.getText();
                }
        }

        if ((dirtyFlags & 0xdL) != 0) {
            // The icon gets a null profile when the item is null, with size and text size taken
            // from the second-level comment dimensions.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, replyButtonItemAuthorProfile, imageUserProfileIcon.getResources().getDimension(R.dimen.ccv_second_level_profile_iconSize), imageUserProfileIcon.getResources().getDimension(R.dimen.ccv_second_level_profile_icon_textSize));
        }
        if ((dirtyFlags & 0x8L) != 0) {
            this.layoutRoot.setOnClickListener(mCallbackReply);
            this.layoutRoot.setVisibility(commentsManagerGetInstanceIsAccessibleForUserGroupViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textReply, replyButtonItemText);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // commentsRecyclerView
        com.garnetec.core.controls.comments.CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;
        // replyButtonItem
        com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter.ReplyButtonItem replyButtonItem = mReplyButtonItem;
        // commentsRecyclerView != null
        boolean commentsRecyclerViewJavaLangObjectNull = false;
        // replyButtonItem != null
        boolean replyButtonItemJavaLangObjectNull = false;



        // Both the recycler view and the item must be set; since they are read at click time, a
        // recycler view set after the last rebind still takes effect.
        commentsRecyclerViewJavaLangObjectNull = (commentsRecyclerView) != (null);
        replyButtonItemJavaLangObjectNull = (replyButtonItem) != (null);
        if (commentsRecyclerViewJavaLangObjectNull && replyButtonItemJavaLangObjectNull) {

            commentsRecyclerView.reply(replyButtonItem.getComment(), false);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): replyButtonItem
        flag 1 (0x2L): commentsRecyclerView
        flag 2 (0x4L): replyButtonItem.authorProfile
        flag 3 (0x8L): null
        flag 4 (0x10L): CommentsManager.getInstance().isAccessibleForUserGroup() ? View.VISIBLE : View.GONE
        flag 5 (0x20L): CommentsManager.getInstance().isAccessibleForUserGroup() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
