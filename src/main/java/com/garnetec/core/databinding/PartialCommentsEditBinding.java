/*
 * Declares the typed handle for the partial_comments_edit layout. It exposes eleven view
 * references that callers can use directly, and three bindable variables (item, commentsView,
 * backgroundColor) whose getters return protected fields and whose setters are abstract. Callers
 * get an instance from inflate, which builds the view tree from the layout, or from bind, which
 * wraps a view already inflated from it.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.DataBaseItem;

/**
 * The constructor is protected, so callers obtain instances through the static inflate and bind
 * methods rather than by construction.
 */
public abstract class PartialCommentsEditBinding extends ViewDataBinding {
    @NonNull
    public final EditText edittextComment;
    @NonNull
    public final RelativeLayout frameSendComment;
    @NonNull
    public final FrameLayout frameSendCommentButton;
    @NonNull
    public final View frameSendCommentShadow;
    @NonNull
    public final ProgressBar progressItemLoading;
    @NonNull
    public final RelativeLayout relativeCancelReplyButton;
    @NonNull
    public final RelativeLayout relativeReplyPanel;
    @NonNull
    public final RelativeLayout relativeSendingIndicator;
    @NonNull
    public final RelativeLayout relativeSendingPanel;
    @NonNull
    public final TextView textReplyAuthorName;
    @NonNull
    public final TextView textSendingIndicator;
    /**
     * Backing fields for the three bindable variables: the subclass setters write them, the
     * getters below read them, and each stays null until set.
     */
    @Bindable
    protected DataBaseItem mItem;
    @Bindable
    protected CommentsRecyclerView mCommentsView;
    @Bindable
    protected Integer mBackgroundColor;

    /**
     * _localFieldCount is the number of observable fields the subclass listens to; the view
     * arguments arrive already located in the inflated tree.
     */
    protected PartialCommentsEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
            EditText edittextComment, RelativeLayout frameSendComment,
            FrameLayout frameSendCommentButton, View frameSendCommentShadow,
            ProgressBar progressItemLoading, RelativeLayout relativeCancelReplyButton,
            RelativeLayout relativeReplyPanel, RelativeLayout relativeSendingIndicator,
            RelativeLayout relativeSendingPanel, TextView textReplyAuthorName,
            TextView textSendingIndicator) {
        super(_bindingComponent, _root, _localFieldCount);
        this.edittextComment = edittextComment;
        this.frameSendComment = frameSendComment;
        this.frameSendCommentButton = frameSendCommentButton;
        this.frameSendCommentShadow = frameSendCommentShadow;
        this.progressItemLoading = progressItemLoading;
        this.relativeCancelReplyButton = relativeCancelReplyButton;
        this.relativeReplyPanel = relativeReplyPanel;
        this.relativeSendingIndicator = relativeSendingIndicator;
        this.relativeSendingPanel = relativeSendingPanel;
        this.textReplyAuthorName = textReplyAuthorName;
        this.textSendingIndicator = textSendingIndicator;
    }

    @Nullable
    public DataBaseItem getItem() {
        return mItem;
    }

    /**
     * Implemented by the subclass, which stores the value and schedules a rebind of the views that
     * depend on it.
     */
    public abstract void setItem(@Nullable DataBaseItem item);

    @Nullable
    public CommentsRecyclerView getCommentsView() {
        return mCommentsView;
    }

    public abstract void setCommentsView(@Nullable CommentsRecyclerView commentsView);

    @Nullable
    public Integer getBackgroundColor() {
        return mBackgroundColor;
    }

    public abstract void setBackgroundColor(@Nullable Integer backgroundColor);

    /**
     * Same as the four-argument overload, using DataBindingUtil's default binding component.
     */
    @NonNull
    public static PartialCommentsEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PartialCommentsEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object bindingComponent) {
        // inflateInternal builds the view tree from R.layout.partial_comments_edit and returns its
        // binding; attachToRoot decides whether the new view is added to root.
        return (PartialCommentsEditBinding) ViewDataBinding.<PartialCommentsEditBinding>inflateInternal(inflater, R.layout.partial_comments_edit, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PartialCommentsEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PartialCommentsEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object bindingComponent) {
        // With no parent given, the view is inflated detached: root is null and attachToRoot is
        // false.
        return (PartialCommentsEditBinding) ViewDataBinding.<PartialCommentsEditBinding>inflateInternal(inflater, R.layout.partial_comments_edit, null, false, bindingComponent);
    }

    /**
     * Wraps a view that was already inflated from partial_comments_edit instead of inflating a new
     * one.
     */
    public static PartialCommentsEditBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static PartialCommentsEditBinding bind(@NonNull View view,
            @Nullable Object bindingComponent) {
        return (PartialCommentsEditBinding) bind(bindingComponent, view, R.layout.partial_comments_edit);
    }
}
