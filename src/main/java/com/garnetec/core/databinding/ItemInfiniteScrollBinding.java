/*
 * Abstract binding for the infinite-scroll list row. It holds the item and offers static factories
 * that inflate the item_infinite_scroll layout or bind an existing view of it, leaving the setter
 * to the concrete class.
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

import com.garnetec.core.mvna.actorviews.adapters.dto.InfiniteScrollListItem;

public abstract class ItemInfiniteScrollBinding extends ViewDataBinding {

  @Bindable
  protected InfiniteScrollListItem mInfiniteScrollItem;

  /**
   * _localFieldCount is passed on to the base; the concrete class passes 1 for its observed item.
   */
  protected ItemInfiniteScrollBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setInfiniteScrollItem(@Nullable InfiniteScrollListItem infiniteScrollItem);

  @Nullable
  public InfiniteScrollListItem getInfiniteScrollItem() {
    return mInfiniteScrollItem;
  }

  @NonNull
  public static ItemInfiniteScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component delegate here with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInfiniteScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding
          .<ItemInfiniteScrollBinding>inflateInternal(inflater, com.garnetec.core.R.layout.item_infinite_scroll, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ItemInfiniteScrollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInfiniteScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding
          .<ItemInfiniteScrollBinding>inflateInternal(inflater, com.garnetec.core.R.layout.item_infinite_scroll, null, false, bindingComponent);
  }

  @NonNull
  public static ItemInfiniteScrollBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemInfiniteScrollBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Casts the base bind result for this layout id to this type.
    return (ItemInfiniteScrollBinding)bind(bindingComponent, view, com.garnetec.core.R.layout.item_infinite_scroll);
  }
}
