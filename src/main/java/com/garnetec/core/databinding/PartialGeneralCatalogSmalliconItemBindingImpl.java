/*
 * Binds one catalog list entry (icon, title, subtitle, colour tag and favourite toggle) to a
 * GeneralCatalogItem and a BaseNavigationActor. The setters and the observed actor set bits in
 * mDirtyFlags (0x1 for the actor, 0x2 for the item, 0x4 for a full rebind) and request a rebind.
 * executeBindings later takes and clears those bits under the lock and updates only the views
 * whose inputs changed. Clicks on the item row and on the favourite block reach
 * _internalCallbackOnClick with ids 1 and 2, which read the current item and actor at click time.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

/**
 * Implements the callback Listener so that both OnClickListener instances created in the
 * constructor route back here, told apart by their numeric id.
 */
public class PartialGeneralCatalogSmalliconItemBindingImpl extends PartialGeneralCatalogSmalliconItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Three layout ids with no bound expressions take slots 8 to 10 of the bindings array,
        // after the bound views in slots 0 to 7.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_item_block, 8);
        sViewsWithIds.put(R.id.relative_icon_block, 9);
        sViewsWithIds.put(R.id.relative_text_block, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.LinearLayout itemLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mToggleFavoriteCallback;
    @Nullable
    private final android.view.View.OnClickListener mNavigateCallback;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PartialGeneralCatalogSmalliconItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the total number of view slots, 0 through 10, that mapBindings fills.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private PartialGeneralCatalogSmalliconItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable slots; only slot 0 is used, by setItemParent.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[10]
            , (com.garnetec.core.controls.StatefullDraweeView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[2]
            );
        // Tags on each mapped view are cleared once the view sits in the bindings array.
        this.imageAddToFavorites.setTag(null);
        this.layoutAddToFavorites.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.itemLayout = (android.widget.LinearLayout) bindings[1];
        this.itemLayout.setTag(null);
        this.simpledraweeItemIcon.setTag(null);
        this.textItemSubtitle.setTag(null);
        this.textItemTitle.setTag(null);
        this.viewTagIndicator.setTag(null);
        setRootTag(root);
        // listeners
        mToggleFavoriteCallback = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        mNavigateCallback = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so the first executeBindings attaches the listeners and fills
        // every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, so earlier bits are dropped; 0x4 alone still passes
                // every mask (0x4, 0x6, 0x7) tested in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x4 from invalidateAll, means a rebind is still pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id returns false and changes nothing; a value of the wrong type throws
        // ClassCastException at the cast.
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.GeneralCatalogItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.dal.dto.GeneralCatalogItem Item) {
        // The item is not registered for observation, so changes inside the item object reach the
        // views only when setItem is called again.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
        // Slot 0 now observes the new actor and stops observing the previous one, so the actor's
        // notifications arrive in onFieldChange with localFieldId 0.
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
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
        // Only whole-object notifications (BR._all) mark the actor dirty; a change to a single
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a setter running during this pass
            // sets bits for the next pass instead of having them lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
        int favoriteModeItemTextColor = 0;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        boolean androidIsEmptyTextItemSubtitle = false;
        int isItemFavoritesEnabledItemFavoritesVISIBLEGONE = 0;
        boolean isTextItemTitleNull = false;
        boolean textitemsholdernullisEmptyInt0Int1TextItemTitleNull = false;
        int textItemTitleMaxLines = 0;
        java.lang.String itemIconFileName = null;
        java.lang.String itemSubtitle = null;
        boolean androidIsEmptyTextItemTitle = false;
        boolean textItemSubtitleNull = false;
        int isTextItemTitleNullTextItemTitleVISIBLEGONE = 0;
        int textItemSubtitleNullTextItemSubtitleVISIBLEGONE = 0;
        boolean textitemsholdernullisEmptyInt0Int1TextItemSubtitleNull = false;
        java.lang.String itemTitle = null;
        java.lang.String itemFavoritesText = null;
        boolean isItemFavoritesEnabled = false;

        // 0x6 means the item changed or a full rebind was requested.
        if ((dirtyFlags & 0x6L) != 0) {

                // When item is null, itemFavoritesText stays null and is still passed to
                // isEnabledForCollection.
                if (item != null) {
                    // read item.getCollectionName()
                    itemFavoritesText = item.getCollectionName();
                }


                // read FavoritesManager.getInstance().isEnabledForCollection(item.getCollectionName())
                isItemFavoritesEnabled = com.garnetec.core.dal.FavoritesManager.getInstance().isEnabledForCollection(itemFavoritesText);
                if (item != null) {
                    // read item.getTitle()
                    itemTitle = item.getTitle();
                    // read item.getSubtitle()
                    itemSubtitle = item.getSubtitle();
                    // read item.getIconFileId()
                    itemIconFileName = item.getIconFileId();
                }


                // read (item.getTitle()) == (null)
                isTextItemTitleNull = (itemTitle) == (null);
                // read (item.getSubtitle()) == (null)
                textItemSubtitleNull = (itemSubtitle) == (null);
            // Bits above 0x7 exist only in this local copy and record which branch each test took.
            // Only 0x200 (title not null) and 0x80 (subtitle not null) are checked later, where
            // they guard the isEmpty calls.
            if((dirtyFlags & 0x6L) != 0) {
                if(isItemFavoritesEnabled) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(isTextItemTitleNull) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(textItemSubtitleNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
                // read isItemFavoritesEnabled ? VISIBLE : GONE
                isItemFavoritesEnabledItemFavoritesVISIBLEGONE = ((isItemFavoritesEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Recomputed on any dirty bit, because setFavoriteItem below uses both item and actor;
        // with no actor the colour is 0.
        if ((dirtyFlags & 0x7L) != 0) {




                // read itemParent == null ? 0 : itemParent.getAccentColor()
                favoriteModeItemTextColor = ((itemParent) == (null) ? (0) : (itemParent.getAccentColor()));
        }

        // isEmpty is called only when the title is not null, so a null title cannot throw here.
        if ((dirtyFlags & 0x200L) != 0) {

                if (itemTitle != null) {
                    // read item.getTitle().isEmpty()
                    androidIsEmptyTextItemTitle = itemTitle.isEmpty();
                }
        }
        if ((dirtyFlags & 0x80L) != 0) {

                if (itemSubtitle != null) {
                    // read item.getSubtitle().isEmpty()
                    androidIsEmptyTextItemSubtitle = itemSubtitle.isEmpty();
                }
        }
        // A null or empty subtitle gives the title 3 lines, otherwise 2. For example, subtitle ""
        // gives 3 and "Open daily" gives 2.
        if ((dirtyFlags & 0x6L) != 0) {
            // read ((item.getSubtitle() == null) || item.getSubtitle().isEmpty()) ? 3 : 2
            textItemTitleMaxLines = (((textItemSubtitleNull) || (androidIsEmptyTextItemSubtitle)) ? (3) : (2));
        }
        // Treats a null subtitle as empty. The subtitle becomes GONE in exactly the cases where
        // the title was given 3 lines.
        if ((dirtyFlags & 0x6L) != 0) {
                if(textItemSubtitleNull) {
                        textitemsholdernullisEmptyInt0Int1TextItemSubtitleNull = true;
                } else {
                        textitemsholdernullisEmptyInt0Int1TextItemSubtitleNull = androidIsEmptyTextItemSubtitle;
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(textitemsholdernullisEmptyInt0Int1TextItemSubtitleNull) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }
                // read ((item.getSubtitle() == null) || item.getSubtitle().isEmpty()) ? GONE : VISIBLE
                textItemSubtitleNullTextItemSubtitleVISIBLEGONE = ((textitemsholdernullisEmptyInt0Int1TextItemSubtitleNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Same rule for the title: null or empty makes it GONE, any other text makes it VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {
                if(isTextItemTitleNull) {
                        textitemsholdernullisEmptyInt0Int1TextItemTitleNull = true;
                } else {
                        textitemsholdernullisEmptyInt0Int1TextItemTitleNull = androidIsEmptyTextItemTitle;
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(textitemsholdernullisEmptyInt0Int1TextItemTitleNull) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
                // read ((item.getTitle() == null) || item.getTitle().isEmpty()) ? GONE : VISIBLE
                isTextItemTitleNullTextItemTitleVISIBLEGONE = ((textitemsholdernullisEmptyInt0Int1TextItemTitleNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // The favourite image is refreshed when the item, the actor or everything is dirty.
        if ((dirtyFlags & 0x7L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setFavoriteItem(this.imageAddToFavorites, item, favoriteModeItemTextColor, itemParent);
        }
        // The listener objects are fixed for the binding's life, so they are attached only on a
        // full rebind such as the first one.
        if ((dirtyFlags & 0x4L) != 0) {

            this.layoutAddToFavorites.setOnClickListener(mToggleFavoriteCallback);
            this.itemLayout.setOnClickListener(mNavigateCallback);
        }
        // Every view here depends only on the item, so an actor-only change (0x1) skips this
        // block.
        if ((dirtyFlags & 0x6L) != 0) {

            this.layoutAddToFavorites.setVisibility(isItemFavoritesEnabledItemFavoritesVISIBLEGONE);
            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweeItemIcon, itemIconFileName, (java.lang.Boolean) null, (java.lang.Boolean) null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemSubtitle, itemSubtitle);
            this.textItemSubtitle.setVisibility(textItemSubtitleNullTextItemSubtitleVISIBLEGONE);
            // The line limit from the subtitle check is applied before the title text is set.
            this.textItemTitle.setMaxLines(textItemTitleMaxLines);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
            this.textItemTitle.setVisibility(isTextItemTitleNullTextItemTitleVISIBLEGONE);
            com.garnetec.core.binding.BindingAdapters.setTagsForColor(this.viewTagIndicator, item);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
        // itemParent
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        // itemParent != null
        boolean itemParentNull = false;



        // Id 1 comes from the item row and navigates; id 2 comes from the favourite block and
        // toggles the favourite state.
        switch(sourceId) {
            case 1: {
                // itemParent != null
                itemParentNull = (itemParent) != (null);
                // Nothing happens without an actor. An actor that does not implement
                // BaseCatalogNavigation makes the cast throw ClassCastException. The item, null or
                // not, is passed on as it is.
                if (itemParentNull) {




                    ((com.garnetec.core.mvna.interfaces.BaseCatalogNavigation) itemParent).navigate(itemParent.getNavigationController(), item);
                }
                break;
            }
            case 2: {
                // com.garnetec.core.dal.FavoritesManager.getInstance() != null
                boolean itemParentNull_1 = false;
                // com.garnetec.core.dal.FavoritesManager.getInstance()
                com.garnetec.core.dal.FavoritesManager favoritesManagergetInstance = null;


                com.garnetec.core.dal.FavoritesManager.getInstance();
                // com.garnetec.core.dal.FavoritesManager.getInstance()
                favoritesManagergetInstance = com.garnetec.core.dal.FavoritesManager.getInstance();
                // com.garnetec.core.dal.FavoritesManager.getInstance() != null
                itemParentNull_1 = (favoritesManagergetInstance) != (null);
                // The toggle runs only when the manager instance is not null; the item is passed
                // even if it is null.
                if (itemParentNull_1) {




                    com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item);
                }
                break;
            }
        }
    }
}
