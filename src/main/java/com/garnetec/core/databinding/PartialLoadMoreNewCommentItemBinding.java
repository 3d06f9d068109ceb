/*
 * Declares the binding for the partial_load_more_new_comment_item layout. It keeps a TextView
 * field and two bindable variables, a LoadMoreNewCommentsButton and the CommentsRecyclerView, and
 * it leaves their setters abstract for the subclass. Callers obtain an instance through the static
 * inflate and bind methods. Each overload without a component forwards with DataBindingUtil's
 * default component to a deprecated twin that passes this layout's id to ViewDataBinding.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.controls.comments.dto.LoadMoreNewCommentsButton;

public abstract class PartialLoadMoreNewCommentItemBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the view the subclass maps, and never replaced.
   */
  @NonNull
  public final TextView textAuthorName;

  /**
   * Stored by the subclass setter; getCommentItem returns the last value set, or null before the
   * first set.
   */
  @Bindable
  protected LoadMoreNewCommentsButton mCommentItem;

  /**
   * Stored by the subclass setter; getCommentsRecyclerView returns null until one is set.
   */
  @Bindable
  protected CommentsRecyclerView mCommentsRecyclerView;

  /**
   * _localFieldCount is the number of observation slots ViewDataBinding reserves; the subclass
   * passes 1.
   */
  protected PartialLoadMoreNewCommentItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textAuthorName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textAuthorName = textAuthorName;
  }

  public abstract void setCommentItem(@Nullable LoadMoreNewCommentsButton commentItem);

  @Nullable
  public LoadMoreNewCommentsButton getCommentItem() {
    return mCommentItem;
  }

  public abstract void setCommentsRecyclerView(@Nullable CommentsRecyclerView commentsRecyclerView);

  @Nullable
  public CommentsRecyclerView getCommentsRecyclerView() {
    return mCommentsRecyclerView;
  }

  @NonNull
  public static PartialLoadMoreNewCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @Deprecated
  @NonNull
  public static PartialLoadMoreNewCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the view is added to root; when false, root only provides layout
    // parameters for the inflated view.
    return ViewDataBinding.<PartialLoadMoreNewCommentItemBinding>inflateInternal(inflater, R.layout.partial_load_more_new_comment_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialLoadMoreNewCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} instead.
   */
  @Deprecated
  @NonNull
  public static PartialLoadMoreNewCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false returns a detached view that the caller must place itself.
    return ViewDataBinding.<PartialLoadMoreNewCommentItemBinding>inflateInternal(inflater, R.layout.partial_load_more_new_comment_item, null, false, component);
  }

  @NonNull
  public static PartialLoadMoreNewCommentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} instead.
   */
  @Deprecated
  @NonNull
  public static PartialLoadMoreNewCommentItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from this layout; the layout id selects the binding type that
    // ViewDataBinding creates.
    return (PartialLoadMoreNewCommentItemBinding)bind(component, view, R.layout.partial_load_more_new_comment_item);
  }
}
