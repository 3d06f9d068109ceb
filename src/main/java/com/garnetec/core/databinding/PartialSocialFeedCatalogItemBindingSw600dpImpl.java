/*
 * Binds one social feed post to a row layout of twenty-one views. The setters store a post item
 * and a parent actor, set bits in a dirty mask and request a rebind. executeBindings later takes
 * and clears that mask. It derives visibilities, padding and text from the item, the actor and the
 * favorites, comments and view-count singletons, and pushes them only into the view groups whose
 * inputs changed. Seven click listeners built in the constructor all lead into one callback keyed
 * by a source number. That callback reads the current item and actor at click time and forwards to
 * the actor's navigation or to the favorites toggle.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.dal.dto.SocialFeedPostItem;
import com.garnetec.core.generated.callback.OnClickListener;
import com.garnetec.core.mvna.navigationactors.SocialFeedActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;

import java.util.Date;

/**
 * Fills the fields declared on PartialSocialFeedCatalogItemBinding and adds private references for
 * views that have no public field. It also implements the numbered click callback that its own
 * listeners call.
 */
public class PartialSocialFeedCatalogItemBindingSw600dpImpl extends PartialSocialFeedCatalogItemBinding implements OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts, so mapBindings has no included bindings
     * to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the bindings array, for a view that mapBindings locates by id
     * rather than by binding tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The comments icon lands in slot 20, the last of the 21 slots, and the constructor passes
        // it to the superclass from there.
        sViewsWithIds.put(R.id.image_comments_icon, 20);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.RelativeLayout mboundView12;
    @NonNull
    private final android.widget.RelativeLayout mboundView15;
    @NonNull
    private final android.widget.LinearLayout mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView6;
    @NonNull
    private final android.view.View mboundView10;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.TextView mboundView16;
    // listeners
    private final View.OnClickListener mCallback112;
    private final View.OnClickListener mCallback108;
    private final View.OnClickListener mCallback113;
    private final View.OnClickListener mCallback109;
    private final View.OnClickListener mCallback114;
    private final View.OnClickListener mCallback110;
    private final View.OnClickListener mCallback111;

    /**
     * Starts with every bit set, so a pass is pending from construction; invalidateAll in the
     * constructor then replaces the mask with the single 0x4 bit. Bit 0x1 marks the parent actor,
     * 0x2 the item and 0x4 a full refresh. Higher bits are set only on the local copy inside
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public PartialSocialFeedCatalogItemBindingSw600dpImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated root and returns an array of 21 views indexed by their
        // position in the layout. The private constructor then casts these by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private PartialSocialFeedCatalogItemBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 tells the superclass there is one observable local field; that is the parent
        // actor, registered as field 0 in setItemParent.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[13]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[3]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[5]
            , (com.garnetec.core.controls.TextViewWithUriSupport) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        // Clearing the tags after mapping means the binding tags used to locate views do not stay
        // on the views.
        this.imageAddToFavorites.setTag(null);
        this.imageLikeIcon.setTag(null);
        this.imageUserProfileIcon.setTag(null);
        this.layoutAddToFavorites.setTag(null);
        this.linearAttachmentLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.view.View) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.LinearLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.RelativeLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.RelativeLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.textExpandButton.setTag(null);
        this.textReadCount.setTag(null);
        this.textSocialFeedItemPublishedAtTime.setTag(null);
        this.textSocialFeedItemSubtitle.setTag(null);
        this.textSocialFeedItemTitle.setTag(null);
        // Stores this binding on the root view so the binding can later be retrieved from that
        // view.
        setRootTag(root);
        // listeners
        mCallback112 = new OnClickListener(this, 5);
        mCallback108 = new OnClickListener(this, 1);
        mCallback113 = new OnClickListener(this, 6);
        mCallback109 = new OnClickListener(this, 2);
        mCallback114 = new OnClickListener(this, 7);
        mCallback110 = new OnClickListener(this, 3);
        mCallback111 = new OnClickListener(this, 4);
        // Schedules the first binding pass. Because the mask then holds 0x4, that pass runs every
        // branch, including the one that attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment instead of OR is enough, since 0x4 falls inside each of the
                // 0x7, 0x6 and 0x5 masks that executeBindings tests.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while any bit is set. This binding has no child bindings to
            // consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for variable ids this layout does not declare, so callers can tell the
        // value was ignored.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.SocialFeedPostItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.SocialFeedActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The item is not registered for observation; only replacing the reference marks 0x2. Changes
     * made inside the same item object show up only after another rebind.
     */
    @Override
    public void setItem(@Nullable com.garnetec.core.dal.dto.SocialFeedPostItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.SocialFeedActor ItemParent) {
        // Registers the actor as observable field 0 before storing it, so its change notifications
        // arrive in onFieldChange with localFieldId 0. Passing null drops the earlier
        // registration.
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
        // Only field 0, the parent actor, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.SocialFeedActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.SocialFeedActor ItemParent, int fieldId) {
        // Only a whole-object change (BR._all) marks the parent dirty. Notifications for a single
        // property of the actor return false and trigger no rebind.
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
        long dirtyFlags = 0;
        // Takes the mask and resets it under the same lock that the setters use. A setter that
        // runs while this pass is binding therefore sets fresh bits for the next pass instead of
        // being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep one consistent item and actor for the whole pass, even if a setter
        // replaces the fields meanwhile.
        SocialFeedPostItem item = mItem;
        SocialFeedActor itemParent = mItemParent;
        String itemCollectionName = null;
        boolean favoritesEnabled = false;
        boolean commentsEnabled = false;
        boolean itemShowAttachments = false;
        boolean itemParentIsRatingEnabled = false;
        SocialFeedActor hashtagController = null;
        int favoritesVisibility = 0;
        Date itemCreatedAtDate = null;
        String itemReadMoreText = null;
        int contextMenuVisibility = 0;
        int commentsVisibility = 0;
        int attachmentsVisibility = 0;
        int likesVisibility = 0;
        float internalLayoutPaddingEnd = 0f;
        boolean textIsNull = false;
        String itemText = null;
        Integer ownerId = null;

        // Every derived value is computed inside this block when any of the parent, item or
        // full-refresh bits is set. The later blocks reuse these locals.
        if ((dirtyFlags & 0x7L) != 0) {
            // Item-driven values (0x2 or 0x4). When the item is null, every item field stays null
            // and the owner flag stays false.
            if ((dirtyFlags & 0x6L) != 0) {
                boolean itemOwner = false;
                if (item != null) {
                    itemCollectionName = item.getCollectionName();
                    itemOwner = item.isOwner();
                    itemCreatedAtDate = item.getCreatedAtDate();
                    itemText = item.getText();
                    ownerId = item.getOwnerId();
                    itemReadMoreText = item.getReadMoreText();
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemOwner) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x800L;
                    }
                }
                // The favorites and comments checks receive the collection name, which is null
                // when the item is null.
                favoritesEnabled = FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName);
                commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                // With the owner flag false, for example, the context menu icon is GONE and the
                // padding below uses the plain horizontal dimension.
                contextMenuVisibility = itemOwner ? View.VISIBLE : View.GONE;
                // owners get extra end padding to leave room for the context menu button
                internalLayoutPaddingEnd = mboundView2.getResources().getDimension(itemOwner
                        ? R.dimen.sfa_item_with_button_horizontalPadding
                        : R.dimen.sfa_item_horizontalPadding);
                // Records null separately so that isEmpty is called further down only on the
                // non-null path, marked by bit 0x2000000.
                textIsNull = (itemText == null);
                if((dirtyFlags & 0x6L) != 0) {
                    if(favoritesEnabled) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(commentsEnabled) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(textIsNull) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                favoritesVisibility = favoritesEnabled ? View.VISIBLE : View.GONE;
                commentsVisibility = commentsEnabled ? View.VISIBLE : View.GONE;
            }

            // Read whenever any input bit is set, because the divider and the flags that follow
            // depend on it even on a parent-only pass.
            if (item != null) {
                itemShowAttachments = item.getShowAttachments();
            }
            // 0x8000000 marks attachments hidden. It is the only path on which the later rating,
            // comments and favorites "disabled" checks are worked out, since those feed the
            // divider test only when attachments are hidden.
            if((dirtyFlags & 0x7L) != 0) {
                if(itemShowAttachments) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemShowAttachments) {
                        dirtyFlags |= 0x40000000L;
                }
                else {
                        dirtyFlags |= 0x20000000L;
                }
            }

            if (itemParent != null) {
                itemParentIsRatingEnabled = itemParent.isRatingEnabled();
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(itemParentIsRatingEnabled) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        // 0x80000 marks rating disabled. Only then does the comments status matter
                        // to the rating-or-comments OR, so it is refetched below.
                        dirtyFlags |= 0x80000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(itemParentIsRatingEnabled) {
                        dirtyFlags |= 0x1000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000L;
                }
            }

            // Example: when only the parent changed (mask 0x1), this yields VISIBLE, but
            // linearAttachmentLayout receives the value only in the 0x6 view block. So an item
            // with attachments off is never shown by mistake.
            attachmentsVisibility = ((dirtyFlags & 0x6L) != 0 && !itemShowAttachments) ? View.GONE : View.VISIBLE;
            likesVisibility = ((dirtyFlags & 0x5L) != 0 && !itemParentIsRatingEnabled) ? View.GONE : View.VISIBLE;
            // The hashtag controller is the parent itself. It is passed to the subtitle only in
            // the 0x5 view block, so a null parent leaves it null.
            if ((dirtyFlags & 0x5L) != 0 && itemParent != null) {
                hashtagController = itemParent;
            }
        }

        // Refetches the comments status when rating is off, so the OR below still gets a value
        // when only the parent bit is dirty and the item block was skipped.
        if ((dirtyFlags & 0x80000L) != 0) {
                if (item != null) {
                itemCollectionName = item.getCollectionName();
                }
                commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
            if((dirtyFlags & 0x6L) != 0) {
                if(commentsEnabled) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }

        boolean textIsEmpty = false;
        // Example: an item with text "" has textIsNull false, so bit 0x2000000 is set. textIsEmpty
        // then becomes true and the subtitle turns GONE.
        if ((dirtyFlags & 0x2000000L) != 0 && itemText != null) {
            textIsEmpty = itemText.isEmpty();
        }

        boolean ratingDisabled = false;
        // Only on the attachments-hidden path; it records rating disabled as 0x100, which the
        // comments lookup further down waits for.
        if ((dirtyFlags & 0x8000000L) != 0) {
                ratingDisabled = !itemParentIsRatingEnabled;
            if((dirtyFlags & 0x8000000L) != 0) {
                if(ratingDisabled) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }

        boolean ratingOrCommentsEnabled = false;
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: rating off and comments on gives true and sets 0x40000, so the favorites
            // lookup gated on 0x20000 is skipped.
            ratingOrCommentsEnabled = itemParentIsRatingEnabled || commentsEnabled;
            if((dirtyFlags & 0x7L) != 0) {
                if(ratingOrCommentsEnabled) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
        }

        int subtitleVisibility = 0;
        if ((dirtyFlags & 0x6L) != 0) {
            // The subtitle hides when the text is null or empty, and shows otherwise.
            boolean textNullOrEmpty = textIsNull || textIsEmpty;
            if((dirtyFlags & 0x6L) != 0) {
                if(textNullOrEmpty) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            subtitleVisibility = textNullOrEmpty ? View.GONE : View.VISIBLE;
        }

        boolean commentsDisabled = false;
        // 0x20000 means rating and comments are both off, so favorites decide whether actions
        // show. 0x100 means rating is off on the attachments-hidden path, so comments must be
        // known for the divider test.
        if ((dirtyFlags & 0x20100L) != 0) {
                if (item != null) {
                itemCollectionName = item.getCollectionName();
                }
            if ((dirtyFlags & 0x20000L) != 0) {
                    // Refetches favorites from the singleton so the value is current even when the
                    // item block did not run on this pass.
                    favoritesEnabled = FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName);
                if((dirtyFlags & 0x6L) != 0) {
                    if(favoritesEnabled) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
            }
            if ((dirtyFlags & 0x100L) != 0) {
                    boolean itemCommentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemCommentsEnabled) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // Read next only on the attachments-hidden path; it stays false when rating is
                // enabled, because 0x100 is then never set.
                commentsDisabled = !itemCommentsEnabled;
            }
        }

        boolean ratingAndCommentsDisabled = false;
        if ((dirtyFlags & 0x8000000L) != 0) {
                ratingAndCommentsDisabled = ratingDisabled && commentsDisabled;
            if((dirtyFlags & 0x8000000L) != 0) {
                if(ratingAndCommentsDisabled) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
            }
        }

        boolean ratingCommentsOrFavoritesEnabled = false;
        if ((dirtyFlags & 0x7L) != 0) {
            // The actions row shows if any one of rating, comments or favorites is on; only when
            // all three are off (0x8000) does the view-count setting decide.
            ratingCommentsOrFavoritesEnabled = ratingOrCommentsEnabled || favoritesEnabled;
            if((dirtyFlags & 0x7L) != 0) {
                if(ratingCommentsOrFavoritesEnabled) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
        }

        boolean viewsShowEnabled = false;
        boolean favoritesDisabled = false;
        // 0x8000 needs the view-count setting for the actions row; 0x400000 needs the favorites
        // status for the divider test. The collection name is refetched for both.
        if ((dirtyFlags & 0x408000L) != 0) {
                if (item != null) {
                itemCollectionName = item.getCollectionName();
                }
            if ((dirtyFlags & 0x8000L) != 0) {
                    viewsShowEnabled = ObjectViewsManager.getInstance().isShowEnabledForCollection(itemCollectionName);
            }
            if ((dirtyFlags & 0x400000L) != 0) {
                    boolean itemFavoritesEnabled = FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName);
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemFavoritesEnabled) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                favoritesDisabled = !itemFavoritesEnabled;
            }
        }

        int actionsVisibility = 0;
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: rating, comments and favorites all off, but view counts enabled for the
            // collection, gives showActions true, so the actions row stays VISIBLE.
            boolean showActions = ratingCommentsOrFavoritesEnabled || viewsShowEnabled;
            if((dirtyFlags & 0x7L) != 0) {
                if(showActions) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            actionsVisibility = showActions ? View.VISIBLE : View.GONE;
        }

        boolean allActionsDisabled = false;
        if ((dirtyFlags & 0x8000000L) != 0) {
                // True only when attachments are hidden and rating, comments and favorites are all
                // off. Bit 0x100000000 then asks whether view counts are hidden too.
                allActionsDisabled = ratingAndCommentsDisabled && favoritesDisabled;
            if((dirtyFlags & 0x8000000L) != 0) {
                if(allActionsDisabled) {
                        dirtyFlags |= 0x100000000L;
                }
                else {
                        dirtyFlags |= 0x80000000L;
                }
            }
        }

        boolean viewsHidden = false;
        if ((dirtyFlags & 0x100000000L) != 0) {
                if (item != null) {
                itemCollectionName = item.getCollectionName();
                }
                // viewsHidden stays false on every other path, and the reset below makes sure of
                // that even if the flags were reached some other way.
                viewsHidden = !ObjectViewsManager.getInstance().isShowEnabledForCollection(itemCollectionName);
        }
        if ((dirtyFlags & 0x8000000L) == 0 || !allActionsDisabled) {
            viewsHidden = false;
        }

        int dividerVisibility = 0;
        if ((dirtyFlags & 0x7L) != 0) {
            // Example: attachments off, rating, comments and favorites off, and view counts
            // disabled make viewsHidden true, so the divider goes GONE. Attachments on also hide
            // it.
            boolean hideDivider = itemShowAttachments || viewsHidden;
            if((dirtyFlags & 0x7L) != 0) {
                if(hideDivider) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
            dividerVisibility = hideDivider ? View.GONE : View.VISIBLE;
        }

        // visit the views
        if ((dirtyFlags & 0x7L) != 0) {
            // The adapters in this group take both the item and the parent, so they rerun when
            // either changes or on a full refresh.
            BindingAdapters.setFavoriteItem(
                this.imageAddToFavorites, 
                item, 
                this.getColorFromResource(imageAddToFavorites, R.color.nca_fav_icon_active_color), 
                itemParent, 
                AppCompatResources.getDrawable(this.imageAddToFavorites.getContext(), R.drawable.ic_add_to_favorites_bookmark), 
                AppCompatResources.getDrawable(this.imageAddToFavorites.getContext(), R.drawable.ic_remove_from_favorites_bookmark));

            BindingAdapters.setLikeItemIcon(
                this.imageLikeIcon, 
                item, 
                itemParent, 
                this.getColorFromResource(imageLikeIcon, R.color.sfa_like_icon_active_color), 
                this.getColorFromResource(imageLikeIcon, R.color.sfa_like_icon_color), 
                (Boolean) null);

            BindingAdapters.objectMarkRead(
                this.mboundView0, 
                item, itemParent);

            // mboundView10 is the divider whose visibility was worked out above, and mboundView11
            // holds the actions row.
            this.mboundView10.setVisibility(dividerVisibility);

            this.mboundView11.setVisibility(actionsVisibility);

            BindingAdapters.setCommentsItemCount(
                this.mboundView16, 
                item, 
                itemParent, 
                (Boolean) null);

            BindingAdapters.setObjectReadCount(
                this.textReadCount, 
                item, 
                itemParent, 
                true);
        }
        // Listeners are attached only on the full-refresh bit. They read mItem and mItemParent at
        // click time, so they need no reattaching when either is replaced.
        if ((dirtyFlags & 0x4L) != 0) {
            this.imageUserProfileIcon.setOnClickListener(mCallback109);
            this.layoutAddToFavorites.setOnClickListener(mCallback114);
            this.linearAttachmentLayout.setOnClickListener(mCallback112);
            this.mboundView1.setOnClickListener(mCallback108);
            this.mboundView15.setOnClickListener(mCallback113);
            this.mboundView6.setOnClickListener(mCallback110);
            this.textSocialFeedItemSubtitle.setOnClickListener(mCallback111);
        }
        // Item-only bindings: avatar, favorites and attachments rows, likes count, comments row,
        // padding, context menu icon, publish time, subtitle and author name.
        if ((dirtyFlags & 0x6L) != 0) {
            BindingAdapters.setUserProfileIcon(
                this.imageUserProfileIcon, 
                ownerId, this.imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_generated_icon_textSize));
            this.layoutAddToFavorites.setVisibility(favoritesVisibility);
            this.linearAttachmentLayout.setVisibility(attachmentsVisibility);
            BindingAdapters.bindAttachments(
                this.linearAttachmentLayout, 
                item, 
                (Boolean) null, 
                (Boolean) null);
            // Passes a null actor and the like colors, unlike the like icon above, which receives
            // the parent.
            BindingAdapters.setLikeItemCount(
                this.mboundView14, 
                item, 
                (BaseNavigationActor) null, 
                this.getColorFromResource(mboundView14, R.color.sfa_like_icon_active_color), 
                this.getColorFromResource(mboundView14, R.color.sfa_item_like_count_color), 
                (Boolean) null);
            this.mboundView15.setVisibility(commentsVisibility);
            ViewBindingAdapter.setPaddingEnd(this.mboundView2, internalLayoutPaddingEnd);
            this.mboundView6.setVisibility(contextMenuVisibility);
            TextViewBindingAdapter.setText(this.textExpandButton, itemReadMoreText);
            BindingAdapters.setSocialPostPublishedDate(
                this.textSocialFeedItemPublishedAtTime, 
                itemCreatedAtDate);
            this.textSocialFeedItemSubtitle.setVisibility(subtitleVisibility);
            // The collapsed line count comes from an integer resource, read from the subtitle
            // view's own resources.
            BindingAdapters.bindExpandingText(
                this.textSocialFeedItemSubtitle, 
                itemText, 
                this.textSocialFeedItemSubtitle.getResources().getInteger(R.integer.sfa_collapsed_text_lines), 
                (Integer) null, 
                (Boolean) null);
            BindingAdapters.bindAuthorName(
                this.textSocialFeedItemTitle, 
                item);
        }
        // Parent-driven bindings: the likes container follows the actor's rating setting, and the
        // subtitle receives the actor as its hashtag controller.
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView12.setVisibility(likesVisibility);
            BindingAdapters.setHashtagOpenerController(
                this.textSocialFeedItemSubtitle, 
                hashtagController);
        }
    }
    /**
     * Runs when one of the seven listeners fires. It takes the fields at click time rather than
     * the values of the last binding pass, so a click between a setter and the next rebind acts on
     * the new item. Every source except 7 does nothing when the parent is null.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;
        // item
        com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
        // itemParent
        com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;

        switch(sourceId) {
            case 1: {
                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {
                    // Source 1 comes from mboundView1, and source 4 (the subtitle) makes the same
                    // navigateTo call.
                    itemParent.navigateTo(item);
                }
                break;
            }
            case 2: {
                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {
                    // Source 2, the profile icon, needs both the parent and the item. It opens the
                    // author's profile through the parent's navigation controller.
                    com.garnetec.core.mvna.interfaces.NavigationController navigationControllerGetNavigationController140 = itemParent.getNavigationController();
                    boolean itemNull = (item) != (null);
                    if (itemNull) {
                        com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate(
                            navigationControllerGetNavigationController140, 
                            item.getAuthorProfile());
                    }
                }
                break;
            }
            case 3: {
                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {
                    // Source 3, the context menu icon, appears only for the item's owner, because
                    // of the visibility set during binding.
                    itemParent.openContextMenu(item);
                }
                break;
            }
            case 4: {
                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {
                    itemParent.navigateTo(item);
                }
                break;
            }
            case 5: {
                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {
                    // Source 5 comes from the attachments layout.
                    itemParent.navigateToAttachments(item);
                }
                break;
            }
            case 6: {
                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {
                    // Source 6 comes from mboundView15, the comments row. It uses the two-argument
                    // navigateTo with true.
                    itemParent.navigateTo(item, true);
                }
                break;
            }
            case 7: {
                // Source 7, the favorites layout, needs no parent: it toggles the item's favorite
                // state through the FavoritesManager singleton, after a null check on the
                // instance.
                FavoritesManager.getInstance();
                com.garnetec.core.dal.FavoritesManager favoritesManagerGetInstance177 = FavoritesManager.getInstance();
                boolean favoritesManagerGetInstanceJavaLangObjectNull = (favoritesManagerGetInstance177) != (null);
                if (favoritesManagerGetInstanceJavaLangObjectNull) {
                    com.garnetec.core.dal.FavoritesManager favoritesManagerGetInstance179 = FavoritesManager.getInstance();
                    favoritesManagerGetInstance179.toggleFavState(item);
                }
                break;
            }
        }
    }
}
