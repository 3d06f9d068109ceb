/*
 * Binds one comment row: it fills the author icon, name, text, date, reply text and like state
 * from a Comment, sizes the author icon and indents the row according to whether the comment is
 * first level, and forwards taps on the icon, reply area and like area to a CommentsRecyclerView.
 * Setters and property-change callbacks OR bits into mDirtyFlags and ask for a rebind.
 * executeBindings later takes and clears those bits and refreshes only the views whose bits are
 * set. Bit 0x40 means a full refresh and is part of every mask, so invalidateAll, which the
 * constructor calls, redraws everything. A full refresh is also the only pass that attaches click
 * listeners and sets the reply area's visibility. The recycler view is never read during binding;
 * clicks look it up when they happen.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.comments.dto.Comment;
import com.garnetec.core.utilities.comments.dto.Like;

import java.util.Date;

/**
 * Implements the listener interface so the three OnClickListener objects can route clicks by id
 * back into _internalCallbackOnClick.
 */
public class PartialCommentItemBindingImpl extends PartialCommentItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no included layouts and no id table, every view in the bindings array is located
        // through the layout's tags rather than by id.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView8;

    public PartialCommentItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the size of the view array; each view's index in it is fixed by the layout and
        // read by the private constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private PartialCommentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observable slots; slot 0 holds the Comment registered in setComment.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[9]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (com.garnetec.core.controls.TextViewWithUriSupport) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[10]
            );
        // Clears each bound view's tag once the views have been collected; the root instead gets
        // its tag from setRootTag.
        this.imageLikeIcon.setTag(null);
        this.imageUserProfileIcon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.relativeCommentResponse.setTag(null);
        this.textAuthorName.setTag(null);
        this.textComment.setTag(null);
        this.textCommentDate.setTag(null);
        this.textCommentResponse.setTag(null);
        this.textExpandButton.setTag(null);
        this.textLikeCount.setTag(null);
        setRootTag(root);
        // listeners
        mCallback59 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        mCallback60 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        mCallback61 = new com.garnetec.core.generated.callback.OnClickListener(this, 3);
        // Starts with a full refresh, so the first pass binds every view and attaches the
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x40 alone is enough: every mask tested in
                // executeBindings includes it.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x2, which no block in executeBindings acts
            // on.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for variable ids this layout does not declare, so the caller can tell that
        // the value was not taken.
        boolean variableSet = true;
        if (BR.comment == variableId) {
            setComment((com.garnetec.core.utilities.comments.dto.Comment) variable);
        }
        else if (BR.commentsRecyclerView == variableId) {
            setCommentsRecyclerView((com.garnetec.core.controls.comments.CommentsRecyclerView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setComment(@Nullable com.garnetec.core.utilities.comments.dto.Comment Comment) {
        // Moves the property listener to the new comment in slot 0, so its later property changes
        // arrive in onFieldChange.
        updateRegistration(0, Comment);
        this.mComment = Comment;
        synchronized(this) {
            // Bit 0x1 is in every mask that reads from the comment, so every comment-driven view
            // is refreshed.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.comment);
        super.requestRebind();
    }
    public void setCommentsRecyclerView(@Nullable com.garnetec.core.controls.comments.CommentsRecyclerView CommentsRecyclerView) {
        // Only bit 0x2 is set, and no block in executeBindings tests it; the new view takes effect
        // at the next click, which reads this field at that moment.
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
                // Slot 0 is the only slot registered, so any other id is ignored.
                return onChangeComment((com.garnetec.core.utilities.comments.dto.Comment) object, fieldId);
        }
        return false;
    }
    private boolean onChangeComment(com.garnetec.core.utilities.comments.dto.Comment Comment, int fieldId) {
        // Only these five field ids cause a rebind. A change notified under any other id (for
        // example text or createdAt) is ignored unless it is sent as BR._all, which marks the
        // whole comment dirty.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.authorProfile) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.authorName) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.likes) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.likeCountText) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the bits in one locked step, so a setter called during this pass marks
        // bits for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults (null, false, 0) are what the views receive when Comment is null.
        Date CommentCreatedAt = null;
        String CommentText = null;
        String CommentReadMoreText = null;
        String CommentResponseText = null;
        boolean CommentExpandOnBinding = false;
        String CommentAuthorName = null;
        String CommentLikeCountText = null;
        Like CommentLikes = null;
        UserProfileItem CommentAuthorProfile = null;
        boolean CommentIsFirstLevel = false;
        float ImageUserProfileIconMarginTop = 0f;
        float ImageUserProfileIconMarginEnd = 0f;
        float ImageUserProfileIconSize = 0f;
        float ImageUserProfileIconTextSize = 0f;
        float TextAuthorNameMarginTop = 0f;
        float MboundView0PaddingStart = 0f;
        com.garnetec.core.utilities.comments.dto.Comment Comment = mComment;

        // The 0x800 and 0x1000 bits only record which branch was taken; no later test reads them.
        if ((dirtyFlags & 0x40L) != 0) {
            // read CommentsManager.getInstance().isAccessibleForUserGroup()
            if (CommentsManager.getInstance().isAccessibleForUserGroup()) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
        }

        // 0x7d is every source bit except 0x2: a change of recycler view alone needs nothing read
        // from the comment.
        if ((dirtyFlags & 0x7dL) != 0) {

            if ((dirtyFlags & 0x41L) != 0) {

                    if (Comment != null) {
                        // read comment.createdAt
                        CommentCreatedAt = Comment.getCreatedAt();
                        // read comment.responseText
                        CommentResponseText = Comment.getResponseText();
                        // read comment.readMoreText
                        CommentReadMoreText = Comment.getReadMoreText();
                        // read comment.text
                        CommentText = Comment.getText();
                        // read comment.expandOnBinding
                        CommentExpandOnBinding = Comment.isExpandOnBinding();
                    }
                }
            // Mask 0x45 covers a new comment, a full refresh or an authorProfile change.
            // isFirstLevel is read here because the icon size it selects feeds both
            // setUserProfileIcon (0x45) and the icon's height and width (0x41).
            if ((dirtyFlags & 0x45L) != 0) {

                    if (Comment != null) {
                        // read comment.authorProfile
                        CommentAuthorProfile = Comment.getAuthorProfile();
                        // read comment.isFirstLevel
                        CommentIsFirstLevel = Comment.isFirstLevel();
                    }

                // These branch bits are recorded only; the dimension reads below switch on
                // CommentIsFirstLevel directly.
                if ((dirtyFlags & 0x41L) != 0) {
                    if (CommentIsFirstLevel) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x40000L;
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x80000L;
                    }
                }
                if ((dirtyFlags & 0x45L) != 0) {
                    if (CommentIsFirstLevel) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x8000L;
                    }
                }

                // Margins and padding depend only on the comment itself (0x41), not on
                // authorProfile. With a null comment CommentIsFirstLevel stays false, so the
                // second-level dimensions apply.
                if ((dirtyFlags & 0x41L) != 0) {

                        // In both branches the author name's top margin reuses the profile icon's
                        // marginTop dimension.
                        if (CommentIsFirstLevel) {
                                // read R.dimen.ccv_first_level_profile_icon_marginTop
                                ImageUserProfileIconMarginTop = imageUserProfileIcon.getResources().getDimension(R.dimen.ccv_first_level_profile_icon_marginTop);
                                // read R.dimen.ccv_first_level_profile_icon_marginEnd
                                ImageUserProfileIconMarginEnd = imageUserProfileIcon.getResources().getDimension(R.dimen.ccv_first_level_profile_icon_marginEnd);
                                // read R.dimen.ccv_first_level_profile_icon_marginTop
                                TextAuthorNameMarginTop = textAuthorName.getResources().getDimension(R.dimen.ccv_first_level_profile_icon_marginTop);
                                // read R.dimen.ccv_first_level_paddingStart
                                MboundView0PaddingStart = mboundView0.getResources().getDimension(R.dimen.ccv_first_level_paddingStart);
                        }
                        else {
                                // read R.dimen.ccv_second_level_profile_icon_marginTop
                                ImageUserProfileIconMarginTop = imageUserProfileIcon.getResources().getDimension(R.dimen.ccv_second_level_profile_icon_marginTop);
                                // read R.dimen.ccv_second_level_profile_icon_marginEnd
                                ImageUserProfileIconMarginEnd = imageUserProfileIcon.getResources().getDimension(R.dimen.ccv_second_level_profile_icon_marginEnd);
                                // read R.dimen.ccv_second_level_profile_icon_marginTop
                                TextAuthorNameMarginTop = textAuthorName.getResources().getDimension(R.dimen.ccv_second_level_profile_icon_marginTop);
                                // read R.dimen.ccv_second_level_paddingStart
                                MboundView0PaddingStart = mboundView0.getResources().getDimension(R.dimen.ccv_second_level_paddingStart);
                        }
                    }

                // Runs on every 0x45 pass, including dirtyFlags 0x4 from an authorProfile change
                // alone, so setUserProfileIcon always gets a size and text size that match the
                // level.
                if (CommentIsFirstLevel) {
                        // read R.dimen.ccv_first_level_profile_icon_textSize
                        ImageUserProfileIconTextSize = imageUserProfileIcon.getResources().getDimension(R.dimen.ccv_first_level_profile_icon_textSize);
                        // read R.dimen.ccv_first_level_profile_iconSize
                        ImageUserProfileIconSize = imageUserProfileIcon.getResources().getDimension(R.dimen.ccv_first_level_profile_iconSize);
                }
                else {
                        // read R.dimen.ccv_second_level_profile_icon_textSize
                        ImageUserProfileIconTextSize = imageUserProfileIcon.getResources().getDimension(R.dimen.ccv_second_level_profile_icon_textSize);
                        // read R.dimen.ccv_second_level_profile_iconSize
                        ImageUserProfileIconSize = imageUserProfileIcon.getResources().getDimension(R.dimen.ccv_second_level_profile_iconSize);
                }
            }
            // An authorName change alone gives dirtyFlags 0x8. That passes 0x7d and 0x49 but none
            // of 0x41, 0x45, 0x51 or 0x61, so only textAuthorName is updated.
            if ((dirtyFlags & 0x49L) != 0) {

                if (Comment != null) {
                    // read comment.authorName
                    CommentAuthorName = Comment.getAuthorName();
                }
            }
            if ((dirtyFlags & 0x51L) != 0) {
                if (Comment != null) {
                    // read comment.likes
                    CommentLikes = Comment.getLikes();
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {

                if (Comment != null) {
                    // read comment.likeCountText
                    CommentLikeCountText = Comment.getLikeCountText();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x51L) != 0) {

            // Both colours and both drawables are resolved on each likes refresh and passed with
            // CommentLikes, which is null when the comment is null.
            com.garnetec.core.binding.BindingAdapters.setCommentLikeItemIcon(this.imageLikeIcon, CommentLikes, getColorFromResource(this.imageLikeIcon, R.color.sfa_like_icon_active_color), getColorFromResource(this.imageLikeIcon, R.color.sfa_like_icon_color), AppCompatResources.getDrawable(this.imageLikeIcon.getContext(), R.drawable.ic_comment_like_full), AppCompatResources.getDrawable(this.imageLikeIcon.getContext(), R.drawable.ic_comment_like));
            // textLikeCount is also written by the 0x61 block below, which runs after this one
            // when both are dirty in the same pass.
            com.garnetec.core.binding.BindingAdapters.setCommentLikeItemText(this.textLikeCount, CommentLikes, getColorFromResource(this.textLikeCount, R.color.sfa_like_icon_active_color), getColorFromResource(this.textLikeCount, R.color.sfa_item_like_count_color));
        }
        // Height and width both take ImageUserProfileIconSize. Every pass that matches 0x41 also
        // matches 0x45, so that size has already been computed by this point.
        if ((dirtyFlags & 0x41L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setTopMargin(this.imageUserProfileIcon, ImageUserProfileIconMarginTop);
            com.garnetec.core.binding.BindingAdapters.setEndMargin(this.imageUserProfileIcon, ImageUserProfileIconMarginEnd);
            com.garnetec.core.binding.BindingAdapters.setHeight(this.imageUserProfileIcon, ImageUserProfileIconSize);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.imageUserProfileIcon, ImageUserProfileIconSize);
            ViewBindingAdapter.setPaddingStart(this.mboundView0, MboundView0PaddingStart);
            com.garnetec.core.binding.BindingAdapters.setTopMargin(this.textAuthorName, TextAuthorNameMarginTop);
            // The collapsed line count and the collapse threshold come from integer resources;
            // CommentExpandOnBinding is false when the comment is null.
            com.garnetec.core.binding.BindingAdapters.bindExpandingText(this.textComment, CommentText, this.textComment.getResources().getInteger(R.integer.ccv_collapsed_text_lines), this.textComment.getResources().getInteger(R.integer.ccv_text_lines_to_collapse), CommentExpandOnBinding);
            com.garnetec.core.binding.BindingAdapters.setCommentPublishedDate(this.textCommentDate, CommentCreatedAt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCommentResponse, CommentResponseText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textExpandButton, CommentReadMoreText);
        }
        // Listeners and the reply area's visibility are set only on a full refresh, so a later
        // change in user-group access shows only after invalidateAll.
        if ((dirtyFlags & 0x40L) != 0) {

            this.imageUserProfileIcon.setOnClickListener(mCallback59);
            this.mboundView8.setOnClickListener(mCallback61);
            this.relativeCommentResponse.setOnClickListener(mCallback60);
            // replying is shown only to users of an allowed group
            this.relativeCommentResponse.setVisibility(CommentsManager.getInstance().isAccessibleForUserGroup() ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            // Also runs for an authorProfile change alone, using the level-specific size and text
            // size chosen in the 0x45 block.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, CommentAuthorProfile, ImageUserProfileIconSize, ImageUserProfileIconTextSize);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAuthorName, CommentAuthorName);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textLikeCount, CommentLikeCountText);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Each case reads the current comment and recycler view at click time. With no recycler
        // view set the click does nothing; a null comment is passed on as it is.
        switch (sourceId) {
            case 1: {
                // commentsRecyclerView.openAuthorProfile(comment)
                Comment comment = mComment;
                CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;
                if (commentsRecyclerView != null) {
                    commentsRecyclerView.openAuthorProfile(comment);
                }
                break;
            }
            case 2: {
                // commentsRecyclerView.reply(comment)
                Comment comment = mComment;
                CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;
                if (commentsRecyclerView != null) {
                    commentsRecyclerView.reply(comment);
                }
                break;
            }
            case 3: {
                // commentsRecyclerView.toggleLikeState(comment)
                Comment comment = mComment;
                CommentsRecyclerView commentsRecyclerView = mCommentsRecyclerView;
                if (commentsRecyclerView != null) {
                    commentsRecyclerView.toggleLikeState(comment);
                }
                break;
            }
        }
    }

    // callback impls
    private final com.garnetec.core.generated.callback.OnClickListener mCallback59;
    private final com.garnetec.core.generated.callback.OnClickListener mCallback60;
    private final com.garnetec.core.generated.callback.OnClickListener mCallback61;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): comment
        flag 1 (0x2L): commentsRecyclerView
        flag 2 (0x4L): comment.authorProfile
        flag 3 (0x8L): comment.authorName
        flag 4 (0x10L): comment.likes
        flag 5 (0x20L): comment.likeCountText
        flag 6 (0x40L): null
        flags 7, 9, 13, 15, 17, 19 (0x80L, 0x200L, 0x2000L, 0x8000L, 0x20000L, 0x80000L): comment.isFirstLevel == false
        flags 8, 10, 14, 16, 18, 20 (0x100L, 0x400L, 0x4000L, 0x10000L, 0x40000L, 0x100000L): comment.isFirstLevel == true
        flag 11 (0x800L): CommentsManager.getInstance().isAccessibleForUserGroup() == false
        flag 12 (0x1000L): CommentsManager.getInstance().isAccessibleForUserGroup() == true
    flag mapping end*/
}
