/*
 * Declares typed handles for every view of the news page layout, three bindable variables, and
 * static factories that inflate or bind that layout. A subclass extracts the views and passes them
 * to the constructor, which stores each once. The constructor also registers the two included
 * sub-layout bindings as contained bindings so they refresh with this one. The subclass implements
 * the abstract setters and the binding logic. The factories differ only in whether a parent view
 * and a binding component are supplied.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.controls.comments.CommentsNestedScrollView;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.mvna.navigationactors.NewsPageActor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public abstract class FragmentNewsPageActorBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final CommentsRecyclerView commentsLayout;

  @NonNull
  public final FlexboxLayout flexboxTagsContainer;

  @NonNull
  public final View framePageLoading;

  @NonNull
  public final ImageView imageAddToFavorites;

  @NonNull
  public final SimpleDraweeView imageHeaderBackground;

  @NonNull
  public final ImageView imageLikeIcon;

  @NonNull
  public final ImageView imageNewsPagePublishedAt;

  @NonNull
  public final Toolbar includeInternalToolbar;

  @NonNull
  public final RelativeLayout layoutAddToFavorites;

  @NonNull
  public final LinearLayout linearAttachmentLayout;

  @NonNull
  public final LinearLayout linearViewCountLayout;

  @NonNull
  public final CommentsNestedScrollView nestedScrollView;

  /**
   * Handles for included sub-layouts are bindings of their own rather than plain views, so their
   * variables can be set separately.
   */
  @NonNull
  public final PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator;

  @NonNull
  public final PartialCommentsEditBinding partialCommentsEdit;

  @NonNull
  public final View partialForbiddenErrorPlaceholder;

  @NonNull
  public final RelativeLayout relativeLikeLayout;

  @NonNull
  public final RelativeLayout relativeNewsPagePublishedAt;

  @NonNull
  public final SwipyRefreshLayout swipyCommentsRefreshLayout;

  @NonNull
  public final TextView textLikeCount;

  @NonNull
  public final TextView textNewsPagePublishedAtTime;

  @NonNull
  public final TextView textNewsPageTitle;

  @NonNull
  public final TextView textReadCount;

  @NonNull
  public final ImageView viewImageScrim;

  @NonNull
  public final View viewStatusBarShadow;

  @NonNull
  public final WebView webHtmlView;

  /**
   * Backing fields for the layout's variables. The getters return them directly; the abstract
   * setters belong to the subclass, which also schedules the rebind.
   */
  @Bindable
  protected NewsCatalogItem mItem;

  @Bindable
  protected NewsPageActor mItemParent;

  @Bindable
  protected CommentsRecyclerView mCommentsView;

  /**
   * _localFieldCount goes to the base class, which sizes its observer slots from it; the view
   * arguments follow the same order as the fields.
   */
  protected FragmentNewsPageActorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbarLayout,
      CommentsRecyclerView commentsLayout, FlexboxLayout flexboxTagsContainer,
      View framePageLoading, ImageView imageAddToFavorites, SimpleDraweeView imageHeaderBackground,
      ImageView imageLikeIcon, ImageView imageNewsPagePublishedAt, Toolbar includeInternalToolbar,
      RelativeLayout layoutAddToFavorites, LinearLayout linearAttachmentLayout,
      LinearLayout linearViewCountLayout, CommentsNestedScrollView nestedScrollView,
      PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator,
      PartialCommentsEditBinding partialCommentsEdit, View partialForbiddenErrorPlaceholder,
      RelativeLayout relativeLikeLayout, RelativeLayout relativeNewsPagePublishedAt,
      SwipyRefreshLayout swipyCommentsRefreshLayout, TextView textLikeCount,
      TextView textNewsPagePublishedAtTime, TextView textNewsPageTitle, TextView textReadCount,
      ImageView viewImageScrim, View viewStatusBarShadow, WebView webHtmlView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.commentsLayout = commentsLayout;
    this.flexboxTagsContainer = flexboxTagsContainer;
    this.framePageLoading = framePageLoading;
    this.imageAddToFavorites = imageAddToFavorites;
    this.imageHeaderBackground = imageHeaderBackground;
    this.imageLikeIcon = imageLikeIcon;
    this.imageNewsPagePublishedAt = imageNewsPagePublishedAt;
    this.includeInternalToolbar = includeInternalToolbar;
    this.layoutAddToFavorites = layoutAddToFavorites;
    this.linearAttachmentLayout = linearAttachmentLayout;
    this.linearViewCountLayout = linearViewCountLayout;
    this.nestedScrollView = nestedScrollView;
    this.partialCommentsDeleteIndicator = partialCommentsDeleteIndicator;
    // Registering each included binding ties it into this binding's rebind cycle; without this the
    // sub-layout would not refresh along with the parent.
    setContainedBinding(this.partialCommentsDeleteIndicator);
    this.partialCommentsEdit = partialCommentsEdit;
    setContainedBinding(this.partialCommentsEdit);
    this.partialForbiddenErrorPlaceholder = partialForbiddenErrorPlaceholder;
    this.relativeLikeLayout = relativeLikeLayout;
    this.relativeNewsPagePublishedAt = relativeNewsPagePublishedAt;
    this.swipyCommentsRefreshLayout = swipyCommentsRefreshLayout;
    this.textLikeCount = textLikeCount;
    this.textNewsPagePublishedAtTime = textNewsPagePublishedAtTime;
    this.textNewsPageTitle = textNewsPageTitle;
    this.textReadCount = textReadCount;
    this.viewImageScrim = viewImageScrim;
    this.viewStatusBarShadow = viewStatusBarShadow;
    this.webHtmlView = webHtmlView;
  }

  /**
   * Abstract so the subclass can record the change and request a rebind; the getter only reads the
   * stored field.
   */
  public abstract void setItem(@Nullable NewsCatalogItem item);

  @Nullable
  public NewsCatalogItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable NewsPageActor itemParent);

  @Nullable
  public NewsPageActor getItemParent() {
    return mItemParent;
  }

  public abstract void setCommentsView(@Nullable CommentsRecyclerView commentsView);

  @Nullable
  public CommentsRecyclerView getCommentsView() {
    return mCommentsView;
  }

  /**
   * Uses whatever default component DataBindingUtil holds, which may be null.
   */
  @NonNull
  public static FragmentNewsPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates fragment_news_page_actor. When attachToRoot is false, root only supplies layout
   * parameters and the view is returned unattached.
   */
  @NonNull
  @Deprecated
  public static FragmentNewsPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNewsPageActorBinding>inflateInternal(inflater, R.layout.fragment_news_page_actor, root, attachToRoot, component);
  }

  /**
   * No-parent variant, with the default component.
   */
  @NonNull
  public static FragmentNewsPageActorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewsPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the inflated root gets no layout parameters from a container.
    return ViewDataBinding.<FragmentNewsPageActorBinding>inflateInternal(inflater, R.layout.fragment_news_page_actor, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static FragmentNewsPageActorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewsPageActorBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id on the given view and casts it to this type.
    return (FragmentNewsPageActorBinding)bind(component, view, R.layout.fragment_news_page_actor);
  }
}
