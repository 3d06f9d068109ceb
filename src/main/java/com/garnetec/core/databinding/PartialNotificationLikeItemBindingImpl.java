/*
 * Binds one notification row to its views. The item's read state picks the row background, and its
 * creation date, user profile id and text fill the icon, date and title. A click on the content
 * area calls navigate on the parent actor with the current item. Setters store a variable, set a
 * bit in mDirtyFlags and request a rebind, and executeBindings takes and clears the bits under the
 * instance lock. Bit 0x1 marks the parent, 0x2 the item and 0x4 a full pass; no view reads the
 * parent, so only the click uses it.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialNotificationLikeItemBindingImpl extends PartialNotificationLikeItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The profile icon container is looked up by id into slot 5, the last of the six slots.
        sViewsWithIds.put(R.id.relative_user_profile_icon, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final com.facebook.drawee.view.SimpleDraweeView mboundView2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public PartialNotificationLikeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Slot 0 is the row, 1 the content area, 2 the icon, 3 the title, 4 the date and 5 the
        // container; the private constructor casts by these indexes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PartialNotificationLikeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Exactly one observed local field is declared, the parent at id 0.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.facebook.drawee.view.SimpleDraweeView) bindings[2];
        this.mboundView2.setTag(null);
        this.textDate.setTag(null);
        this.textTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Leaves the flags at 0x4, so the first pass binds every view and attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 rather than OR-ing it drops pending bits, since 0x4 alone matches
                // both tests in executeBindings.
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
        // Unknown variable ids make this return false.
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.NotificationItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.NotificationsListActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.dal.dto.NotificationItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Example: flags of 0x2 pass the 0x6 test and rebind background, icon, date and title,
            // but fail the 0x4 test, so the listener is not set again.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent) {
        // A parent change sets bit 0x1, which no block in executeBindings tests alone, so the
        // views stay as they are and the next click uses the new parent.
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
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.NotificationsListActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent, int fieldId) {
        // Only a BR._all change sets the parent bit; other field ids return false.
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
            // Clearing the flags in the same locked step as reading them keeps bits set by a
            // concurrent setter for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.NotificationItem Item = mItem;
        int itemReadBackgroundColor = 0;
        java.lang.Boolean itemRead = null;
        java.util.Date bindingTextDateText = null;
        java.lang.Integer itemUserProfileId = null;

        if ((dirtyFlags & 0x6L) != 0) {


                // A null item leaves all three values null. safeUnbox then yields false for the
                // null Read, so the not-read color is used.
                if (Item != null) {
                    // read Item.CreatedAtDate
                    bindingTextDateText = Item.getCreatedAtDate();
                    // read Item.Read
                    itemRead = Item.getRead();
                    // read Item.UserProfileId
                    itemUserProfileId = Item.getUserProfileId();
                }


                // read ViewDataBinding.safeUnbox(Item.Read)
                boolean itemReadBoolean = ViewDataBinding.safeUnbox(itemRead);
            if((dirtyFlags & 0x6L) != 0) {
                if(itemReadBoolean) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read ViewDataBinding.safeUnbox(Item.Read) ? @color/nla_item_read_color : @color/nla_item_not_read_color
                itemReadBackgroundColor = itemReadBoolean ? getColorFromResource(mboundView0, R.color.nla_item_read_color) : getColorFromResource(mboundView0, R.color.nla_item_not_read_color);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The chosen color int is wrapped as a drawable for the row background.
            android.graphics.drawable.Drawable mboundView0background = androidx.databinding.adapters.Converters.convertColorToDrawable(itemReadBackgroundColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, mboundView0background);
            // Both sizes come from resources as pixel values for the current display.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.mboundView2, itemUserProfileId,         this.mboundView2.getResources().getDimension(R.dimen.nla_item_icon_size)        , this.mboundView2.getResources().getDimension(R.dimen.nla_user_profile_generated_icon_textSize));
            com.garnetec.core.binding.BindingAdapters.setPublishedDate(this.textDate, bindingTextDateText);
            com.garnetec.core.binding.BindingAdapters.bindGeneratedText(this.textTitle, Item);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Set only on a full pass; the listener reads the current item and parent when
            // clicked.
            this.mboundView1.setOnClickListener(mCallback3);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {

        // localize variables for thread safety
        // Item
        com.garnetec.core.dal.dto.NotificationItem Item = mItem;
        // ItemParent
        com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent = mItemParent;
        boolean ItemParentJavaLangObjectNull = false;



        // Without a parent the click does nothing; with one, navigate receives the item even when
        // it is null.
        ItemParentJavaLangObjectNull = (ItemParent) != (null);
        if (ItemParentJavaLangObjectNull) {


            ItemParent.navigate(Item);
        }
    }


    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;



}
