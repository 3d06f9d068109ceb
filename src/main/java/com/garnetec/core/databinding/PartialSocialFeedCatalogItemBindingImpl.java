/*
 * Binds one social-feed post card to a SocialFeedPostItem and to the SocialFeedActor that hosts
 * it, and keeps the card's texts, icons, visibilities and click handlers in step with both. The
 * two setters and the itemParent change notification only set bits in a shared dirty mask under a
 * lock and then request a rebind. executeBindings later takes and clears that mask. It works out
 * which rows show from the item, from the parent's rating switch and from the favorites, comments
 * and view-count managers, then pushes the results into the views through BindingAdapters. Seven
 * click listeners are built once in the constructor, each with this class and a source id, and are
 * attached on a full invalidation. _internalCallbackOnClick switches on that id and forwards to
 * the parent's navigation methods or to FavoritesManager.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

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
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.ContactsPageActor;
import com.garnetec.core.mvna.navigationactors.SocialFeedActor;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.garnetec.core.utilities.viewtracking.ObjectViewsManager;

import java.util.Date;

/**
 * The dirty mask uses bit 0x1 for itemParent, 0x2 for item and 0x4 for a full rebind. Every higher
 * bit is set only on the local copy inside executeBindings, where it records which branch of a
 * derived condition was taken so that later steps evaluate only the inputs they need.
 */
public class PartialSocialFeedCatalogItemBindingImpl extends PartialSocialFeedCatalogItemBinding implements OnClickListener.Listener {

    /**
     * Null means this layout pulls in no included layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that carry an id but are not otherwise bound, each with the slot it gets in the
     * bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The comments icon takes slot 20, the last of the 21 slots, so mapBindings finds it by id
        // even though no expression targets it; the constructor hands it to the base class as its
        // second ImageView.
        sViewsWithIds.put(R.id.image_comments_icon, 20);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.view.View mboundView10;
    @NonNull
    private final android.widget.LinearLayout mboundView11;
    @NonNull
    private final android.widget.RelativeLayout mboundView12;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.RelativeLayout mboundView15;
    @NonNull
    private final android.widget.TextView mboundView16;
    @NonNull
    private final android.widget.TextView mboundView19;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView6;
    // listeners
    private final android.view.View.OnClickListener mCallback87;
    private final android.view.View.OnClickListener mCallback86;
    private final android.view.View.OnClickListener mCallback90;
    private final android.view.View.OnClickListener mCallback88;
    private final android.view.View.OnClickListener mCallback91;
    private final android.view.View.OnClickListener mCallback89;
    private final android.view.View.OnClickListener mCallback92;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the root view and fills an array of 21 slots (0 to 20); the indexes cast
     * in the private constructor below refer to that array.
     */
    public PartialSocialFeedCatalogItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private PartialSocialFeedCatalogItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields: only itemParent, registered at local id 0
        // in setItemParent. One TextView slot is passed as null, so that base-class field stays
        // null for this layout.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[13]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[3]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (TextView) null
            , (android.widget.TextView) bindings[5]
            , (com.garnetec.core.controls.TextViewWithUriSupport) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        // Clearing the tags removes the markers mapBindings used to locate these views, so the
        // views keep no binding tag strings after setup.
        this.imageAddToFavorites.setTag(null);
        this.imageLikeIcon.setTag(null);
        this.imageUserProfileIcon.setTag(null);
        this.layoutAddToFavorites.setTag(null);
        this.linearAttachmentLayout.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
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
        this.mboundView19 = (android.widget.TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.textExpandButton.setTag(null);
        this.textSocialFeedItemPublishedAtTime.setTag(null);
        this.textSocialFeedItemSubtitle.setTag(null);
        this.textSocialFeedItemTitle.setTag(null);
        // Stores this binding on the root view, so the binding can later be looked up from the
        // view alone.
        setRootTag(root);
        // listeners
        mCallback87 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        // Each listener carries a fixed source id from 1 to 7, which _internalCallbackOnClick uses
        // to pick the action; the mapping from view to id is fixed where the listeners are
        // attached in executeBindings.
        mCallback86 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        mCallback90 = new com.garnetec.core.generated.callback.OnClickListener(this, 5);
        mCallback88 = new com.garnetec.core.generated.callback.OnClickListener(this, 3);
        mCallback91 = new com.garnetec.core.generated.callback.OnClickListener(this, 6);
        mCallback89 = new com.garnetec.core.generated.callback.OnClickListener(this, 4);
        mCallback92 = new com.garnetec.core.generated.callback.OnClickListener(this, 7);
        // Replaces the all-ones starting mask with 0x4 and asks for a rebind, so the first
        // executeBindings runs every block, including the one that attaches the click listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This assigns instead of ORing. That is enough because 0x4 overlaps every test mask used
        // in executeBindings (0x7, 0x6, 0x5 and 0x4), so any pending 0x1 or 0x2 bits add nothing.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, so a binding that was just invalidated reports pending work
            // until executeBindings clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any id other than item and itemParent, so a caller can tell the variable
     * does not belong to this layout. A value of the wrong type fails at the cast with
     * ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((SocialFeedPostItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((SocialFeedActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The item is not registered for observation, so changes made inside the post object reach the
     * views only when setItem is called again or the binding is invalidated.
     */
    public void setItem(@Nullable SocialFeedPostItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable SocialFeedActor ItemParent) {
        // Registers the parent as observed local field 0. Any earlier parent at that slot is
        // replaced, so later notifications from it no longer reach onFieldChange.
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
        // Only local id 0 (itemParent) is ever registered, so every other id falls through to
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((SocialFeedActor) object, fieldId);
        }
            return false;
    }
    private boolean onChangeItemParent(SocialFeedActor ItemParent, int fieldId) {
        // Only a whole-object change (BR._all) marks the parent dirty. A notification for one
        // named property returns false and causes no rebind.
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
        // The mask is copied and cleared in one locked step, so a setter that runs while binding
        // is in progress sets its bit for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SocialFeedPostItem item = mItem;
        SocialFeedActor itemParent = mItemParent;
        java.lang.String itemCollectionName = null;
        boolean favoritesEnabled = false;
        boolean commentsEnabled = false;
        boolean itemShowAttachments = false;
        boolean itemParentRatingEnabled = false;
        SocialFeedActor hashtagOpenerController = null;
        int favoritesVisibility = 0;
        Date itemCreatedAtDate = null;
        java.lang.String readMoreText = null;
        int itemOwnerVisibility = 0;
        int commentsVisibility = 0;
        int attachmentsVisibility = 0;
        int ratingVisibility = 0;
        float itemPaddingEnd = 0;
        boolean itemTextNull = false;
        java.lang.String itemText = null;
        java.lang.Integer userId = null;

        // Nothing below runs unless at least one of the item, parent or full-rebind bits is set.
        if ((dirtyFlags & 0x7L) != 0) {
            // Item-dependent reads run only when the item changed or on a full rebind. With a null
            // item, every read stays null or false: owner is false, the text is null so the
            // subtitle is hidden, and the managers receive a null collection name.
            if ((dirtyFlags & 0x6L) != 0) {
                boolean itemOwner = false;
                if (item != null) {
                    // read item.collectionName
                    itemCollectionName = item.getCollectionName();
                    // read item.owner
                    itemOwner = item.isOwner();
                    // read item.createdAtDate
                    itemCreatedAtDate = item.getCreatedAtDate();
                    // read item.text
                    itemText = item.getText();
                    // read item.ownerId
                    userId = item.getOwnerId();
                    // read item.readMoreText
                    readMoreText = item.getReadMoreText();
                }

                // These bits only record the owner outcome on the local mask; the owner visibility
                // and padding just below are what the views actually receive.
                if(itemOwner) {
                        dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x800L;
                }

                // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
                favoritesEnabled = FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName);
                // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item)
                commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                // read item.owner ? View.VISIBLE : View.GONE
                itemOwnerVisibility = ((itemOwner) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read item.owner ? @dimen/sfa_item_with_button_horizontalPadding : @dimen/sfa_item_horizontalPadding
                itemPaddingEnd = mboundView2.getResources().getDimension(((itemOwner) ? (R.dimen.sfa_item_with_button_horizontalPadding) : (R.dimen.sfa_item_horizontalPadding)));
                // read item.text == null
                itemTextNull = itemText == null;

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
                    if(itemTextNull) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }

                // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName) ? View.VISIBLE : View.GONE
                favoritesVisibility = ((favoritesEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item) ? View.VISIBLE : View.GONE
                commentsVisibility = ((commentsEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // The attachments flag is read on any dirty bit, even a parent-only change, because
            // the divider and the rating-disabled chain below depend on it.
            if (item != null) {
                // read item.showAttachments
                itemShowAttachments = item.getShowAttachments();
            }
            // Bit 0x8000000 means "attachments not shown". It gates ratingDisabled,
            // ratingAndCommentsDisabled and allActionsDisabled, all of which are needed only for
            // the divider decision.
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

            // A null parent leaves rating treated as disabled, which sends the code down the
            // comments and favorites fallbacks below.
            if (itemParent != null) {
                // read itemParent.ratingEnabled
                itemParentRatingEnabled = itemParent.isRatingEnabled();
            }
            // Bit 0x80000 means rating is disabled, so the comments state is needed to decide
            // whether any action is enabled.
            if((dirtyFlags & 0x7L) != 0) {
                if(itemParentRatingEnabled) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(itemParentRatingEnabled) {
                        dirtyFlags |= 0x1000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000L;
                }
            }

            if((dirtyFlags & 0x6L) != 0) {
                // read item.showAttachments ? View.VISIBLE : View.GONE
                attachmentsVisibility = ((itemShowAttachments) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The rating row and the hashtag controller depend only on the parent, so they are
            // computed under 0x5 (parent changed or full rebind).
            if((dirtyFlags & 0x5L) != 0) {
                // read itemParent.ratingEnabled ? View.VISIBLE : View.GONE
                ratingVisibility = ((itemParentRatingEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // With a null parent the controller stays null, and setHashtagOpenerController
                // receives null.
                if (itemParent != null) {
                    hashtagOpenerController = itemParent;
                }
            }
        }

        // When only the parent changed, the item block did not run and commentsEnabled would still
        // be false. It is queried again here so that ratingOrCommentsEnabled reflects the item's
        // real comments setting.
        if((dirtyFlags & 0x80000L) != 0) {
            if(item != null) {
                // read item.collectionName
                itemCollectionName = item.getCollectionName();
            }
            // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item)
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

        boolean itemTextEmpty = false;
        // isEmpty is called only when the text is known to be non-null (bit 0x2000000), so a null
        // text never reaches it.
        if((dirtyFlags & 0x2000000L) != 0) {
            if(itemText != null) {
                // read item.text.isEmpty()
                itemTextEmpty = itemText.isEmpty();
            }
        }

        boolean ratingDisabled = false;
        // Needed only when attachments are hidden. For example, rating off gives ratingDisabled
        // true and sets 0x100, which asks for the comments check below.
        if((dirtyFlags & 0x8000000L) != 0) {
            // read !itemParent.ratingEnabled
            ratingDisabled = !itemParentRatingEnabled;
            if(ratingDisabled) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }

        boolean ratingOrCommentsEnabled = false;
        // If rating is enabled, the result is true without consulting comments; otherwise it
        // equals the comments setting.
        if((dirtyFlags & 0x7L) != 0) {
            // read itemParent.ratingEnabled ? true : CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item)
            ratingOrCommentsEnabled = ((itemParentRatingEnabled) ? (true) : (commentsEnabled));
            if(ratingOrCommentsEnabled) {
                    dirtyFlags |= 0x40000L;
            }
            else {
                    dirtyFlags |= 0x20000L;
            }
        }

        int subtitleVisibility = 0;
        // Example: text "" gives null false and empty true, so the subtitle is GONE. Text "Hi"
        // gives VISIBLE, and a null text is GONE without calling isEmpty.
        if((dirtyFlags & 0x6L) != 0) {
            // read item.text == null ? true : item.text.isEmpty()
            boolean itemTextNullOrEmpty = ((itemTextNull) ? (true) : (itemTextEmpty));
            if(itemTextNullOrEmpty) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
            subtitleVisibility = ((itemTextNullOrEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        boolean commentsDisabled = false;
        // Favorites are needed only when neither rating nor comments is on (0x20000). The
        // comments-disabled flag is needed only when attachments are hidden and rating is off
        // (0x100). The collection name is read again because the item block may not have run on
        // this pass.
        if((dirtyFlags & 0x20100L) != 0) {
            if(item != null) {
                // read item.collectionName
                itemCollectionName = item.getCollectionName();
            }
            if((dirtyFlags & 0x20000L) != 0) {
                // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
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
            if((dirtyFlags & 0x100L) != 0) {
                // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item)
                boolean commentsEnabledForItem = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                if((dirtyFlags & 0x6L) != 0) {
                    if(commentsEnabledForItem) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                commentsDisabled = !commentsEnabledForItem;
            }
        }

        boolean ratingAndCommentsDisabled = false;
        if((dirtyFlags & 0x8000000L) != 0) {
            // True only when attachments are hidden and both rating and comments are off; if
            // rating is on, the result is false without using commentsDisabled.
            ratingAndCommentsDisabled = ((ratingDisabled) ? (commentsDisabled) : (false));
            if(ratingAndCommentsDisabled) {
                    dirtyFlags |= 0x400000L;
            }
            else {
                    dirtyFlags |= 0x200000L;
            }
        }

        boolean actionsEnabled = false;
        if((dirtyFlags & 0x7L) != 0) {
            // True when any of rating, comments or favorites is enabled. Favorites is consulted
            // only when the first two are both off.
            actionsEnabled = ((ratingOrCommentsEnabled) ? (true) : (favoritesEnabled));
            if(actionsEnabled) {
                    dirtyFlags |= 0x10000L;
            }
            else {
                    dirtyFlags |= 0x8000L;
            }
        }

        boolean viewsShowEnabled = false;
        boolean favoritesDisabled = false;
        // The view-count setting is needed only when no action is enabled (0x8000).
        // favoritesDisabled is needed only when attachments are hidden and rating and comments are
        // both off (0x400000).
        if((dirtyFlags & 0x408000L) != 0) {
            if(item != null) {
                // read item.collectionName
                itemCollectionName = item.getCollectionName();
            }
            if((dirtyFlags & 0x8000L) != 0) {
                // read ObjectViewsManager.getInstance().isShowEnabledForCollection(item.collectionName)
                viewsShowEnabled = ObjectViewsManager.getInstance().isShowEnabledForCollection(itemCollectionName);
            }
            if((dirtyFlags & 0x400000L) != 0) {
                // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
                boolean favoritesEnabledForItem = FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName);
                if((dirtyFlags & 0x6L) != 0) {
                    if(favoritesEnabledForItem) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                favoritesDisabled = !favoritesEnabledForItem;
            }
        }

        int actionsVisibility = 0;
        if((dirtyFlags & 0x7L) != 0) {
            // The actions row shows when any action or the view count is enabled. For example,
            // rating, comments and favorites all off with view counts on still gives VISIBLE.
            boolean actionsOrViewsEnabled = ((actionsEnabled) ? (true) : (viewsShowEnabled));
            if(actionsOrViewsEnabled) {
                    dirtyFlags |= 0x1000000L;
            }
            else {
                    dirtyFlags |= 0x800000L;
            }
            actionsVisibility = ((actionsOrViewsEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        boolean allActionsDisabled = false;
        if((dirtyFlags & 0x8000000L) != 0) {
            // True only when attachments are hidden and rating, comments and favorites are all
            // disabled; this is the only case that sets 0x100000000.
            allActionsDisabled = ((ratingAndCommentsDisabled) ? (favoritesDisabled) : (false));
            if(allActionsDisabled) {
                    dirtyFlags |= 0x100000000L;
            }
            else {
                    dirtyFlags |= 0x80000000L;
            }
        }

        boolean viewsShowDisabled = false;
        // With a null item the already-read collection name is passed, which in that case is still
        // null.
        if ((dirtyFlags & 0x100000000L) != 0) {
            // read !ObjectViewsManager.getInstance().isShowEnabledForCollection(item.collectionName)
            viewsShowDisabled = !ObjectViewsManager.getInstance().isShowEnabledForCollection(((item != null) ? (item.getCollectionName()) : (itemCollectionName)));
        }
        // nothing under the text is shown: no attachments and no action is enabled
        boolean nothingBelowText = ((dirtyFlags & 0x8000000L) != 0) && allActionsDisabled && viewsShowDisabled;

        int dividerVisibility = 0;
        if((dirtyFlags & 0x7L) != 0) {
            // The divider is hidden when attachments are shown, or when nothing follows the text.
            // Trace: attachments off, all three actions off and view counts off gives GONE; switch
            // favorites on and allActionsDisabled turns false, so the divider is VISIBLE.
            boolean hideDivider = ((itemShowAttachments) ? (true) : (nothingBelowText));
            if(hideDivider) {
                    dirtyFlags |= 0x400000000L;
            }
            else {
                    dirtyFlags |= 0x200000000L;
            }
            dividerVisibility = ((hideDivider) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Each of these adapters takes both the item and the parent, so they run whenever either
        // one changes.
        if((dirtyFlags & 0x7L) != 0) {
            BindingAdapters.setFavoriteItem(imageAddToFavorites
                    , item
                    , getColorFromResource(imageAddToFavorites, R.color.nca_fav_icon_active_color)
                    , itemParent
                    , AppCompatResources.getDrawable(imageAddToFavorites.getContext(), R.drawable.ic_add_to_favorites_bookmark)
                    , AppCompatResources.getDrawable(imageAddToFavorites.getContext(), R.drawable.ic_remove_from_favorites_bookmark));
            BindingAdapters.setLikeItemIcon(imageLikeIcon
                    , item
                    , itemParent
                    , getColorFromResource(imageLikeIcon, R.color.sfa_like_icon_active_color)
                    , getColorFromResource(imageLikeIcon, R.color.sfa_like_icon_color)
                    , (java.lang.Boolean) null);
            BindingAdapters.objectMarkRead(mboundView0, item, itemParent);
            this.mboundView10.setVisibility(dividerVisibility);
            this.mboundView11.setVisibility(actionsVisibility);
            BindingAdapters.setLikeItemCount(mboundView14
                    , item
                    , itemParent
                    , getColorFromResource(mboundView14, R.color.sfa_like_icon_active_color)
                    , getColorFromResource(mboundView14, R.color.sfa_item_like_count_color)
                    , (java.lang.Boolean) null);
            BindingAdapters.setCommentsItemCount(mboundView16, item, itemParent, (java.lang.Boolean) null);
            BindingAdapters.setObjectReadCount(mboundView19, item, itemParent, true);
        }
        // The listener objects never change and read mItem and mItemParent only when clicked, so
        // they are attached only on a full rebind.
        if((dirtyFlags & 0x4L) != 0) {
            // Ids map as follows: profile icon 2, favorites layout 7, attachments 5, card body 1,
            // comments row 6, owner image 3, subtitle 4.
            this.imageUserProfileIcon.setOnClickListener(mCallback87);
            this.layoutAddToFavorites.setOnClickListener(mCallback92);
            this.linearAttachmentLayout.setOnClickListener(mCallback90);
            this.mboundView1.setOnClickListener(mCallback86);
            this.mboundView15.setOnClickListener(mCallback91);
            this.mboundView6.setOnClickListener(mCallback88);
            this.textSocialFeedItemSubtitle.setOnClickListener(mCallback89);
        }
        // Item-only values. A parent-only change (0x1) leaves these views untouched, since the
        // locals feeding them were not computed on that pass.
        if((dirtyFlags & 0x6L) != 0) {
            BindingAdapters.setUserProfileIcon(imageUserProfileIcon
                    , userId
                    , imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_icon_size)
                    , imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_generated_icon_textSize));
            this.layoutAddToFavorites.setVisibility(favoritesVisibility);
            this.linearAttachmentLayout.setVisibility(attachmentsVisibility);
            BindingAdapters.bindAttachments(linearAttachmentLayout, item, (java.lang.Boolean) null, (java.lang.Boolean) null);
            this.mboundView15.setVisibility(commentsVisibility);
            // Owners get the wider with-button padding, matching mboundView6, the image that is
            // shown only for owners and opens the context menu.
            ViewBindingAdapter.setPaddingEnd(mboundView2, itemPaddingEnd);
            this.mboundView6.setVisibility(itemOwnerVisibility);
            TextViewBindingAdapter.setText(textExpandButton, readMoreText);
            BindingAdapters.setSocialPostPublishedDate(textSocialFeedItemPublishedAtTime, itemCreatedAtDate);
            this.textSocialFeedItemSubtitle.setVisibility(subtitleVisibility);
            BindingAdapters.bindExpandingText(textSocialFeedItemSubtitle
                    , itemText
                    , textSocialFeedItemSubtitle.getResources().getInteger(R.integer.sfa_collapsed_text_lines)
                    , (java.lang.Integer) null
                    , (java.lang.Boolean) null);
            BindingAdapters.bindAuthorName(textSocialFeedItemTitle, item);
        }
        // Parent-only values: the rating row's visibility and the hashtag handler on the subtitle.
        if((dirtyFlags & 0x5L) != 0) {
            this.mboundView12.setVisibility(ratingVisibility);
            BindingAdapters.setHashtagOpenerController(textSocialFeedItemSubtitle, hashtagOpenerController);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The item and parent are read from the fields at click time, not captured at bind time,
        // so a click uses whatever was last set. Every case except 7 does nothing when the parent
        // is null.
        switch(sourceId) {
            case 2: {
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {
                    // itemParent.navigationController
                    NavigationController itemParentNavigationController = itemParent.getNavigationController();

                    // The profile tap needs both a parent and an item; a null item means no
                    // navigation.
                    if (item != null) {
                        com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate( itemParentNavigationController
                      , item.getAuthorProfile());
                    }
                }
            }
            break;
            case 1: {
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                // The card tap passes the item through even when it is null; only the parent is
                // checked.
                if (itemParentJavaLangObjectNull) {
                    // itemParent.navigateTo(item)
                    itemParent.navigateTo(item);
                }
            }
            break;
            case 5: {
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                // The attachments tap forwards the current item to the parent's attachment
                // navigation.
                if (itemParentJavaLangObjectNull) {
                    // itemParent.navigateToAttachments(item)
                    itemParent.navigateToAttachments(item);
                }
            }
            break;
            case 3: {
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                // Reached from the owner-only image, so the context menu opens only from cards
                // whose item reports an owner.
                if (itemParentJavaLangObjectNull) {
                    // itemParent.openContextMenu(item)
                    itemParent.openContextMenu(item);
                }
            }
            break;
            case 6: {
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                // The comments row calls the same navigateTo as the card body and subtitle, but
                // passes true as a second argument.
                if (itemParentJavaLangObjectNull) {
                    // itemParent.navigateTo(item,true)
                    itemParent.navigateTo(item, true);
                }
            }
            break;
            case 4: {
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                com.garnetec.core.mvna.navigationactors.SocialFeedActor itemParent = mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {
                    // itemParent.navigateTo(item)
                    itemParent.navigateTo(item);
                }
            }
            break;
            case 7: {
                // The favorites toggle needs no parent. It checks only that the manager instance
                // is non-null and passes the current item, null if none was set.
                com.garnetec.core.dal.dto.SocialFeedPostItem item = mItem;
                // com.garnetec.core.dal.FavoritesManager.getInstance()
                com.garnetec.core.dal.FavoritesManager objectViewsManager1 = com.garnetec.core.dal.FavoritesManager.getInstance();
                // com.garnetec.core.dal.FavoritesManager.getInstance() != null
                boolean objectViewsManager1JavaLangObjectNull = false;



                objectViewsManager1JavaLangObjectNull = (objectViewsManager1) != (null);
                if (objectViewsManager1JavaLangObjectNull) {
                        // com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item)
                        com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item);
                }
            }
            break;
        }
    }
}
