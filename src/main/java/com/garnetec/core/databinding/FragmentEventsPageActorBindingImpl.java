/*
 * Pushes an events page item, its parent actor and a comments list into the views that the base
 * binding located, and recomputes only what a dirty-flag bitmask says has changed. The setters set
 * item 0x8, itemParent 0x1 and commentsView 0x10, and each requests a rebind. invalidateAll sets
 * 0x20, which every update mask includes. executeBindings reads the flags once and works out
 * whether comments are enabled for the item, and whether comments or rating are. It then sets
 * visibilities, a width and the comment list settings, and last rebinds the two included layouts.
 * A click on one container view passes through a numbered callback to the parent actor's
 * navigateToBottom.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.utilities.comments.CommentsManager;

/**
 * Implements the callback Listener so the shared click object can call back into
 * _internalCallbackOnClick with its source id.
 */
public class FragmentEventsPageActorBindingImpl extends FragmentEventsPageActorBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * Declares that the root view (slot 0) contains two included layouts, placed in binding slots
     * 12 and 13. 44 is the total slot count used by mapBindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots 7 to 43. Slots 0 to 6 have no entry here; they hold the views
     * whose tags the constructor clears after mapping.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(44);
        sIncludes.setIncludes(0, 
            new String[] {"partial_comments_delete_indicator", "partial_comments_edit"},
            new int[] {12, 13},
            new int[] {com.garnetec.core.R.layout.partial_comments_delete_indicator,
                com.garnetec.core.R.layout.partial_comments_edit});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.garnetec.core.R.id.include_internal_toolbar, 7);
        sViewsWithIds.put(com.garnetec.core.R.id.frame_page_loading, 8);
        sViewsWithIds.put(com.garnetec.core.R.id.partial_forbidden_error_placeholder, 9);
        sViewsWithIds.put(com.garnetec.core.R.id.image_toolbar_shadow, 10);
        sViewsWithIds.put(com.garnetec.core.R.id.refresh_panel_layout, 11);
        sViewsWithIds.put(com.garnetec.core.R.id.swipy_comments_refresh_layout, 14);
        sViewsWithIds.put(com.garnetec.core.R.id.nested_scroll_view, 15);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_header_container, 16);
        sViewsWithIds.put(com.garnetec.core.R.id.simpledrawee_event_logo, 17);
        sViewsWithIds.put(com.garnetec.core.R.id.text_event_title, 18);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_event_info, 19);
        sViewsWithIds.put(com.garnetec.core.R.id.linear_event_time, 20);
        sViewsWithIds.put(com.garnetec.core.R.id.image_event_time, 21);
        sViewsWithIds.put(com.garnetec.core.R.id.text_event_time, 22);
        sViewsWithIds.put(com.garnetec.core.R.id.linear_event_area, 23);
        sViewsWithIds.put(com.garnetec.core.R.id.image_event_area, 24);
        sViewsWithIds.put(com.garnetec.core.R.id.text_event_area, 25);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_action_container, 26);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_like_layout, 27);
        sViewsWithIds.put(com.garnetec.core.R.id.image_like_icon, 28);
        sViewsWithIds.put(com.garnetec.core.R.id.text_like_count, 29);
        sViewsWithIds.put(com.garnetec.core.R.id.image_comments_icon, 30);
        sViewsWithIds.put(com.garnetec.core.R.id.grid_event_tiles, 31);
        sViewsWithIds.put(com.garnetec.core.R.id.web_html_view, 32);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_event_read_more, 33);
        sViewsWithIds.put(com.garnetec.core.R.id.text_read_more, 34);
        sViewsWithIds.put(com.garnetec.core.R.id.flexbox_tags_container, 35);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_event_contacts, 36);
        sViewsWithIds.put(com.garnetec.core.R.id.text_speakers_title, 37);
        sViewsWithIds.put(com.garnetec.core.R.id.recycler_event_contacts_container, 38);
        sViewsWithIds.put(com.garnetec.core.R.id.text_show_all_contacts, 39);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_event_child_events, 40);
        sViewsWithIds.put(com.garnetec.core.R.id.recycler_event_child_events_container, 41);
        sViewsWithIds.put(com.garnetec.core.R.id.text_show_all_events, 42);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_comments_container, 43);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Hidden whenever item is null, so the page body disappears until an item is bound.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView1;
    /**
     * Its visibility follows commentsEnabled, and it carries the click callback that scrolls the
     * page to the bottom.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView2;
    /**
     * Receives its text from BindingAdapters.setCommentsItemCount whenever item or itemParent
     * changes.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * One listener with source id 1. It is attached to mboundView2 only during a full-invalidation
     * pass.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback35;

    /**
     * mapBindings walks root and fills a 44-element array using sIncludes and sViewsWithIds. The
     * private constructor then picks views out of that array by slot.
     */
    public FragmentEventsPageActorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 44, sIncludes, sViewsWithIds));
    }
    private FragmentEventsPageActorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Declares 3 observed slots: 0 for itemParent, 1 for partialCommentsEdit and 2 for
        // partialCommentsDeleteIndicator, matching onFieldChange. The slot indexes below must
        // agree with the tables above; for example, commentsLayout comes from slot 6,
        // textCommentsTitle from 5 and textStatusButton from 4.
        super(bindingComponent, root, 3
            , (com.garnetec.core.controls.comments.CommentsRecyclerView) bindings[6]
            , (com.google.android.flexbox.FlexboxLayout) bindings[35]
            , (android.view.View) bindings[8]
            , (androidx.gridlayout.widget.GridLayout) bindings[31]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[28]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[7]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[20]
            , (com.garnetec.core.controls.comments.CommentsNestedScrollView) bindings[15]
            , (com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding) bindings[12]
            , (com.garnetec.core.databinding.PartialCommentsEditBinding) bindings[13]
            , (android.view.View) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[41]
            , (androidx.recyclerview.widget.RecyclerView) bindings[38]
            , (android.view.View) bindings[11]
            , (android.widget.RelativeLayout) bindings[26]
            , (android.widget.RelativeLayout) bindings[43]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[27]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[17]
            , (com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[4]
            , (android.webkit.WebView) bindings[32]
            );
        // The views in slots 0 to 6 have their tags reset to null once they have been mapped.
        this.commentsLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setContainedBinding(this.partialCommentsDeleteIndicator);
        setContainedBinding(this.partialCommentsEdit);
        this.textCommentsTitle.setTag(null);
        this.textStatusButton.setTag(null);
        // Tags root with this binding so it can be found again from the view.
        setRootTag(root);
        // listeners
        mCallback35 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty (0x20) and schedules the first binding pass, so the views are
        // filled even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        partialCommentsDeleteIndicator.invalidateAll();
        partialCommentsEdit.invalidateAll();
        requestRebind();
    }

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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.EventCatalogItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.EventsPageActor) variable);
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
     * The item is stored without being observed, so changes inside an existing item do not trigger
     * a rebind; only calling setItem again does.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.EventCatalogItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.EventsPageActor ItemParent) {
        // Registers the actor in observed slot 0, replacing any earlier registration, so its
        // change notifications reach onFieldChange case 0.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }
    public void setCommentsView(@Nullable com.garnetec.core.controls.comments.CommentsRecyclerView CommentsView) {
        // Sets bit 0x10, which only mask 0x30 checks. That value reaches the two includes and no
        // view of this layout.
        this.mCommentsView = CommentsView;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.commentsView);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the same owner to both includes so any observation inside them follows the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        partialCommentsDeleteIndicator.setLifecycleOwner(lifecycleOwner);
        partialCommentsEdit.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.EventsPageActor) object, fieldId);
            case 1 :
                return onChangePartialCommentsEdit((com.garnetec.core.databinding.PartialCommentsEditBinding) object, fieldId);
            case 2 :
                return onChangePartialCommentsDeleteIndicator((com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.EventsPageActor ItemParent, int fieldId) {
        // Only a whole-object notification (BR._all) marks itemParent dirty; a notification for a
        // single property of the actor changes nothing here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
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

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a setter called while views are being
        // updated sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.EventCatalogItem item = mItem;
        com.garnetec.core.mvna.navigationactors.EventsPageActor itemParent = mItemParent;
        java.lang.String itemParentCommentId = null;
        boolean itemParentScrollToCommentOnOpen = false;
        java.lang.String itemCollectionName = null;
        com.garnetec.core.controls.comments.CommentsRecyclerView commentsView = mCommentsView;
        boolean commentsEnabled = false;
        int itemIsNullViewGONEViewVISIBLE = 0;
        int commentsEnabledViewVISIBLEViewGONE = 0;
        java.lang.String itemId = null;
        float statusButtonWidth = 0;
        boolean commentsOrRatingEnabled = false;

        // Mask 0x29 covers item 0x8, itemParent 0x1 and full invalidation 0x20. Comments
        // enablement is recomputed for any of these because both the item-driven visibility and
        // the status width depend on it. A null item sends a null collection name and a null item
        // to CommentsManager.
        if ((dirtyFlags & 0x29L) != 0) {

                if (item != null) {
                    // read item.collectionName
                    itemCollectionName = item.getCollectionName();
                }

                // read CommentsManager.isEnabledForCollectionAndItem(item.collectionName, item)
                commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
            if((dirtyFlags & 0x28L) != 0) {
                if(commentsEnabled) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // Bit 0x1000 means comments are disabled. It is read below to decide whether the
            // parent's rating setting must be queried.
            if((dirtyFlags & 0x29L) != 0) {
                if(commentsEnabled) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }

            // Mask 0x28 (item or full invalidation) computes the values that depend only on the
            // item; a change to itemParent alone skips them.
            if((dirtyFlags & 0x28L) != 0) {
                    // read commentsEnabled ? View.VISIBLE : View.GONE
                    commentsEnabledViewVISIBLEViewGONE = ((commentsEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                    boolean itemIsNull = item == null;
                if((dirtyFlags & 0x28L) != 0) {
                    if(itemIsNull) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                // A null item leaves itemId null, and the visibility is then GONE.
                if (item != null) {
                    // read item.id
                    itemId = item.getId();
                }
                    // read item == null ? View.GONE : View.VISIBLE
                    itemIsNullViewGONEViewVISIBLE = ((itemIsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }
        // Mask 0x21 (itemParent or full invalidation). A null parent leaves commentId null and the
        // scroll flag false.
        if ((dirtyFlags & 0x21L) != 0) {

                if (itemParent != null) {
                    // read itemParent.commentId
                    itemParentCommentId = itemParent.getCommentId();
                    // read itemParent.scrollToCommentOnOpen
                    itemParentScrollToCommentOnOpen = itemParent.getScrollToCommentOnOpen();
                }
        }

        // Rating is queried only when comments are disabled, which short-circuits the OR. For
        // example, with comments off and isRatingEnabled true, the result is true. With comments
        // off and a null parent, it stays false.
        if ((dirtyFlags & 0x1000L) != 0) {

                if (itemParent != null) {
                    // read itemParent.isRatingEnabled
                    commentsOrRatingEnabled = itemParent.isRatingEnabled();
                }
        }

        // If comments are enabled, the OR is true without consulting rating. The status button
        // then gets the epa_small_buttonWidth dimension in pixels; otherwise it gets -1f, for
        // instance when comments are off and itemParent is null.
        if ((dirtyFlags & 0x29L) != 0) {
                // read commentsEnabled || itemParent.isRatingEnabled
                if (commentsEnabled) {
                    commentsOrRatingEnabled = true;
                }
            if((dirtyFlags & 0x29L) != 0) {
                if(commentsOrRatingEnabled) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
                // read (commentsEnabled || itemParent.isRatingEnabled) ? @dimen/epa_small_buttonWidth : -1f
                statusButtonWidth = ((commentsOrRatingEnabled) ? (textStatusButton.getResources().getDimension(R.dimen.epa_small_buttonWidth)) : (-1f));
        }

        // Applies the item-dependent results. The comments list, its container and its title share
        // one visibility value.
        if ((dirtyFlags & 0x28L) != 0) {
            this.commentsLayout.setVisibility(commentsEnabledViewVISIBLEViewGONE);
            this.commentsLayout.setEnabledForItem(commentsEnabled);
            this.commentsLayout.setObjectId(itemId);
            this.commentsLayout.setSchemaId(itemCollectionName);
            this.mboundView1.setVisibility(itemIsNullViewGONEViewVISIBLE);
            this.mboundView2.setVisibility(commentsEnabledViewVISIBLEViewGONE);
            this.partialCommentsEdit.setItem(item);
            this.textCommentsTitle.setVisibility(commentsEnabledViewVISIBLEViewGONE);
        }
        // Applies the parent's target comment and scroll-on-open settings to the comments list.
        if ((dirtyFlags & 0x21L) != 0) {
            this.commentsLayout.setCommentId(itemParentCommentId);
            this.commentsLayout.setScrollToCommentOnOpen(itemParentScrollToCommentOnOpen);
        }
        // Done only on full invalidation, because the click listener and the include's background
        // color do not depend on any variable.
        if ((dirtyFlags & 0x20L) != 0) {
            this.mboundView2.setOnClickListener(mCallback35);
            this.partialCommentsEdit.setBackgroundColor(getColorFromResource(this.getRoot(), R.color.epa_background_color));
        }
        // The comment count and status width both depend on item and itemParent together, so they
        // share mask 0x29.
        if ((dirtyFlags & 0x29L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setCommentsItemCount(this.mboundView3, item, itemParent, null);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.textStatusButton, statusButtonWidth);
        }
        // Mask 0x30: runs when the comments view changes or on full invalidation.
        if ((dirtyFlags & 0x30L) != 0) {
            this.partialCommentsDeleteIndicator.setCommentsView(commentsView);
            this.partialCommentsEdit.setCommentsView(commentsView);
        }
        // Runs after the values above have been pushed into the includes, so they bind the new
        // item and comments view in this same pass.
        executeBindingsOn(partialCommentsDeleteIndicator);
        executeBindingsOn(partialCommentsEdit);
    }

    /**
     * sourceId is not checked; 1 is the only id in use. mItemParent is read at click time, and
     * with a null parent the click does nothing.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.garnetec.core.mvna.navigationactors.EventsPageActor itemParent = mItemParent;
        boolean itemParentJavaLangObjectNull = false;

        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {
            itemParent.navigateToBottom();
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
