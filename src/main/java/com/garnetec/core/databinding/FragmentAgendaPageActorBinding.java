/*
 * Typed handle for the agenda page layout. It holds one final field per view or included
 * sub-binding that has an id, three bindable variables (agenda item, page actor, comments list)
 * and static factories. The factories inflate or bind fragment_agenda_page_actor and return a
 * concrete subclass. That subclass fills the fields through the protected constructor and
 * implements the three abstract setters. Callers get an instance from inflate or bind and then
 * assign the variables; the getters only return what was last set.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.controls.comments.CommentsNestedScrollView;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.mvna.navigationactors.AgendaPageActor;
import com.google.android.flexbox.FlexboxLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * Abstract so that a subclass owns change tracking and view updates; this type only stores view
 * references and the variables those updates read.
 */
public abstract class FragmentAgendaPageActorBinding extends ViewDataBinding {
  /**
   * Comments list whose visibility, object and schema ids, comment id and scroll flag the subclass
   * writes from the bound variables.
   */
  @NonNull
  public final CommentsRecyclerView commentsLayout;

  @NonNull
  public final FlexboxLayout flexboxTagsContainer;

  @NonNull
  public final View framePageLoading;

  @NonNull
  public final ImageView imageAgendaArea;

  @NonNull
  public final ImageView imageAgendaTime;

  @NonNull
  public final ImageView imageCommentsIcon;

  @NonNull
  public final ImageView imageLikeIcon;

  @NonNull
  public final View imageToolbarShadow;

  /**
   * Held as a plain View rather than as a typed binding, unlike the two partial fields below, so
   * nothing in it is reachable through this object.
   */
  @NonNull
  public final View includeInternalToolbar;

  @NonNull
  public final LinearLayout linearAgendaArea;

  @NonNull
  public final LinearLayout linearAgendaTime;

  @NonNull
  public final CommentsNestedScrollView nestedScrollView;

  /**
   * Nested binding for an included layout; the constructor registers it with setContainedBinding
   * so rebinds and lifecycle calls on this binding reach it as well.
   */
  @NonNull
  public final PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator;

  @NonNull
  public final PartialCommentsEditBinding partialCommentsEdit;

  @NonNull
  public final View partialForbiddenErrorPlaceholder;

  @NonNull
  public final RecyclerView recyclerAgendaChildAgendasContainer;

  @NonNull
  public final RecyclerView recyclerAgendaContactsContainer;

  @NonNull
  public final View refreshPanelLayout;

  @NonNull
  public final RelativeLayout relativeActionContainer;

  @NonNull
  public final RelativeLayout relativeAgendaChildAgendas;

  @NonNull
  public final RelativeLayout relativeAgendaContacts;

  @NonNull
  public final RelativeLayout relativeAgendaInfo;

  @NonNull
  public final RelativeLayout relativeAgendaReadMore;

  @NonNull
  public final RelativeLayout relativeCommentsContainer;

  @NonNull
  public final RelativeLayout relativeHeaderContainer;

  @NonNull
  public final RelativeLayout relativeLikeLayout;

  @NonNull
  public final SwipyRefreshLayout swipyCommentsRefreshLayout;

  @NonNull
  public final TextView textAgendaArea;

  @NonNull
  public final TextView textAgendaTime;

  @NonNull
  public final TextView textAgendaTitle;

  @NonNull
  public final TextView textCommentsTitle;

  @NonNull
  public final TextView textLikeCount;

  @NonNull
  public final TextView textReadMore;

  @NonNull
  public final TextView textShowAllAgendas;

  @NonNull
  public final TextView textShowAllContacts;

  @NonNull
  public final TextView textSpeakersTitle;

  @NonNull
  public final WebView webHtmlView;

  /**
   * Backing store for the item variable; it is written only by the subclass setter and read by
   * getItem and by the binding pass.
   */
  @Bindable
  protected AgendaItem mItem;

  /**
   * Page actor whose comment id and scroll flag feed the comments list, and whose navigateToBottom
   * runs when the comments header is clicked.
   */
  @Bindable
  protected AgendaPageActor mItemParent;

  /**
   * Comments list handed to both included partial bindings; it is a variable separate from the
   * commentsLayout field.
   */
  @Bindable
  protected CommentsRecyclerView mCommentsView;

  /**
   * Receives every view already located by the subclass and stores it; _localFieldCount tells the
   * base class how many observable slots to track.
   */
  protected FragmentAgendaPageActorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CommentsRecyclerView commentsLayout, FlexboxLayout flexboxTagsContainer,
      View framePageLoading, ImageView imageAgendaArea, ImageView imageAgendaTime,
      ImageView imageCommentsIcon, ImageView imageLikeIcon, View imageToolbarShadow,
      View includeInternalToolbar, LinearLayout linearAgendaArea, LinearLayout linearAgendaTime,
      CommentsNestedScrollView nestedScrollView,
      PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator,
      PartialCommentsEditBinding partialCommentsEdit, View partialForbiddenErrorPlaceholder,
      RecyclerView recyclerAgendaChildAgendasContainer,
      RecyclerView recyclerAgendaContactsContainer, View refreshPanelLayout,
      RelativeLayout relativeActionContainer, RelativeLayout relativeAgendaChildAgendas,
      RelativeLayout relativeAgendaContacts, RelativeLayout relativeAgendaInfo,
      RelativeLayout relativeAgendaReadMore, RelativeLayout relativeCommentsContainer,
      RelativeLayout relativeHeaderContainer, RelativeLayout relativeLikeLayout,
      SwipyRefreshLayout swipyCommentsRefreshLayout, TextView textAgendaArea,
      TextView textAgendaTime, TextView textAgendaTitle, TextView textCommentsTitle,
      TextView textLikeCount, TextView textReadMore, TextView textShowAllAgendas,
      TextView textShowAllContacts, TextView textSpeakersTitle, WebView webHtmlView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commentsLayout = commentsLayout;
    this.flexboxTagsContainer = flexboxTagsContainer;
    this.framePageLoading = framePageLoading;
    this.imageAgendaArea = imageAgendaArea;
    this.imageAgendaTime = imageAgendaTime;
    this.imageCommentsIcon = imageCommentsIcon;
    this.imageLikeIcon = imageLikeIcon;
    this.imageToolbarShadow = imageToolbarShadow;
    this.includeInternalToolbar = includeInternalToolbar;
    this.linearAgendaArea = linearAgendaArea;
    this.linearAgendaTime = linearAgendaTime;
    this.nestedScrollView = nestedScrollView;
    this.partialCommentsDeleteIndicator = partialCommentsDeleteIndicator;
    setContainedBinding(this.partialCommentsDeleteIndicator);
    this.partialCommentsEdit = partialCommentsEdit;
    setContainedBinding(this.partialCommentsEdit);
    this.partialForbiddenErrorPlaceholder = partialForbiddenErrorPlaceholder;
    this.recyclerAgendaChildAgendasContainer = recyclerAgendaChildAgendasContainer;
    this.recyclerAgendaContactsContainer = recyclerAgendaContactsContainer;
    this.refreshPanelLayout = refreshPanelLayout;
    this.relativeActionContainer = relativeActionContainer;
    this.relativeAgendaChildAgendas = relativeAgendaChildAgendas;
    this.relativeAgendaContacts = relativeAgendaContacts;
    this.relativeAgendaInfo = relativeAgendaInfo;
    this.relativeAgendaReadMore = relativeAgendaReadMore;
    this.relativeCommentsContainer = relativeCommentsContainer;
    this.relativeHeaderContainer = relativeHeaderContainer;
    this.relativeLikeLayout = relativeLikeLayout;
    this.swipyCommentsRefreshLayout = swipyCommentsRefreshLayout;
    this.textAgendaArea = textAgendaArea;
    this.textAgendaTime = textAgendaTime;
    this.textAgendaTitle = textAgendaTitle;
    this.textCommentsTitle = textCommentsTitle;
    this.textLikeCount = textLikeCount;
    this.textReadMore = textReadMore;
    this.textShowAllAgendas = textShowAllAgendas;
    this.textShowAllContacts = textShowAllContacts;
    this.textSpeakersTitle = textSpeakersTitle;
    this.webHtmlView = webHtmlView;
  }

  /**
   * Implementations must store the value, mark the item dirty and request a rebind; assigning the
   * field alone does not refresh any view.
   */
  public abstract void setItem(@Nullable AgendaItem item);

  @Nullable
  public AgendaItem getItem() {
    return mItem;
  }

  /**
   * Same contract as setItem; implementations also observe the actor so its whole-object changes
   * cause a rebind.
   */
  public abstract void setItemParent(@Nullable AgendaPageActor itemParent);

  @Nullable
  public AgendaPageActor getItemParent() {
    return mItemParent;
  }

  /**
   * Same contract as setItem; the value is only passed on to the included partial bindings.
   */
  public abstract void setCommentsView(@Nullable CommentsRecyclerView commentsView);

  @Nullable
  public CommentsRecyclerView getCommentsView() {
    return mCommentsView;
  }

  /**
   * Inflates with the process-wide default binding component; pass attachToRoot false when a
   * fragment or adapter attaches the view itself later.
   */
  @NonNull
  public static FragmentAgendaPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAgendaPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Inflation goes through ViewDataBinding, so the returned object is the subclass registered
    // for this layout rather than this abstract type.
    return ViewDataBinding.<FragmentAgendaPageActorBinding>inflateInternal(inflater, R.layout.fragment_agenda_page_actor, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent, so the layout root gets no LayoutParams from a container until it is
   * added to one.
   */
  @NonNull
  public static FragmentAgendaPageActorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAgendaPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<FragmentAgendaPageActorBinding>inflateInternal(inflater, R.layout.fragment_agenda_page_actor, null, false, bindingComponent);
  }

  /**
   * Wraps a view that is already inflated; the cast at the end assumes the view came from
   * fragment_agenda_page_actor.
   */
  @NonNull
  public static FragmentAgendaPageActorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAgendaPageActorBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    return (FragmentAgendaPageActorBinding)bind(bindingComponent, view, R.layout.fragment_agenda_page_actor);
  }
}
