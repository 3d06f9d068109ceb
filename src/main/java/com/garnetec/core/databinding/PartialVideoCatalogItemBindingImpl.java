/*
 * Binds a VideoCatalogItem and its VideoCatalogActor to the catalog card views, using a bit set of
 * dirty flags. The setters and invalidateAll mark bits (0x1 for the actor, 0x2 for the item, 0x4
 * for everything) and request a rebind. executeBindings later takes and clears those bits under
 * the object lock, derives texts and visibilities, and writes only to views whose inputs changed.
 * The actor is also observed, so a whole-object change notification from it marks 0x1 again. Three
 * click listeners all lead into _internalCallbackOnClick, which reads the current item and actor
 * and navigates through them.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialVideoCatalogItemBindingImpl extends PartialVideoCatalogItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views 14 and 15 are found by these ids rather than by binding tags, which is why the
        // constructor clears no tag on them.
        sViewsWithIds.put(R.id.image_video_catalog_item_published_at, 14);
        sViewsWithIds.put(R.id.image_comments_icon, 15);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView cardRoot;
    @NonNull
    private final android.widget.TextView likeCountText;
    @NonNull
    private final android.widget.RelativeLayout commentsContainer;
    @NonNull
    private final android.widget.TextView commentsCountText;
    @NonNull
    private final android.view.View likeSpacer;
    @NonNull
    private final android.widget.LinearLayout likeLayout;
    @NonNull
    private final android.widget.RelativeLayout ratingLayout;
    // listeners
    private final android.view.View.OnClickListener clickListenerCard;
    /**
     * Each listener carries a source id (1 card, 2 thumbnail, 3 comments) that
     * _internalCallbackOnClick switches on.
     */
    private final android.view.View.OnClickListener clickListenerThumbnail;
    private final android.view.View.OnClickListener clickListenerComments;

    public PartialVideoCatalogItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's 16 views into an array indexed 0 to 15, which the
        // private constructor then casts by position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private PartialVideoCatalogItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 passed up is the number of observable fields, matching the single registration
        // slot 0 that setItemParent uses for the actor.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.garnetec.core.controls.StatefullDraweeView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        // The tags served only to locate each view during mapping, so each one is cleared once its
        // view is stored; the array indices cast here must match the layout's binding order.
        this.frameVideoCatalogItemThumbnail.setTag(null);
        this.imageLikeIcon.setTag(null);
        this.cardRoot = (androidx.cardview.widget.CardView) bindings[0];
        this.cardRoot.setTag(null);
        this.likeCountText = (android.widget.TextView) bindings[11];
        this.likeCountText.setTag(null);
        this.commentsContainer = (android.widget.RelativeLayout) bindings[12];
        this.commentsContainer.setTag(null);
        this.commentsCountText = (android.widget.TextView) bindings[13];
        this.commentsCountText.setTag(null);
        this.likeSpacer = (android.view.View) bindings[7];
        this.likeSpacer.setTag(null);
        this.likeLayout = (android.widget.LinearLayout) bindings[8];
        this.likeLayout.setTag(null);
        this.ratingLayout = (android.widget.RelativeLayout) bindings[9];
        this.ratingLayout.setTag(null);
        this.relativeVideoCatalogItemPublishedAt.setTag(null);
        this.simpledraweeVideoCatalogItemThumbnail.setTag(null);
        this.textVideoCatalogItemDescription.setTag(null);
        this.textVideoCatalogItemPublishedAtTime.setTag(null);
        this.textVideoCatalogItemTitle.setTag(null);
        // Attaches this binding to the root view so that a later bind on the same root can find
        // it.
        setRootTag(root);
        // listeners
        this.clickListenerCard = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        this.clickListenerThumbnail = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        this.clickListenerComments = new com.garnetec.core.generated.callback.OnClickListener(this, 3);
        // Runs last so that every field and listener exists before the first rebind is requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier flags with the single 0x4 bit, which executeBindings treats
                // as everything, including the one-time listener and aspect-ratio setup.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means executeBindings still has work to do; bits are cleared only when
        // executeBindings copies them out.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id other than item and itemParent, so the caller knows
        // the value was not accepted.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.VideoCatalogItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.VideoCatalogActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the item before marking bit 0x2, so a rebind that runs right after sees the new
     * value. The item itself is not observed, so changes inside it show only after another setItem
     * or invalidateAll.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.VideoCatalogItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.VideoCatalogActor ItemParent) {
        // Moves the observer in slot 0 from the previous actor to this one, so notifications from
        // a replaced actor no longer mark this binding dirty.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, the actor, so every other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.VideoCatalogActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.VideoCatalogActor ItemParent, int fieldId) {
        // Only a whole-object change (BR._all) marks the actor bit; a notification for a single
        // property id returns false, so no rebind follows it.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the flags in one locked step means a setter that runs during this
        // pass sets bits for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemCollectionName = null;
        java.util.Date itemPublishedAtDate = null;
        java.lang.String itemSubtitle = null;
        java.lang.String itemTitle = null;
        java.lang.String itemImageFileId = null;
        com.garnetec.core.dal.dto.VideoCatalogItem item = mItem;
        com.garnetec.core.mvna.navigationactors.VideoCatalogActor itemParent = mItemParent;
        boolean commentsEnabled = false;
        boolean itemParentIsRatingEnabled = false;
        boolean itemSubtitleNull = false;
        boolean itemTitleNull = false;
        boolean itemSubtitleEmpty = false;
        boolean itemTitleEmpty = false;
        // Starts true because it is lowered to commentsEnabled only when rating is off.
        boolean ratingOrCommentsEnabled = true;
        int commentsVisibility = 0;
        int publishedAtVisibility = 0;
        int thumbnailVisibility = 0;
        int ratingVisibility = 0;
        int descriptionVisibility = 0;
        int titleVisibility = 0;
        int actionsVisibility = 0;

        // 0x7 covers the actor, item and full-refresh bits. Bits from 0x8 upward are set only on
        // the local copy, to record which branch each condition took.
        if ((dirtyFlags & 0x7L) != 0) {


            // Item-derived values are read only when the item or a full refresh is dirty. When
            // only the actor changed, they keep their defaults, and the view updates guarded by
            // 0x6 are skipped too.
            if ((dirtyFlags & 0x6L) != 0) {
                    // A null item leaves every string and the date null, so the checks below hide
                    // the title, description, published-at row and thumbnail.
                    if (item != null) {
                        // read item.collectionName
                        itemCollectionName = item.getCollectionName();
                        // read item.subtitle
                        itemSubtitle = item.getSubtitle();
                        // read item.publishedAtDate
                        itemPublishedAtDate = item.getPublishedAtDate();
                        // read item.title
                        itemTitle = item.getTitle();
                        // read item.imageFileId
                        itemImageFileId = item.getImageFileId();
                    }


                    // read com.garnetec.core.utilities.comments.CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item)
                    commentsEnabled = com.garnetec.core.utilities.comments.CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                    // read (itemSubtitle) == (null)
                    itemSubtitleNull = (itemSubtitle) == (null);
                    // read (itemPublishedAtDate) == (null)
                    boolean itemPublishedAtDateNull = (itemPublishedAtDate) == (null);
                    // read (itemTitle) == (null)
                    itemTitleNull = (itemTitle) == (null);
                    // read (itemImageFileId) == (null)
                    boolean itemImageFileIdNull = (itemImageFileId) == (null);
                // Of the branch bits recorded in this block, only 0x200 and 0x80000 are read again
                // below, where they limit the isEmpty calls to non-null strings.
                if((dirtyFlags & 0x6L) != 0) {
                    if(commentsEnabled) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemSubtitleNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemPublishedAtDateNull) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemTitleNull) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemImageFileIdNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }

                            // Example: an item with a date but no image file id shows the
                            // published-at row and hides the thumbnail view.
                            commentsVisibility = ((commentsEnabled) ? android.view.View.VISIBLE : android.view.View.GONE);
                            publishedAtVisibility = ((itemPublishedAtDateNull) ? android.view.View.GONE : android.view.View.VISIBLE);
                            thumbnailVisibility = ((itemImageFileIdNull) ? android.view.View.GONE : android.view.View.VISIBLE);
            }
            // A null actor leaves rating off, which hides the rating row, and also hides the like
            // row when comments are disabled.
            if (itemParent != null) {
                // read itemParent.isRatingEnabled
                itemParentIsRatingEnabled = itemParent.isRatingEnabled();
            }
            // Bit 0x2000 (rating off) triggers the comments lookup below, because when only the
            // actor changed, commentsEnabled was not computed in this pass.
            if((dirtyFlags & 0x7L) != 0) {
                if(itemParentIsRatingEnabled) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            // The rating row depends only on the actor and full-refresh bits, so an item change
            // alone does not recompute it.
            if((dirtyFlags & 0x5L) != 0) {
                if(itemParentIsRatingEnabled) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                // read (itemParent.isRatingEnabled) ? (View.VISIBLE) : (View.GONE)
                ratingVisibility = (itemParentIsRatingEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x2000L) != 0) {

                // read item.collectionName
                itemCollectionName = (item != null) ? item.getCollectionName() : itemCollectionName;

                // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item)
                commentsEnabled = com.garnetec.core.utilities.comments.CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
            // The lookup above covers the case where only the actor changed: it reads
            // commentsEnabled from the current item so that the like row's visibility is correct.
            // When the item was also dirty, the same lookup runs a second time.
            if((dirtyFlags & 0x6L) != 0) {
                if(commentsEnabled) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        // isEmpty is called only on a non-null subtitle; the 0x200 bit records that it was
        // non-null.
        if((dirtyFlags & 0x200L) != 0 && itemSubtitle != null) {
                // read item.subtitle.isEmpty()
                itemSubtitleEmpty = itemSubtitle.isEmpty();
        }
        if((dirtyFlags & 0x80000L) != 0 && itemTitle != null) {
                // read item.title.isEmpty()
                itemTitleEmpty = itemTitle.isEmpty();
        }
        // Null counts as empty. A subtitle that is null or "" hides the description, a title that
        // is null or "" hides the title, and a title of "Intro" stays visible.
        if ((dirtyFlags & 0x6L) != 0) {
                if (itemSubtitleNull) {
                    itemSubtitleEmpty = true;
                }
                if (itemTitleNull) {
                    itemTitleEmpty = true;
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemSubtitleEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleEmpty) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
                // read (subtitle == null || subtitle.isEmpty()) ? (View.GONE) : (View.VISIBLE)
                descriptionVisibility = (itemSubtitleEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
                // read (title == null || title.isEmpty()) ? (View.GONE) : (View.VISIBLE)
                titleVisibility = (itemTitleEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }
        if ((dirtyFlags & 0x7L) != 0) {
                // read (itemParent.isRatingEnabled || commentsEnabled) ? (View.VISIBLE) : (View.GONE)
                if (!itemParentIsRatingEnabled) {
                    ratingOrCommentsEnabled = commentsEnabled;
                }
            // Example: rating off and comments on gives VISIBLE, both off gives GONE, and rating
            // on gives VISIBLE without consulting comments.
            if((dirtyFlags & 0x7L) != 0) {
                if(ratingOrCommentsEnabled) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
                actionsVisibility = (ratingOrCommentsEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }
        // Runs only on a full refresh, which the constructor requests, because the listeners and
        // aspect ratio depend on neither the item nor the actor.
        if ((dirtyFlags & 0x4L) != 0) {

            this.frameVideoCatalogItemThumbnail.setOnClickListener(clickListenerThumbnail);
            this.cardRoot.setOnClickListener(clickListenerCard);
            this.commentsContainer.setOnClickListener(clickListenerComments);
            com.garnetec.core.binding.BindingAdapters.setAspectRatio(this.simpledraweeVideoCatalogItemThumbnail, 1.776f);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The like icon, like count and comment count depend on both variables, so they
            // refresh when either changes; the two colors are resolved from resources on every
            // such pass.
            com.garnetec.core.binding.BindingAdapters.setLikeItemIcon(this.imageLikeIcon, item, itemParent, getColorFromResource(imageLikeIcon, R.color.sfa_like_icon_active_color), getColorFromResource(imageLikeIcon, R.color.sfa_like_icon_color), (java.lang.Boolean) null);
            com.garnetec.core.binding.BindingAdapters.setLikeItemCount(this.likeCountText, item, itemParent, getColorFromResource(likeCountText, R.color.sfa_like_icon_active_color), getColorFromResource(likeCountText, R.color.sfa_item_like_count_color), (java.lang.Boolean) null);
            com.garnetec.core.binding.BindingAdapters.setCommentsItemCount(this.commentsCountText, item, itemParent, (java.lang.Boolean) null);
            this.likeSpacer.setVisibility(actionsVisibility);
            this.likeLayout.setVisibility(actionsVisibility);
        }
        // Item-driven views refresh only when the item or a full refresh is dirty; with a null
        // item, setText and setImageId receive null values.
        if ((dirtyFlags & 0x6L) != 0) {
            this.commentsContainer.setVisibility(commentsVisibility);
            this.relativeVideoCatalogItemPublishedAt.setVisibility(publishedAtVisibility);
            this.simpledraweeVideoCatalogItemThumbnail.setVisibility(thumbnailVisibility);
            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweeVideoCatalogItemThumbnail, itemImageFileId, (java.lang.Boolean) null, (java.lang.Boolean) null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textVideoCatalogItemDescription, itemSubtitle);
            this.textVideoCatalogItemDescription.setVisibility(descriptionVisibility);
            com.garnetec.core.binding.BindingAdapters.setPublishedAtDate(this.textVideoCatalogItemPublishedAtTime, itemPublishedAtDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textVideoCatalogItemTitle, itemTitle);
            this.textVideoCatalogItemTitle.setVisibility(titleVisibility);
        }
        // When only the item changed, the rating row is left as it was, matching how
        // ratingVisibility is computed.
        if ((dirtyFlags & 0x5L) != 0) {
            this.ratingLayout.setVisibility(ratingVisibility);
        }
    }

    /**
     * Reads mItem and mItemParent at click time rather than at bind time, so a click uses whatever
     * the setters stored last. With a null actor nothing happens; a null item is still passed on.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        boolean contentNotVoid = false;
        switch(sourceId) {
            // Card click opens the video page for the item.
            case 1: {
                com.garnetec.core.dal.dto.VideoCatalogItem item = mItem;
                com.garnetec.core.mvna.navigationactors.VideoCatalogActor itemParent = mItemParent;

                contentNotVoid = itemParent != null;
                if (contentNotVoid) {
                    com.garnetec.core.mvna.navigationactors.VideoPageActor.navigate(itemParent.getNavigationController(), item);
                }
                break;
            }
            // Thumbnail click goes to the player through the actor.
            case 2: {
                com.garnetec.core.dal.dto.VideoCatalogItem item = mItem;
                com.garnetec.core.mvna.navigationactors.VideoCatalogActor itemParent = mItemParent;

                contentNotVoid = itemParent != null;
                if (contentNotVoid) {
                    itemParent.navigateToPlayer(item);
                }
                break;
            }
            // Comments click opens the video page with the extra true argument.
            case 3: {
                com.garnetec.core.dal.dto.VideoCatalogItem item = mItem;
                com.garnetec.core.mvna.navigationactors.VideoCatalogActor itemParent = mItemParent;

                contentNotVoid = itemParent != null;
                if (contentNotVoid) {
                    com.garnetec.core.mvna.navigationactors.VideoPageActor.navigate(itemParent.getNavigationController(), item, true);
                }
                break;
            }
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
