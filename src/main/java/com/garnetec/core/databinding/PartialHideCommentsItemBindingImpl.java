/*
 * Binds the hide-comments row: it shows the button item's text in textAuthorName, and a click on
 * the row asks the comments list view to hide the second-level comments for that item.
 * setCommentItem registers the item in observable slot 0, so its whole-object changes mark bit
 * 0x1, and setCommentsRecyclerView stores the list view and marks 0x2. executeBindings copies and
 * clears the dirty bits, rereads the text under mask 0x5 and attaches the click listener on a full
 * refresh.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garnetec.core.BR;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.comments.dto.HideSecondCommentsButton;
import com.garnetec.core.generated.callback.OnClickListener;

public class PartialHideCommentsItemBindingImpl extends PartialHideCommentsItemBinding implements OnClickListener.Listener {

  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // views
  @NonNull
  private final RelativeLayout mboundView0;

  // variables
  @Nullable
  private final View.OnClickListener mCallback1;

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public PartialHideCommentsItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Two views are mapped: index 0 is the root layout and index 1 the text view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private PartialHideCommentsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.textAuthorName.setTag(null);
    setRootTag(root);
    // listeners
    mCallback1 = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the bit no variable owns, and both masks in executeBindings include it, so a full
        // refresh sets the listener and the text.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
    if (BR.commentItem == variableId) {
      setCommentItem((com.garnetec.core.controls.comments.dto.HideSecondCommentsButton) variable);
    }
    else if (BR.commentsRecyclerView == variableId) {
      setCommentsRecyclerView((com.garnetec.core.controls.comments.CommentsRecyclerView) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCommentItem(@Nullable HideSecondCommentsButton CommentItem) {
    // Registering in slot 0 replaces the observed object, so changes on the new item reach
    // onFieldChange with localFieldId 0.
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
    this.mCommentsRecyclerView = CommentsRecyclerView;
    synchronized(this) {
      // No view shows the list view, which is read only when the row is clicked, so bit 0x2
      // changes no view during a rebind.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.commentsRecyclerView);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeCommentItem((HideSecondCommentsButton) object, fieldId);
    }
    return false;
  }

  private boolean onChangeCommentItem(HideSecondCommentsButton CommentItem, int fieldId) {
    // Only a whole-object change on the item counts, and it sets the item bit so that the text is
    // reread.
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
      // The flags are copied and zeroed under the lock, so bits set during this pass trigger
      // another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String commentItemText = null;
    com.garnetec.core.controls.comments.dto.HideSecondCommentsButton commentItem = mCommentItem;
    com.garnetec.core.controls.comments.CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;

    // 0x5 covers a new item (0x1) and a full refresh (0x4), and a null item leaves the text null.
    if ((dirtyFlags & 0x5L) != 0) {



        if (commentItem != null) {
          // read commentItem.text
          commentItemText = commentItem.getText();
        }
    }
    if ((dirtyFlags & 0x4L) != 0) {

      // The listener is attached only on a full refresh, because mCallback1 is final and never
      // changes.
      this.mboundView0.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0x5L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAuthorName, commentItemText);
    }
  }
  // callback impls
  @Override
  public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
    // localize variables for thread safety
    // commentItem
    com.garnetec.core.controls.comments.dto.HideSecondCommentsButton commentItem = mCommentItem;
    // commentsRecyclerView
    com.garnetec.core.controls.comments.CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;

    // commentsRecyclerView != null
    boolean commentsRecyclerViewJavaLangObjectNull = false;



    commentsRecyclerViewJavaLangObjectNull = (commentsRecyclerView) != (null);
    // Only the list view is checked for null, and the item is passed along even when it is null.
    if (commentsRecyclerViewJavaLangObjectNull) {



      commentsRecyclerView.hideSecondComments(commentItem);
    }
  }
}
