/*
 * Gives typed access to the views of the messenger chat layout and holds the MessengerChatActor
 * the layout binds to. The static inflate overloads build the view tree from
 * fragment_messenger_chat_actor, and the bind overloads wrap an already inflated view. Overloads
 * without a component pass DataBindingUtil.getDefaultComponent(). Every path ends in
 * ViewDataBinding, which supplies the concrete subclass that implements setMessenger; getMessenger
 * reads the field that setter assigns.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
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
import com.garnetec.core.controls.mentionusers.EditTextWithMentionUser;
import com.garnetec.core.controls.mentionusers.MembersPickerRecyclerView;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;

public abstract class FragmentMessengerChatActorBinding extends ViewDataBinding {
  /**
   * View references are final and set once in the constructor, so they stay tied to the one view
   * tree this binding was created for.
   */
  @NonNull
  public final View frameNotFound;

  @NonNull
  public final View framePageLoading;

  @NonNull
  public final View frameSearchNotFound;

  @NonNull
  public final View imageToolbarShadow;

  @NonNull
  public final View includeInternalToolbar;

  @NonNull
  public final RelativeLayout inputMessageLayout;

  @NonNull
  public final LinearLayout linearAttachPreviewContainer;

  @NonNull
  public final MembersPickerRecyclerView membersPickerRecycler;

  @NonNull
  public final EditTextWithMentionUser messageEditText;

  @NonNull
  public final RecyclerView recyclerCatalogView;

  @NonNull
  public final HorizontalScrollView scrollAttachPreview;

  @NonNull
  public final TextView textAttachCount;

  @NonNull
  public final TextView textDeleteButton;

  @NonNull
  public final TextView textJoinButton;

  @NonNull
  public final TextView textNotificationButton;

  @NonNull
  public final TextView textUnreadItemsCount;

  @NonNull
  public final RelativeLayout typingLayout;

  /**
   * Bindable actor for the layout; it is null until setMessenger is called, and getMessenger reads
   * it back.
   */
  @Bindable
  protected MessengerChatActor mMessenger;

  /**
   * Arguments arrive in the order the subclass passes them; _localFieldCount tells ViewDataBinding
   * how many observed fields to track.
   */
  protected FragmentMessengerChatActorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      @NonNull View frameNotFound, @NonNull View framePageLoading, @NonNull View frameSearchNotFound,
      @NonNull View imageToolbarShadow, @NonNull View includeInternalToolbar,
      @NonNull RelativeLayout inputMessageLayout, @NonNull LinearLayout linearAttachPreviewContainer,
      @NonNull MembersPickerRecyclerView membersPickerRecycler,
      @NonNull EditTextWithMentionUser messageEditText, @NonNull RecyclerView recyclerCatalogView,
      @NonNull HorizontalScrollView scrollAttachPreview, @NonNull TextView textAttachCount,
      @NonNull TextView textDeleteButton, @NonNull TextView textJoinButton,
      @NonNull TextView textNotificationButton, @NonNull TextView textUnreadItemsCount,
      @NonNull RelativeLayout typingLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameNotFound = frameNotFound;
    this.framePageLoading = framePageLoading;
    this.frameSearchNotFound = frameSearchNotFound;
    this.imageToolbarShadow = imageToolbarShadow;
    this.includeInternalToolbar = includeInternalToolbar;
    this.inputMessageLayout = inputMessageLayout;
    this.linearAttachPreviewContainer = linearAttachPreviewContainer;
    this.membersPickerRecycler = membersPickerRecycler;
    this.messageEditText = messageEditText;
    this.recyclerCatalogView = recyclerCatalogView;
    this.scrollAttachPreview = scrollAttachPreview;
    this.textAttachCount = textAttachCount;
    this.textDeleteButton = textDeleteButton;
    this.textJoinButton = textJoinButton;
    this.textNotificationButton = textNotificationButton;
    this.textUnreadItemsCount = textUnreadItemsCount;
    this.typingLayout = typingLayout;
  }

  /**
   * Left to the concrete subclass; outside callers can set the actor only through this method,
   * since mMessenger is protected.
   */
  public abstract void setMessenger(@Nullable MessengerChatActor Messenger);

  @Nullable
  public MessengerChatActor getMessenger() {
    return mMessenger;
  }

  @NonNull
  public static FragmentMessengerChatActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component. With attachToRoot true the inflated view is added to
    // root; otherwise root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMessengerChatActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Variant taking an explicit component object, which is passed unchanged to inflateInternal
    // together with this layout's resource id.
    return ViewDataBinding.<FragmentMessengerChatActorBinding>inflateInternal(inflater, R.layout.fragment_messenger_chat_actor, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMessengerChatActorBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers that have no parent view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMessengerChatActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller has to add the returned root
    // view to a hierarchy.
    return ViewDataBinding.<FragmentMessengerChatActorBinding>inflateInternal(inflater, R.layout.fragment_messenger_chat_actor, null, false, component);
  }

  public static FragmentMessengerChatActorBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMessengerChatActorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from fragment_messenger_chat_actor, the layout id passed to
    // bind.
    return (FragmentMessengerChatActorBinding)bind(component, view, R.layout.fragment_messenger_chat_actor);
  }
}
