/*
 * Wraps the views of the fragment_gemba_post_page_actor layout: typed view references plus three
 * bindable variables (the post item, its page actor and a comments view) that a concrete subclass
 * applies to those views. Instances come from inflate, which builds the layout, or from bind,
 * which attaches to a root view that already exists. Both paths go through ViewDataBinding with
 * the default or a supplied binding component. After creation, callers pass data in through the
 * setters, and each getter returns the value last stored in its protected field.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.mvna.navigationactors.GembaPostPageActor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * Abstract because the setters that push the post, actor and comments view into the views are
 * implemented by a concrete subclass. This base only stores view references and the three bindable
 * fields.
 */
public abstract class FragmentGembaPostPageActorBinding extends ViewDataBinding {
  @NonNull
  public final CommentsRecyclerView commentsLayout;

  @NonNull
  public final View framePageLoading;

  @NonNull
  public final ImageView imageLikeIcon;

  @NonNull
  public final SimpleDraweeView imageUserProfileIcon;

  @NonNull
  public final View includeInternalToolbar;

  @NonNull
  public final LinearLayout linearAttachmentLayout;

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
  public final SwipyRefreshLayout swipyCommentsRefreshLayout;

  @NonNull
  public final TextView textGemboFeedItemAuthor;

  @NonNull
  public final TextView textGemboFeedItemTitle;

  @NonNull
  public final TextView textReadCount;

  @NonNull
  public final TextView textSocialFeedItemPublishedAtTime;

  /**
   * Backing field for getItem. It stays null until a subclass setter assigns it, so any code
   * reading it must allow for null.
   */
  @Bindable
  protected GembaFeedPostItem mItem;

  @Bindable
  protected GembaPostPageActor mItemParent;

  @Bindable
  protected CommentsRecyclerView mCommentsView;

  protected FragmentGembaPostPageActorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CommentsRecyclerView commentsLayout, View framePageLoading,
      ImageView imageLikeIcon, SimpleDraweeView imageUserProfileIcon, View includeInternalToolbar,
      LinearLayout linearAttachmentLayout, LinearLayout linearPageContent,
      NestedScrollView nestedScrollView, PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator,
      PartialCommentsEditBinding partialCommentsEdit, View partialForbiddenErrorPlaceholder,
      SwipyRefreshLayout swipyCommentsRefreshLayout, TextView textGemboFeedItemAuthor,
      TextView textGemboFeedItemTitle, TextView textReadCount,
      TextView textSocialFeedItemPublishedAtTime) {
    // _localFieldCount tells the ViewDataBinding base how many observable local fields this
    // binding tracks for change listeners.
    super(_bindingComponent, _root, _localFieldCount);
    this.commentsLayout = commentsLayout;
    this.framePageLoading = framePageLoading;
    this.imageLikeIcon = imageLikeIcon;
    this.imageUserProfileIcon = imageUserProfileIcon;
    this.includeInternalToolbar = includeInternalToolbar;
    this.linearAttachmentLayout = linearAttachmentLayout;
    this.linearPageContent = linearPageContent;
    this.nestedScrollView = nestedScrollView;
    this.partialCommentsDeleteIndicator = partialCommentsDeleteIndicator;
    // Links the included delete-indicator binding to this parent, so the nested layout is
    // refreshed together with this one.
    setContainedBinding(this.partialCommentsDeleteIndicator);
    this.partialCommentsEdit = partialCommentsEdit;
    // Same link for the included comment-edit binding. Without it, that partial layout would not
    // be driven by this binding.
    setContainedBinding(this.partialCommentsEdit);
    this.partialForbiddenErrorPlaceholder = partialForbiddenErrorPlaceholder;
    this.swipyCommentsRefreshLayout = swipyCommentsRefreshLayout;
    this.textGemboFeedItemAuthor = textGemboFeedItemAuthor;
    this.textGemboFeedItemTitle = textGemboFeedItemTitle;
    this.textReadCount = textReadCount;
    this.textSocialFeedItemPublishedAtTime = textSocialFeedItemPublishedAtTime;
  }

  /**
   * Only declared here. The subclass assigns mItem and schedules a rebind, so getItem reflects
   * whatever was passed, including null.
   */
  public abstract void setItem(@Nullable GembaFeedPostItem item);

  @Nullable
  public GembaFeedPostItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable GembaPostPageActor itemParent);

  @Nullable
  public GembaPostPageActor getItemParent() {
    return mItemParent;
  }

  public abstract void setCommentsView(@Nullable CommentsRecyclerView commentsView);

  @Nullable
  public CommentsRecyclerView getCommentsView() {
    return mCommentsView;
  }

  /**
   * Delegates to the four-argument overload with DataBindingUtil's default component, so callers
   * need no component of their own.
   */
  @NonNull
  public static FragmentGembaPostPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGembaPostPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this layout's resource id under root. attachToRoot decides whether the new view is
    // added to root or only uses it for layout parameters.
    return ViewDataBinding.<FragmentGembaPostPageActorBinding>inflateInternal(inflater, R.layout.fragment_gemba_post_page_actor, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGembaPostPageActorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGembaPostPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root means no parent layout parameters are applied; the caller must attach the
    // returned root view itself.
    return ViewDataBinding.<FragmentGembaPostPageActorBinding>inflateInternal(inflater, R.layout.fragment_gemba_post_page_actor, null, false, component);
  }

  @NonNull
  public static FragmentGembaPostPageActorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGembaPostPageActorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind resolves the binding for this layout id, and the cast narrows it to
    // this class.
    return (FragmentGembaPostPageActorBinding)bind(component, view, R.layout.fragment_gemba_post_page_actor);
  }
}
