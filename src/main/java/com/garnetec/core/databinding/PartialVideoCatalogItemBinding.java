/*
 * Declares the typed binding for the partial_video_catalog_item layout: final fields hold the
 * layout's views, and two bindable variables hold the catalog item being shown and the
 * VideoCatalogActor that owns it. The static inflate and bind methods build an instance from the
 * layout or from an already inflated view. Callers then pass data in through setItem and
 * setItemParent, whose concrete implementation schedules the views' rebinding. The getters only
 * return what the last setter stored.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.controls.StatefullDraweeView;
import com.garnetec.core.dal.dto.VideoCatalogItem;
import com.garnetec.core.mvna.navigationactors.VideoCatalogActor;

/**
 * Abstract so that a subclass constructor fills the view references once and the subclass supplies
 * the setters' rebinding logic.
 */
public abstract class PartialVideoCatalogItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameVideoCatalogItemThumbnail;

  @NonNull
  public final ImageView imageCommentsIcon;

  @NonNull
  public final ImageView imageLikeIcon;

  @NonNull
  public final ImageView imageVideoCatalogItemPublishedAt;

  @NonNull
  public final RelativeLayout relativeVideoCatalogItemPublishedAt;

  @NonNull
  public final StatefullDraweeView simpledraweeVideoCatalogItemThumbnail;

  @NonNull
  public final TextView textVideoCatalogItemDescription;

  @NonNull
  public final TextView textVideoCatalogItemPublishedAtTime;

  @NonNull
  public final TextView textVideoCatalogItemTitle;

  /**
   * Written only through setItem; getItem returns it unchanged, including null.
   */
  @Bindable
  protected VideoCatalogItem mItem;

  /**
   * Like mItem, it may be null and is written only through setItemParent.
   */
  @Bindable
  protected VideoCatalogActor mItemParent;

  /**
   * Receives views that the subclass has already located, in this fixed parameter order; the third
   * argument tells ViewDataBinding how many observable fields it tracks.
   */
  protected PartialVideoCatalogItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameVideoCatalogItemThumbnail, ImageView imageCommentsIcon, ImageView imageLikeIcon,
      ImageView imageVideoCatalogItemPublishedAt, RelativeLayout relativeVideoCatalogItemPublishedAt,
      StatefullDraweeView simpledraweeVideoCatalogItemThumbnail, TextView textVideoCatalogItemDescription,
      TextView textVideoCatalogItemPublishedAtTime, TextView textVideoCatalogItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameVideoCatalogItemThumbnail = frameVideoCatalogItemThumbnail;
    this.imageCommentsIcon = imageCommentsIcon;
    this.imageLikeIcon = imageLikeIcon;
    this.imageVideoCatalogItemPublishedAt = imageVideoCatalogItemPublishedAt;
    this.relativeVideoCatalogItemPublishedAt = relativeVideoCatalogItemPublishedAt;
    this.simpledraweeVideoCatalogItemThumbnail = simpledraweeVideoCatalogItemThumbnail;
    this.textVideoCatalogItemDescription = textVideoCatalogItemDescription;
    this.textVideoCatalogItemPublishedAtTime = textVideoCatalogItemPublishedAtTime;
    this.textVideoCatalogItemTitle = textVideoCatalogItemTitle;
  }

  /**
   * Implementations must store the value in mItem and schedule a rebind, because getItem reads
   * only that field.
   */
  public abstract void setItem(@Nullable VideoCatalogItem item);

  @Nullable
  public VideoCatalogItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable VideoCatalogActor itemParent);

  @Nullable
  public VideoCatalogActor getItemParent() {
    return mItemParent;
  }

  /**
   * Uses the default binding component; with attachToRoot false, the root only supplies layout
   * parameters, following the usual LayoutInflater rules.
   */
  @NonNull
  public static PartialVideoCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartialVideoCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PartialVideoCatalogItemBinding>inflateInternal(inflater, R.layout.partial_video_catalog_item, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so no container provides layout parameters for
   * the returned root.
   */
  @NonNull
  public static PartialVideoCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PartialVideoCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PartialVideoCatalogItemBinding>inflateInternal(inflater, R.layout.partial_video_catalog_item, null, false, component);
  }

  /**
   * Wraps a view that already holds this layout's hierarchy; the cast assumes that view was
   * inflated from partial_video_catalog_item.
   */
  public static PartialVideoCatalogItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialVideoCatalogItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (PartialVideoCatalogItemBinding)bind(component, view, R.layout.partial_video_catalog_item);
  }
}
