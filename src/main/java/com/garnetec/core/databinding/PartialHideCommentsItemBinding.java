/*
 * Declares the binding for the row that hides second-level comments: it exposes the text view,
 * holds the bindable button item and the comments list view, and provides static inflate and bind
 * entry points for partial_hide_comments_item. The setters are abstract and the concrete subclass
 * implements them, while the getters return the stored fields. Overloads that take no component
 * use the default binding component.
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
import com.garnetec.core.controls.comments.dto.HideSecondCommentsButton;

public abstract class PartialHideCommentsItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView textAuthorName;

  @Bindable
  protected HideSecondCommentsButton mCommentItem;

  @Bindable
  protected CommentsRecyclerView mCommentsRecyclerView;

  /**
   * _localFieldCount is the number of observable slots the subclass registers, and it is passed
   * unchanged to ViewDataBinding.
   */
  protected PartialHideCommentsItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textAuthorName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textAuthorName = textAuthorName;
  }

  public abstract void setCommentItem(@Nullable HideSecondCommentsButton commentItem);

  @Nullable
  public HideSecondCommentsButton getCommentItem() {
    return mCommentItem;
  }

  public abstract void setCommentsRecyclerView(
      @Nullable CommentsRecyclerView commentsRecyclerView);

  @Nullable
  public CommentsRecyclerView getCommentsRecyclerView() {
    return mCommentsRecyclerView;
  }

  /**
   * attachToRoot decides whether the new view is added to root, and the one-argument overload
   * passes a null root and false.
   */
  @NonNull
  public static PartialHideCommentsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialHideCommentsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PartialHideCommentsItemBinding>inflateInternal(inflater, R.layout.partial_hide_comments_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialHideCommentsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialHideCommentsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PartialHideCommentsItemBinding>inflateInternal(inflater, R.layout.partial_hide_comments_item, null, false, component);
  }

  /**
   * Binds a view already inflated from the layout instead of inflating a new one.
   */
  @NonNull
  public static PartialHideCommentsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialHideCommentsItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PartialHideCommentsItemBinding)bind(component, view, R.layout.partial_hide_comments_item);
  }
}
