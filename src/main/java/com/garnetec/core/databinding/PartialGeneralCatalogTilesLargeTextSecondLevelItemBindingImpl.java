/*
 * Binds a large-text second-level catalog tile: a clickable card whose width comes from the
 * first-level parent item, an icon, a title and an unread badge image. Setters and item property
 * callbacks OR bits into mDirtyFlags. executeBindings snapshots and clears those bits, recomputes
 * only the values their masks select, and applies them. Clicking the card asks the parent item to
 * navigate to this tile's catalog item.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;

public class PartialGeneralCatalogTilesLargeTextSecondLevelItemBindingImpl extends PartialGeneralCatalogTilesLargeTextSecondLevelItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id table is needed; every view has a binding expression and is found through its tag.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView4;
    // listeners
    private final android.view.View.OnClickListener mCallback20;

    public PartialGeneralCatalogTilesLargeTextSecondLevelItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five views are mapped: root 0, card container 1, icon 2, title 3 and badge 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PartialGeneralCatalogTilesLargeTextSecondLevelItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 reserves observable slots for the item (0) and the parent (1).
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[1]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.linearCardContainer.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The badge has no public field, so it is kept privately here.
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.simpledraweeItemIcon.setTag(null);
        this.textItemTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback20 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Sets only bit 0x10, which every mask in executeBindings includes, so the first pass sets
        // every view and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from setters or observable callbacks, means the views lag
            // behind the variables.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for variables this layout does not declare, so a generic caller knows the
        // id was not applied.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesLargeTextSecondLevelItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesLargeTextSecondLevelItem Item) {
        // Moves the item observer to the new object, so title and unread changes on it come back
        // through onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // 0x1 matches 0x15, 0x19 and 0x11, so a new item refreshes title, badge and icon but
            // not the width.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem ItemParent) {
        // Observing the parent lets a change on it trigger the width refresh through bit 0x2.
        updateRegistration(1, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any local id other than 0 or 1 returns false and no rebind is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesLargeTextSecondLevelItem) object, fieldId);
            case 1 :
                return onChangeItemParent((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesLargeTextSecondLevelItem Item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.title) {
            // A title change sets only 0x4, which matches just the 0x15 mask. Only the title text
            // is reapplied; the icon and badge are left as they are.
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.deeplinkContainsNewUnreadItem) {
            // 0x8 matches only the 0x19 mask, so only the badge visibility is recomputed.
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem ItemParent, int fieldId) {
        // Any parent change sets 0x2, which refreshes the width only.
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
        synchronized(this) {
            // Zeroing under the lock means a change that arrives while views are being updated
            // sets new bits and causes another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTitle = null;
        int ItemParentTilesWidth = 0;
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesLargeTextSecondLevelItem Item = mItem;
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem ItemParent = mItemParent;
        java.lang.Boolean itemDeeplinkContainsNewUnreadItemBoxed = null;
        boolean itemDeeplinkContainsNewUnreadItem = false;
        int itemDeeplinkContainsNewUnreadItemVisibility = 0;

        // 0x15 covers a new item, a title change and a full rebind. A null item leaves the title
        // null.
        if ((dirtyFlags & 0x15L) != 0) {


                if (Item != null) {
                    // read item.getTitle()
                    itemTitle = Item.getTitle();
                }
        }
        // A null parent leaves the width at 0, and 0 is what reaches setWidth.
        if ((dirtyFlags & 0x12L) != 0) {


                if (ItemParent != null) {
                    // read ItemParent.getTilesWidth()
                    ItemParentTilesWidth = ItemParent.getTilesWidth();
                }
        }
        if ((dirtyFlags & 0x19L) != 0) {


                if (Item != null) {
                    // read item.getDeeplinkContainsNewUnreadItem()
                    itemDeeplinkContainsNewUnreadItemBoxed = Item.getDeeplinkContainsNewUnreadItem();
                }

                // A null item or a null flag unboxes to false, so the badge is GONE unless the
                // item reports true.
                itemDeeplinkContainsNewUnreadItem = androidx.databinding.ViewDataBinding.safeUnbox(itemDeeplinkContainsNewUnreadItemBoxed);
                if ((dirtyFlags & 0x19L) != 0) {
                    if (itemDeeplinkContainsNewUnreadItem) {
                        dirtyFlags |= 0x40L;
                    }
                    else {
                        dirtyFlags |= 0x20L;
                    }
                }

                // read item.getDeeplinkContainsNewUnreadItem() ? View.VISIBLE : View.GONE
                itemDeeplinkContainsNewUnreadItemVisibility = itemDeeplinkContainsNewUnreadItem ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // The card width tracks the parent. Example: a parent returning 240 from getTilesWidth
            // passes 240 to setWidth on the next pass with 0x2 or 0x10 set.
            com.garnetec.core.binding.BindingAdapters.setWidth(this.linearCardContainer, ItemParentTilesWidth);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The final listener reads the current variables at click time, so attaching it on
            // full rebinds suffices.
            this.linearCardContainer.setOnClickListener(mCallback20);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.mboundView4.setVisibility(itemDeeplinkContainsNewUnreadItemVisibility);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // The icon is rebound only when the item itself is replaced or on a full rebind, never
            // on title or badge changes.
            com.garnetec.core.binding.BindingAdapters.bindSimpleDraweeView(this.simpledraweeItemIcon, Item);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
        }
    }

    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesLargeTextSecondLevelItem Item = mItem;
        // ItemParent
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem ItemParent = mItemParent;
        // ItemParent != null
        boolean ItemParentJavaLangObjectNull = false;
        // item != null
        boolean ItemJavaLangObjectNull = false;



        // Both references are read into locals once. Navigation happens only when parent and item
        // are both non-null; otherwise the click does nothing.
        ItemParentJavaLangObjectNull = (ItemParent) != (null);
        ItemJavaLangObjectNull = (Item) != (null);
        if (ItemParentJavaLangObjectNull) {
            if (ItemJavaLangObjectNull) {


                // The item supplies both the catalog target and whether the parent should ignore a
                // deeplink when opening it.
                ItemParent.navigate(Item.getGeneralCatalogItem(), Item.getIgnoreDeeplinkOnOpen());
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): itemParent
        flag 2 (0x4L): item.getTitle()
        flag 3 (0x8L): item.getDeeplinkContainsNewUnreadItem()
        flag 4 (0x10L): null
        flag 5 (0x20L): item.getDeeplinkContainsNewUnreadItem()
        flag 6 (0x40L): item.getDeeplinkContainsNewUnreadItem()
      flag mapping end*/
}
