/*
 * Keeps the comment-editing panel in step with a CommentsRecyclerView, a DataBaseItem and a
 * background color. Each setter, and each of the comments view's eight observable fields, ORs a
 * bit into mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits
 * under the lock and refreshes only the views whose mask overlaps them. Text typed into the edit
 * box flows back into commentsView.sendCommentText through an inverse listener, and the send and
 * cancel-reply buttons call sendComment and cancelReply on the current comments view. The whole
 * panel is shown only when CommentsManager reports commenting accessible for the item and the
 * comments view reports itself visible.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.generated.callback.OnClickListener;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.comments.dto.CommentingItem;

public class PartialCommentsEditBindingImpl extends PartialCommentsEditBinding implements OnClickListener.Listener {

    /**
     * There are no included layouts, so null is passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps resource ids to slots 9 to 11 of the bindings array; these three views carry no
     * bindings and are located by id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Both click listeners are built once in the constructor with ids 2 and 1, which match the
     * cases in _internalCallbackOnClick. They are attached only during a full-invalidation pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // views
    @NonNull
    private final ImageView mboundView8;
    // Inverse Binding Event Handlers
    private InverseBindingListener edittextCommentandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the edit box text changes, after the text watcher is installed. It copies the
        // text into commentsView.sendCommentText and does nothing when no comments view or no
        // field is present.
        @Override
        public void onChange() {
            // Inverse of commentsView.sendCommentText.get()
            String callbackArg0 = TextViewBindingAdapter.getTextString(edittextComment);
            CommentsRecyclerView commentsView = mCommentsView;
            if (commentsView != null) {
                ObservableField<String> commentsViewSendCommentText = commentsView.sendCommentText;
                if (commentsViewSendCommentText != null) {
                    // Setting the field marks bit 0x10 and triggers a rebind that writes the same
                    // string back. TextViewBindingAdapter.setText leaves the view alone when the
                    // text is unchanged, so typing does not reset the cursor.
                    commentsViewSendCommentText.set(callbackArg0);
                }
            }
        }
    };
    // state
    private long mDirtyFlags = 0xffffffffffffffffL;

    static {
        sIncludes = null;
        // Slots 0 to 8 are filled from binding tags during mapBindings; only the untagged views
        // need an id entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relative_sending_panel, 9);
        sViewsWithIds.put(R.id.progress_item_loading, 10);
        sViewsWithIds.put(R.id.frame_send_comment_shadow, 11);
    }

    public PartialCommentsEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and collects twelve views into an array indexed 0 to 11; the
        // private constructor then casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private PartialCommentsEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 8 matches the local field ids 0 to 7 used by updateRegistration. Slot 0, the
        // root, becomes frameSendComment.
        super(bindingComponent, root, 8
                , (EditText) bindings[6]
                , (RelativeLayout) bindings[0]
                , (FrameLayout) bindings[7]
                , (View) bindings[11]
                , (ProgressBar) bindings[10]
                , (RelativeLayout) bindings[5]
                , (RelativeLayout) bindings[3]
                , (RelativeLayout) bindings[1]
                , (RelativeLayout) bindings[9]
                , (TextView) bindings[4]
                , (TextView) bindings[2]
        );
        // Clears the tags that mapBindings used to locate bound views. The three id-located views
        // were never tagged and are skipped.
        this.edittextComment.setTag(null);
        this.frameSendComment.setTag(null);
        this.frameSendCommentButton.setTag(null);
        // The ImageView in slot 8 has no public field; its only use is as the target of
        // BindingAdapters.setAccentActive.
        this.mboundView8 = (ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.relativeCancelReplyButton.setTag(null);
        this.relativeReplyPanel.setTag(null);
        this.relativeSendingIndicator.setTag(null);
        this.textReplyAuthorName.setTag(null);
        this.textSendingIndicator.setTag(null);
        // Associates root with this binding, so the binding can later be found from the view.
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback1 = new OnClickListener(this, 1);
        // Sets 0x800 so that the first executeBindings fills every view and installs the
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs. Every mask tested in executeBindings contains 0x800,
            // so this single bit forces a full refresh. It is also the only bit that installs the
            // text watcher and click listeners.
            mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any bit left set means a change has not yet reached the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Dispatches a variable id to its typed setter. Any other id returns false and changes
        // nothing. A value of the wrong type throws ClassCastException.
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.DataBaseItem) variable);
        } else if (BR.backgroundColor == variableId) {
            setBackgroundColor((java.lang.Integer) variable);
        } else if (BR.commentsView == variableId) {
            setCommentsView((com.garnetec.core.controls.comments.CommentsRecyclerView) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garnetec.core.dal.dto.DataBaseItem Item) {
        this.mItem = Item;
        synchronized (this) {
            // Bit 0x100 appears only in mask 0xd00, so a new item recomputes only the panel's
            // visibility.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setBackgroundColor(@Nullable java.lang.Integer BackgroundColor) {
        this.mBackgroundColor = BackgroundColor;
        synchronized (this) {
            // Bit 0x200 appears only in mask 0xa00, so a color change repaints only the
            // background.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.backgroundColor);
        super.requestRebind();
    }

    @Override
    public void setCommentsView(@Nullable com.garnetec.core.controls.comments.CommentsRecyclerView CommentsView) {
        this.mCommentsView = CommentsView;
        synchronized (this) {
            // Bit 0x400 appears in every field mask and in 0xd00. A new comments view therefore
            // re-reads and re-registers all eight fields and recomputes visibility.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.commentsView);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration for that field. Returning true tells
        // the base class that a bit was set and a rebind is needed.
        switch (localFieldId) {
            case 0:
                return onChangeCommentsViewShowSendingIndicator((ObservableField<java.lang.Boolean>) object, fieldId);
            case 1:
                return onChangeCommentsViewAccentColor((ObservableField<java.lang.Integer>) object, fieldId);
            case 2:
                return onChangeCommentsViewReplyAuthorName((ObservableField<java.lang.String>) object, fieldId);
            case 3:
                return onChangeCommentsViewShowReplyPanel((ObservableField<java.lang.Boolean>) object, fieldId);
            case 4:
                return onChangeCommentsViewSendCommentText((ObservableField<java.lang.String>) object, fieldId);
            case 5:
                return onChangeCommentsViewAllowSendComment((ObservableField<java.lang.Boolean>) object, fieldId);
            case 6:
                return onChangeCommentsViewSendCommentHint((ObservableField<java.lang.String>) object, fieldId);
            case 7:
                return onChangeCommentsViewSendingIndicatorText((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeCommentsViewShowSendingIndicator(ObservableField<java.lang.Boolean> ObjectObservableFieldJavaLangBooleanCommentsViewShowSendingIndicator, int fieldId) {
        // Only BR._all, which ObservableField.set reports, marks the field dirty; any other
        // property id is ignored.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCommentsViewAccentColor(ObservableField<java.lang.Integer> ObjectObservableFieldJavaLangIntegerCommentsViewAccentColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // Bit 0x2 shares mask 0xc22 with allowSendComment, so an accent change also
                // recomputes the send icon's alpha.
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCommentsViewReplyAuthorName(ObservableField<java.lang.String> CommentsViewReplyAuthorName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // Bit 0x4 refreshes only textReplyAuthorName.
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCommentsViewShowReplyPanel(ObservableField<java.lang.Boolean> ObjectObservableFieldJavaLangBooleanCommentsViewShowReplyPanel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // Bit 0x8 refreshes only the reply panel's visibility.
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCommentsViewSendCommentText(ObservableField<java.lang.String> CommentsViewSendCommentText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // Bit 0x10 rewrites only the edit box text.
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCommentsViewAllowSendComment(ObservableField<java.lang.Boolean> ObjectObservableFieldJavaLangBooleanCommentsViewAllowSendComment, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // Bit 0x20 falls under the same mask, 0xc22, as the accent color.
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCommentsViewSendCommentHint(ObservableField<java.lang.String> CommentsViewSendCommentHint, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // Bit 0x40 updates only the edit box hint.
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeCommentsViewSendingIndicatorText(ObservableField<java.lang.String> CommentsViewSendingIndicatorText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                // Bit 0x80 updates only textSendingIndicator.
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock. A change made during this pass sets fresh
        // bits and gets its own rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once, so the whole pass works with one consistent set of
        // references.
        DataBaseItem item = mItem;
        Integer backgroundColor = mBackgroundColor;
        CommentsRecyclerView commentsView = mCommentsView;
        boolean commentsManagerAccessibleAndEnabled = false;
        String commentsViewSendCommentHintGetCommentsView = null;
        String commentsViewSendingIndicatorTextGetCommentsView = null;
        Integer commentsViewAccentColorGetCommentsView = null;
        String commentsViewSendCommentTextGetCommentsView = null;
        Boolean allowSendCommentGetCommentsView = null;
        String commentsViewReplyAuthorNameGetCommentsView = null;
        // These defaults are used only when a block is skipped. Each view is written under the
        // same mask that computes its value, so a default never reaches a view.
        float commentsViewAllowSendCommentAlpha = 0.0f;
        int commentsViewShowSendingIndicatorViewVisibleViewGone = 0;
        int commentsViewShowReplyPanelViewVisibleViewGone = 0;
        boolean commentsViewIsVisibleGetCommentsView = false;
        int frameSendCommentViewVisibleViewGone = 0;

        // Mask 0xd00 covers item, commentsView and full invalidation. For example, setItem sets
        // 0x100, and 0x100 & 0xd00 is nonzero, so accessibility is recomputed.
        if ((dirtyFlags & 0xd00L) != 0) {
            String itemGetCollectionName = null;
            CommentingItem commentingItem = null;
            // A null item passes a null collection name and a null item to CommentsManager.
            if (item != null) {
                // read item.getCollectionName()
                itemGetCollectionName = item.getCollectionName();
                // A non-null item must also be a CommentingItem, or this cast throws
                // ClassCastException.
                commentingItem = (CommentingItem) item;
            }

            // read CommentsManager.getInstance().isAccessibleAndEnabledForCollectionAndItem(item.getCollectionName(),item)
            commentsManagerAccessibleAndEnabled = CommentsManager.getInstance().isAccessibleAndEnabledForCollectionAndItem(itemGetCollectionName, commentingItem);
            // Bit 0x2000 lets the later step read commentsView.isVisible(). These bits live only
            // in the local copy and are never stored back.
            if (commentsManagerAccessibleAndEnabled) {
                dirtyFlags |= 0x2000L;
            } else {
                dirtyFlags |= 0x1000L;
            }
        }

        // Mask 0xcff covers any of the eight field bits, a new comments view, or full
        // invalidation.
        if ((dirtyFlags & 0xcffL) != 0) {

            if ((dirtyFlags & 0xc01L) != 0) {
                ObservableField<Boolean> commentsViewShowSendingIndicator = null;
                if (commentsView != null) {
                    // read commentsView.showSendingIndicator
                    commentsViewShowSendingIndicator = commentsView.showSendingIndicator;
                }
                // Moves the listener for id 0 to the current field, or drops it when the field is
                // null, so a replaced comments view stops driving this panel.
                updateRegistration(0, commentsViewShowSendingIndicator);

                // read commentsView.showSendingIndicator.get()
                boolean commentsViewShowSendingIndicatorGetCommentsViewToC2U = ViewDataBinding.safeUnbox(
                        commentsViewShowSendingIndicator != null ? commentsViewShowSendingIndicator.get() : null);
                if (commentsViewShowSendingIndicatorGetCommentsViewToC2U) {
                    dirtyFlags |= 0x200000L;
                } else {
                    dirtyFlags |= 0x100000L;
                }

                // read commentsView.showSendingIndicator.get() ? View.VISIBLE : View.GONE
                commentsViewShowSendingIndicatorViewVisibleViewGone = ((commentsViewShowSendingIndicatorGetCommentsViewToC2U) ? (View.VISIBLE) : (View.GONE));
            }

            // The accent and allow-send fields share a block because both feed the single
            // setAccentActive call.
            if ((dirtyFlags & 0xc22L) != 0) {
                ObservableField<Integer> commentsViewAccentColor = null;
                ObservableField<Boolean> commentsViewAllowSendComment = null;
                if (commentsView != null) {
                    // read commentsView.accentColor
                    commentsViewAccentColor = commentsView.accentColor;
                    // read commentsView.allowSendComment
                    commentsViewAllowSendComment = commentsView.allowSendComment;
                }
                updateRegistration(1, commentsViewAccentColor);
                updateRegistration(5, commentsViewAllowSendComment);

                if (commentsViewAccentColor != null) {
                    // read commentsView.accentColor.get()
                    commentsViewAccentColorGetCommentsView = commentsViewAccentColor.get();
                }
                if (commentsViewAllowSendComment != null) {
                    // read commentsView.allowSendComment.get()
                    allowSendCommentGetCommentsView = commentsViewAllowSendComment.get();
                }

                // A null or false allowSendComment gives alpha 0.3f; true gives 1.0f.
                boolean commentsViewAllowSendCommentGetCommentsViewToC2U = ViewDataBinding.safeUnbox(allowSendCommentGetCommentsView);
                if (commentsViewAllowSendCommentGetCommentsViewToC2U) {
                    dirtyFlags |= 0x80000L;
                } else {
                    dirtyFlags |= 0x40000L;
                }

                // read commentsView.allowSendComment.get() ? 1.0f : 0.3f
                commentsViewAllowSendCommentAlpha = ((commentsViewAllowSendCommentGetCommentsViewToC2U) ? (1.0f) : (0.3f));
            }

            if ((dirtyFlags & 0xc04L) != 0) {
                ObservableField<String> commentsViewReplyAuthorName = null;
                if (commentsView != null) {
                    // read commentsView.replyAuthorName
                    commentsViewReplyAuthorName = commentsView.replyAuthorName;
                }
                updateRegistration(2, commentsViewReplyAuthorName);

                // A null field leaves the author name null, and that null is then written to the
                // TextView.
                if (commentsViewReplyAuthorName != null) {
                    // read commentsView.replyAuthorName.get()
                    commentsViewReplyAuthorNameGetCommentsView = commentsViewReplyAuthorName.get();
                }
            }

            if ((dirtyFlags & 0xc08L) != 0) {
                ObservableField<Boolean> commentsViewShowReplyPanel = null;
                if (commentsView != null) {
                    // read commentsView.showReplyPanel
                    commentsViewShowReplyPanel = commentsView.showReplyPanel;
                }
                updateRegistration(3, commentsViewShowReplyPanel);

                // read commentsView.showReplyPanel.get()
                boolean commentsViewShowReplyPanelGetCommentsToC2U = ViewDataBinding.safeUnbox(
                        commentsViewShowReplyPanel != null ? commentsViewShowReplyPanel.get() : null);
                if (commentsViewShowReplyPanelGetCommentsToC2U) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }

                // read commentsView.showReplyPanel.get() ? View.VISIBLE : View.GONE
                commentsViewShowReplyPanelViewVisibleViewGone = ((commentsViewShowReplyPanelGetCommentsToC2U) ? (View.VISIBLE) : (View.GONE));
            }

            // A null field or value leaves the edit box text null when this block runs.
            if ((dirtyFlags & 0xc10L) != 0) {
                ObservableField<String> commentsViewSendCommentText = null;
                if (commentsView != null) {
                    // read commentsView.sendCommentText
                    commentsViewSendCommentText = commentsView.sendCommentText;
                }
                updateRegistration(4, commentsViewSendCommentText);

                if (commentsViewSendCommentText != null) {
                    // read commentsView.sendCommentText.get()
                    commentsViewSendCommentTextGetCommentsView = commentsViewSendCommentText.get();
                }
            }

            if ((dirtyFlags & 0xc40L) != 0) {
                ObservableField<String> commentsViewSendCommentHint = null;
                if (commentsView != null) {
                    // read commentsView.sendCommentHint
                    commentsViewSendCommentHint = commentsView.sendCommentHint;
                }
                updateRegistration(6, commentsViewSendCommentHint);

                if (commentsViewSendCommentHint != null) {
                    // read commentsView.sendCommentHint.get()
                    commentsViewSendCommentHintGetCommentsView = commentsViewSendCommentHint.get();
                }
            }

            if ((dirtyFlags & 0xc80L) != 0) {
                ObservableField<String> commentsViewSendingIndicatorText = null;
                if (commentsView != null) {
                    // read commentsView.sendingIndicatorText
                    commentsViewSendingIndicatorText = commentsView.sendingIndicatorText;
                }
                updateRegistration(7, commentsViewSendingIndicatorText);

                if (commentsViewSendingIndicatorText != null) {
                    // read commentsView.sendingIndicatorText.get()
                    commentsViewSendingIndicatorTextGetCommentsView = commentsViewSendingIndicatorText.get();
                }
            }
        }

        // commentsView.isVisible() is only read when commenting is accessible for the item
        if ((dirtyFlags & 0x2000L) != 0 && commentsView != null) {
            commentsViewIsVisibleGetCommentsView = commentsView.isVisible();
        }

        if ((dirtyFlags & 0xd00L) != 0) {
            // The panel is VISIBLE only when both checks pass. For example, accessible true and
            // isVisible true gives VISIBLE, while either one false gives GONE.
            if (!commentsManagerAccessibleAndEnabled) {
                commentsViewIsVisibleGetCommentsView = false;
            }
            if (commentsViewIsVisibleGetCommentsView) {
                dirtyFlags |= 0x8000L;
            } else {
                dirtyFlags |= 0x4000L;
            }

            frameSendCommentViewVisibleViewGone = ((commentsViewIsVisibleGetCommentsView) ? (View.VISIBLE) : (View.GONE));
        }

        if ((dirtyFlags & 0xc40L) != 0) {
            this.edittextComment.setHint(commentsViewSendCommentHintGetCommentsView);
        }
        if ((dirtyFlags & 0xc10L) != 0) {
            TextViewBindingAdapter.setText(this.edittextComment, commentsViewSendCommentTextGetCommentsView);
        }
        // Later passes carry 0x800 only after another invalidateAll, so the watcher and listeners
        // are normally installed once.
        if ((dirtyFlags & 0x800L) != 0) {
            // The watcher calls edittextCommentandroidTextAttrChanged when the text changes, which
            // closes the two-way loop with sendCommentText.
            TextViewBindingAdapter.setTextWatcher(this.edittextComment, (TextViewBindingAdapter.BeforeTextChanged) null, (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null, edittextCommentandroidTextAttrChanged);
            this.frameSendCommentButton.setOnClickListener(mCallback2);
            this.relativeCancelReplyButton.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0xa00L) != 0) {
            // Mask 0xa00 covers only a backgroundColor change or full invalidation.
            ViewBindingAdapter.setBackground(this.frameSendComment, Converters.convertColorToDrawable(backgroundColor));
        }
        if ((dirtyFlags & 0xd00L) != 0) {
            this.frameSendComment.setVisibility(frameSendCommentViewVisibleViewGone);
        }
        if ((dirtyFlags & 0xc22L) != 0) {
            // Passes the raw Boolean (possibly null), the derived alpha and the accent Integer to
            // the icon.
            BindingAdapters.setAccentActive(this.mboundView8, allowSendCommentGetCommentsView, commentsViewAllowSendCommentAlpha, commentsViewAccentColorGetCommentsView);
        }
        if ((dirtyFlags & 0xc08L) != 0) {
            this.relativeReplyPanel.setVisibility(commentsViewShowReplyPanelViewVisibleViewGone);
        }
        if ((dirtyFlags & 0xc01L) != 0) {
            this.relativeSendingIndicator.setVisibility(commentsViewShowSendingIndicatorViewVisibleViewGone);
        }
        if ((dirtyFlags & 0xc04L) != 0) {
            TextViewBindingAdapter.setText(this.textReplyAuthorName, commentsViewReplyAuthorNameGetCommentsView);
        }
        if ((dirtyFlags & 0xc80L) != 0) {
            TextViewBindingAdapter.setText(this.textSendingIndicator, commentsViewSendingIndicatorTextGetCommentsView);
        }
    }

    // callback impls
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // sourceId is the id the listener was built with: 2 belongs to frameSendCommentButton and
        // 1 to relativeCancelReplyButton.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // commentsView != null
                boolean commentsViewJavaLangObjectNull = false;
                // commentsView
                com.garnetec.core.controls.comments.CommentsRecyclerView commentsView = mCommentsView;



                // mCommentsView is read once into a local; a click does nothing when no comments
                // view is bound.
                commentsViewJavaLangObjectNull = (commentsView) != (null);
                if (commentsViewJavaLangObjectNull) {


                    commentsView.sendComment();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // commentsView != null
                boolean commentsViewJavaLangObjectNull = false;
                // commentsView
                com.garnetec.core.controls.comments.CommentsRecyclerView commentsView = mCommentsView;



                commentsViewJavaLangObjectNull = (commentsView) != (null);
                if (commentsViewJavaLangObjectNull) {


                    // Clicking the cancel-reply button forwards to the comments view's
                    // cancelReply.
                    commentsView.cancelReply();
                }
                break;
            }
        }
    }
}
