/*
 * Holds typed references to the seven views of the partial_gemba_feed_catalog_item layout. It also
 * holds two bindable values, the feed post item and its parent GembaFeedActor, for a subclass that
 * implements the setters and the rebinding. The non-deprecated inflate and bind methods pass
 * DataBindingUtil's default component to their deprecated overloads. Those overloads call
 * ViewDataBinding.inflateInternal or bind with this layout's id and cast the result to this type.
 */
package com.garnetec.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.R;
import com.garnetec.core.dal.dto.GembaFeedPostItem;
import com.garnetec.core.mvna.navigationactors.GembaFeedActor;
import com.facebook.drawee.view.SimpleDraweeView;

public abstract class PartialGembaFeedCatalogItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageCommentsIcon;

  @NonNull
  public final ImageView imageLikeIcon;

  @NonNull
  public final SimpleDraweeView imageUserProfileIcon;

  @NonNull
  public final LinearLayout linearAttachmentLayout;

  @NonNull
  public final TextView textGemboFeedItemAuthor;

  @NonNull
  public final TextView textGemboFeedItemTitle;

  @NonNull
  public final TextView textSocialFeedItemPublishedAtTime;

  /**
   * Protected so the subclass setter can store it; getItem returns whatever that setter last
   * stored, or null before any call.
   */
  @Bindable
  protected GembaFeedPostItem mItem;

  /**
   * Like mItem, written only through the subclass's setItemParent and read back by getItemParent.
   */
  @Bindable
  protected GembaFeedActor mItemParent;

  /**
   * Each view reference is assigned once here from the views the subclass found in the inflated
   * layout, and the fields are final, so they stay fixed for the life of the binding.
   * _localFieldCount tells the base class how many observable slots to track.
   */
  protected PartialGembaFeedCatalogItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageCommentsIcon, ImageView imageLikeIcon,
      SimpleDraweeView imageUserProfileIcon, LinearLayout linearAttachmentLayout,
      TextView textGemboFeedItemAuthor, TextView textGemboFeedItemTitle,
      TextView textSocialFeedItemPublishedAtTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageCommentsIcon = imageCommentsIcon;
    this.imageLikeIcon = imageLikeIcon;
    this.imageUserProfileIcon = imageUserProfileIcon;
    this.linearAttachmentLayout = linearAttachmentLayout;
    this.textGemboFeedItemAuthor = textGemboFeedItemAuthor;
    this.textGemboFeedItemTitle = textGemboFeedItemTitle;
    this.textSocialFeedItemPublishedAtTime = textSocialFeedItemPublishedAtTime;
  }

  /**
   * Abstract so the subclass can pair storing mItem with marking its own dirty bit and requesting
   * a rebind.
   */
  public abstract void setItem(@Nullable GembaFeedPostItem Item);

  @Nullable
  public GembaFeedPostItem getItem() {
    return mItem;
  }

  public abstract void setItemParent(@Nullable GembaFeedActor ItemParent);

  @Nullable
  public GembaFeedActor getItemParent() {
    return mItemParent;
  }

  /**
   * Delegates with the default binding component, as each non-deprecated factory here does.
   */
  @NonNull
  public static PartialGembaFeedCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialGembaFeedCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PartialGembaFeedCatalogItemBinding>inflateInternal(inflater, R.layout.partial_gemba_feed_catalog_item, root, attachToRoot, component);
  }

  @NonNull
  public static PartialGembaFeedCatalogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialGembaFeedCatalogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PartialGembaFeedCatalogItemBinding>inflateInternal(inflater, R.layout.partial_gemba_feed_catalog_item, null, false, component);
  }

  /**
   * For a view already inflated from this layout; the result is cast to this binding type.
   */
  public static PartialGembaFeedCatalogItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialGembaFeedCatalogItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (PartialGembaFeedCatalogItemBinding)bind(component, view, R.layout.partial_gemba_feed_catalog_item);
  }
}
