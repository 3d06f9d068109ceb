/*
 * Binds one photo catalog card: the item's photo, title, subtitle, publish date and child count go
 * to the card's views, and a tap on the card asks the parent actor to navigate to the item.
 * setItem and setItemParent store a variable, set its bit in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits and updates only the views whose inputs
 * changed. The parent is also observed in local slot 0, so its whole-object change notices set the
 * same bit. Bit 0x4 stands for a full refresh and also drives one-time setup of the click listener
 * and the photo aspect ratio.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

import java.util.Date;

public class PartialPhotoCatalogItemBindingImpl extends PartialPhotoCatalogItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views reached by id rather than by a binding expression; each value is that view's slot in
     * the bindings array, here slots 8 to 10 of 11.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.frame_photo_catalog_item_photo, 8);
        sViewsWithIds.put(R.id.group_photo_catalog_item_child_count, 9);
        sViewsWithIds.put(R.id.image_photo_catalog_item_published_at, 10);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback83;

    public PartialPhotoCatalogItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the layout's views into an array of 11 slots; sIncludes is null because no
        // other bound layouts are included.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private PartialPhotoCatalogItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable variables, with itemParent in slot 0; each cast picks
        // a view's slot, so the argument order must match the base class constructor.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[5]
            , (com.garnetec.core.controls.StatefullDraweeView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Clearing these tags after mapping keeps the binding markers from being read later as
        // ordinary view tags; the root card gets the same treatment.
        this.flPciMarginBottom.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.relativePhotoCatalogItemPublishedAt.setTag(null);
        this.simpledraweePhotoCatalogItemPhoto.setTag(null);
        this.textPhotoCatalogItemChildCount.setTag(null);
        this.textPhotoCatalogItemPublishedAtTime.setTag(null);
        this.textPhotoCatalogItemSubtitle.setTag(null);
        this.textPhotoCatalogItemTitle.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // listeners
        mCallback83 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Sets the full-refresh bit so the first pass binds every view and installs the click
        // listener, even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all pending bits with 0x4; because 0x4 lies inside both the 0x7 and 0x6
                // masks, executeBindings then treats every input as changed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending; before the constructor's invalidateAll runs, the field
        // starts with every bit set.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for ids this layout does not declare, so a caller can tell the variable was
     * ignored.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.PhotoCatalogItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.PhotoCatalogActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.dal.dto.PhotoCatalogItem Item) {
        // The item is not registered for observation, so changes inside it reach the views only
        // when setItem is called again or all bindings are invalidated.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.PhotoCatalogActor ItemParent) {
        // Moves the observer in slot 0 from the old parent to the new one, so change notices from
        // a replaced parent no longer mark this card dirty.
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
        // Only slot 0 exists; any other id is reported as unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.PhotoCatalogActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.PhotoCatalogActor ItemParent, int fieldId) {
        // Only a whole-object notice marks the parent dirty; a notice for a single property
        // returns false and schedules no rebind.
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
        // Takes and clears the bits under the lock, so a setter that runs during this pass sets
        // fresh bits for the next rebind instead of having them wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // itemParent.itemHasNoText(Item)
        boolean itemParentItemHasNoText = false;
        // itemParent.itemHasNoText(Item) ? View.GONE : View.VISIBLE
        int itemParentItemHasNoTextViewGONEViewVISIBLE = 0;
        // Item.imageFileId == null
        boolean ItemImageFileIdNull = false;
        // Item.imageFileId
        java.lang.String ItemImageFileId = null;
        // Item.publishedAtDate
        Date ItemPublishedAtDate = null;
        // Item.publishedAtDate == null
        boolean ItemPublishedAtDateNull = false;
        // Item.title
        java.lang.String ItemTitle = null;
        // Item
        com.garnetec.core.dal.dto.PhotoCatalogItem Item = mItem;
        // Item.title == null
        boolean ItemTitleNull = false;
        // itemParent
        com.garnetec.core.mvna.navigationactors.PhotoCatalogActor itemParent = mItemParent;
        // Item.imageFileId == null ? View.GONE : View.VISIBLE
        int aItemImageFileIdViewGONEViewVISIBLE1 = 0;
        // Item.publishedAtDate == null ? View.GONE : View.VISIBLE
        int aItemPublishedAtTimeViewGONEViewVISIBLE1 = 0;
        // Item.title == null || Item.title.isEmpty() ? View.GONE : View.VISIBLE
        int aItemTitleViewGONEViewVISIBLE = 0;
        // Item.subtitle == null
        boolean itemSubtitleNull = false;
        // Item.subtitle == null || Item.subtitle.isEmpty() ? View.GONE : View.VISIBLE
        int itemSubtitleViewGONEViewVISIBLE = 0;
        // Item.title.isEmpty()
        boolean titleIsEmpty = false;
        // Item.subtitle.isEmpty()
        boolean subtitleIsEmpty = false;
        // Item.subtitle
        java.lang.String subtitle = null;

        // 0x7 means some input changed: the parent (0x1), the item (0x2) or everything (0x4).
        if ((dirtyFlags & 0x7L) != 0) {


            // Item fields are read only when the item or everything changed; after a parent-only
            // change they stay null, and the views that use them are skipped below as well.
            if ((dirtyFlags & 0x6L) != 0) {

                if (Item != null) {
                    // read Item.imageFileId
                    ItemImageFileId = Item.getImageFileId();
                    // read Item.publishedAtDate
                    ItemPublishedAtDate = Item.getPublishedAtDate();
                    // read Item.title
                    ItemTitle = Item.getTitle();
                    // read Item.subtitle
                    subtitle = Item.getSubtitle();
                }


                // read Item.imageFileId == null
                ItemImageFileIdNull = (ItemImageFileId) == (null);
                // read Item.publishedAtDate == null
                ItemPublishedAtDateNull = (ItemPublishedAtDate) == (null);
                // read Item.title == null
                ItemTitleNull = (ItemTitle) == (null);
                // read Item.subtitle == null
                itemSubtitleNull = (subtitle) == (null);
            // Bits from 0x8 upward record which branch each null test took; only 0x2000 (title not
            // null) and 0x200 (subtitle not null) are read back, to decide whether isEmpty may be
            // called.
            if((dirtyFlags & 0x6L) != 0) {
                if(ItemTitleNull) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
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
                if(ItemImageFileIdNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(ItemPublishedAtDateNull) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            }

                    // The item is passed even when it is null; with no parent the result stays
                    // false, so the bottom margin frame stays visible.
                    if (itemParent != null) {
                        // read itemParent.itemHasNoText(Item)
                        itemParentItemHasNoText = itemParent.itemHasNoText(Item);
                    }
                    if((dirtyFlags & 0x7L) != 0) {
                        if(itemParentItemHasNoText) {
                                dirtyFlags |= 0x40L;
                        }
                        else {
                                dirtyFlags |= 0x20L;
                        }
                    }


                        // read itemParent.itemHasNoText(Item) ? View.GONE : View.VISIBLE
                        itemParentItemHasNoTextViewGONEViewVISIBLE = ((itemParentItemHasNoText) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

                // Example: a title of "" is not null, so 0x2000 is set and isEmpty gives true,
                // which later hides the title; a title of "Sea" gives false and keeps it shown.
                if ((dirtyFlags & 0x2000L) != 0) {
                    // read Item.title

                    if (ItemTitle != null) {
                        // read Item.title.isEmpty()
                        titleIsEmpty = ItemTitle.isEmpty();
                    }
                }
        // Same test for the subtitle; the 0x200 guard means isEmpty is called only on a non-null
        // string.
        if ((dirtyFlags & 0x200L) != 0) {
            // read Item.subtitle

            if (subtitle != null) {
                // read Item.subtitle.isEmpty()
                subtitleIsEmpty = subtitle.isEmpty();
            }
        }
            // For a null title the 0x2000 block above was skipped and titleIsEmpty would stay
            // false, showing an empty title; forcing it to true makes null and "" both give GONE.
            if ((dirtyFlags & 0x6L) != 0) {
                    // a missing text counts as empty
                    if (itemSubtitleNull) {
                        subtitleIsEmpty = true;
                    }
                    if (ItemTitleNull) {
                        titleIsEmpty = true;
                    }
                    if((dirtyFlags & 0x6L) != 0) {
                        if(subtitleIsEmpty) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                    if((dirtyFlags & 0x6L) != 0) {
                        if(titleIsEmpty) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }
                    // read Item.title == null || Item.title.isEmpty() ? View.GONE : View.VISIBLE
                    aItemTitleViewGONEViewVISIBLE = ((titleIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read Item.subtitle == null || Item.subtitle.isEmpty() ? View.GONE : View.VISIBLE
                    itemSubtitleViewGONEViewVISIBLE = ((subtitleIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read Item.imageFileId == null ? View.GONE : View.VISIBLE
                    aItemImageFileIdViewGONEViewVISIBLE1 = ((ItemImageFileIdNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read Item.publishedAtDate == null ? View.GONE : View.VISIBLE
                    aItemPublishedAtTimeViewGONEViewVISIBLE1 = ((ItemPublishedAtDateNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        // Runs on a parent change as well as an item change, since both the margin visibility and
        // setChildCount take the parent.
        if ((dirtyFlags & 0x7L) != 0) {

            this.flPciMarginBottom.setVisibility(itemParentItemHasNoTextViewGONEViewVISIBLE);
            com.garnetec.core.binding.BindingAdapters.setChildCount(this.textPhotoCatalogItemChildCount, Item, itemParent);
        }
        // Only a full refresh reattaches the click listener and the aspect ratio; plain setItem or
        // setItemParent calls leave them as they were.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback83);
            // approximately 16:9
            com.garnetec.core.binding.BindingAdapters.setAspectRatio(this.simpledraweePhotoCatalogItemPhoto, 1.776F);
        }
        // Photo, date, title and subtitle depend only on the item, so a parent-only change leaves
        // these views untouched.
        if ((dirtyFlags & 0x6L) != 0) {

            this.relativePhotoCatalogItemPublishedAt.setVisibility(aItemPublishedAtTimeViewGONEViewVISIBLE1);
            this.simpledraweePhotoCatalogItemPhoto.setVisibility(aItemImageFileIdViewGONEViewVISIBLE1);
            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweePhotoCatalogItemPhoto, ItemImageFileId, true, null);
            com.garnetec.core.binding.BindingAdapters.setPublishedAtDate(this.textPhotoCatalogItemPublishedAtTime, ItemPublishedAtDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPhotoCatalogItemSubtitle, subtitle);
            this.textPhotoCatalogItemSubtitle.setVisibility(itemSubtitleViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textPhotoCatalogItemTitle, ItemTitle);
            this.textPhotoCatalogItemTitle.setVisibility(aItemTitleViewGONEViewVISIBLE);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemParent
        com.garnetec.core.mvna.navigationactors.PhotoCatalogActor itemParent = mItemParent;
        // Item
        com.garnetec.core.dal.dto.PhotoCatalogItem Item = mItem;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        // Parent and item are read when the tap happens, not when bindings last ran, so a tap
        // right after setItem already uses the new item; with no parent the tap does nothing.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {


            // The item passed here is null if none was ever set.
            itemParent.navigateTo(Item);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): item
        flag 2 (0x4L): null
    flag mapping end*/
}
