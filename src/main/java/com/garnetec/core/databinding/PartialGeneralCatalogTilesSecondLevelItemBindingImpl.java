/*
 * Binds a second-level catalog tile (a card container with an icon, a title and a badge image) to
 * its item and to its first-level parent. The setters and the observable callbacks mark changes as
 * bits in mDirtyFlags, under the instance lock, and then request a rebind. executeBindings takes
 * those bits and updates only the affected views: the title text, the badge visibility from the
 * unread flag, the icon through a binding adapter, and the container width from the parent. A tap
 * on the container passes through a generated callback to _internalCallbackOnClick, which asks the
 * parent to navigate to the item's catalog entry.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;

public class PartialGeneralCatalogTilesSecondLevelItemBindingImpl extends PartialGeneralCatalogTilesSecondLevelItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null because the layout has no included layouts and no id-only views, so all five
     * bound views are found by their binding tags.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView4;

    // OnClickListener
    private final android.view.View.OnClickListener mCallback13;

    public PartialGeneralCatalogTilesSecondLevelItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five views are mapped: index 0 is the root, 4 is the badge ImageView kept privately
        // here, and 1 to 3 go to the base class fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PartialGeneralCatalogTilesSecondLevelItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed slots: 0 for the item and 1 for the parent, matching the updateRegistration
        // calls in the setters.
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[1]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Clearing the tags drops the markers used to find these views, and setRootTag links this
        // binding to the root view.
        this.linearCardContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.simpledraweeItemIcon.setTag(null);
        this.textItemTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback13 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so that the first pass sets every view and attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone triggers a full pass, because each mask in executeBindings includes
                // that bit.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones starting value, means an update is still
            // pending.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an id this layout does not declare, and leaves the state unchanged.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem Item) {
        // Slot 0 now observes the new item, so its property changes reach onFieldChange with
        // localFieldId 0.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 makes the next pass reread the title, the unread flag and the icon.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem ItemParent) {
        // Slot 1 observes the parent, but only its whole-object notifications mark anything dirty.
        updateRegistration(1, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            // Bit 0x2 makes the next pass reread the tile width.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem) object, fieldId);
            case 1 :
                return onChangeItemParent((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem Item, int fieldId) {
        // BR._all marks the whole item. A title change sets 0x4 and refreshes only the text, and
        // an unread-flag change sets 0x8 and refreshes only the badge. The icon is redrawn only
        // when 0x1 or 0x10 is set, and any other property id returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.title) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.deeplinkContainsNewUnreadItem) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem ItemParent, int fieldId) {
        // Only a whole-object notification of the parent sets 0x2; any single-property id returns
        // false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags under the lock means a change made during this pass sets
        // new bits and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem item = mItem;
        java.lang.String itemTitle = null;
        java.lang.Boolean itemDeeplinkContainsNewUnreadItem = null;
        boolean safeUnboxItemDeeplinkContainsNewUnreadItem = false;
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem itemParent = mItemParent;
        int itemParentTilesWidth = 0;
        int mboundView4AndroidViewViewVISIBLEViewGONE = 0;

        // Bit layout: 0x1 item, 0x2 parent, 0x4 title, 0x8 unread flag, 0x10 full rebind. The
        // masks are 0x15 for the title, 0x19 for the badge, 0x11 for the icon and 0x12 for the
        // width. Example: an unread-flag change gives 0x8, which passes 0x1d and 0x19 but fails
        // 0x15 and 0x11, so only the badge visibility is recomputed.
        if ((dirtyFlags & 0x1dL) != 0) {

            if ((dirtyFlags & 0x15L) != 0) {

                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                }
            }
            if ((dirtyFlags & 0x19L) != 0) {

                if (item != null) {
                    // read item.deeplinkContainsNewUnreadItem
                    itemDeeplinkContainsNewUnreadItem = item.getDeeplinkContainsNewUnreadItem();
                }

                // a missing value counts as false
                safeUnboxItemDeeplinkContainsNewUnreadItem = androidx.databinding.ViewDataBinding.safeUnbox(itemDeeplinkContainsNewUnreadItem);
                // 0x40 and 0x20 go only into the local copy to record which branch was taken. They
                // are never written back to mDirtyFlags, and no later mask in this method tests
                // them.
                if(safeUnboxItemDeeplinkContainsNewUnreadItem) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }


                // read itemDeeplinkContainsNewUnreadItem ? View.VISIBLE : View.GONE
                mboundView4AndroidViewViewVISIBLEViewGONE = ((safeUnboxItemDeeplinkContainsNewUnreadItem) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        if ((dirtyFlags & 0x12L) != 0) {



                // A null parent leaves the width at 0, and that 0 is still passed to setWidth.
                if (itemParent != null) {
                    // read itemParent.tilesWidth
                    itemParentTilesWidth = itemParent.getTilesWidth();
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The listener goes on the card container rather than the root, and it is attached
            // only on a full rebind because it reads the current item and parent at click time.
            this.linearCardContainer.setOnClickListener(mCallback13);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setWidth(this.linearCardContainer, itemParentTilesWidth);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.mboundView4.setVisibility(mboundView4AndroidViewViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // The whole item, even when null, is handed to the adapter, which decides what image
            // to show.
            com.garnetec.core.binding.BindingAdapters.bindSimpleDraweeView(this.simpledraweeItemIcon, item);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
        }
    }
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesSecondLevelItem item = mItem;
        // itemParent
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;
        // item != null
        boolean itemJavaLangObjectNull = false;



        // Navigation needs both the parent and the item; if either is missing the tap is ignored.
        // The item's catalog entry and its ignore-deeplink flag are read at the moment of the
        // click.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        itemJavaLangObjectNull = (item) != (null);
        if (itemParentJavaLangObjectNull) {



            if (itemJavaLangObjectNull) {


                itemParent.navigate(item.getGeneralCatalogItem(), item.getIgnoreDeeplinkOnOpen());
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
