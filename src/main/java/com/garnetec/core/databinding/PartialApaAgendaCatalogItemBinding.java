/*
 * Declares the binding for R.layout.partial_apa_agenda_catalog_item. Its only exposed view is an
 * included agenda catalog item layout, which has its own PartialAgendaCatalogItemBinding. It
 * carries an AgendaItem and a BaseNavigationActor as bindable variables, and the concrete subclass
 * forwards both to that nested binding. The inflate and bind factories resolve the layout and hand
 * the work to ViewDataBinding to build the subclass.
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
import com.garnetec.core.dal.dto.AgendaItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public abstract class PartialApaAgendaCatalogItemBinding extends ViewDataBinding {
  @NonNull
  public final PartialAgendaCatalogItemBinding partialAgendaCatalogItem;

  @Bindable
  protected AgendaItem mItem;

  @Bindable
  protected BaseNavigationActor mItemParent;

  protected PartialApaAgendaCatalogItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PartialAgendaCatalogItemBinding partialAgendaCatalogItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.partialAgendaCatalogItem = partialAgendaCatalogItem;
    setContainedBinding(this.partialAgendaCatalogItem);
  }

  /**
   * Implementations forward the item to the nested binding on the next rebind.
   */
  public abstract void setItem(@Nullable AgendaItem item);

  @Nullable
  public AgendaItem getItem() {
    return mItem;
  }

  /**
   * Implementations also observe the actor for whole-object change notifications.
   */
  public abstract void setItemParent(@Nullable BaseNavigationActor itemParent);

  @Nullable
  public BaseNavigationActor getItemParent() {
    return mItemParent;
  }

  @NonNull
  public static PartialApaAgendaCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialApaAgendaCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Same inflation path as the other overloads, with the parent and attach flag passed through
    // to the inflater.
    return ViewDataBinding.<PartialApaAgendaCatalogItemBinding>inflateInternal(inflater, R.layout.partial_apa_agenda_catalog_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialApaAgendaCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialApaAgendaCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent layout parameters.
    return ViewDataBinding.<PartialApaAgendaCatalogItemBinding>inflateInternal(inflater, R.layout.partial_apa_agenda_catalog_item, null, false, component);
  }

  public static PartialApaAgendaCatalogItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialApaAgendaCatalogItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an existing view; the cast assumes it was inflated from
    // partial_apa_agenda_catalog_item.
    return (PartialApaAgendaCatalogItemBinding)bind(component, view, R.layout.partial_apa_agenda_catalog_item);
  }
}
