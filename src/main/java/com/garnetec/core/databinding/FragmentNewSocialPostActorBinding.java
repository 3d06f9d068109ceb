/*
 * Exposes the views of the new social post form (one message input plus loading, toolbar and
 * attachment-preview parts) and keeps the NewSocialPostActor the layout is bound to. inflate
 * builds the tree from fragment_new_social_post_actor and bind wraps an existing one. Overloads
 * without a component fall back to DataBindingUtil.getDefaultComponent(). setNavigationActor is
 * left to the concrete subclass, and getNavigationActor returns the field it sets.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.mvna.navigationactors.NewSocialPostActor;

public abstract class FragmentNewSocialPostActorBinding extends ViewDataBinding {
  @NonNull
  public final EditText edittextSocialPostMessage;

  @NonNull
  public final View framePageLoading;

  @NonNull
  public final View imageToolbarShadow;

  @NonNull
  public final View includeInternalToolbar;

  @NonNull
  public final LinearLayout linearAttachPreviewContainer;

  @NonNull
  public final RelativeLayout relativeAddAttachmentLayout;

  @NonNull
  public final HorizontalScrollView scrollAttachPreview;

  @NonNull
  public final TextView textAttachCount;

  /**
   * Null until setNavigationActor is called on the concrete binding.
   */
  @Bindable
  protected NewSocialPostActor mNavigationActor;

  /**
   * Each view argument is stored in its final field; _localFieldCount is forwarded for
   * observed-field tracking.
   */
  protected FragmentNewSocialPostActorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull EditText edittextSocialPostMessage,
      @NonNull View framePageLoading, @NonNull View imageToolbarShadow,
      @NonNull View includeInternalToolbar, @NonNull LinearLayout linearAttachPreviewContainer,
      @NonNull RelativeLayout relativeAddAttachmentLayout,
      @NonNull HorizontalScrollView scrollAttachPreview, @NonNull TextView textAttachCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edittextSocialPostMessage = edittextSocialPostMessage;
    this.framePageLoading = framePageLoading;
    this.imageToolbarShadow = imageToolbarShadow;
    this.includeInternalToolbar = includeInternalToolbar;
    this.linearAttachPreviewContainer = linearAttachPreviewContainer;
    this.relativeAddAttachmentLayout = relativeAddAttachmentLayout;
    this.scrollAttachPreview = scrollAttachPreview;
    this.textAttachCount = textAttachCount;
  }

  public abstract void setNavigationActor(@Nullable NewSocialPostActor NavigationActor);

  @Nullable
  public NewSocialPostActor getNavigationActor() {
    return mNavigationActor;
  }

  @NonNull
  public static FragmentNewSocialPostActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; when attachToRoot is false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNewSocialPostActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Hands this layout's resource id and the given component to inflateInternal.
    return ViewDataBinding.<FragmentNewSocialPostActorBinding>inflateInternal(inflater, R.layout.fragment_new_social_post_actor, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewSocialPostActorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNewSocialPostActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent and left detached, so the caller must add the returned root view.
    return ViewDataBinding.<FragmentNewSocialPostActorBinding>inflateInternal(inflater, R.layout.fragment_new_social_post_actor, null, false, component);
  }

  public static FragmentNewSocialPostActorBinding bind(@NonNull View view) {
    // Wraps an already inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewSocialPostActorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view coming from fragment_new_social_post_actor.
    return (FragmentNewSocialPostActorBinding)bind(component, view, R.layout.fragment_new_social_post_actor);
  }
}
