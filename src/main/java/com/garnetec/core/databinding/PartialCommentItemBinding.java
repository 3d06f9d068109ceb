/*
 * Declares the typed holder for one comment row. Nine views from the comment layout are passed in
 * once through the constructor and exposed as final public fields. A Comment and the owning
 * CommentsRecyclerView are kept as bindable values, and a subclass provides their setters. Static
 * factories either inflate the comment layout, with or without a parent, or wrap a view already
 * inflated from it; the variants without a component pass the default one from DataBindingUtil.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.utilities.comments.dto.Comment;

public abstract class PartialCommentItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imageLikeIcon;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon;
    @NonNull
    public final android.widget.RelativeLayout relativeCommentResponse;
    @NonNull
    public final android.widget.TextView textAuthorName;
    @NonNull
    public final com.garnetec.core.controls.TextViewWithUriSupport textComment;
    @NonNull
    public final android.widget.TextView textCommentDate;
    @NonNull
    public final android.widget.TextView textCommentResponse;
    @NonNull
    public final android.widget.TextView textExpandButton;
    @NonNull
    public final android.widget.TextView textLikeCount;
    @Bindable
    protected Comment mComment;
    @Bindable
    protected CommentsRecyclerView mCommentsRecyclerView;

    protected PartialCommentItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imageLikeIcon, com.facebook.drawee.view.SimpleDraweeView imageUserProfileIcon
        , android.widget.RelativeLayout relativeCommentResponse, android.widget.TextView textAuthorName
        , com.garnetec.core.controls.TextViewWithUriSupport textComment, android.widget.TextView textCommentDate
        , android.widget.TextView textCommentResponse, android.widget.TextView textExpandButton
        , android.widget.TextView textLikeCount) {
        // The base class receives only the local observable field count; the views themselves are
        // kept in this class.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageLikeIcon = imageLikeIcon;
        this.imageUserProfileIcon = imageUserProfileIcon;
        this.relativeCommentResponse = relativeCommentResponse;
        this.textAuthorName = textAuthorName;
        this.textComment = textComment;
        this.textCommentDate = textCommentDate;
        this.textCommentResponse = textCommentResponse;
        this.textExpandButton = textExpandButton;
        this.textLikeCount = textLikeCount;
    }
    /**
     * Each concrete binding decides what a new comment marks for rebinding, while getComment only
     * returns the stored field.
     */
    public abstract void setComment(@Nullable Comment Comment);

    @Nullable
    public Comment getComment() {
        return mComment;
    }
    public abstract void setCommentsRecyclerView(@Nullable CommentsRecyclerView CommentsRecyclerView);

    @Nullable
    public CommentsRecyclerView getCommentsRecyclerView() {
        return mCommentsRecyclerView;
    }
    @NonNull
    public static PartialCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument form, using the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates partial_comment_item, adding it to root only when attachToRoot is true.
        return ViewDataBinding.<PartialCommentItemBinding>inflateInternal(inflater, R.layout.partial_comment_item, root, attachToRoot, component);
    }
    @NonNull
    public static PartialCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialCommentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach: the caller adds the returned root view itself.
        return ViewDataBinding.<PartialCommentItemBinding>inflateInternal(inflater, R.layout.partial_comment_item, null, false, component);
    }
    @NonNull
    public static PartialCommentItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static PartialCommentItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from partial_comment_item.
        return (PartialCommentItemBinding) bind(component, view, R.layout.partial_comment_item);
    }

}
