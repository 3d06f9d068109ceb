/*
 * Binds one trainee row. A UserProfileItem fills the profile icon, name, work line and activity
 * indicator, while an OnboardingApprenticesListActor supplies the indicator's accent color and
 * handles three clickable areas. Only the actor is observed, in slot 0. Replacing the item sets
 * bit 0x2, replacing the actor or an _all notification from it sets 0x1, and invalidateAll sets
 * 0x4. executeBindings snapshots and clears that mask under a lock and refreshes only the views
 * tied to the bits set.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialOnboardingListTraineeItemBindingImpl extends PartialOnboardingListTraineeItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The status icon is found by id into slot 8 of the nine-slot array; it goes to the
        // superclass and executeBindings never changes it.
        sViewsWithIds.put(R.id.image_user_profile_status_icon, 8);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final android.widget.RelativeLayout mboundView4;
    @Nullable
    private final android.widget.RelativeLayout mboundView7;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    @Nullable
    private final android.view.View.OnClickListener mCallback26;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Slots 0, 4 and 7 stay in this class as the row root and the two clickable layouts; slots 1,
     * 2, 3, 5, 6 and 8 go to the superclass.
     */
    public PartialOnboardingListTraineeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PartialOnboardingListTraineeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, which setItemParent registers.
        super(bindingComponent, root, 1
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.imageUserProfileIcon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.RelativeLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView7 = (android.widget.RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.relativeUserProfileIcon.setTag(null);
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames.setTag(null);
        this.userProfileWorks.setTag(null);
        setRootTag(root);
        // listeners
        mCallback27 = new com.garnetec.core.generated.callback.OnClickListener(this, 3);
        mCallback25 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        mCallback26 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        // Replaces the all-ones starting mask with 0x4, which every mask in executeBindings
        // includes, so the first pass binds everything and attaches the listeners.
        invalidateAll();
    }

    /**
     * Assigning 0x4 instead of ORing drops narrower bits, because 0x4 already reruns every branch.
     */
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

    /**
     * Unknown ids leave state untouched and return false; a wrong type for a known id fails in the
     * cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.UserProfileItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The item is not registered, so changes inside it stay unseen until the item is set again or
     * the row is invalidated. Bit 0x2 refreshes the icon, texts, work-line visibility and
     * indicator.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.UserProfileItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    /**
     * updateRegistration moves the slot-0 listener to the new actor. Bit 0x1 rereads only the
     * accent color and rebuilds the indicator.
     */
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor ItemParent) {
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
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor) object, fieldId);
        }
        return false;
    }
    /**
     * Only an _all notification counts; any other property id returns false, so the indicator
     * repaints only on _all or a new actor.
     */
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor ItemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * The mask is copied and zeroed under the lock; bits set during the pass are left for the next
     * one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemNameText = null;
        java.lang.String itemWorkText = null;
        boolean itemWorkTextJavaLangObjectNull = false;
        boolean itemWorkTextIsEmpty = false;
        boolean itemWorkTextHidden = false;
        int itemWorkTextVisibility = 0;
        int itemParentAccentColor = 0;
        com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor ItemParent = mItemParent;
        com.garnetec.core.dal.dto.UserProfileItem Item = mItem;

        // 0x6 means a new item or a full rebind. The accent color is read for any of the three
        // input bits because setActivityIndicatorItem below needs it whenever it runs.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x6L) != 0) {
                if (Item != null) {
                    // read Item.getWorkText
                    itemWorkText = Item.getWorkText();
                    // read Item.getNameText
                    itemNameText = Item.getNameText();
                }

                // read Item.getWorkText == null
                itemWorkTextJavaLangObjectNull = (itemWorkText) == (null);
                // A null work text sets 0x10 and a non-null one sets 0x8, so isEmpty below is only
                // called on a non-null string.
                if(itemWorkTextJavaLangObjectNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

            if (ItemParent != null) {
                // read ItemParent.getAccentColor
                itemParentAccentColor = ItemParent.getAccentColor();
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {
            if (itemWorkText != null) {
                // read Item.getWorkText.isEmpty()
                itemWorkTextIsEmpty = itemWorkText.isEmpty();
            }
        }
        // A null work text is hidden and an empty one ("" gives isEmpty true) is hidden too, so
        // both become GONE; "Lead" gives VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {
                // the work line is hidden when there is no work text
                itemWorkTextHidden = itemWorkTextJavaLangObjectNull ? true : itemWorkTextIsEmpty;
                if(itemWorkTextHidden) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
                itemWorkTextVisibility = itemWorkTextHidden ? View.GONE : View.VISIBLE;
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The icon adapter gets the item plus the icon size and generated-icon text size read
            // from dimension resources.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, Item, this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, itemWorkText);
            this.userProfileWorks.setVisibility(itemWorkTextVisibility);
        }
        // Listeners are attached only on a full rebind. Item changes need no reattachment because
        // the handlers read mItem when clicked.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView4.setOnClickListener(mCallback26);
            this.mboundView7.setOnClickListener(mCallback27);
            this.relativeUserProfileIcon.setOnClickListener(mCallback25);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // Runs for any input bit. For example, setItemParent alone leaves dirtyFlags at 0x1,
            // so only the accent color read and this call run, and the texts and icon keep their
            // values.
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, Item, itemParentAccentColor, (java.lang.Float) null);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        switch(sourceId) {
            // Removes whichever item the row holds at click time, null included, and only when an
            // actor is set.
            case 3: {
                // com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor != null
                boolean itemParentJavaLangObjectNull = false;
                // com.garnetec.core.dal.dto.UserProfileItem
                com.garnetec.core.dal.dto.UserProfileItem Item = mItem;
                // com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor
                com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor ItemParent = mItemParent;



                itemParentJavaLangObjectNull = (ItemParent) != (null);
                if (itemParentJavaLangObjectNull) {



                    ItemParent.removeApprentice(Item);
                }
                break;
            }
            // Ids 1 (profile icon) and 2 (mboundView4) do the same thing: they navigate through
            // the actor's navigation controller with the current item.
            case 1: {
                // com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor != null
                boolean itemParentJavaLangObjectNull1 = false;
                // com.garnetec.core.dal.dto.UserProfileItem
                com.garnetec.core.dal.dto.UserProfileItem Item1 = mItem;
                // com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor
                com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor ItemParent1 = mItemParent;



                itemParentJavaLangObjectNull1 = (ItemParent1) != (null);
                if (itemParentJavaLangObjectNull1) {



                    com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate(ItemParent1.getNavigationController(), Item1);
                }
                break;
            }
            case 2: {
                // com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor != null
                boolean itemParentJavaLangObjectNull2 = false;
                // com.garnetec.core.dal.dto.UserProfileItem
                com.garnetec.core.dal.dto.UserProfileItem Item2 = mItem;
                // com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor
                com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor ItemParent2 = mItemParent;



                itemParentJavaLangObjectNull2 = (ItemParent2) != (null);
                if (itemParentJavaLangObjectNull2) {



                    com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate(ItemParent2.getNavigationController(), Item2);
                }
                break;
            }
        }
    }

}
