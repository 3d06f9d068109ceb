/*
 * Binds one user profile item and one member-selection actor to a list row. The row shows the
 * profile icon and the name text, plus the work text, which is hidden when it is null or empty,
 * and a status indicator tinted with the actor's accent color. A tap on the inner LinearLayout
 * passes the item's user id to the actor. The setters and change callbacks only set bits in
 * mDirtyFlags under synchronized(this) and request a rebind. executeBindings then takes and clears
 * those bits and touches only the views whose inputs changed.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialMessengerAddRoomMemberItemBindingImpl extends PartialMessengerAddRoomMemberItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * No layouts are included, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Gives slots 6 and 7 of the bindings array to the two views that are found by id rather
        // than by binding tag; the constructor casts those slots back to the same views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_user_profile_icon, 6);
        sViewsWithIds.put(R.id.image_user_profile_status_icon, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @Nullable
    private final android.view.View.OnClickListener mCallback115;

    public PartialMessengerAddRoomMemberItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array (slots 0 to 7), and every cast in the private
        // constructor indexes into it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PartialMessengerAddRoomMemberItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single observable slot that setItemParent
        // registers as slot 0.
        super(bindingComponent, root, 1
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the binding tags that mapBindings used to locate these views.
        this.imageUserProfileIcon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames.setTag(null);
        this.userProfileWorks.setTag(null);
        setRootTag(root);
        // listeners
        mCallback115 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Starts the first pass with only bit 0x4. Because the masks 0x7 and 0x6 both contain 0x4,
        // that one bit drives every branch of executeBindings, including attaching the click
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, since 0x4 alone already covers all the bound
                // views.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // No child bindings exist here, so pending work depends only on this bitmask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell that the variable does not belong to
        // this layout.
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.UserProfileItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garnetec.core.dal.dto.UserProfileItem Item) {
        // The item is stored without observer registration, so changes inside the item only show
        // after setItem is called again.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor ItemParent) {
        // Registers the actor in observable slot 0, so its notifications reach onFieldChange with
        // localFieldId 0.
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
        // Slot 0 is the only registered slot; any other id leaves the row untouched.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor ItemParent, int fieldId) {
        // Only a whole-object notification (BR._all) marks the actor dirty. A notification for a
        // single property returns false and causes no rebind.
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
        // The bits are copied and cleared under the lock, so a setter called during binding sets
        // fresh bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemWorkText = null;
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        int itemParentGetAccentColor = 0;
        boolean itemWorkTextJavaLangObjectNullBooleanTrueItemWorkTextIsEmpty = false;
        java.lang.String itemNameText = null;
        int itemWorkTextJavaLangObjectNullBooleanTrueItemWorkTextIsEmptyViewGONEViewVISIBLE = 0;
        boolean itemWorkTextJavaLangObjectNull = false;
        boolean itemWorkTextIsEmpty = false;
        com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor itemParent = mItemParent;

        // 0x7 means the actor, the item, or a full refresh changed. 0x6 narrows this to the item
        // or a full refresh.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x6L) != 0) {
                    if (item != null) {
                        // read item.workText
                        itemWorkText = item.getWorkText();
                        // read item.nameText
                        itemNameText = item.getNameText();
                    }


                    // read item.workText == null
                    itemWorkTextJavaLangObjectNull = (itemWorkText) == (null);
                // Bits 0x10 and 0x8 are set only in the local copy and record which side of the
                // null test applies. Bit 0x8 later allows the isEmpty call.
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemWorkTextJavaLangObjectNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
            }
            if (itemParent != null) {
                // read itemParent.getAccentColor()
                itemParentGetAccentColor = itemParent.getAccentColor();
            }
        }

        if ((dirtyFlags & 0x8L) != 0) {

                // This runs only when workText is non-null (bit 0x8), so isEmpty is never called
                // on null.
                if (itemWorkText != null) {
                    // read item.workText.isEmpty()
                    itemWorkTextIsEmpty = itemWorkText.isEmpty();
                }
        }

        if ((dirtyFlags & 0x6L) != 0) {

                // read item.workText == null ? true : item.workText.isEmpty()
                itemWorkTextJavaLangObjectNullBooleanTrueItemWorkTextIsEmpty = ((itemWorkTextJavaLangObjectNull) ? (true) : (itemWorkTextIsEmpty));
            if((dirtyFlags & 0x6L) != 0) {
                if(itemWorkTextJavaLangObjectNullBooleanTrueItemWorkTextIsEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read item.workText == null ? true : item.workText.isEmpty() ? View.GONE : View.VISIBLE
                itemWorkTextJavaLangObjectNullBooleanTrueItemWorkTextIsEmptyViewGONEViewVISIBLE = ((itemWorkTextJavaLangObjectNullBooleanTrueItemWorkTextIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // A change to the actor alone (0x1) skips this block, so the icon and texts keep their
        // last values.
        if ((dirtyFlags & 0x6L) != 0) {

            // Both dimensions are read from resources on every item pass and passed to the adapter
            // together with the whole item.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, itemWorkText);
            this.userProfileWorks.setVisibility(itemWorkTextJavaLangObjectNullBooleanTrueItemWorkTextIsEmptyViewGONEViewVISIBLE);
        }
        // The listener is set only on a full refresh, which in practice means the pass after
        // invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback115);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The indicator depends on both the item and the accent color, hence mask 0x7. A null
            // actor leaves the color at 0, and the last argument is always a null Float.
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, itemParentGetAccentColor, (java.lang.Float)null);
        }
    }
    /**
     * Copies both fields into locals once and calls memberSelected only when both are non-null.
     * sourceId is not checked because this binding has a single callback.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        // itemParent
        com.garnetec.core.mvna.navigationactors.messenger.MessengerSelectRoomMemberActor itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;
        // item != null
        boolean itemJavaLangObjectNull = false;



        itemParentJavaLangObjectNull = (itemParent) != (null);
        itemJavaLangObjectNull = (item) != (null);
        if ((itemParentJavaLangObjectNull) && (itemJavaLangObjectNull)) {



            itemParent.memberSelected(item.getUserId());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): item
        flag 2 (0x4L): null
        flag 3 (0x8L): item.workText == null ? true : item.workText.isEmpty() (false branch)
        flag 4 (0x10L): item.workText == null ? true : item.workText.isEmpty() (true branch)
        flag 5 (0x20L): item.workText == null ? true : item.workText.isEmpty() ? View.GONE : View.VISIBLE (false branch)
        flag 6 (0x40L): item.workText == null ? true : item.workText.isEmpty() ? View.GONE : View.VISIBLE (true branch)
    flag mapping end*/
}
