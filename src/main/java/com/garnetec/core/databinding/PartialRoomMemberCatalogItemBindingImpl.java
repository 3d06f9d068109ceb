/*
 * Binds one room-member row: profile icon, name and work texts, a status indicator tinted with the
 * parent view's accent color, and two click areas, one opening the member's contact page and one
 * removing the member. Setters for the item and the parent catalog view set dirty bits and request
 * a rebind; executeBindings takes and clears the bits and refreshes only the views whose masks
 * match. The parent's navigation actor is observed in slot 0 and re-registered on each pass, so a
 * whole-object change of the actor re-tints the indicator. Click handlers read the item and parent
 * at click time.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialRoomMemberCatalogItemBindingImpl extends PartialRoomMemberCatalogItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Three views that carry ids but no binding expressions go to slots 7 to 9 of the array
        // mapBindings builds.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_user_profile_icon, 7);
        sViewsWithIds.put(R.id.image_user_profile_status_icon, 8);
        sViewsWithIds.put(R.id.image_remove_from_members, 9);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout layoutRoot;
    @NonNull
    private final android.widget.LinearLayout layoutMember;
    // listeners
    private final android.view.View.OnClickListener mCallbackNavigate;
    private final android.view.View.OnClickListener mCallbackRemove;

    public PartialRoomMemberCatalogItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: 0 and 1 are the root and member layouts kept here, the others go to the
        // parent class constructor, with 7 to 9 the id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PartialRoomMemberCatalogItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[9]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the tags that mapBindings used to locate each bound view.
        this.imageUserProfileIcon.setTag(null);
        this.layoutRemoveFromMembers.setTag(null);
        this.layoutRoot = (android.widget.RelativeLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.layoutMember = (android.widget.LinearLayout) bindings[1];
        this.layoutMember.setTag(null);
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames.setTag(null);
        this.userProfileWorks.setTag(null);
        setRootTag(root);
        // listeners
        mCallbackNavigate = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        mCallbackRemove = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces pending bits with 0x8, which every mask in executeBindings contains, so
                // the next pass redoes all views and reattaches both listeners.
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

    /**
     * Returns false for variable ids this layout does not use.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.UserProfileItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.actorviews.messenger.RoomMembersCatalogActorView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The item is not registered for observation, so changes inside it show only after setItem is
     * called again. Bit 0x2 falls in masks 0xa and 0xf: texts, icon and status indicator are
     * redone.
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
     * Bit 0x4 falls only in mask 0xf: a new parent re-reads the navigation actor and accent color
     * and redoes the status indicator, leaving texts and icon.
     */
    public void setItemParent(@Nullable com.garnetec.core.mvna.actorviews.messenger.RoomMembersCatalogActorView ItemParent) {
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParentNavigationActor((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    /**
     * Only whole-object notifications (BR._all) from the actor are acted on; they set 0x1, which
     * falls only in mask 0xf, so just the status indicator is redone. Specific field ids return
     * false.
     */
    private boolean onChangeItemParentNavigationActor(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor NavigationActor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the setters' lock, so bits set by another thread during this
        // pass are kept for the next.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemWorkText = null;
        boolean itemWorkTextJavaLangObjectNull = false;
        boolean stringIsEmptyInt1 = false;
        java.lang.String itemNameText = null;
        int stringIsEmptyInt1ViewGONEViewVISIBLE = 0;
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        com.garnetec.core.mvna.actorviews.messenger.RoomMembersCatalogActorView itemParent = mItemParent;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParentNavigationActor = null;
        int itemParentNavigationActorAccentColor = 0;

        // Mask 0xa is item (0x2) plus full refresh (0x8). Example: a workText of null or "" makes
        // TextUtils.isEmpty true and the work line GONE, while "Designer" gives VISIBLE; a null
        // item leaves both texts null and hides the work line.
        long dirtyFlagsAndBRItem11 = dirtyFlags & 0xaL;
        if (dirtyFlagsAndBRItem11 != 0) {
                if (item != null) {
                    // read item.workText
                    itemWorkText = item.getWorkText();
                    // read item.nameText
                    itemNameText = item.getNameText();
                }


                // read item.workText == null
                itemWorkTextJavaLangObjectNull = (itemWorkText) == (null);
            if(dirtyFlagsAndBRItem11 != 0) {
                if(itemWorkTextJavaLangObjectNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read TextUtils.isEmpty(item.workText)
                stringIsEmptyInt1 = android.text.TextUtils.isEmpty(itemWorkText);
            if(dirtyFlagsAndBRItem11 != 0) {
                if(stringIsEmptyInt1) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read TextUtils.isEmpty(item.workText) ? View.GONE : View.VISIBLE
                stringIsEmptyInt1ViewGONEViewVISIBLE = ((stringIsEmptyInt1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Mask 0xf holds every input bit, so any change re-reads the actor; with a null parent or
        // actor the accent color stays 0.
        long dirtyFlagsAndBRItemParent13 = dirtyFlags & 0xfL;
        if (dirtyFlagsAndBRItemParent13 != 0) {
                if (itemParent != null) {
                    // read itemParent.navigationActor
                    itemParentNavigationActor = itemParent.getNavigationActor();
                }

            // Re-points observation slot 0 at the actor just read, so onFieldChange follows the
            // current parent's actor; a null actor leaves the slot with nothing observed.
            updateRegistration(0, itemParentNavigationActor);


                if (itemParentNavigationActor != null) {
                    // read itemParent.navigationActor.accentColor
                    itemParentNavigationActorAccentColor = itemParentNavigationActor.getAccentColor();
                }
        }

        if ((dirtyFlags & 0xaL) != 0) {
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
        }
        // Listeners are attached only on a full refresh; they need no rebinding because the
        // handlers read mItem and mItemParent when clicked.
        if ((dirtyFlags & 0x8L) != 0) {
            this.layoutRemoveFromMembers.setOnClickListener(mCallbackRemove);
            this.layoutMember.setOnClickListener(mCallbackNavigate);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // Receives the accent color computed above, 0 when no actor is available, along with
            // the item even when it is null.
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, itemParentNavigationActorAccentColor, (java.lang.Float) null);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, itemWorkText);
            // Both blocks test mask 0xa, so the visibility used here is always the one computed
            // above, never the initial default.
            this.userProfileWorks.setVisibility(stringIsEmptyInt1ViewGONEViewVISIBLE);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids other than 1 and 2 match no case and do nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // item
                com.garnetec.core.dal.dto.UserProfileItem item = mItem;
                // itemParent
                com.garnetec.core.mvna.actorviews.messenger.RoomMembersCatalogActorView itemParent = mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                // Navigation needs both the parent and its actor; the item is passed as read,
                // possibly null.
                if (itemParentJavaLangObjectNull) {
                    // read itemParent.navigationActor
                    com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParentNavigationActor = itemParent.getNavigationActor();

                    if ((itemParentNavigationActor) != (null)) {
                        com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate(itemParentNavigationActor.getNavigationController(), item);
                    }
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // item
                com.garnetec.core.dal.dto.UserProfileItem item = mItem;
                // itemParent
                com.garnetec.core.mvna.actorviews.messenger.RoomMembersCatalogActorView itemParent = mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = false;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                // Removal needs only the parent; the current item, possibly null, is handed to
                // removeRoomMember.
                if (itemParentJavaLangObjectNull) {


                    itemParent.removeRoomMember(item);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemParent.navigationActor
        flag 1 (0x2L): item
        flag 2 (0x4L): itemParent
        flag 3 (0x8L): null
        flag 4 (0x10L): item.workText == null
        flag 5 (0x20L): item.workText == null
        flag 6 (0x40L): TextUtils.isEmpty(item.workText) ? View.GONE : View.VISIBLE
        flag 7 (0x80L): TextUtils.isEmpty(item.workText) ? View.GONE : View.VISIBLE
    flag mapping end*/
}
