/*
 * Binds a stories second-level catalog tile, which has a title text, an icon image, an unread
 * badge and a clickable card sized from the parent item. Each setter stores its value, registers
 * it for property callbacks, marks a dirty bit and requests a rebind, and onFieldChange turns
 * later property notices into finer dirty bits. executeBindings takes and clears the dirty bits
 * under the lock, then updates only the views whose bits are set. A click on the card goes through
 * mCallback1 to _internalCallbackOnClick, which asks the parent to navigate to the item.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.generated.callback.OnClickListener;

public class PartialGeneralCatalogTilesStoriesSecondLevelItemBindingImpl extends PartialGeneralCatalogTilesStoriesSecondLevelItemBinding implements OnClickListener.Listener {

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
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.ImageView unreadBadge;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public PartialGeneralCatalogTilesStoriesSecondLevelItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 5 views from the root into the bindings array, and the constructor
        // below casts them by index: 0 is the root layout, 1 the card, 2 the icon, 3 the title and
        // 4 the badge.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PartialGeneralCatalogTilesStoriesSecondLevelItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local slots: slot 0 holds the item and slot 1 the
        // parent, matching the updateRegistration calls and the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[1]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Tags on the mapped views are cleared once each view is held in a field.
        this.linearCardContainer.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.unreadBadge = (android.widget.ImageView) bindings[4];
        this.unreadBadge.setTag(null);
        this.simpledraweeItemIcon.setTag(null);
        this.textItemTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // A full invalidation here makes the first executeBindings attach the click listener and
        // fill every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is flag 4, which no variable owns, and every mask in executeBindings
                // includes 0x10, so this single bit forces all view updates, including the
                // listener that is set only under 0x10.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means executeBindings still has views to update.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids this layout does not declare return false, so callers can tell that the variable was
        // ignored.
        if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesStoriesSecondLevelItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesStoriesSecondLevelItem Item) {
        // Registering in slot 0 replaces the observed object, so property changes on the new item
        // reach onFieldChange with localFieldId 0.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 alone makes executeBindings reread the title, badge state and icon, because
            // masks 0x15, 0x19 and 0x11 each contain it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem ItemParent) {
        updateRegistration(1, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            // Bit 0x2 rereads the parent's tile width and stories height through mask 0x12.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, and any other slot reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesStoriesSecondLevelItem) object, fieldId);
            case 1 :
                return onChangeItemParent((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesStoriesSecondLevelItem Item, int fieldId) {
        // BR._all means the whole item changed, so the coarse item bit is set, while a named
        // property sets only its own bit. For example, a title change sets 0x4, which matches only
        // mask 0x15 and so updates just the title text.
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
        // The flags are copied and zeroed under the lock, so a change that arrives during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean itemDeeplinkContainsNewUnreadItem = null;
        java.lang.String itemTitle = null;
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesStoriesSecondLevelItem item = mItem;
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem itemParent = mItemParent;
        int itemParentTilesWidth = 0;
        int itemParentStoriesTilesHeight = 0;
        // The locals start at defaults, so a null item gives a null title, a hidden badge and zero
        // sizes.
        int itemDeeplinkContainsNewUnreadItemViewVISIBLEViewGONE = 0;

        // 0x1d is the union of 0x15 and 0x19, the masks of the two item reads inside this block.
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

                // read androidx.databinding.ViewDataBinding.safeUnbox(item.deeplinkContainsNewUnreadItem)
                itemDeeplinkContainsNewUnreadItemViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(itemDeeplinkContainsNewUnreadItem) ? View.VISIBLE : View.GONE;
            }
        }
        // For example, a parent with tilesWidth 200 and storiesTilesHeight 300 sends those values
        // to setWidth and setHeight below, and a null parent sends 0 and 0.
        if ((dirtyFlags & 0x12L) != 0) {



                if (itemParent != null) {
                    // read itemParent.tilesWidth
                    itemParentTilesWidth = itemParent.getTilesWidth();
                    // read itemParent.storiesTilesHeight
                    itemParentStoriesTilesHeight = itemParent.getStoriesTilesHeight();
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The listener is attached only on a full refresh, because mCallback1 is final and
            // never changes.
            this.linearCardContainer.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setWidth(this.linearCardContainer, itemParentTilesWidth);
            com.garnetec.core.binding.BindingAdapters.setHeight(this.linearCardContainer, itemParentStoriesTilesHeight);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.unreadBadge.setVisibility(itemDeeplinkContainsNewUnreadItemViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // The icon adapter gets the whole item rather than one property, so it runs only on a
            // new item or a full refresh (mask 0x11).
            com.garnetec.core.binding.BindingAdapters.bindSimpleDraweeView(this.simpledraweeItemIcon, item);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemParent
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem itemParent = mItemParent;
        // item
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesStoriesSecondLevelItem item = mItem;


        boolean itemParentJavaLangObjectNull = false;
        boolean itemJavaLangObjectNull = false;



        // Navigation runs only when both the parent and the item are set, and otherwise the click
        // does nothing.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        itemJavaLangObjectNull = (item) != (null);




        if (itemParentJavaLangObjectNull && itemJavaLangObjectNull) {



            // The item supplies the catalog entry and its ignore-deeplink flag, and the parent
            // performs the navigation with both.
            itemParent.navigate(item.getGeneralCatalogItem(), item.getIgnoreDeeplinkOnOpen());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): itemParent
        flag 2 (0x4L): item.title
        flag 3 (0x8L): item.deeplinkContainsNewUnreadItem
        flag 4 (0x10L): null
    flag mapping end*/
}
