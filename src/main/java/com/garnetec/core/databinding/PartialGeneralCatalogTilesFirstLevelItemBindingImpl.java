/*
 * Binds a first-level catalog tile row to two variables, the tile item and its parent navigation
 * actor. The row has a title, a "show all" label, a second-level RecyclerView and a loading
 * overlay. Setters and observable callbacks only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the instance lock, then pushes onto the
 * views only the values whose bits are set. The parent is also viewed as a
 * GeneralCatalogTilesActor so that its text-color ObservableField can be observed to tint both
 * labels, and a click on the "show all" label goes through the callback stub into that actor's
 * navigate call.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

/**
 * Implementing OnClickListener.Listener lets the shared callback object call back into
 * _internalCallbackOnClick with the source id it was built with.
 */
public class PartialGeneralCatalogTilesFirstLevelItemBindingImpl extends PartialGeneralCatalogTilesFirstLevelItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The progress bar has an id but no binding expression, so it is found by this id and
        // stored at index 5 of the bindings array, the slot the constructor casts to ProgressBar.
        sViewsWithIds.put(R.id.progress_page_loading, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback105;

    public PartialGeneralCatalogTilesFirstLevelItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view tree and fills an array of six views, indices 0 to 5,
        // from the binding tags plus the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PartialGeneralCatalogTilesFirstLevelItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observed local fields, matching ids 0 to 3 in onFieldChange. The
        // array indices map as frame layout 4, progress bar 5, recycler 3, show-all text 2 and
        // title text 1.
        super(bindingComponent, root, 4
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // The tags that were written for mapping are cleared from each bound view; the root gets
        // the binding's own tag through setRootTag.
        this.itemSecondLevelPageLoading.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyclerSecondLevelView.setTag(null);
        this.textItemShowAll.setTag(null);
        this.textItemTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback105 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Marking everything dirty makes the first executeBindings pass set every view, including
        // the click listener that only the 0x40 bit attaches.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x40 is part of every mask tested in
                // executeBindings, so this single bit forces a full rebind.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit counts as pending work, including bits set by observable
            // callbacks.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids other than item and itemParent return false, so a caller setting variables
        // generically can tell that this layout lacks that variable.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem Item) {
        // Moves the observer for local field 0 from the previous item to the new one; null only
        // removes it. Later property changes on the item then arrive through onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is in the 0x41, 0x61 and 0x51 masks. A new item therefore refreshes texts,
            // background, recycler and both visibility groups, but not the 0x4e color block.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
        // Local field 2 tracks the parent. Its bit 0x4 feeds only the 0x4e color block.
        updateRegistration(2, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by the local field id given to updateRegistration. True tells the base class
        // to schedule a rebind; false drops the event.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem) object, fieldId);
            case 1 :
                return onChangeGeneralCatalogTilesActorItemParent((com.garnetec.core.mvna.navigationactors.GeneralCatalogTilesActor) object, fieldId);
            case 2 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
            case 3 :
                return onChangeGeneralCatalogTilesActorItemParentTextColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem Item, int fieldId) {
        // Property-specific bits narrow the work. For example, a showAllButton change sets 0x10,
        // which matches 0x71 and 0x51 but not 0x41 or 0x61, so only the show-all visibility is
        // recomputed and reapplied.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.showAllButton) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.childItemsLoaded) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Local field 1 watches the parent cast to GeneralCatalogTilesActor. Any change on it sets
     * 0x2, which refreshes only the label colors.
     */
    private boolean onChangeGeneralCatalogTilesActorItemParent(com.garnetec.core.mvna.navigationactors.GeneralCatalogTilesActor GeneralCatalogTilesActorItemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeGeneralCatalogTilesActorItemParentTextColor(androidx.databinding.ObservableField<java.lang.Integer> GeneralCatalogTilesActorItemParentTextColor, int fieldId) {
        // Local field 3 is the text-color ObservableField itself. Its set() reports a change as
        // _all, so this branch is how a new color value reaches the labels.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a change arriving while views are being
            // updated sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the item or parent is null.
        java.lang.String itemTitle = null;
        java.lang.String itemShowAllTitle = null;
        java.lang.Boolean itemBackgroundImageMode2 = null;
        boolean itemBackgroundImageMode = false;
        java.lang.Boolean itemChildItemsLoaded = null;
        boolean itemChildItemsLoadedUnboxed = false;
        boolean itemShowAllButton = false;
        int loadingBackgroundColor = 0;
        int loadingVisibility = 0;
        int recyclerVisibility = 0;
        int showAllVisibility = 0;
        androidx.databinding.ObservableField<java.lang.Integer> GeneralCatalogTilesActorItemParentTextColor = null;
        java.lang.Integer GeneralCatalogTilesActorItemParentTextColorGet = null;
        boolean textColorIsNull = false;
        com.garnetec.core.mvna.navigationactors.GeneralCatalogTilesActor GeneralCatalogTilesActorItemParent = null;
        int ItemParentAccentColor = 0;
        int titleTextColor = 0;
        int showAllTextColor = 0;
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem Item = mItem;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent = mItemParent;

        // 0x71 groups every value that comes from the item: the item itself, showAllButton,
        // childItemsLoaded and the full-rebind bit.
        if ((dirtyFlags & 0x71L) != 0) {
            if ((dirtyFlags & 0x41L) != 0) {

                if (Item != null) {
                    // read item.getTitle()
                    itemTitle = Item.getTitle();
                    // read item.isBackgroundImageMode()
                    itemBackgroundImageMode2 = Item.isBackgroundImageMode();
                    // read item.getShowAllTitle()
                    itemShowAllTitle = Item.getShowAllTitle();
                }

                // safeUnbox turns a null Boolean into false, which includes the case where Item is
                // null, so a missing item gets the regular, non-transparent loading background.
                itemBackgroundImageMode = androidx.databinding.ViewDataBinding.safeUnbox(itemBackgroundImageMode2);
                if ((dirtyFlags & 0x41L) != 0) {
                    if (itemBackgroundImageMode) {
                        dirtyFlags |= 0x40000L;
                    }
                    else {
                        dirtyFlags |= 0x20000L;
                    }
                }

                // read item.isBackgroundImageMode() ? transparent : regular loading background
                loadingBackgroundColor = getColorFromResource(this.itemSecondLevelPageLoading, itemBackgroundImageMode ? R.color.gcta_load_transparent_background_color : R.color.gcta_load_background_color);
            }
            if ((dirtyFlags & 0x61L) != 0) {

                if (Item != null) {
                    // read item.getChildItemsLoaded()
                    itemChildItemsLoaded = Item.getChildItemsLoaded();
                }

                // A null or false value shows the loading overlay and hides the recycler; once
                // childItemsLoaded becomes true the two swap.
                itemChildItemsLoadedUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(itemChildItemsLoaded);
                if ((dirtyFlags & 0x61L) != 0) {
                    if (itemChildItemsLoadedUnboxed) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x10000L;
                    }
                    else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x8000L;
                    }
                }

                // read item.getChildItemsLoaded() ? View.GONE : View.VISIBLE
                loadingVisibility = itemChildItemsLoadedUnboxed ? android.view.View.GONE : android.view.View.VISIBLE;
                // read item.getChildItemsLoaded() ? View.VISIBLE : View.GONE
                recyclerVisibility = itemChildItemsLoadedUnboxed ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x51L) != 0) {

                // Without an item, showAllButton stays false and the label is hidden.
                if (Item != null) {
                    // read item.getShowAllButton()
                    itemShowAllButton = Item.getShowAllButton();
                }
                if ((dirtyFlags & 0x51L) != 0) {
                    if (itemShowAllButton) {
                        dirtyFlags |= 0x400L;
                    }
                    else {
                        dirtyFlags |= 0x200L;
                    }
                }

                // read item.getShowAllButton() ? View.VISIBLE : View.GONE
                showAllVisibility = itemShowAllButton ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        // 0x4e is 0x40 | 0x8 | 0x4 | 0x2: full rebind, text-color field, parent and cast parent.
        if ((dirtyFlags & 0x4eL) != 0) {

                if (ItemParent != null) {
                    // The cast exposes getTextColor. A null parent leaves both the cast reference
                    // and the color field null.
                    GeneralCatalogTilesActorItemParent = (com.garnetec.core.mvna.navigationactors.GeneralCatalogTilesActor) ItemParent;
                }
                // Registering on every pass keeps local field 1 pointed at the current parent;
                // passing null removes the observer.
                updateRegistration(1, GeneralCatalogTilesActorItemParent);

                if (GeneralCatalogTilesActorItemParent != null) {
                    // read ((GeneralCatalogTilesActor) ItemParent).getTextColor()
                    GeneralCatalogTilesActorItemParentTextColor = GeneralCatalogTilesActorItemParent.getTextColor();
                }
                // The color field can be a different instance after the parent changes, so its
                // observer is re-pointed here as well.
                updateRegistration(3, GeneralCatalogTilesActorItemParentTextColor);

                if (GeneralCatalogTilesActorItemParentTextColor != null) {
                    GeneralCatalogTilesActorItemParentTextColorGet = GeneralCatalogTilesActorItemParentTextColor.get();
                }

                // This is true when the parent, its color field or the field's value is null.
                textColorIsNull = GeneralCatalogTilesActorItemParentTextColorGet == null;
                if ((dirtyFlags & 0x4eL) != 0) {
                    if (textColorIsNull) {
                        // 0x1000 is set only in this null branch, and it gates reading the
                        // parent's accent color below.
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                    }
                    else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                    }
                }
        }
        // the title falls back to its resource color, "show all" to the accent color
        if ((dirtyFlags & 0x4eL) != 0) {
            // Example: if the field holds 0xFF336699, both labels get that int. If the field holds
            // null, the title uses gcta_first_level_title_color.
            titleTextColor = textColorIsNull ? getColorFromResource(this.textItemTitle, R.color.gcta_first_level_title_color) : GeneralCatalogTilesActorItemParentTextColorGet.intValue();
        }
        if ((dirtyFlags & 0x1000L) != 0) {
            // The accent color is read only when no explicit text color exists, because only that
            // case uses it.
            if(ItemParent != null) {
                // read ItemParent.getAccentColor()
                ItemParentAccentColor = ItemParent.getAccentColor();
            }
        }
        if ((dirtyFlags & 0x4eL) != 0) {
            // If the color is null and ItemParent is also null, ItemParentAccentColor stays 0 and
            // that value reaches bindTextColor.
            showAllTextColor = textColorIsNull ? ItemParentAccentColor : GeneralCatalogTilesActorItemParentTextColorGet.intValue();
        }
        // This view group runs only when the item is replaced or on a full rebind.
        if ((dirtyFlags & 0x41L) != 0) {

            // convertColorToDrawable wraps the color int in a ColorDrawable for the overlay's
            // background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.itemSecondLevelPageLoading, androidx.databinding.adapters.Converters.convertColorToDrawable(loadingBackgroundColor));
            // The recycler is handed the item only under 0x41. A childItemsLoaded change alone
            // toggles visibility but does not rebind the list.
            com.garnetec.core.binding.BindingAdapters.bindRecyclervView(this.recyclerSecondLevelView, Item);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemShowAll, itemShowAllTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            this.itemSecondLevelPageLoading.setVisibility(loadingVisibility);
            this.recyclerSecondLevelView.setVisibility(recyclerVisibility);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // The listener object is final and reads mItem and mItemParent at click time, so
            // attaching it on full rebinds is enough.
            this.textItemShowAll.setOnClickListener(mCallback105);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            this.textItemShowAll.setVisibility(showAllVisibility);
        }
        if ((dirtyFlags & 0x4eL) != 0) {

            // Both labels are recolored together because both colors come from the same null test.
            com.garnetec.core.binding.BindingAdapters.bindTextColor(this.textItemShowAll, showAllTextColor);
            com.garnetec.core.binding.BindingAdapters.bindTextColor(this.textItemTitle, titleTextColor);
        }
    }

    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.GeneralCatalogTilesFirstLevelItem Item = mItem;
        // ItemParent
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent = mItemParent;
        // (GeneralCatalogTilesActor) ItemParent
        com.garnetec.core.mvna.navigationactors.GeneralCatalogTilesActor GeneralCatalogTilesActorItemParent = (com.garnetec.core.mvna.navigationactors.GeneralCatalogTilesActor) ItemParent;
        // (GeneralCatalogTilesActor) ItemParent != null
        boolean GeneralCatalogTilesActorItemParentJavaLangObjectNull = false;
        // ItemParent != null
        boolean ItemParentJavaLangObjectNull = false;
        // ItemParent.getNavigationController()
        com.garnetec.core.mvna.interfaces.NavigationController ItemParentNavigationController = null;
        // item != null
        boolean ItemJavaLangObjectNull = false;

        // Fields are read into locals once. Navigation runs only when the cast parent, the parent
        // and the item are all non-null; otherwise the click does nothing. It passes the parent's
        // navigation controller, the item's general catalog item, and true.
        GeneralCatalogTilesActorItemParentJavaLangObjectNull = (GeneralCatalogTilesActorItemParent) != (null);
        if (GeneralCatalogTilesActorItemParentJavaLangObjectNull) {
            ItemParentJavaLangObjectNull = (ItemParent) != (null);
            if (ItemParentJavaLangObjectNull) {
                ItemParentNavigationController = ItemParent.getNavigationController();
                ItemJavaLangObjectNull = (Item) != (null);
                if (ItemJavaLangObjectNull) {
                    GeneralCatalogTilesActorItemParent.navigate(ItemParentNavigationController, Item.getGeneralCatalogItem(), true);
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): (GeneralCatalogTilesActor) ItemParent
        flag 2 (0x4L): ItemParent
        flag 3 (0x8L): ((GeneralCatalogTilesActor) ItemParent).getTextColor()
        flag 4 (0x10L): item.getShowAllButton()
        flag 5 (0x20L): item.getChildItemsLoaded()
        flag 6 (0x40L): null
        flag 7 (0x80L): item.getChildItemsLoaded()
        flag 8 (0x100L): item.getChildItemsLoaded()
        flag 9 (0x200L): item.getShowAllButton()
        flag 10 (0x400L): item.getShowAllButton()
        flag 11 (0x800L): ((GeneralCatalogTilesActor) ItemParent).getTextColor().get() == null
        flag 12 (0x1000L): ((GeneralCatalogTilesActor) ItemParent).getTextColor().get() == null
        flag 13 (0x2000L): ((GeneralCatalogTilesActor) ItemParent).getTextColor().get() == null
        flag 14 (0x4000L): ((GeneralCatalogTilesActor) ItemParent).getTextColor().get() == null
        flag 15 (0x8000L): item.getChildItemsLoaded()
        flag 16 (0x10000L): item.getChildItemsLoaded()
        flag 17 (0x20000L): item.isBackgroundImageMode()
        flag 18 (0x40000L): item.isBackgroundImageMode()
      flag mapping end*/
}
