/*
 * Declares the typed binding for item_outgoing_message. It exposes the attachment container, the
 * outgoing bubble, the retry area and the message text view, holds the bound outgoing item and
 * chat adapter, and provides inflate and bind factories. Inflation goes through
 * ViewDataBinding.inflateInternal with this layout's id, and bind wraps a view already inflated
 * from it. ItemOutgoingMessageBindingImpl implements the abstract setters and writes the values
 * into these views.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.controls.TextViewWithUriSupport;
import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem;

public abstract class ItemOutgoingMessageBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearAttachmentLayout;

  @NonNull
  public final LinearLayout outgoingBubble;

  @NonNull
  public final RelativeLayout relativeRetrySend;

  @NonNull
  public final TextViewWithUriSupport textMessage;

  /**
   * Assigned only by setMessage in the subclass, which also observes it for property changes.
   */
  @Bindable
  protected OutgoingMessageItem mMessage;

  /**
   * No view shows this value; the subclass reads it only inside click callbacks.
   */
  @Bindable
  protected MessengerChatAdapter mAdapter;

  /**
   * The four views arrive already cast from the subclass's binding array; _localFieldCount is its
   * number of observable slots, 2.
   */
  protected ItemOutgoingMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearAttachmentLayout, LinearLayout outgoingBubble,
      RelativeLayout relativeRetrySend, TextViewWithUriSupport textMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearAttachmentLayout = linearAttachmentLayout;
    this.outgoingBubble = outgoingBubble;
    this.relativeRetrySend = relativeRetrySend;
    this.textMessage = textMessage;
  }

  public abstract void setMessage(@Nullable OutgoingMessageItem message);

  @Nullable
  public OutgoingMessageItem getMessage() {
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
  public static ItemOutgoingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOutgoingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemOutgoingMessageBinding>inflateInternal(inflater, R.layout.item_outgoing_message, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no layout parameters from one.
   */
  @NonNull
  public static ItemOutgoingMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemOutgoingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemOutgoingMessageBinding>inflateInternal(inflater, R.layout.item_outgoing_message, null, false, component);
  }

  public static ItemOutgoingMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast assumes the view was inflated from item_outgoing_message.
   */
  @Deprecated
  public static ItemOutgoingMessageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemOutgoingMessageBinding)bind(component, view, R.layout.item_outgoing_message);
  }
}
