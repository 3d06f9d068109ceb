/*
 * Declares the binding for the placeholder comment row: one bindable placeholder item plus static
 * factories that inflate or bind the partial_placeholder_comment_item layout. A subclass supplies
 * setPlaceholderItem and the view updates, and the factories return whatever binding the library
 * maps to that layout.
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
import com.garnetec.core.controls.comments.CommentsRecyclerViewAdapter;

public abstract class PartialPlaceholderCommentItemBinding extends ViewDataBinding {
  @Bindable
  protected CommentsRecyclerViewAdapter.PlaceholderItem mPlaceholderItem;

  protected PartialPlaceholderCommentItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    // The count is how many observable variable slots the subclass uses.
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations store the item and schedule a rebind; getPlaceholderItem only returns the
   * stored field.
   */
  public abstract void setPlaceholderItem(
      @Nullable CommentsRecyclerViewAdapter.PlaceholderItem placeholderItem);

  @Nullable
  public CommentsRecyclerViewAdapter.PlaceholderItem getPlaceholderItem() {
    return mPlaceholderItem;
  }

  @NonNull
  public static PartialPlaceholderCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component set as the default on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialPlaceholderCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the row takes layout params from root but is not added to it.
    return ViewDataBinding.<PartialPlaceholderCommentItemBinding>inflateInternal(inflater, R.layout.partial_placeholder_comment_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialPlaceholderCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialPlaceholderCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row gets no layout params from a container.
    return ViewDataBinding.<PartialPlaceholderCommentItemBinding>inflateInternal(inflater, R.layout.partial_placeholder_comment_item, null, false, component);
  }

  public static PartialPlaceholderCommentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialPlaceholderCommentItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding class to build for the view.
    return (PartialPlaceholderCommentItemBinding)bind(component, view, R.layout.partial_placeholder_comment_item);
  }
}
