/*
 * Declares the binding for the reply-button comment row: one image view, two bindable variables
 * (the reply button item and the comments list view) and static factories for the
 * partial_reply_button_comment_item layout. A subclass implements both setters and the view
 * updates, while the getters only return the stored fields, which stay null until set.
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
import com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class PartialReplyButtonCommentItemBinding extends ViewDataBinding {
  /**
   * Image view handed in by the subclass constructor and exposed so callers can reach it directly.
   */
  @NonNull
  public final SimpleDraweeView imageUserProfileIcon;

  @Bindable
  protected CommentsRecyclerViewAdapter.ReplyButtonItem mReplyButtonItem;

  /**
   * Holds the list view given to setCommentsRecyclerView.
   */
  @Bindable
  protected CommentsRecyclerView mCommentsRecyclerView;

  /**
   * The view arrives already cast from the subclass's mapped views; the local field count says how
   * many variables are observed.
   */
  protected PartialReplyButtonCommentItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SimpleDraweeView imageUserProfileIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageUserProfileIcon = imageUserProfileIcon;
  }

  public abstract void setReplyButtonItem(
      @Nullable CommentsRecyclerViewAdapter.ReplyButtonItem replyButtonItem);

  @Nullable
  public CommentsRecyclerViewAdapter.ReplyButtonItem getReplyButtonItem() {
    return mReplyButtonItem;
  }

  public abstract void setCommentsRecyclerView(@Nullable CommentsRecyclerView commentsRecyclerView);

  @Nullable
  public CommentsRecyclerView getCommentsRecyclerView() {
    return mCommentsRecyclerView;
  }

  @NonNull
  public static PartialReplyButtonCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component set as the default on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialReplyButtonCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Each inflate overload ends in inflateInternal with the same layout id, so every binding from
    // this class belongs to that layout.
    return ViewDataBinding.<PartialReplyButtonCommentItemBinding>inflateInternal(inflater, R.layout.partial_reply_button_comment_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialReplyButtonCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialReplyButtonCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row gets no layout params from a container.
    return ViewDataBinding.<PartialReplyButtonCommentItemBinding>inflateInternal(inflater, R.layout.partial_reply_button_comment_item, null, false, component);
  }

  public static PartialReplyButtonCommentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialReplyButtonCommentItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding class to build for the view.
    return (PartialReplyButtonCommentItemBinding)bind(component, view, R.layout.partial_reply_button_comment_item);
  }
}
