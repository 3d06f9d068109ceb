/*
 * Declares the views and the bindable item of the attachment preview layout, plus the static ways
 * to get a binding for it. Each inflate overload reaches inflateInternal with
 * R.layout.partial_attachment_preview_item, and bind wraps a view already inflated from that
 * layout. The variants without a component pass DataBindingUtil.getDefaultComponent().
 * PartialAttachmentPreviewItemBindingImpl supplies setAttachmentPreviewItem and stores the value
 * in mAttachmentPreviewItem, which the getter returns.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.controls.RoundedImageView;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;

public abstract class PartialAttachmentPreviewItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageAttachCancelUpload;

  @NonNull
  public final RoundedImageView imageAttachPreview;

  @NonNull
  public final ImageView imageAttachRemove;

  @NonNull
  public final ImageView imageAttachRetry;

  @NonNull
  public final ProgressBar progressPageLoading;

  /**
   * Holds the item most recently passed to the setter. It stays null until one is set, and the
   * getter reports it unchanged.
   */
  @Bindable
  protected AttachmentPreviewItem mAttachmentPreviewItem;

  /**
   * _localFieldCount sizes the base class's table of observed objects. The view arguments arrive
   * already located and cast by the subclass.
   */
  protected PartialAttachmentPreviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageAttachCancelUpload, RoundedImageView imageAttachPreview, ImageView imageAttachRemove,
      ImageView imageAttachRetry, ProgressBar progressPageLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageAttachCancelUpload = imageAttachCancelUpload;
    this.imageAttachPreview = imageAttachPreview;
    this.imageAttachRemove = imageAttachRemove;
    this.imageAttachRetry = imageAttachRetry;
    this.progressPageLoading = progressPageLoading;
  }

  public abstract void setAttachmentPreviewItem(@Nullable AttachmentPreviewItem attachmentPreviewItem);

  @Nullable
  public AttachmentPreviewItem getAttachmentPreviewItem() {
    return mAttachmentPreviewItem;
  }

  @NonNull
  public static PartialAttachmentPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: when it is true, the new view is added to root right
    // away.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialAttachmentPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PartialAttachmentPreviewItemBinding>inflateInternal(inflater, R.layout.partial_attachment_preview_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialAttachmentPreviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialAttachmentPreviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the returned root view is attached to nothing and the caller
    // must add it.
    return ViewDataBinding.<PartialAttachmentPreviewItemBinding>inflateInternal(inflater, R.layout.partial_attachment_preview_item, null, false, component);
  }

  @NonNull
  public static PartialAttachmentPreviewItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialAttachmentPreviewItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Builds a binding over an existing view tree instead of inflating a new one, looked up by
    // this layout id.
    return (PartialAttachmentPreviewItemBinding)bind(component, view, R.layout.partial_attachment_preview_item);
  }
}
