/*
 * Binds one banner row: the title, the banner image, a new-content badge and a click target. The
 * setters register the item in observable slot 0 and the parent actor in slot 1, set a dirty bit
 * and request a rebind; onFieldChange turns later change notifications into further bits.
 * executeBindings takes and clears the bits under the lock and updates only the views whose inputs
 * changed. Clicks go through clickCallback to _internalCallbackOnClick, which hands the item's
 * banner to the parent actor.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.mvna.actorviews.adapters.dto.NewsBannerListItem;
import com.garnetec.core.mvna.navigationactors.NewsCatalogActor;

public class PartialNewsBannerCatalogItemBindingImpl extends PartialNewsBannerCatalogItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No id mapping: the constructor reads all five views from slots 0 to 4, root first, which
        // is why mapBindings gets a count of 5.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout contentLayout;
    @NonNull
    private final com.garnetec.core.controls.StatefullDraweeView bannerImage;
    @NonNull
    private final android.widget.TextView titleView;
    @NonNull
    private final android.widget.ImageView newBadgeView;
    // listeners
    private final android.view.View.OnClickListener clickCallback;

    public PartialNewsBannerCatalogItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PartialNewsBannerCatalogItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots, 0 for the item and 1 for the parent actor, matching the
        // updateRegistration calls in the setters.
        super(bindingComponent, root, 2
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.bannerImage = (com.garnetec.core.controls.StatefullDraweeView) bindings[2];
        this.bannerImage.setTag(null);
        this.titleView = (android.widget.TextView) bindings[3];
        this.titleView.setTag(null);
        this.newBadgeView = (android.widget.ImageView) bindings[4];
        this.newBadgeView.setTag(null);
        setRootTag(root);
        // listeners
        clickCallback = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 means invalidate everything: both masks 0xd and 0x9 include it, so every
                // view is recomputed, and it alone attaches the click listener. The other bits are
                // 0x1 for a new item, 0x2 for a new parent and 0x4 for a change to the item's
                // unread flag.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((NewsBannerListItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((NewsCatalogActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable NewsBannerListItem Item) {
        // Moves the change listener from the previous item to this one, so its property
        // notifications reach onFieldChange under slot 0.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
                mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setItemParent(@Nullable NewsCatalogActor ItemParent) {
        // Bit 0x2 is in neither mask tested by executeBindings, so a new parent redraws nothing;
        // the parent is read only when a click arrives.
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
        switch (localFieldId) {
            case 0 :
                return onChangeItem((NewsBannerListItem) object, fieldId);
            case 1 :
                return onChangeItemParent((NewsCatalogActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(NewsBannerListItem Item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.deeplinkContainsNewUnreadItem) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(NewsCatalogActor ItemParent, int fieldId) {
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
            // Taking and clearing the bits in one locked step means a change that arrives during
            // the pass sets new bits for the next pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean itemDeeplinkContainsNewUnreadItem = null;
        java.lang.String itemImageFileId = null;
        boolean itemDeeplinkContainsNewUnreadItemGet = false;
        com.garnetec.core.mvna.actorviews.adapters.dto.NewsBannerListItem item = mItem;
        com.garnetec.core.mvna.navigationactors.NewsCatalogActor itemParent = mItemParent;
        java.lang.String itemTitle = null;
        int itemImageFileIdViewGONEViewVISIBLE = 0;
        boolean itemTitleEmpty = false;
        boolean itemImageFileIdNull = false;
        boolean itemTitleNull = false;
        int itemDeeplinkContainsNewUnreadItemViewVISIBLEViewGONE = 0;
        int itemTitleViewGONEViewVISIBLE = 0;

        // 0xd is 0x1, 0x4 and 0x8: a new item, a changed unread flag or a full invalidation.
        if ((dirtyFlags & 0xdL) != 0) {


            if ((dirtyFlags & 0xdL) != 0) {
                // read item.deeplinkContainsNewUnreadItem
                itemDeeplinkContainsNewUnreadItem = null;
                if (item != null) {
                    itemDeeplinkContainsNewUnreadItem = item.getDeeplinkContainsNewUnreadItem();
                }
                // safeUnbox turns null into false, so a missing item or a null flag hides the
                // badge: item null gives false, then GONE.
                itemDeeplinkContainsNewUnreadItemGet = androidx.databinding.ViewDataBinding.safeUnbox(itemDeeplinkContainsNewUnreadItem);
                if((dirtyFlags & 0xdL) != 0) {
                    if(itemDeeplinkContainsNewUnreadItemGet) {
                        // Bits from 0x10 upward are set only on the local copy to record which
                        // branch was taken; of them, only 0x100 is tested later in this method.
                        dirtyFlags |= 0x20L;
                    }
                    else {
                        dirtyFlags |= 0x10L;
                    }
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(item.deeplinkContainsNewUnreadItem)
                itemDeeplinkContainsNewUnreadItemViewVISIBLEViewGONE = ((itemDeeplinkContainsNewUnreadItemGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x9 is a new item or a full invalidation; an unread-flag change alone skips the
            // title and image.
            if ((dirtyFlags & 0x9L) != 0) {

                    if (item != null) {
                        // read item.title
                        itemTitle = item.getTitle();
                        // read item.imageFileId
                        itemImageFileId = item.getImageFileId();
                    }


                    if (itemTitle == null) {
                        // read item.title == null
                        itemTitleNull = true;
                    }
                    else {
                        // read item.title == null
                        itemTitleNull = false;
                    }
                    if (itemImageFileId == null) {
                        // read item.imageFileId == null
                        itemImageFileIdNull = true;
                    }
                    else {
                        // read item.imageFileId == null
                        itemImageFileIdNull = false;
                    }
                if((dirtyFlags & 0x9L) != 0) {
                    if(itemTitleNull) {
                        dirtyFlags |= 0x200L;
                    }
                    else {
                        // 0x100 records a non-null title and gates the isEmpty call below, so
                        // isEmpty never runs on null.
                        dirtyFlags |= 0x100L;
                    }
                }
                if((dirtyFlags & 0x9L) != 0) {
                    if(itemImageFileIdNull) {
                        dirtyFlags |= 0x80L;
                    }
                    else {
                        dirtyFlags |= 0x40L;
                    }
                }
                    // read item.imageFileId == null ? android.view.View.GONE : android.view.View.VISIBLE
                    itemImageFileIdViewGONEViewVISIBLE = ((itemImageFileIdNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        }

        // read item.title.isEmpty() only when the title is not null
        if ((dirtyFlags & 0x100L) != 0) {
            if (itemTitle != null) {
                itemTitleEmpty = itemTitle.isEmpty();
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // read item.title == null ? true : item.title.isEmpty()
            boolean itemTitleNullOrEmpty = ((itemTitleNull) ? (true) : (itemTitleEmpty));
            if((dirtyFlags & 0x9L) != 0) {
                if(itemTitleNullOrEmpty) {
                    dirtyFlags |= 0x800L;
                }
                else {
                    dirtyFlags |= 0x400L;
                }
            }
            itemTitleViewGONEViewVISIBLE = ((itemTitleNullOrEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // The listener never changes, so it is attached only on a full invalidation, which the
            // constructor triggers.
            this.contentLayout.setOnClickListener(clickCallback);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            this.bannerImage.setVisibility(itemImageFileIdViewGONEViewVISIBLE);
            // The image view is hidden when the id is null but still receives the null id here;
            // both Boolean options are passed as null.
            com.garnetec.core.binding.BindingAdapters.setImageId(this.bannerImage, itemImageFileId, (java.lang.Boolean) null, (java.lang.Boolean) null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, itemTitle);
            this.titleView.setVisibility(itemTitleViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            this.newBadgeView.setVisibility(itemDeeplinkContainsNewUnreadItemViewVISIBLEViewGONE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // item
        com.garnetec.core.mvna.actorviews.adapters.dto.NewsBannerListItem item = mItem;
        // itemParent
        com.garnetec.core.mvna.navigationactors.NewsCatalogActor itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;
        // itemParent != null && item != null
        boolean itemParentJavaLangObjectNullItemJavaLangObjectNull = false;



        // A click does nothing unless both the parent and the item are set, so a row clicked
        // before both are assigned is ignored.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        itemParentJavaLangObjectNullItemJavaLangObjectNull = (itemParentJavaLangObjectNull) && ((item) != (null));
        if (itemParentJavaLangObjectNullItemJavaLangObjectNull) {


            // Passes the banner object carried by the list item, not the list item itself.
            itemParent.navigateToBanner(item.getNewsBannerItem());
        }
    }
}
