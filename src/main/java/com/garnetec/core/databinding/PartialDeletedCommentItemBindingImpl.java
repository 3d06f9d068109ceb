/*
 * Concrete binding that copies a Comment's text, and dimensions chosen by its level, onto the
 * deleted-comment row. setComment registers the comment as observed slot 0, stores it, sets dirty
 * bit 0x1 and requests a rebind; invalidateAll sets bit 0x2 instead. executeBindings copies and
 * clears the flags under a lock, and if either bit is set it reads text and firstLevel. It then
 * chooses first- or second-level dimension resources and applies them to the root layout, the
 * trash icon and the text view. onFieldChange marks the binding dirty again when the observed
 * Comment reports a change to all of its properties.
 */
package com.garnetec.core.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.utilities.comments.dto.Comment;

public class PartialDeletedCommentItemBindingImpl extends PartialDeletedCommentItemBinding {

    /**
     * Both are null because the layout has no included layouts and no views reached only by id;
     * every view is found through its binding tag.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView2;
    /**
     * Bit 0x1 means the comment changed and bit 0x2 means rebind everything; starting at -1 sets
     * every bit. Reads and writes happen under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public PartialDeletedCommentItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array: index 0 is the root RelativeLayout, 1 the trash
        // ImageView and 2 the TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private PartialDeletedCommentItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, index 0, is reserved for observing the Comment.
        super(bindingComponent, root, 1, (ImageView) bindings[1]);
        // Clears the tags that were used to locate the views, leaving them free for other use.
        this.imageTrashIcon.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        // Ties this binding to the root view so a later bind(view) on it finds this instance.
        setRootTag(root);
        // Schedules the first binding pass so the row gets its dimensions even before a comment is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, but a pending 0x1 is still covered because executeBindings
            // tests the mask 0x3.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit means a change has not yet been applied by executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the comment variable belongs to this layout; any other id returns false so the
        // caller knows it was not applied. A non-Comment value throws ClassCastException at the
        // cast.
        if (BR.comment == variableId) {
            setComment((Comment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setComment(@Nullable Comment Comment) {
        // Moves the listener in slot 0 from the previous comment to this one; null simply leaves
        // nothing observed.
        updateRegistration(0, Comment);
        this.mComment = Comment;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Lets listeners of this binding know that its comment property was replaced.
        notifyPropertyChanged(BR.comment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeComment((Comment) object, fieldId);
        }
        return false;
    }

    private boolean onChangeComment(Comment Comment, int fieldId) {
        // Only a change of all properties (BR._all) marks the row dirty; a notification for a
        // single property id returns false and leaves the flags as they were.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing in one locked step means a change that arrives during binding sets
        // fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int commentLevelRes1 = 0;
        com.garnetec.core.utilities.comments.dto.Comment comment = mComment;
        String commentText = null;
        float commentIconSize = 0f;
        boolean isFirstLevel = false;
        Resources layoutHeight = null;
        int commentLevelRes2 = 0;
        Resources marginEnd = null;
        float commentLayoutHeight = 0f;
        Resources commentIconSizeRes = null;
        float commentPaddingStart = 0f;
        Resources paddingStart = null;
        float commentMarginEnd = 0f;

        if ((dirtyFlags & 0x3L) != 0) {
            // With a null comment the text stays null and isFirstLevel stays false, so the row
            // gets second-level dimensions and empty text.
            if (comment != null) {
                // read comment.text
                commentText = comment.getText();
                // read comment.firstLevel
                isFirstLevel = comment.isFirstLevel();
            }
            if ((dirtyFlags & 0x3L) != 0) {
                if (isFirstLevel) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                }
            }


            // For a first-level comment, ccv_first_level_deleted_iconSize is chosen and later used
            // for both the icon's width and its height, keeping it square.
            commentLevelRes1 = (isFirstLevel) ? R.dimen.ccv_first_level_deleted_iconSize : R.dimen.ccv_second_level_deleted_iconSize;
            commentIconSizeRes = this.imageTrashIcon.getResources();
            // getDimension returns the size in pixels as a float, already scaled for the screen
            // density.
            commentIconSize = commentIconSizeRes.getDimension(commentLevelRes1);

            commentLevelRes2 = (isFirstLevel) ? R.dimen.ccv_first_level_paddingStart : R.dimen.ccv_second_level_paddingStart;
            paddingStart = this.mboundView0.getResources();
            commentPaddingStart = paddingStart.getDimension(commentLevelRes2);

            marginEnd = this.imageTrashIcon.getResources();
            commentMarginEnd = marginEnd.getDimension((isFirstLevel) ? R.dimen.ccv_first_level_profile_icon_marginEnd : R.dimen.ccv_second_level_profile_icon_marginEnd);

            layoutHeight = this.mboundView0.getResources();
            commentLayoutHeight = layoutHeight.getDimension((isFirstLevel) ? R.dimen.ccv_first_level_deleted_height : R.dimen.ccv_second_level_deleted_height);
        }
        // The same 0x3 mask means all six setters run together whenever the comment changed or
        // everything was invalidated.
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.setEndMargin(this.imageTrashIcon, commentMarginEnd);
            BindingAdapters.setHeight(this.imageTrashIcon, commentIconSize);
            BindingAdapters.setWidth(this.imageTrashIcon, commentIconSize);
            // Padding and height go on the root row, while margin and size go on the icon.
            ViewBindingAdapter.setPaddingStart(this.mboundView0, commentPaddingStart);
            BindingAdapters.setHeight(this.mboundView0, commentLayoutHeight);
            TextViewBindingAdapter.setText(this.mboundView2, commentText);
        }
    }
}
