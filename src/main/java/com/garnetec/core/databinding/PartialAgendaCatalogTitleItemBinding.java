/*
 * Declares the binding for layout R.layout.partial_agenda_catalog_title_item. It exposes one title
 * TextView and two bindable variables: the title item to show and a navigation actor. Every static
 * inflate and bind factory ends in ViewDataBinding, which builds the concrete subclass. The
 * setters are abstract, so that subclass decides how each change marks pending work; the getters
 * here only return the stored fields.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.mvna.actorviews.adapters.dto.AgendaCatalogTitleItem;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

public abstract class PartialAgendaCatalogTitleItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView textStringAgendaCatalogItemTitle;

  /**
   * Written by the concrete subclass's setItem, and read back through getItem and during binding.
   */
  @Bindable
  protected AgendaCatalogTitleItem mItem;

  @Bindable
  protected BaseNavigationActor mItemParent;

  protected PartialAgendaCatalogTitleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textStringAgendaCatalogItemTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textStringAgendaCatalogItemTitle = textStringAgendaCatalogItemTitle;
  }

  /**
   * Null is accepted; the concrete subclass then treats the title as absent and hides it.
   */
  public abstract void setItem(@Nullable AgendaCatalogTitleItem item);

  @Nullable
  public AgendaCatalogTitleItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable BaseNavigationActor itemParent);

  @Nullable
  public BaseNavigationActor getItemParent() {
    return mItemParent;
  }

  @NonNull
  public static PartialAgendaCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialAgendaCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates into root, attaching only when attachToRoot is true; otherwise root only supplies
    // layout parameters.
    return ViewDataBinding.<PartialAgendaCatalogTitleItemBinding>inflateInternal(inflater, R.layout.partial_agenda_catalog_title_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialAgendaCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialAgendaCatalogTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is created detached and without parent layout parameters.
    return ViewDataBinding.<PartialAgendaCatalogTitleItemBinding>inflateInternal(inflater, R.layout.partial_agenda_catalog_title_item, null, false, component);
  }

  public static PartialAgendaCatalogTitleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialAgendaCatalogTitleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that was already inflated; the cast relies on that view coming from
    // partial_agenda_catalog_title_item.
    return (PartialAgendaCatalogTitleItemBinding)bind(component, view, R.layout.partial_agenda_catalog_title_item);
  }
}
