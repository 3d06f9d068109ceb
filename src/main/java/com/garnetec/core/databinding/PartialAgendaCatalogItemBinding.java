/*
 * Declares the typed surface of the agenda catalog item layout binding: nine public view fields,
 * four bindable variables, and static factories for R.layout.partial_agenda_catalog_item. Each
 * variable has a concrete getter that reads its protected field and an abstract setter that the
 * subclass implements to store the value, mark it dirty and request a rebind. The overloads
 * without a component pass DataBindingUtil.getDefaultComponent() to deprecated overloads, which
 * call inflateInternal or the inherited bind with the same layout id.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.controls.EventSpeakersLayoutView;
import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public abstract class PartialAgendaCatalogItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageAddToFavorites;

  @NonNull
  public final RelativeLayout layoutAddToFavorites;

  @NonNull
  public final RelativeLayout relativeItemBlock;

  @NonNull
  public final EventSpeakersLayoutView speakersLayout;

  @NonNull
  public final TextView textBeginAt;

  @NonNull
  public final TextView textEndAt;

  @NonNull
  public final TextView textEventCatalogItemArea;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final View viewTagIndicator;

  @Bindable
  protected AgendaItem mItem;

  /**
   * This Boolean is nullable: the subclass hands it unchanged to the speakers view, so null is
   * passed on rather than read as false.
   */
  @Bindable
  protected Boolean mShowEventSpeakers;

  /**
   * The subclass also registers this actor as an observable in local slot 0, so a whole-object
   * change on it re-marks the variable dirty.
   */
  @Bindable
  protected BaseNavigationActor mItemParent;

  /**
   * This Boolean is nullable: the subclass treats null as true, so the tag indicator stays visible
   * unless the value is FALSE.
   */
  @Bindable
  protected Boolean mShowTags;

  /**
   * Takes every view the subclass has located. _localFieldCount is the number of observed
   * variables, which is 1 in the subclass, used for itemParent.
   */
  protected PartialAgendaCatalogItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageAddToFavorites, RelativeLayout layoutAddToFavorites,
      RelativeLayout relativeItemBlock, EventSpeakersLayoutView speakersLayout,
      TextView textBeginAt, TextView textEndAt, TextView textEventCatalogItemArea,
      TextView textTitle, View viewTagIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageAddToFavorites = imageAddToFavorites;
    this.layoutAddToFavorites = layoutAddToFavorites;
    this.relativeItemBlock = relativeItemBlock;
    this.speakersLayout = speakersLayout;
    this.textBeginAt = textBeginAt;
    this.textEndAt = textEndAt;
    this.textEventCatalogItemArea = textEventCatalogItemArea;
    this.textTitle = textTitle;
    this.viewTagIndicator = viewTagIndicator;
  }

  public abstract void setItem(@Nullable AgendaItem item);

  @Nullable
  public AgendaItem getItem() {
    return mItem;
  }

  public abstract void setShowEventSpeakers(@Nullable Boolean showEventSpeakers);

  @Nullable
  public Boolean getShowEventSpeakers() {
    return mShowEventSpeakers;
  }

  public abstract void setItemParent(@Nullable BaseNavigationActor itemParent);

  @Nullable
  public BaseNavigationActor getItemParent() {
    return mItemParent;
  }

  public abstract void setShowTags(@Nullable Boolean showTags);

  @Nullable
  public Boolean getShowTags() {
    return mShowTags;
  }

  @NonNull
  public static PartialAgendaCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialAgendaCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the inflated row is not added to root, though root can still supply
    // its layout parameters.
    return ViewDataBinding.<PartialAgendaCatalogItemBinding>inflateInternal(inflater, R.layout.partial_agenda_catalog_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialAgendaCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialAgendaCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PartialAgendaCatalogItemBinding>inflateInternal(inflater, R.layout.partial_agenda_catalog_item, null, false, component);
  }

  @NonNull
  public static PartialAgendaCatalogItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialAgendaCatalogItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PartialAgendaCatalogItemBinding)bind(component, view, R.layout.partial_agenda_catalog_item);
  }
}
