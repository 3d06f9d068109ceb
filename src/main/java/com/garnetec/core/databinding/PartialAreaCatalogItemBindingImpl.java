/*
 * Binds one area catalog entry and its parent actor to a row with a title, an address, a favorites
 * toggle and a clickable body. The setters and the parent's change notifications record what
 * changed as bits in mDirtyFlags and request a rebind. executeBindings later takes and clears
 * those bits under the instance lock and updates only the views that depend on them. Bit 0x1
 * stands for the parent, 0x2 for the item, and 0x4 for the trigger set by invalidateAll, which
 * also attaches the click listeners. Clicks come back through _internalCallbackOnClick, keyed by
 * the id each listener was created with.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garnetec.core.BR;

public class PartialAreaCatalogItemBindingImpl extends PartialAreaCatalogItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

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
    private final android.widget.RelativeLayout mboundView1;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback67;
    @NonNull
    private final android.view.View.OnClickListener mCallback66;

    public PartialAreaCatalogItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 asks mapBindings for six view slots, bindings[0] through bindings[5]. With both
        // static tables null, no slot comes from an included layout or an id lookup.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PartialAreaCatalogItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, which setItemParent uses as slot 0. The item itself
        // is never registered, so edits inside an item show only after setItem is called again.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.imageAddToFavorites.setTag(null);
        this.layoutAddToFavorites.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.textAreaAddress.setTag(null);
        this.textAreaTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback67 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        mCallback66 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Schedules the first full binding pass, so the views are filled and the listeners
        // attached before any setter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed: the masks 0x7, 0x6 and 0x4 that guard the view
                // updates in executeBindings all include 0x4, so this single bit already forces
                // every view to refresh.
                mDirtyFlags = 0x4L;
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
        // Returns false for an id this layout does not declare, so a caller setting variables
        // generically can tell the value was ignored.
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.AreaCatalogItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.AreasPageActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garnetec.core.dal.dto.AreaCatalogItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Only bit 0x2 is set. A pass with 0x2 refreshes texts, visibilities and the favorite
        // image, but leaves the listeners alone because 0x2 & 0x4 is zero.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.AreasPageActor ItemParent) {
        // Registers the parent in observable slot 0 so its notifications reach onFieldChange. Its
        // bit 0x1 alone reaches only the accent color read and the favorite image adapter, since
        // 0x1 & 0x6 is zero.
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
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.AreasPageActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.AreasPageActor ItemParent, int fieldId) {
        // Only a whole-object notification marks the parent dirty. A notification for a single
        // property returns false and triggers no rebind.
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
        // Copying and clearing the bits under the lock means a setter running during this pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.AreaCatalogItem item = mItem;
        com.garnetec.core.mvna.navigationactors.AreasPageActor itemParent = mItemParent;
        java.lang.String collectionName = null;
        java.lang.String title = null;
        java.lang.String address = null;
        boolean enabledForCollection = false;
        boolean titleNull = false;
        boolean addressNull = false;
        boolean titleEmpty = false;
        boolean addressEmpty = false;
        boolean hideTitle = true;
        boolean hideAddress = false;
        int favoritesVisibility = 0;
        int accentColor = 0;
        int addressVisibility = 0;
        int titleVisibility = 0;

        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0) {

                // With a null item all three strings stay null, so both texts are cleared and both
                // are hidden.
                if (item != null) {
                    // read item.collectionName
                    collectionName = item.getCollectionName();
                    // read item.title
                    title = item.getTitle();
                    // read item.address
                    address = item.getAddress();
                }

                // Called even when the item is null, in which case collectionName is passed as
                // null.
                enabledForCollection = com.garnetec.core.dal.FavoritesManager.getInstance().isEnabledForCollection(collectionName);
                titleNull = title == null;
                addressNull = address == null;

                // The bits set in these blocks exist only in the local copy and record which way
                // each test went. Later blocks test 0x80 (title present) and 0x8 (address
                // present).
                if((dirtyFlags & 0x6L) != 0) {
                    if(enabledForCollection) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(titleNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(addressNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // favorites toggle is only shown for collections that support it
                favoritesVisibility = ((enabledForCollection) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            if (itemParent != null) {
                // read itemParent.accentColor
                accentColor = itemParent.getAccentColor();
            }
        }

        // Reached only for a non-null title. For a null title, titleEmpty stays false, but
        // hideTitle keeps its true starting value, so the title is still hidden.
        if ((dirtyFlags & 0x80L) != 0) {
            if (title != null) {
                titleEmpty = title.isEmpty();
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            if (address != null) {
                addressEmpty = address.isEmpty();
            }
        }

        if ((dirtyFlags & 0x6L) != 0) {

            // A null or empty address is hidden. Example: address "" sets 0x8, addressEmpty
            // becomes true and the view gets GONE. A title "Harbor" gives titleEmpty false and
            // VISIBLE.
            hideAddress = ((addressNull) ? (true) : (addressEmpty));
            if (!titleNull) {
                hideTitle = titleEmpty;
            }

            if((dirtyFlags & 0x6L) != 0) {
                if(hideAddress) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(hideTitle) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            addressVisibility = ((hideAddress) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            titleVisibility = ((hideTitle) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // The favorite image depends on both the item and the parent's accent color, so any of the
        // three bits re-runs the adapter. accentColor is 0 when no parent is set.
        if ((dirtyFlags & 0x7L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setFavoriteItem(this.imageAddToFavorites, item, accentColor, itemParent);
        }
        // Listeners are attached only in a pass that carries the trigger bit, which comes from
        // invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            this.layoutAddToFavorites.setOnClickListener(mCallback67);
            this.mboundView1.setOnClickListener(mCallback66);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.layoutAddToFavorites.setVisibility(favoritesVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAreaAddress, address);
            this.textAreaAddress.setVisibility(addressVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAreaTitle, title);
            this.textAreaTitle.setVisibility(titleVisibility);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        switch(sourceId) {
            // Favorites area: the item is read at click time and may be null when it is passed to
            // toggleFavState.
            case 2: {
                // localize variables for thread safety
                com.garnetec.core.dal.dto.AreaCatalogItem item = mItem;

                if (com.garnetec.core.dal.FavoritesManager.getInstance() != null) {
                    com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item);
                }
                break;
            }
            // Row body: navigation goes through the parent with the current item. With no parent
            // set, the click does nothing.
            case 1: {
                // localize variables for thread safety
                com.garnetec.core.dal.dto.AreaCatalogItem item = mItem;
                com.garnetec.core.mvna.navigationactors.AreasPageActor itemParent = mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;

                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {

                    itemParent.navigateTo(item);
                }
                break;
            }
        }
    }

    /**
     * The all-ones start value is replaced by 0x4 when the constructor calls invalidateAll, before
     * any pass reads it.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): item
        flag 2 (0x4L): activeTrigger.0
    flag mapping end*/
}
