/*
 * Declares the binding type for the video page fragment layout: it exposes the page's text, image,
 * thumbnail, scroll, refresh and comments views, and three bindable variables: a VideoCatalogItem,
 * the VideoPageActor that owns it, and a CommentsRecyclerView. The two PartialComments bindings
 * are included layouts; the constructor registers each with setContainedBinding so they are bound
 * together with this one. Subclasses implement the three setters, while the getters return the
 * stored fields. Each inflate and bind overload resolves to R.layout.fragment_video_page_actor,
 * and those without a component use DataBindingUtil.getDefaultComponent().
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.controls.StatefullDraweeView;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.VideoCatalogItem;
import com.garnetec.core.mvna.navigationactors.VideoPageActor;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public abstract class FragmentVideoPageActorBinding extends ViewDataBinding {
  @NonNull
  public final CommentsRecyclerView commentsLayout;

  @NonNull
  public final View framePageLoading;

  @NonNull
  public final FrameLayout frameVideoCatalogItemThumbnail;

  @NonNull
  public final ImageView imageLikeIcon;

  @NonNull
  public final ImageView imageVideoCatalogItemPublishedAt;

  @NonNull
  public final LinearLayout linearPageContent;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator;

  @NonNull
  public final PartialCommentsEditBinding partialCommentsEdit;

  @NonNull
  public final View partialForbiddenErrorPlaceholder;

  @NonNull
  public final RelativeLayout relativeVideoCatalogItemPublishedAt;

  @NonNull
  public final StatefullDraweeView simpledraweeVideoCatalogItemThumbnail;

  @NonNull
  public final SwipyRefreshLayout swipyCommentsRefreshLayout;

  @NonNull
  public final TextView textReadCount;

  @NonNull
  public final TextView textVideoCatalogItemDescription;

  @NonNull
  public final TextView textVideoCatalogItemPublishedAtTime;

  @NonNull
  public final TextView textVideoCatalogItemTitle;

  @Bindable
  protected VideoCatalogItem mItem;

  @Bindable
  protected VideoPageActor mItemParent;

  @Bindable
  protected CommentsRecyclerView mCommentsView;

  protected FragmentVideoPageActorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CommentsRecyclerView commentsLayout, View framePageLoading,
      FrameLayout frameVideoCatalogItemThumbnail, ImageView imageLikeIcon,
      ImageView imageVideoCatalogItemPublishedAt, LinearLayout linearPageContent,
      NestedScrollView nestedScrollView,
      PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator,
      PartialCommentsEditBinding partialCommentsEdit, View partialForbiddenErrorPlaceholder,
      RelativeLayout relativeVideoCatalogItemPublishedAt,
      StatefullDraweeView simpledraweeVideoCatalogItemThumbnail,
      SwipyRefreshLayout swipyCommentsRefreshLayout, TextView textReadCount,
      TextView textVideoCatalogItemDescription, TextView textVideoCatalogItemPublishedAtTime,
      TextView textVideoCatalogItemTitle) {
    // Every view reference is assigned once here and cannot be replaced later, as the fields are
    // final.
    super(_bindingComponent, _root, _localFieldCount);
    this.commentsLayout = commentsLayout;
    this.framePageLoading = framePageLoading;
    this.frameVideoCatalogItemThumbnail = frameVideoCatalogItemThumbnail;
    this.imageLikeIcon = imageLikeIcon;
    this.imageVideoCatalogItemPublishedAt = imageVideoCatalogItemPublishedAt;
    this.linearPageContent = linearPageContent;
    this.nestedScrollView = nestedScrollView;
    this.partialCommentsDeleteIndicator = partialCommentsDeleteIndicator;
    // Registers the included binding so its pending work runs whenever this binding runs its own.
    setContainedBinding(this.partialCommentsDeleteIndicator);
    this.partialCommentsEdit = partialCommentsEdit;
    // Same registration for the comment edit layout.
    setContainedBinding(this.partialCommentsEdit);
    this.partialForbiddenErrorPlaceholder = partialForbiddenErrorPlaceholder;
    this.relativeVideoCatalogItemPublishedAt = relativeVideoCatalogItemPublishedAt;
    this.simpledraweeVideoCatalogItemThumbnail = simpledraweeVideoCatalogItemThumbnail;
    this.swipyCommentsRefreshLayout = swipyCommentsRefreshLayout;
    this.textReadCount = textReadCount;
    this.textVideoCatalogItemDescription = textVideoCatalogItemDescription;
    this.textVideoCatalogItemPublishedAtTime = textVideoCatalogItemPublishedAtTime;
    this.textVideoCatalogItemTitle = textVideoCatalogItemTitle;
  }

  /**
   * Subclass contract: store the item and schedule a rebind of the views that depend on it.
   */
  public abstract void setItem(@Nullable VideoCatalogItem Item);

  @Nullable
  public VideoCatalogItem getItem() {
    return mItem;
  }

  /**
   * Subclass contract for the owning actor.
   */
  public abstract void setItemParent(@Nullable VideoPageActor ItemParent);

  @Nullable
  public VideoPageActor getItemParent() {
    return mItemParent;
  }

  /**
   * Subclass contract for the comments view variable.
   */
  public abstract void setCommentsView(@Nullable CommentsRecyclerView CommentsView);

  @Nullable
  public CommentsRecyclerView getCommentsView() {
    return mCommentsView;
  }

  @NonNull
  public static FragmentVideoPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot chooses between adding the tree to root
    // or only taking its layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoPageActorBinding>inflateInternal(inflater, R.layout.fragment_video_page_actor, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVideoPageActorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoPageActorBinding>inflateInternal(inflater, R.layout.fragment_video_page_actor, null, false, component);
  }

  public static FragmentVideoPageActorBinding bind(@NonNull View view) {
    // Binds an already inflated fragment_video_page_actor tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVideoPageActorBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_video_page_actor.
    return (FragmentVideoPageActorBinding)bind(component, view, R.layout.fragment_video_page_actor);
  }
}
