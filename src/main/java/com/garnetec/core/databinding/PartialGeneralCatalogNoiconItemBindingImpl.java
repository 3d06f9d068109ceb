/*
 * Binds a GeneralCatalogItem into a text-only catalog row with a title, a subtitle, a tag-color
 * indicator and an add-to-favorites button. It routes two taps: the row navigates through the
 * parent actor, and the button toggles the item's favorite state in FavoritesManager. Setters
 * raise bits in mDirtyFlags and schedule a rebind. executeBindings copies those bits, derives
 * text, visibility, line limits and the favorites visibility from the item, and writes only to the
 * views whose inputs changed. The parent is watched as an observable in slot 0 and also supplies
 * the accent color for the favorites icon.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.dal.FavoritesManager;
import com.garnetec.core.generated.callback.OnClickListener;

public class PartialGeneralCatalogNoiconItemBindingImpl extends PartialGeneralCatalogNoiconItemBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * These two views have ids but no bindings. mapBindings places them by id at slots 7 and 8,
     * after the seven tagged views at slots 0 to 6.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relative_item_block, 7);
        sViewsWithIds.put(R.id.relative_text_block, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;

    public PartialGeneralCatalogNoiconItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the array size: seven tagged bound views plus the two views found by id alone.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PartialGeneralCatalogNoiconItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array order does not follow the field order. For example, slot 6 is the favorites
        // image and slot 2 is the tag indicator, so each cast must match the view at that slot.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[2]
            );
        this.imageAddToFavorites.setTag(null);
        this.layoutAddToFavorites.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.textItemSubtitle.setTag(null);
        this.textItemTitle.setTag(null);
        this.viewTagIndicator.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new OnClickListener(this, 1);
        mCallback16 = new OnClickListener(this, 2);
        // Sets only 0x4, so the first pass binds every view and attaches both listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags are read under the lock because setters and observer callbacks may change
            // them from another thread.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id other than item and itemParent.
        boolean variableSet = true;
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
        this.mItem = Item;
        synchronized(this) {
            // Flag 0x2 marks the item dirty. requestRebind only schedules executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
        // Registering the parent in slot 0 means a whole-object change notification on it re-runs
        // the favorites-icon binding, which uses the parent's accent color.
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
        // Only BR._all counts. A property-specific notification, such as one for the accent color,
        // returns false and does not rebind.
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
            // Copies and clears the flags in one locked step, so changes made during this pass set
            // fresh bits and trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        int itemParentAccentColor = 0;
        java.lang.String itemTitle = null;
        java.lang.String itemCollectionName = null;
        java.lang.String itemSubtitle = null;
        boolean itemTitleIsNull = false;
        boolean itemTitleIsEmpty = false;
        boolean itemTitleIsNullBooleanTrueItemTitleIsEmpty = true;
        int itemTitleIsNullBooleanTrueItemTitleIsEmptyViewGONEViewVISIBLE = 0;
        boolean itemSubtitleIsNull = false;
        boolean itemSubtitleIsEmpty = false;
        boolean itemSubtitleIsNullBooleanTrueItemSubtitleIsEmpty = false;
        int itemSubtitleIsNullBooleanTrueItemSubtitleIsEmptyViewGONEViewVISIBLE = 0;
        int itemSubtitleIsNullBooleanTrueItemSubtitleIsEmptyInt3Int2 = 0;
        int itemIsEnableForCollectionItemFavoritesVisibleItemFavoritesGone = 0;
        boolean favoritesManagerInstanceIsEnabledForCollectionItemCollectionName = false;

        // The mask 0x7 covers a parent change, an item change or invalidate-all. Item-derived
        // values are computed only under 0x6, while the parent's accent color is read in all three
        // cases.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0) {

                    // A null item leaves the collection name, title and subtitle null, and
                    // isEnabledForCollection is then called with a null name.
                    if (item != null) {
                        // read item.collectionName
                        itemCollectionName = item.getCollectionName();
                        // read item.title
                        itemTitle = item.getTitle();
                        // read item.subtitle
                        itemSubtitle = item.getSubtitle();
                    }


                    // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
                    favoritesManagerInstanceIsEnabledForCollectionItemCollectionName = FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName);


                    // read item.title == null
                    itemTitleIsNull = (itemTitle) == (null);
                    // read item.subtitle == null
                    itemSubtitleIsNull = (itemSubtitle) == (null);
                if((dirtyFlags & 0x6L) != 0) {
                    // 0x4000 and 0x2000 record the favorites branch. 0x400/0x200 and 0x100/0x80
                    // record whether the title and subtitle are null. Only the not-null bits 0x200
                    // and 0x80 let isEmpty run below.
                    if(favoritesManagerInstanceIsEnabledForCollectionItemCollectionName) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemTitleIsNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemSubtitleIsNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName) ? View.VISIBLE : View.GONE
                    itemIsEnableForCollectionItemFavoritesVisibleItemFavoritesGone = ((favoritesManagerInstanceIsEnabledForCollectionItemCollectionName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

                // With a null parent the accent color stays 0 when it is passed to
                // setFavoriteItem.
                if (itemParent != null) {
                    // read itemParent.accentColor
                    itemParentAccentColor = itemParent.getAccentColor();
                }
        }
        if ((dirtyFlags & 0x200L) != 0) {

                if (itemTitle != null) {
                    // read item.title.isEmpty()
                    itemTitleIsEmpty = itemTitle.isEmpty();
                }
        }
        // For example, a null subtitle sets 0x100 and skips this block, while a subtitle of ""
        // sets 0x80 and isEmpty returns true. Both cases count as empty.
        if ((dirtyFlags & 0x80L) != 0) {

                if (itemSubtitle != null) {
                    // read item.subtitle.isEmpty()
                    itemSubtitleIsEmpty = itemSubtitle.isEmpty();
                }
        }

        if ((dirtyFlags & 0x6L) != 0) {

                // read item.subtitle == null ? true : item.subtitle.isEmpty()
                itemSubtitleIsNullBooleanTrueItemSubtitleIsEmpty = ((itemSubtitleIsNull) ? (true) : (itemSubtitleIsEmpty));
                // read item.title == null ? true : item.title.isEmpty()
                itemTitleIsNullBooleanTrueItemTitleIsEmpty = ((itemTitleIsNull) ? (true) : (itemTitleIsEmpty));
            if((dirtyFlags & 0x6L) != 0) {
                // The bit pairs 0x10/0x40 and 0x8/0x20 only record the chosen branch. The values
                // used below come from the boolean itself.
                if(itemSubtitleIsNullBooleanTrueItemSubtitleIsEmpty) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleIsNullBooleanTrueItemTitleIsEmpty) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }


                // read (item.subtitle == null ? true : item.subtitle.isEmpty()) ? View.GONE : View.VISIBLE
                itemSubtitleIsNullBooleanTrueItemSubtitleIsEmptyViewGONEViewVISIBLE = ((itemSubtitleIsNullBooleanTrueItemSubtitleIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read (item.subtitle == null ? true : item.subtitle.isEmpty()) ? 3 : 2
                itemSubtitleIsNullBooleanTrueItemSubtitleIsEmptyInt3Int2 = ((itemSubtitleIsNullBooleanTrueItemSubtitleIsEmpty) ? (3) : (2));
                // read (item.title == null ? true : item.title.isEmpty()) ? View.GONE : View.VISIBLE
                itemTitleIsNullBooleanTrueItemTitleIsEmptyViewGONEViewVISIBLE = ((itemTitleIsNullBooleanTrueItemTitleIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs on any parent or item change, because the icon depends on the item and the
            // parent's accent color, and the parent itself is passed along.
            com.garnetec.core.binding.BindingAdapters.setFavoriteItem(this.imageAddToFavorites, item, itemParentAccentColor, (com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) (itemParent));
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Both listeners are attached once. The handlers read mItem and mItemParent at click
            // time, so later setter calls do not require re-attaching them.
            this.layoutAddToFavorites.setOnClickListener(mCallback16);
            this.mboundView1.setOnClickListener(mCallback15);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The favorites visibility, both texts, their visibility, the title line limit and the
            // tag indicator are all refreshed together whenever the item changes.
            this.layoutAddToFavorites.setVisibility(itemIsEnableForCollectionItemFavoritesVisibleItemFavoritesGone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemSubtitle, itemSubtitle);
            this.textItemSubtitle.setVisibility(itemSubtitleIsNullBooleanTrueItemSubtitleIsEmptyViewGONEViewVISIBLE);
            this.textItemTitle.setMaxLines(itemSubtitleIsNullBooleanTrueItemSubtitleIsEmptyInt3Int2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
            this.textItemTitle.setVisibility(itemTitleIsNullBooleanTrueItemTitleIsEmptyViewGONEViewVISIBLE);
            com.garnetec.core.binding.BindingAdapters.setTagsForColor(this.viewTagIndicator, item);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Branches on the source id given to each OnClickListener in the constructor.
        switch(sourceId) {
            case 2: {
                // item
                com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
                // FavoritesManager.getInstance() != null
                boolean favoritesManagerGetInstanceJavaLangObjectNull = false;



                com.garnetec.core.dal.FavoritesManager.getInstance();
                // The tap does nothing when FavoritesManager.getInstance() returns null.
                favoritesManagerGetInstanceJavaLangObjectNull = (com.garnetec.core.dal.FavoritesManager.getInstance()) != (null);
                if (favoritesManagerGetInstanceJavaLangObjectNull) {


                    // Toggles the favorite state of the item held at click time, which is null if
                    // no item has been set.
                    com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item);
                }
                break;
            }
            case 1: {
                // item
                com.garnetec.core.dal.dto.GeneralCatalogItem item_1 = mItem;
                // itemParent
                com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent_1 = mItemParent;
                // (BaseCatalogNavigation) itemParent
                com.garnetec.core.mvna.interfaces.BaseCatalogNavigation itemParentBaseCatalogNavigation1 = (com.garnetec.core.mvna.interfaces.BaseCatalogNavigation) itemParent_1;
                // itemParent != null
                boolean itemParentJavaLangObjectNull1 = false;



                // A non-null parent that does not implement BaseCatalogNavigation makes the cast
                // above throw ClassCastException. A null parent casts without error, and the tap
                // then does nothing.
                itemParentJavaLangObjectNull1 = (itemParentBaseCatalogNavigation1) != (null) && (itemParent_1) != (null);
                if (itemParentJavaLangObjectNull1) {


                        // Navigates with the parent's navigation controller and the item held at
                        // the moment of the tap.
                        itemParentBaseCatalogNavigation1.navigate(itemParent_1.getNavigationController(), item_1);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): item
        flag 2 (0x4L): null
        flag 3 (0x8L): item.subtitle == null ? true : item.subtitle.isEmpty()
        flag 4 (0x10L): item.subtitle == null ? true : item.subtitle.isEmpty()
        flag 5 (0x20L): item.subtitle == null ? true : item.subtitle.isEmpty()
        flag 6 (0x40L): item.subtitle == null ? true : item.subtitle.isEmpty()
        flag 7 (0x80L): item.subtitle == null
        flag 8 (0x100L): item.subtitle == null
        flag 9 (0x200L): item.title == null
        flag 10 (0x400L): item.title == null
        flag 11 (0x800L): item.title == null ? true : item.title.isEmpty()
        flag 12 (0x1000L): item.title == null ? true : item.title.isEmpty()
        flag 13 (0x2000L): FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
        flag 14 (0x4000L): FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
    flag mapping end*/
}
