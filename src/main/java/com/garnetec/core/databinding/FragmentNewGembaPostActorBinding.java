/*
 * Holds typed references to the new Gemba post form's views (five EditText inputs plus loading,
 * toolbar and attachment-preview parts), along with the NewGembaPostActor the layout binds to.
 * Callers create it with the inflate overloads from fragment_new_gemba_post_actor, or wrap an
 * existing view with bind. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(). The concrete subclass supplies setNavigationActor, and
 * getNavigationActor returns what that setter stored.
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
import com.garnetec.core.mvna.navigationactors.NewGembaPostActor;

public abstract class FragmentNewGembaPostActorBinding extends ViewDataBinding {
  @NonNull
  public final EditText edittextGembaPostArea;

  @NonNull
  public final EditText edittextGembaPostDate;

  @NonNull
  public final EditText edittextGembaPostReport;

  @NonNull
  public final EditText edittextGembaPostTask;

  @NonNull
  public final EditText edittextGembaPostTitle;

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
   * Bindable actor, protected so that only subclasses assign it; it is null until
   * setNavigationActor runs.
   */
  @Bindable
  protected NewGembaPostActor mNavigationActor;

  /**
   * Stores each view exactly as passed; the local field count goes to ViewDataBinding for
   * observed-field tracking.
   */
  protected FragmentNewGembaPostActorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, @NonNull EditText edittextGembaPostArea,
      @NonNull EditText edittextGembaPostDate, @NonNull EditText edittextGembaPostReport,
      @NonNull EditText edittextGembaPostTask, @NonNull EditText edittextGembaPostTitle,
      @NonNull View framePageLoading, @NonNull View imageToolbarShadow,
      @NonNull View includeInternalToolbar, @NonNull LinearLayout linearAttachPreviewContainer,
      @NonNull RelativeLayout relativeAddAttachmentLayout,
      @NonNull HorizontalScrollView scrollAttachPreview, @NonNull TextView textAttachCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edittextGembaPostArea = edittextGembaPostArea;
    this.edittextGembaPostDate = edittextGembaPostDate;
    this.edittextGembaPostReport = edittextGembaPostReport;
    this.edittextGembaPostTask = edittextGembaPostTask;
    this.edittextGembaPostTitle = edittextGembaPostTitle;
    this.framePageLoading = framePageLoading;
    this.imageToolbarShadow = imageToolbarShadow;
    this.includeInternalToolbar = includeInternalToolbar;
    this.linearAttachPreviewContainer = linearAttachPreviewContainer;
    this.relativeAddAttachmentLayout = relativeAddAttachmentLayout;
    this.scrollAttachPreview = scrollAttachPreview;
    this.textAttachCount = textAttachCount;
  }

  /**
   * Abstract so that the concrete binding decides how setting the actor updates the views.
   */
  public abstract void setNavigationActor(@Nullable NewGembaPostActor NavigationActor);

  @Nullable
  public NewGembaPostActor getNavigationActor() {
    return mNavigationActor;
  }

  @NonNull
  public static FragmentNewGembaPostActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot true adds the new view to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNewGembaPostActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes this layout's resource id and the caller's component straight to inflateInternal.
    return ViewDataBinding.<FragmentNewGembaPostActorBinding>inflateInternal(inflater, R.layout.fragment_new_gemba_post_actor, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewGembaPostActorBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers that have no parent view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNewGembaPostActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place the returned root
    // view itself.
    return ViewDataBinding.<FragmentNewGembaPostActorBinding>inflateInternal(inflater, R.layout.fragment_new_gemba_post_actor, null, false, component);
  }

  public static FragmentNewGembaPostActorBinding bind(@NonNull View view) {
    // Binds an existing view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewGembaPostActorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the view having been inflated from fragment_new_gemba_post_actor.
    return (FragmentNewGembaPostActorBinding)bind(component, view, R.layout.fragment_new_gemba_post_actor);
  }
}
