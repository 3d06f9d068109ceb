/*
 * Declares the typed view binding for the item_members_change_message layout. It exposes the
 * incoming bubble and the author logo view, holds the bound message item and chat adapter, and
 * offers static factories. The inflate variants build the views from the layout and return the
 * concrete binding, and bind wraps a view already inflated from that layout. The setters are
 * abstract; ItemMembersChangeMessageBindingImpl implements them and turns the values into view
 * updates.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.controls.VectorSimpleDraweeView;
import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.MembersChangeMessageItem;

public abstract class ItemMembersChangeMessageBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout incomingBubble;

  @NonNull
  public final VectorSimpleDraweeView simpledraweeIncomeMessageAuthorLogo;

  /**
   * Only setMessage in the subclass assigns this, and both executeBindings and the click handler
   * read it from here.
   */
  @Bindable
  protected MembersChangeMessageItem mMessage;

  /**
   * No view shows this value; the subclass reads it only when the author logo is clicked.
   */
  @Bindable
  protected MessengerChatAdapter mAdapter;

  /**
   * _localFieldCount is the number of observable slots the subclass registers, and
   * ItemMembersChangeMessageImpl passes 1.
   */
  protected ItemMembersChangeMessageBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout incomingBubble,
      VectorSimpleDraweeView simpledraweeIncomeMessageAuthorLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.incomingBubble = incomingBubble;
    this.simpledraweeIncomeMessageAuthorLogo = simpledraweeIncomeMessageAuthorLogo;
  }

  public abstract void setMessage(@Nullable MembersChangeMessageItem message);

  @Nullable
  public MembersChangeMessageItem getMessage() {
    return mMessage;
  }

  public abstract void setAdapter(@Nullable MessengerChatAdapter adapter);

  @Nullable
  public MessengerChatAdapter getAdapter() {
    return mAdapter;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the new view is not added to
   * it.
   */
  @NonNull
  public static ItemMembersChangeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMembersChangeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMembersChangeMessageBinding>inflateInternal(inflater, R.layout.item_members_change_message, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMembersChangeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMembersChangeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMembersChangeMessageBinding>inflateInternal(inflater, R.layout.item_members_change_message, null, false, component);
  }

  /**
   * The cast in the delegate assumes the view was inflated from item_members_change_message.
   */
  public static ItemMembersChangeMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMembersChangeMessageBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ItemMembersChangeMessageBinding)bind(component, view, R.layout.item_members_change_message);
  }
}
