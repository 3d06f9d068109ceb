/*
 * Binds a social feed post page: a post item, its page actor and a comments list view feed the
 * post header, attachment, like, favorite, read-count and comments widgets, plus two included
 * comment layouts. Setters and observed-field callbacks set bits in mDirtyFlags and request a
 * rebind. executeBindings snapshots and clears those bits, then refreshes the widget groups whose
 * masks intersect them before rebinding the two includes. Three click listeners route through
 * _internalCallbackOnClick by source id to profile navigation, attachment navigation or favorite
 * toggling. The constructor ends with invalidateAll so the first pass fills every widget.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class FragmentSocialPostPageActorBindingImpl extends FragmentSocialPostPageActorBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Capacity 23 matches the bindings array size passed to mapBindings; the root at index 0
        // holds two included layouts that land in slots 19 and 20.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(0, 
            new String[] {"partial_comments_delete_indicator", "partial_comments_edit"},
            new int[] {19, 20},
            new int[] {com.garnetec.core.R.layout.partial_comments_delete_indicator, com.garnetec.core.R.layout.partial_comments_edit});
        // Views located by ID rather than by binding tag, each mapped to its slot in the bindings
        // array; for example, the refresh layout goes to slot 21 and the page content to slot 22.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.include_internal_toolbar, 16);
        sViewsWithIds.put(R.id.frame_page_loading, 17);
        sViewsWithIds.put(R.id.partial_forbidden_error_placeholder, 18);
        sViewsWithIds.put(R.id.swipy_comments_refresh_layout, 21);
        sViewsWithIds.put(R.id.linear_page_content, 22);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.view.View mboundView14;
    @NonNull
    private final android.view.View mboundView7;
    @NonNull
    private final android.widget.RelativeLayout mboundView8;
    // listeners
    private final android.view.View.OnClickListener mCallback23;
    private final android.view.View.OnClickListener mCallback24;
    private final android.view.View.OnClickListener mCallback22;

    public FragmentSocialPostPageActorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the root's bound views into a 23-slot array, which the private constructor then
        // casts into typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentSocialPostPageActorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 4 covers observation slots 0 to 3 handled in onFieldChange; the
        // bindings indices used here must stay aligned with sIncludes and sViewsWithIds.
        super(bindingComponent, root, 4
            , (com.garnetec.core.controls.comments.CommentsRecyclerView) bindings[15]
            , (android.view.View) bindings[17]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[9]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.view.View) bindings[16]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[22]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding) bindings[19]
            , (com.garnetec.core.databinding.PartialCommentsEditBinding) bindings[20]
            , (android.view.View) bindings[18]
            , (com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout) bindings[21]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[4]
            , (com.garnetec.core.controls.TextViewWithUriSupport) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the view tags that mapBindings used to locate each bound view.
        this.commentsLayout.setTag(null);
        this.imageAddToFavorites.setTag(null);
        this.imageLikeIcon.setTag(null);
        this.imageUserProfileIcon.setTag(null);
        this.layoutAddToFavorites.setTag(null);
        this.linearAttachmentLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView14 = (android.view.View) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView7 = (android.view.View) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.nestedScrollView.setTag(null);
        // The included layouts are registered as contained bindings of this one instead of having
        // tags cleared.
        setContainedBinding(this.partialCommentsDeleteIndicator);
        setContainedBinding(this.partialCommentsEdit);
        this.textReadCount.setTag(null);
        this.textSocialFeedItemPublishedAtTime.setTag(null);
        this.textSocialFeedItemSubtitle.setTag(null);
        this.textSocialFeedItemTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback23 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        // Each listener carries a source id that _internalCallbackOnClick switches on: 1 opens the
        // author's contacts page, 2 opens the attachments and 3 toggles favorites.
        mCallback24 = new com.garnetec.core.generated.callback.OnClickListener(this, 3);
        mCallback22 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Leaves only bit 0x40 set, which every refresh mask in executeBindings includes.
        invalidateAll();
    }

    /**
     * Forces a full refresh here and in both included bindings; assigning 0x40 instead of OR-ing
     * it loses nothing, because 0x40 already selects every refresh block.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        partialCommentsDeleteIndicator.invalidateAll();
        partialCommentsEdit.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding or either include still has dirty state, so a caller
     * waiting on the whole tree also sees nested changes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (partialCommentsDeleteIndicator.hasPendingBindings()) {
            return true;
        }
        if (partialCommentsEdit.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable by its BR id and returns false for any id this layout does not declare, so
     * the caller can tell nothing was set.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.SocialFeedPostItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.SocialPostPageActor) variable);
        }
        else if (BR.commentsView == variableId) {
            setCommentsView((com.garnetec.core.controls.comments.CommentsRecyclerView) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x10 marks the item stale; it is part of masks 0x50, 0x51 and 0x59, so post text,
     * attachments, favorite, like and read count all refresh on the next pass.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.SocialFeedPostItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    /**
     * Registers the actor in observation slot 0 before storing it, so changes from the new actor
     * reach onChangeItemParent; bit 0x1 refreshes the comment target, rating row, favorite and
     * like icons, attachment marker and read count.
     */
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.SocialPostPageActor ItemParent) {
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }
    /**
     * Bit 0x20 is tested only by mask 0x60, which hands the view to both included layouts.
     */
    public void setCommentsView(@Nullable com.garnetec.core.controls.comments.CommentsRecyclerView CommentsView) {
        this.mCommentsView = CommentsView;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.commentsView);
        super.requestRebind();
    }

    /**
     * Passes the same owner to both includes so they observe with the same lifecycle as this
     * binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        partialCommentsDeleteIndicator.setLifecycleOwner(lifecycleOwner);
        partialCommentsEdit.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Dispatches by observation slot: 0 is the actor registered in setItemParent, 3 is the same
     * actor registered under its base type during executeBindings, and 1 and 2 are the included
     * bindings. A true result asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.SocialPostPageActor) object, fieldId);
            case 1 :
                return onChangePartialCommentsEdit((com.garnetec.core.databinding.PartialCommentsEditBinding) object, fieldId);
            case 2 :
                return onChangePartialCommentsDeleteIndicator((com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding) object, fieldId);
            case 3 :
                return onChangeBaseNavigationActorItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) marks the actor dirty; a notification for a single
     * property returns false and leaves the widgets unchanged.
     */
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.SocialPostPageActor ItemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bits 0x2 and 0x4, set here and below, mark the included layouts and make hasPendingBindings
     * report work.
     */
    private boolean onChangePartialCommentsEdit(com.garnetec.core.databinding.PartialCommentsEditBinding PartialCommentsEdit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePartialCommentsDeleteIndicator(com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding PartialCommentsDeleteIndicator, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 appears only in mask 0x59, so flags of 0x8 alone skip the 0x50, 0x51 and 0x41 blocks
     * and rerun only the read-count adapter.
     */
    private boolean onChangeBaseNavigationActorItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor BaseNavigationActorItemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Snapshots and clears the flags under the lock, so a setter racing with this pass sets fresh
     * bits for the next pass instead of having them wiped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
        com.garnetec.core.mvna.navigationactors.SocialPostPageActor itemParent = mItemParent;
        com.garnetec.core.controls.comments.CommentsRecyclerView commentsView = mCommentsView;
        java.lang.String collectionName = null;
        java.lang.Integer itemOwnerId = null;
        boolean commentsEnabledForCollectionAndItem = false;
        boolean itemShowAttachments = false;
        boolean isRatingEnabled = false;
        boolean hideAttachmentMarker = false;
        // Visibility ints hold View constants: 0 is VISIBLE and 8 is GONE.
        int ratingVisibility = 0;
        int favItemVisibility = 0;
        int subtitleVisibility = 0;
        int attachmentLayoutVisibility = 0;
        int commentsVisibility = 0;
        int contentVisibility = 0;
        java.lang.String commentsObjectId = null;
        java.util.Date itemCreatedAtDate = null;
        int attachmentMarkerVisibility = 0;
        java.lang.String commentsCommentId = null;
        boolean commentsScrollToCommentOnOpen = false;
        java.lang.String itemText = null;

        // Mask 0x59 covers every input read from item or itemParent. After setItemParent alone
        // (0x1), the 0x50 block is skipped; its item-derived locals stay null but are not applied,
        // because their apply block also tests 0x50.
        if ((dirtyFlags & 0x59L) != 0) {
            if ((dirtyFlags & 0x50L) != 0) {
                if (item != null) {
                    collectionName = item.getCollectionName();
                    itemCreatedAtDate = item.getCreatedAtDate();
                    itemText = item.getText();
                    itemOwnerId = item.getOwnerId();
                    commentsObjectId = item.getId();
                }
                // With a null item, collectionName stays null and both managers are still queried
                // with it.
                boolean favoritesEnabledForCollection = com.garnetec.core.dal.FavoritesManager.getInstance().isEnabledForCollection(collectionName);
                commentsEnabledForCollectionAndItem = com.garnetec.core.utilities.comments.CommentsManager.getInstance().isEnabledForCollectionAndItem(collectionName, item);
                // A null item hides the whole scrollable content.
                contentVisibility = item == null ? 8 : 0;
                favItemVisibility = favoritesEnabledForCollection ? 0 : 8;
                commentsVisibility = commentsEnabledForCollectionAndItem ? 0 : 8;
            }
            if ((dirtyFlags & 0x51L) != 0) {
                if (item != null) {
                    itemShowAttachments = item.getShowAttachments();
                }
                attachmentLayoutVisibility = itemShowAttachments ? 0 : 8;
            }
            // Reads the actor's comment target and rating flag; with a null actor the rating row
            // becomes GONE.
            if ((dirtyFlags & 0x41L) != 0) {
                if (itemParent != null) {
                    commentsCommentId = itemParent.getCommentId();
                    commentsScrollToCommentOnOpen = itemParent.getScrollToCommentOnOpen();
                    isRatingEnabled = itemParent.isRatingEnabled();
                }
                ratingVisibility = isRatingEnabled ? 0 : 8;
            }
            // Registers the actor again in slot 3 under its base type, so base-level changes set
            // bit 0x8 and refresh the read count.
            updateRegistration(3, itemParent);
        }

        if ((dirtyFlags & 0x50L) != 0) {
                // A null or empty post text gives the subtitle GONE (8).
                subtitleVisibility = (itemText == null || itemText.isEmpty()) ? 8 : 0;
        }
        // On an item-only pass the 0x41 block did not run, so the rating flag is read from the
        // actor again here. For example, attachments hidden and rating enabled gives
        // hideAttachmentMarker false and visibility 0.
        if ((dirtyFlags & 0x51L) != 0) {
            // the marker is hidden when attachments are shown or rating is disabled
            hideAttachmentMarker = itemShowAttachments;
            if (!itemShowAttachments) {
                if (itemParent != null) {
                    isRatingEnabled = itemParent.isRatingEnabled();
                }
                hideAttachmentMarker = !isRatingEnabled;
            }
            attachmentMarkerVisibility = hideAttachmentMarker ? 8 : 0;
        }

        // attachmentLayoutVisibility is already computed here because any flag matching 0x50 also
        // matches 0x51.
        if ((dirtyFlags & 0x50L) != 0) {
            this.commentsLayout.setVisibility(commentsVisibility);
            this.commentsLayout.setEnabledForItem(commentsEnabledForCollectionAndItem);
            this.commentsLayout.setObjectId(commentsObjectId);
            this.commentsLayout.setSchemaId(collectionName);
            // The profile icon size and generated-text size are read from dimension resources on
            // every item refresh.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, itemOwnerId, this.imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_generated_icon_textSize));
            this.layoutAddToFavorites.setVisibility(favItemVisibility);
            this.linearAttachmentLayout.setVisibility(attachmentLayoutVisibility);
            com.garnetec.core.binding.BindingAdapters.bindAttachments(this.linearAttachmentLayout, item, (java.lang.Boolean) null, (java.lang.Boolean) null);
            com.garnetec.core.binding.BindingAdapters.setLikeItemCount(this.mboundView10, item, (com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) null, getColorFromResource(this.mboundView10, R.color.sfa_like_icon_active_color), getColorFromResource(this.mboundView10, R.color.sfa_item_like_count_color), (java.lang.Boolean) null);
            this.mboundView14.setVisibility(commentsVisibility);
            this.nestedScrollView.setVisibility(contentVisibility);
            // Passes the item into the included edit layout; its own views update when
            // executeBindingsOn runs at the end.
            this.partialCommentsEdit.setItem(item);
            com.garnetec.core.binding.BindingAdapters.setPublishedAtDate(this.textSocialFeedItemPublishedAtTime, itemCreatedAtDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSocialFeedItemSubtitle, itemText);
            this.textSocialFeedItemSubtitle.setVisibility(subtitleVisibility);
            com.garnetec.core.binding.BindingAdapters.bindAuthorName(this.textSocialFeedItemTitle, item);
        }
        // Actor-only values: the comment to open, whether to scroll to it, the rating row, and the
        // hashtag handler on the subtitle.
        if ((dirtyFlags & 0x41L) != 0) {

            this.commentsLayout.setCommentId(commentsCommentId);
            this.commentsLayout.setScrollToCommentOnOpen(commentsScrollToCommentOnOpen);
            this.mboundView8.setVisibility(ratingVisibility);
            com.garnetec.core.binding.BindingAdapters.setHashtagOpenerController(this.textSocialFeedItemSubtitle, itemParent);
        }
        // Listeners and the edit layout background are set only on full invalidation, since they
        // depend on no variable.
        if ((dirtyFlags & 0x40L) != 0) {

            this.imageUserProfileIcon.setOnClickListener(mCallback22);
            this.layoutAddToFavorites.setOnClickListener(mCallback24);
            this.linearAttachmentLayout.setOnClickListener(mCallback23);
            this.partialCommentsEdit.setBackgroundColor(getColorFromResource(getRoot(), R.color.npa_background));
        }
        // Favorite and like icons depend on both item and actor, so they use mask 0x51.
        if ((dirtyFlags & 0x51L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setFavoriteItem(this.imageAddToFavorites, item, getColorFromResource(this.imageAddToFavorites, R.color.nca_fav_icon_active_color), itemParent, androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageAddToFavorites.getContext(), R.drawable.ic_add_to_favorites_bookmark), androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageAddToFavorites.getContext(), R.drawable.ic_remove_from_favorites_bookmark));
            com.garnetec.core.binding.BindingAdapters.setLikeItemIcon(this.imageLikeIcon, item, itemParent, getColorFromResource(this.imageLikeIcon, R.color.sfa_like_icon_active_color), getColorFromResource(this.imageLikeIcon, R.color.sfa_like_icon_color), (java.lang.Boolean) null);
            this.mboundView7.setVisibility(attachmentMarkerVisibility);
        }
        if ((dirtyFlags & 0x60L) != 0) {

                this.partialCommentsDeleteIndicator.setCommentsView(commentsView);
                this.partialCommentsEdit.setCommentsView(commentsView);
        }
        // The read count is the only adapter that also reacts to bit 0x8 from the base-type
        // registration.
        if ((dirtyFlags & 0x59L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setObjectReadCount(this.textReadCount, item, (com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) itemParent, (java.lang.Boolean) null);
        }
        // Included layouts rebind last, after receiving item and commentsView above.
        executeBindingsOn(partialCommentsDeleteIndicator);
        executeBindingsOn(partialCommentsEdit);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case copies mItem and mItemParent into locals, so a click works on one consistent
        // pair; a null actor makes cases 1 and 2 do nothing.
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // itemParent
                com.garnetec.core.mvna.navigationactors.SocialPostPageActor itemParent = mItemParent;
                // item
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                boolean itemParentNavigateToAttachmentsItemJavaLangObjectNull = false;
                // itemParent != null
                itemParentNavigateToAttachmentsItemJavaLangObjectNull = (itemParent) != (null);
                // itemParent != null
                if (itemParentNavigateToAttachmentsItemJavaLangObjectNull) {

                    itemParent.navigateToAttachments(item);
                }
                break;
            }
            // Favorite toggling needs no actor, only the manager singleton and the current item.
            case 3: {
                // localize variables for thread safety
                // item
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;

                if (com.garnetec.core.dal.FavoritesManager.getInstance() != null) {
                    com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item);
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // itemParent
                com.garnetec.core.mvna.navigationactors.SocialPostPageActor itemParent = mItemParent;
                // item
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;
                // item != null
                boolean itemJavaLangObjectNull = false;

                // itemParent != null
                itemParentJavaLangObjectNull = (itemParent) != (null);
                // itemParent != null
                if (itemParentJavaLangObjectNull) {
                    // Profile navigation needs both the actor and the item: the actor supplies the
                    // navigation controller and the item supplies its author profile.
                    com.garnetec.core.mvna.interfaces.NavigationController itemParentNavigationController = itemParent.getNavigationController();

                    // item != null
                    itemJavaLangObjectNull = (item) != (null);
                    if (itemJavaLangObjectNull) {

                        com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate(itemParentNavigationController, item.getAuthorProfile());
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
