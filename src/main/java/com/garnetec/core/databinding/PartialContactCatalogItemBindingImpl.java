/*
 * Turns a UserProfileItem and a navigation actor into a contact catalog row: name and work text,
 * profile icon, status indicator, favorites button and end padding, plus two click actions. Each
 * setter stores its variable, sets a dirty bit and requests a rebind; executeBindings then takes
 * the bits under the lock, computes only the values those bits affect and pushes them to the views
 * through binding adapters. The item parent is also observed, so a whole-object change on it marks
 * it dirty again. Clicks land in _internalCallbackOnClick, which reads the fields at click time,
 * so the listeners are attached once and never rebound.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

/**
 * Implementing the click Listener lets both view listeners call back into _internalCallbackOnClick
 * with the source id each was built with.
 */
public class PartialContactCatalogItemBindingImpl extends PartialContactCatalogItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views that have binding expressions are found by their tags in slots 0 to 8; these two
        // carry only ids, so they are found by id and placed in slots 9 and 10, which is why the
        // array needs 11 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_user_profile_icon, 9);
        sViewsWithIds.put(R.id.image_user_profile_status_icon, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Click target for navigating to the contact page.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * Its end padding shrinks to zero when the favorites button is shown.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView4;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback126;
    /**
     * Final and created once, so the click handlers survive every rebind without being replaced.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback125;

    public PartialContactCatalogItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private PartialContactCatalogItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, slot 0, is used for itemParent; the item is not observed, so
        // changes inside a UserProfileItem need a new setItem call before they show.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[8]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Clearing the binding tags used to locate the views keeps them from being read as data
        // later.
        this.imageAddToFavorites.setTag(null);
        this.imageUserProfileIcon.setTag(null);
        this.layoutAddToFavorites.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames.setTag(null);
        this.userProfileWorks.setTag(null);
        setRootTag(root);
        // listeners
        mCallback126 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        mCallback125 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones initial value of mDirtyFlags with 0x4, which executeBindings
        // treats as dirty in every gate (0x7, 0x6 and 0x4), so the first pass binds everything,
        // listeners included.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only item and itemParent are known here; any other id leaves the binding untouched and
        // returns false, so the caller can try elsewhere.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.UserProfileItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garnetec.core.dal.dto.UserProfileItem Item) {
        // Bit 0x2 drives every value derived from the item; notifyPropertyChanged tells observers
        // of this binding, and requestRebind schedules executeBindings rather than running it now.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
        // Registration comes before the assignment: it moves the change listener from the old
        // actor to the new one (or drops it for null), so later BR._all changes on the new actor
        // reach onFieldChange.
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
        // A whole-object change on the observed actor sets 0x1, so the next pass re-reads its
        // accent colour and re-runs the two adapters that take it.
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
        // Bits: 0x1 itemParent, 0x2 item, 0x4 full rebind; the higher bits are added only to this
        // local copy and record which branch a derived value took, so nothing set here leaks into
        // the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a setter racing with this
            // pass adds its bit to the cleared field and gets its own later pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float favoritesPaddingEnd = 0f;
        boolean itemWorkTextIsEmpty = false;
        java.lang.String itemNameText = null;
        java.lang.String itemCollectionName = null;
        boolean javaLangBooleanFavoritesManagerInstanceIsEnabledForCollectionItemCollectionName = false;
        int itemWorkTextVisibility = 0;
        // Variables are read once into locals, so the whole pass works on one consistent pair even
        // if a setter runs meanwhile.
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        boolean itemWorkTextNullOrEmpty = false;
        int itemParentAccentColor = 0;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        java.lang.String itemWorkText = null;
        boolean itemWorkTextEqualsNull = false;
        int viewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x7L) != 0) {


            if ((dirtyFlags & 0x6L) != 0) {

                // With a null item, the three strings stay null, isEnabledForCollection is still
                // called (with a null name), and the work text counts as missing.
                if (item != null) {
                    // read item.collectionName
                    itemCollectionName = item.getCollectionName();
                    // read item.workText
                    itemWorkText = item.getWorkText();
                    // read item.nameText
                    itemNameText = item.getNameText();
                }


                // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
                javaLangBooleanFavoritesManagerInstanceIsEnabledForCollectionItemCollectionName = com.garnetec.core.dal.FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName);


                // read item.workText == null
                itemWorkTextEqualsNull = (itemWorkText) == (null);
                // 0x8 marks a non-null work text and gates the isEmpty call below, which would
                // otherwise be made on null.
                if(javaLangBooleanFavoritesManagerInstanceIsEnabledForCollectionItemCollectionName) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
                if(itemWorkTextEqualsNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
                // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName) ? @dimen/zero : @dimen/cca_item_horizontalPadding
                favoritesPaddingEnd = mboundView4.getResources().getDimension((javaLangBooleanFavoritesManagerInstanceIsEnabledForCollectionItemCollectionName) ? (R.dimen.zero) : (R.dimen.cca_item_horizontalPadding));
                // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName) ? View.VISIBLE : View.GONE
                viewVISIBLEViewGONE = ((javaLangBooleanFavoritesManagerInstanceIsEnabledForCollectionItemCollectionName) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Skipped for a null parent, leaving the accent colour at 0 for the two adapters that
            // take it.
            if(itemParent != null) {
                // read itemParent.accentColor
                itemParentAccentColor = itemParent.getAccentColor();
            }
        }

        // Example: workText "" sets 0x8, so isEmpty is read as true; workText null never sets 0x8,
        // so isEmpty stays false and the null check alone decides.
        if ((dirtyFlags & 0x8L) != 0) {

            if (itemWorkText != null) {
                // read item.workText.isEmpty
                itemWorkTextIsEmpty = itemWorkText.isEmpty();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

                // read item.workText == null || item.workText.isEmpty
                itemWorkTextNullOrEmpty = (itemWorkTextEqualsNull) ? (true) : (itemWorkTextIsEmpty);
                // Example outcomes: null or "" makes the work text GONE, and "Engineer" makes it
                // VISIBLE.
                if(itemWorkTextNullOrEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
                // read (item.workText == null || item.workText.isEmpty) ? View.GONE : View.VISIBLE
                itemWorkTextVisibility = ((itemWorkTextNullOrEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // These adapters take both the item and the parent's colour, so they run when either
        // variable changes or on a full rebind.
        if ((dirtyFlags & 0x7L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setFavoriteItem(this.imageAddToFavorites, item, itemParentAccentColor, itemParent);
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, itemParentAccentColor, (java.lang.Float) null);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The icon size and the text size for a generated icon are read from dimensions on
            // each item change and passed to the adapter.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
            this.layoutAddToFavorites.setVisibility(viewVISIBLEViewGONE);
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingEnd(this.mboundView4, favoritesPaddingEnd);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, itemWorkText);
            this.userProfileWorks.setVisibility(itemWorkTextVisibility);
        }
        // Only a full rebind sets 0x4, so the listeners are attached once after construction or
        // after invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            this.layoutAddToFavorites.setOnClickListener(mCallback126);
            this.mboundView1.setOnClickListener(mCallback125);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;
        // itemParent
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;





        // Fields are read again in each case so the action uses the values current when the click
        // happens.
        switch(sourceId) {
            case 1: {
                // item
                item = mItem;
                // itemParent
                itemParent = mItemParent;

                // Navigation needs the parent's navigation controller, so a click made before
                // setItemParent, or after it was set to null, does nothing.
                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {



                    com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate(itemParent.getNavigationController(), item);
                }
                break;
            }
            case 2: {
                // item
                item = mItem;


                com.garnetec.core.dal.FavoritesManager.getInstance();

                // toggleFavState receives mItem as it is at click time, which is null if setItem
                // was never called.
                if (com.garnetec.core.dal.FavoritesManager.getInstance() != null) {


                    com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
