/*
 * Declares the binding for the partial_load_more_comment_item layout. It holds the bound TextView
 * and keeps two bindable variables, a LoadMoreCommentsButton and the CommentsRecyclerView, and it
 * leaves their setters abstract for a subclass to implement. The static inflate and bind methods
 * are the entry points. Each overload without a component argument forwards to its deprecated twin
 * with DataBindingUtil's default component, and those twins call into ViewDataBinding with the
 * layout id.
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
import com.garnetec.core.controls.comments.dto.LoadMoreCommentsButton;

public abstract class PartialLoadMoreCommentItemBinding extends ViewDataBinding {
  /**
   * The only child view kept as a field; it is final and set once by the constructor from the view
   * the subclass maps.
   */
  @NonNull
  public final TextView textAuthorName;

  /**
   * Protected so the subclass setter can store it; getCommentItem returns whatever was last set,
   * or null before any set.
   */
  @Bindable
  protected LoadMoreCommentsButton mCommentItem;

  @Bindable
  protected CommentsRecyclerView mCommentsRecyclerView;

  /**
   * _localFieldCount sizes the slots ViewDataBinding uses to watch observable variables; the
   * subclass passes 1.
   */
  protected PartialLoadMoreCommentItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textAuthorName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textAuthorName = textAuthorName;
  }

  public abstract void setCommentItem(@Nullable LoadMoreCommentsButton commentItem);

  @Nullable
  public LoadMoreCommentsButton getCommentItem() {
    return mCommentItem;
  }

  public abstract void setCommentsRecyclerView(@Nullable CommentsRecyclerView commentsRecyclerView);

  @Nullable
  public CommentsRecyclerView getCommentsRecyclerView() {
    return mCommentsRecyclerView;
  }

  @NonNull
  public static PartialLoadMoreCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, with DataBindingUtil's default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @Deprecated
  @NonNull
  public static PartialLoadMoreCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout by id; with attachToRoot true the new view is added to root, otherwise
    // root only supplies layout parameters.
    return ViewDataBinding.<PartialLoadMoreCommentItemBinding>inflateInternal(inflater, R.layout.partial_load_more_comment_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialLoadMoreCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #inflate(LayoutInflater)} instead.
   */
  @Deprecated
  @NonNull
  public static PartialLoadMoreCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned view is detached and has no parent layout
    // parameters until the caller adds it somewhere.
    return ViewDataBinding.<PartialLoadMoreCommentItemBinding>inflateInternal(inflater, R.layout.partial_load_more_comment_item, null, false, component);
  }

  @NonNull
  public static PartialLoadMoreCommentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @deprecated use {@link #bind(View)} instead.
   */
  @Deprecated
  @NonNull
  public static PartialLoadMoreCommentItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works on a view that was already inflated from this layout; the layout id lets
    // ViewDataBinding pick the matching binding.
    return (PartialLoadMoreCommentItemBinding)bind(component, view, R.layout.partial_load_more_comment_item);
  }
}
