/*
 * Holds a direct reference to each view of the events page layout, plus three bindable variables:
 * an event catalog item, its parent page actor and a comments list view. It also offers static
 * inflate and bind entry points. The constructor receives views that a subclass has already
 * located and stores them. The two included layouts arrive as bindings of their own and are
 * registered as contained, so they rebind together with this one. A subclass implements the three
 * setters and assigns the protected fields that the getters read back. Each inflate or bind
 * overload without a component argument delegates to its deprecated twin, passing
 * DataBindingUtil's default component.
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
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garnetec.core.R;
import com.garnetec.core.controls.comments.CommentsNestedScrollView;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.mvna.navigationactors.EventsPageActor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * Fixes the public view fields and entry points that callers use, and leaves the logic that pushes
 * variable values into views to a subclass.
 */
public abstract class FragmentEventsPageActorBinding extends ViewDataBinding {
  @NonNull
  public final CommentsRecyclerView commentsLayout;

  @NonNull
  public final FlexboxLayout flexboxTagsContainer;

  @NonNull
  public final View framePageLoading;

  @NonNull
  public final GridLayout gridEventTiles;

  @NonNull
  public final ImageView imageCommentsIcon;

  @NonNull
  public final ImageView imageEventArea;

  @NonNull
  public final ImageView imageEventTime;

  @NonNull
  public final ImageView imageLikeIcon;

  @NonNull
  public final View imageToolbarShadow;

  @NonNull
  public final View includeInternalToolbar;

  @NonNull
  public final LinearLayout linearEventArea;

  @NonNull
  public final LinearLayout linearEventTime;

  @NonNull
  public final CommentsNestedScrollView nestedScrollView;

  /**
   * Typed as the included layout's binding rather than a plain View, so the variables of that
   * include can be set through it. The constructor registers it as a contained binding.
   */
  @NonNull
  public final PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator;

  /**
   * Like the delete indicator, this is a nested binding that is registered as contained. The
   * subclass sets its item, comments view and background color.
   */
  @NonNull
  public final PartialCommentsEditBinding partialCommentsEdit;

  @NonNull
  public final View partialForbiddenErrorPlaceholder;

  @NonNull
  public final RecyclerView recyclerEventChildEventsContainer;

  @NonNull
  public final RecyclerView recyclerEventContactsContainer;

  @NonNull
  public final View refreshPanelLayout;

  @NonNull
  public final RelativeLayout relativeActionContainer;

  @NonNull
  public final RelativeLayout relativeCommentsContainer;

  @NonNull
  public final RelativeLayout relativeEventChildEvents;

  @NonNull
  public final RelativeLayout relativeEventContacts;

  @NonNull
  public final RelativeLayout relativeEventInfo;

  @NonNull
  public final RelativeLayout relativeEventReadMore;

  @NonNull
  public final RelativeLayout relativeHeaderContainer;

  @NonNull
  public final RelativeLayout relativeLikeLayout;

  @NonNull
  public final SimpleDraweeView simpledraweeEventLogo;

  @NonNull
  public final SwipyRefreshLayout swipyCommentsRefreshLayout;

  @NonNull
  public final TextView textCommentsTitle;

  @NonNull
  public final TextView textEventArea;

  @NonNull
  public final TextView textEventTime;

  @NonNull
  public final TextView textEventTitle;

  @NonNull
  public final TextView textLikeCount;

  @NonNull
  public final TextView textReadMore;

  @NonNull
  public final TextView textShowAllContacts;

  @NonNull
  public final TextView textShowAllEvents;

  @NonNull
  public final TextView textSpeakersTitle;

  @NonNull
  public final TextView textStatusButton;

  @NonNull
  public final WebView webHtmlView;

  /**
   * Current event item. It stays null until setItem runs, and getItem returns it unchanged.
   */
  @Bindable
  protected EventCatalogItem mItem;

  /**
   * Owning page actor. The subclass registers it as observed slot 0 and reads its comment and
   * rating settings from it.
   */
  @Bindable
  protected EventsPageActor mItemParent;

  /**
   * Comments list handed on to the included layouts. It is distinct from the commentsLayout view
   * field.
   */
  @Bindable
  protected CommentsRecyclerView mCommentsView;

  /**
   * Every view is taken by position, so arguments must arrive in exactly this order. Arguments of
   * the same type, such as the ten TextViews or eight RelativeLayouts, could be swapped without
   * any compile error.
   */
  protected FragmentEventsPageActorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommentsRecyclerView commentsLayout, FlexboxLayout flexboxTagsContainer, View framePageLoading,
      GridLayout gridEventTiles, ImageView imageCommentsIcon, ImageView imageEventArea,
      ImageView imageEventTime, ImageView imageLikeIcon, View imageToolbarShadow,
      View includeInternalToolbar, LinearLayout linearEventArea, LinearLayout linearEventTime,
      CommentsNestedScrollView nestedScrollView,
      PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator,
      PartialCommentsEditBinding partialCommentsEdit, View partialForbiddenErrorPlaceholder,
      RecyclerView recyclerEventChildEventsContainer, RecyclerView recyclerEventContactsContainer,
      View refreshPanelLayout, RelativeLayout relativeActionContainer,
      RelativeLayout relativeCommentsContainer, RelativeLayout relativeEventChildEvents,
      RelativeLayout relativeEventContacts, RelativeLayout relativeEventInfo,
      RelativeLayout relativeEventReadMore, RelativeLayout relativeHeaderContainer,
      RelativeLayout relativeLikeLayout, SimpleDraweeView simpledraweeEventLogo,
      SwipyRefreshLayout swipyCommentsRefreshLayout, TextView textCommentsTitle,
      TextView textEventArea, TextView textEventTime, TextView textEventTitle,
      TextView textLikeCount, TextView textReadMore, TextView textShowAllContacts,
      TextView textShowAllEvents, TextView textSpeakersTitle, TextView textStatusButton,
      WebView webHtmlView) {
    // _localFieldCount is the number of observed slots the base class tracks. The subclass passes
    // 3 and uses slots 0 to 2.
    super(_bindingComponent, _root, _localFieldCount);
    this.commentsLayout = commentsLayout;
    this.flexboxTagsContainer = flexboxTagsContainer;
    this.framePageLoading = framePageLoading;
    this.gridEventTiles = gridEventTiles;
    this.imageCommentsIcon = imageCommentsIcon;
    this.imageEventArea = imageEventArea;
    this.imageEventTime = imageEventTime;
    this.imageLikeIcon = imageLikeIcon;
    this.imageToolbarShadow = imageToolbarShadow;
    this.includeInternalToolbar = includeInternalToolbar;
    this.linearEventArea = linearEventArea;
    this.linearEventTime = linearEventTime;
    this.nestedScrollView = nestedScrollView;
    this.partialCommentsDeleteIndicator = partialCommentsDeleteIndicator;
    // Marking the include as contained routes its rebind requests through this binding, so both
    // are updated in one pass.
    setContainedBinding(this.partialCommentsDeleteIndicator);
    this.partialCommentsEdit = partialCommentsEdit;
    setContainedBinding(this.partialCommentsEdit);
    this.partialForbiddenErrorPlaceholder = partialForbiddenErrorPlaceholder;
    this.recyclerEventChildEventsContainer = recyclerEventChildEventsContainer;
    this.recyclerEventContactsContainer = recyclerEventContactsContainer;
    this.refreshPanelLayout = refreshPanelLayout;
    this.relativeActionContainer = relativeActionContainer;
    this.relativeCommentsContainer = relativeCommentsContainer;
    this.relativeEventChildEvents = relativeEventChildEvents;
    this.relativeEventContacts = relativeEventContacts;
    this.relativeEventInfo = relativeEventInfo;
    this.relativeEventReadMore = relativeEventReadMore;
    this.relativeHeaderContainer = relativeHeaderContainer;
    this.relativeLikeLayout = relativeLikeLayout;
    this.simpledraweeEventLogo = simpledraweeEventLogo;
    this.swipyCommentsRefreshLayout = swipyCommentsRefreshLayout;
    this.textCommentsTitle = textCommentsTitle;
    this.textEventArea = textEventArea;
    this.textEventTime = textEventTime;
    this.textEventTitle = textEventTitle;
    this.textLikeCount = textLikeCount;
    this.textReadMore = textReadMore;
    this.textShowAllContacts = textShowAllContacts;
    this.textShowAllEvents = textShowAllEvents;
    this.textSpeakersTitle = textSpeakersTitle;
    this.textStatusButton = textStatusButton;
    this.webHtmlView = webHtmlView;
  }

  /**
   * The implementation stores the value in mItem, sets dirty bit 0x8 and requests a rebind. A null
   * item is accepted and hides the main content.
   */
  public abstract void setItem(@Nullable EventCatalogItem item);

  /**
   * Returns whatever setItem last stored, or null if it has not been called.
   */
  @Nullable
  public EventCatalogItem getItem() {
    return mItem;
  }

  /**
   * The implementation also registers the actor as observed slot 0 before storing it, so
   * whole-object change notifications from it trigger a rebind.
   */
  public abstract void setItemParent(@Nullable EventsPageActor itemParent);

  /**
   * Returns the actor last passed to setItemParent, or null.
   */
  @Nullable
  public EventsPageActor getItemParent() {
    return mItemParent;
  }

  /**
   * The implementation forwards this value only to the two included bindings.
   */
  public abstract void setCommentsView(@Nullable CommentsRecyclerView commentsView);

  /**
   * Returns the comments view last passed to setCommentsView, or null.
   */
  @Nullable
  public CommentsRecyclerView getCommentsView() {
    return mCommentsView;
  }

  /**
   * Inflates fragment_events_page_actor under root. When attachToRoot is false, LayoutInflater
   * uses root only for layout parameters.
   */
  @NonNull
  public static FragmentEventsPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the binding component as Object.
   *
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static FragmentEventsPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout id and returns the binding created for it, typed
    // by the explicit type argument.
    return ViewDataBinding.<FragmentEventsPageActorBinding>inflateInternal(inflater, R.layout.fragment_events_page_actor, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a container
   * itself.
   */
  @NonNull
  public static FragmentEventsPageActorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the binding component as Object.
   *
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static FragmentEventsPageActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, matching the parentless overload above.
    return ViewDataBinding.<FragmentEventsPageActorBinding>inflateInternal(inflater, R.layout.fragment_events_page_actor, null, false, component);
  }

  /**
   * Binds to a view tree that was already inflated from this layout, using the default component.
   */
  @NonNull
  public static FragmentEventsPageActorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Receives the binding component as Object.
   *
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentEventsPageActorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Returns the binding that the base class produces for view and this layout id, cast to this
    // type.
    return (FragmentEventsPageActorBinding)bind(component, view, R.layout.fragment_events_page_actor);
  }
}
