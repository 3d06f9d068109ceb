/*
 * Declares the binding for the social post page layout: final references to its views and included
 * bindings, plus three bindable variables (post item, parent actor and comments view). Subclasses
 * implement the setters, while the getters here return the stored fields. Static inflate and bind
 * factories create an instance from the layout or wrap an already inflated view, with or without
 * an explicit binding component.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garnetec.core.controls.TextViewWithUriSupport;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.mvna.navigationactors.SocialPostPageActor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public abstract class FragmentSocialPostPageActorBinding extends ViewDataBinding {
  @NonNull
  public final CommentsRecyclerView commentsLayout;

  @NonNull
  public final View framePageLoading;

  @NonNull
  public final ImageView imageAddToFavorites;

  @NonNull
  public final ImageView imageLikeIcon;

  @NonNull
  public final SimpleDraweeView imageUserProfileIcon;

  @NonNull
  public final View includeInternalToolbar;

  @NonNull
  public final RelativeLayout layoutAddToFavorites;

  @NonNull
  public final LinearLayout linearAttachmentLayout;

  @NonNull
  public final LinearLayout linearPageContent;

  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * Holds the binding object of an included layout rather than a plain view; the same applies to
   * partialCommentsEdit.
   */
  @NonNull
  public final PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator;

  @NonNull
  public final PartialCommentsEditBinding partialCommentsEdit;

  @NonNull
  public final View partialForbiddenErrorPlaceholder;

  @NonNull
  public final SwipyRefreshLayout swipyCommentsRefreshLayout;

  @NonNull
  public final TextView textReadCount;

  @NonNull
  public final TextView textSocialFeedItemPublishedAtTime;

  @NonNull
  public final TextViewWithUriSupport textSocialFeedItemSubtitle;

  @NonNull
  public final TextView textSocialFeedItemTitle;

  /**
   * Protected so that subclass setters can assign it; the getter returns whatever was last set, or
   * null before any set.
   */
  @Bindable
  protected SocialFeedPostItem mItem;

  @Bindable
  protected SocialPostPageActor mItemParent;

  @Bindable
  protected CommentsRecyclerView mCommentsView;

  /**
   * _localFieldCount is passed to the base class as the number of observed slots the subclass will
   * register.
   */
  protected FragmentSocialPostPageActorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CommentsRecyclerView commentsLayout, View framePageLoading,
      ImageView imageAddToFavorites, ImageView imageLikeIcon,
      SimpleDraweeView imageUserProfileIcon, View includeInternalToolbar,
      RelativeLayout layoutAddToFavorites, LinearLayout linearAttachmentLayout,
      LinearLayout linearPageContent, NestedScrollView nestedScrollView,
      PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator,
      PartialCommentsEditBinding partialCommentsEdit, View partialForbiddenErrorPlaceholder,
      SwipyRefreshLayout swipyCommentsRefreshLayout, TextView textReadCount,
      TextView textSocialFeedItemPublishedAtTime,
      TextViewWithUriSupport textSocialFeedItemSubtitle, TextView textSocialFeedItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentsLayout = commentsLayout;
    this.framePageLoading = framePageLoading;
    this.imageAddToFavorites = imageAddToFavorites;
    this.imageLikeIcon = imageLikeIcon;
    this.imageUserProfileIcon = imageUserProfileIcon;
    this.includeInternalToolbar = includeInternalToolbar;
    this.layoutAddToFavorites = layoutAddToFavorites;
    this.linearAttachmentLayout = linearAttachmentLayout;
    this.linearPageContent = linearPageContent;
    this.nestedScrollView = nestedScrollView;
    this.partialCommentsDeleteIndicator = partialCommentsDeleteIndicator;
    // Each included binding is registered as a child right after it is stored.
    setContainedBinding(this.partialCommentsDeleteIndicator);
    this.partialCommentsEdit = partialCommentsEdit;
    setContainedBinding(this.partialCommentsEdit);
    this.partialForbiddenErrorPlaceholder = partialForbiddenErrorPlaceholder;
    this.swipyCommentsRefreshLayout = swipyCommentsRefreshLayout;
    this.textReadCount = textReadCount;
    this.textSocialFeedItemPublishedAtTime = textSocialFeedItemPublishedAtTime;
    this.textSocialFeedItemSubtitle = textSocialFeedItemSubtitle;
    this.textSocialFeedItemTitle = textSocialFeedItemTitle;
  }

  /**
   * Each abstract setter is implemented by the subclass, which stores the value and schedules a
   * rebind.
   */
  public abstract void setItem(@Nullable SocialFeedPostItem item);

  @Nullable
  public SocialFeedPostItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable SocialPostPageActor itemParent);

  @Nullable
  public SocialPostPageActor getItemParent() {
    return mItemParent;
  }

  public abstract void setCommentsView(@Nullable CommentsRecyclerView commentsView);

  @Nullable
  public CommentsRecyclerView getCommentsView() {
    return mCommentsView;
  }

  /**
   * Uses the default binding component from DataBindingUtil.
   */
  @NonNull
  public static FragmentSocialPostPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSocialPostPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_social_post_page_actor with the given parent and attach
    // flag, as a LayoutInflater inflate call would.
    return ViewDataBinding.<FragmentSocialPostPageActorBinding>inflateInternal(inflater, R.layout.fragment_social_post_page_actor, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSocialPostPageActorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSocialPostPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // hierarchy.
    return ViewDataBinding.<FragmentSocialPostPageActorBinding>inflateInternal(inflater, R.layout.fragment_social_post_page_actor, null, false, component);
  }

  @NonNull
  public static FragmentSocialPostPageActorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSocialPostPageActorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view already inflated from fragment_social_post_page_actor; the cast assumes the
    // view was inflated from this layout.
    return (FragmentSocialPostPageActorBinding)bind(component, view, R.layout.fragment_social_post_page_actor);
  }
}
