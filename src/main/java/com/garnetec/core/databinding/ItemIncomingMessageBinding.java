/*
 * Abstract binding for the incoming chat message row. It exposes four of the row's views as final
 * fields, filled once by the constructor from views the subclass has already looked up. It also
 * keeps two bindable variables, the message item and the chat adapter, whose setters the subclass
 * implements. Static inflate and bind factories create or attach the binding through
 * ViewDataBinding using layout item_incoming_message, with the short overloads passing the default
 * component.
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
import com.garnetec.core.controls.TextViewWithUriSupport;
import com.garnetec.core.controls.VectorSimpleDraweeView;
import com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter;
import com.garnetec.core.mvna.actorviews.adapters.dto.IncomingMessageItem;

/**
 * Typed access to the views and variables of R.layout.item_incoming_message. The concrete subclass
 * handles observer registration, dirty bits and view updates.
 */
public abstract class ItemIncomingMessageBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout incomingBubble;

  @NonNull
  public final LinearLayout linearAttachmentLayout;

  @NonNull
  public final VectorSimpleDraweeView simpledraweeIncomeMessageAuthorLogo;

  @NonNull
  public final TextViewWithUriSupport textMessage;

  /**
   * Assign through setMessage only. Writing this field skips listener registration for the item
   * and schedules no rebind.
   */
  @Bindable
  protected IncomingMessageItem mMessage;

  /**
   * Set through the subclass's setAdapter; getAdapter returns whatever was assigned last, or null
   * before that.
   */
  @Bindable
  protected MessengerChatAdapter mAdapter;

  /**
   * The views are stored without checks; the NonNull fields rely on the layout containing each of
   * them.
   */
  protected ItemIncomingMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout incomingBubble, LinearLayout linearAttachmentLayout,
      VectorSimpleDraweeView simpledraweeIncomeMessageAuthorLogo, TextViewWithUriSupport textMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.incomingBubble = incomingBubble;
    this.linearAttachmentLayout = linearAttachmentLayout;
    this.simpledraweeIncomeMessageAuthorLogo = simpledraweeIncomeMessageAuthorLogo;
    this.textMessage = textMessage;
  }

  /**
   * Abstract here: only the subclass decides how the message item reaches the views.
   */
  public abstract void setMessage(@Nullable IncomingMessageItem message);

  @Nullable
  public IncomingMessageItem getMessage() {
    return mMessage;
  }

  public abstract void setAdapter(@Nullable MessengerChatAdapter adapter);

  @Nullable
  public MessengerChatAdapter getAdapter() {
    return mAdapter;
  }

  @NonNull
  public static ItemIncomingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so both inflate paths share one layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIncomingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type witness makes the result this type without an explicit cast, but it still fails at
    // run time if the layout's binding is of another class.
    return ViewDataBinding.<ItemIncomingMessageBinding>inflateInternal(inflater, R.layout.item_incoming_message, root, attachToRoot, component);
  }

  @NonNull
  public static ItemIncomingMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemIncomingMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and left detached, so the caller adds the root view to a container
    // itself.
    return ViewDataBinding.<ItemIncomingMessageBinding>inflateInternal(inflater, R.layout.item_incoming_message, null, false, component);
  }

  /**
   * Expects the root view of an inflated item_incoming_message layout.
   */
  public static ItemIncomingMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemIncomingMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's bind returns the base type, hence the cast; it fails if the binding made
    // for the view's layout is of another class.
    return (ItemIncomingMessageBinding)bind(component, view, R.layout.item_incoming_message);
  }
}
