/*
 * Binds one notification row to its views. The item's read state picks the row background, and its
 * creation date, user profile id and text fill the icon, date and title. The parent actor supplies
 * an accent color for the status image and receives clicks on the row content. Setters store a
 * variable, set its bit in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the instance lock and updates only the views whose bits are set. Bit 0x1
 * marks the parent, 0x2 the item and 0x4 a full pass, and only a full pass attaches the click
 * listener.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;

/**
 * Serves as its own click listener target: clicks return through _internalCallbackOnClick with the
 * id the listener was built with.
 */
public class PartialNotificationFavoriteItemBindingImpl extends PartialNotificationFavoriteItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the profile icon container is looked up by resource id, at slot 6 of the bindings
        // array; the other slots hold the views that take bindings.
        sViewsWithIds.put(R.id.relative_user_profile_icon, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final com.facebook.drawee.view.SimpleDraweeView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @Nullable
    private final android.view.View.OnClickListener mCallback116;

    public PartialNotificationFavoriteItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots are mapped. The private constructor casts slot 0 to the row, 1 to the
        // content area, 2 to the icon, 3 to the status image, 4 to the title, 5 to the date and 6
        // to the container, so the layout must match these indexes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PartialNotificationFavoriteItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; only the parent actor, at local field id
        // 0, is watched.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Each bound view has its tag cleared after mapping, so the tag no longer holds the lookup
        // marker.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.facebook.drawee.view.SimpleDraweeView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.textDate.setTag(null);
        this.textTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback116 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Runs after every view field is set. The all-ones initial flags are replaced by 0x4,
        // which matches both the 0x6 and the 0x5 masks, so the first pass binds everything and
        // attaches the listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: pending item or parent bits are dropped because
                // 0x4 alone already satisfies every mask in executeBindings.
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
        // Returns false for any other variable id, so the caller can tell that this layout has no
        // such variable.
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
            // Example: after only setItem the flags are 0x2. Then 0x2 & 0x6 rebinds background,
            // icon, date and title, while 0x2 & 0x5 is zero and the accent color is left as it
            // was.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent) {
        // Moves the change listener from any previous parent to this one, so later changes on the
        // parent reach onFieldChange with local id 0.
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
        // Only a change reported as BR._all marks the parent dirty. Any other field id returns
        // false and causes no rebind.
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
            // Reading and clearing the flags in one locked step means a setter that runs while
            // views are updated sets fresh bits for the next pass instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.NotificationItem Item = mItem;
        int itemReadBackgroundColor = 0;
        com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent = mItemParent;
        int itemUserStatusColor = 0;
        java.lang.Boolean itemRead = null;
        java.util.Date bindingTextDateText = null;
        java.lang.Integer itemUserProfileId = null;

        if ((dirtyFlags & 0x6L) != 0) {


                // With a null item the date, read flag and profile id stay null and reach the
                // adapters as null; safeUnbox below turns a null Read into false, so the row shows
                // the not-read color.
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
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null parent the accent color stays 0 when passed to
                // setBackgroundAccentColor.
                if (ItemParent != null) {
                    // read ItemParent.AccentColor
                    itemUserStatusColor = ItemParent.getAccentColor();
                }
        }

        if ((dirtyFlags & 0x6L) != 0) {

            // The resolved color int is wrapped as a drawable so it can serve as the row
            // background.
            android.graphics.drawable.Drawable mboundView0background = androidx.databinding.adapters.Converters.convertColorToDrawable(itemReadBackgroundColor);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, mboundView0background);
            // getDimension returns pixel values for the current display, read from resources on
            // each pass.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.mboundView2, itemUserProfileId,         this.mboundView2.getResources().getDimension(R.dimen.nla_item_icon_size)        , this.mboundView2.getResources().getDimension(R.dimen.nla_user_profile_generated_icon_textSize));
            com.garnetec.core.binding.BindingAdapters.setPublishedDate(this.textDate, bindingTextDateText);
            com.garnetec.core.binding.BindingAdapters.bindGeneratedText(this.textTitle, Item);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener reads mItem and mItemParent when clicked, so later item or parent
            // changes need no reattachment.
            this.mboundView1.setOnClickListener(mCallback116);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Runs on parent changes and full passes; an item change alone never recolors this
            // image.
            com.garnetec.core.binding.BindingAdapters.setBackgroundAccentColor(this.mboundView3, itemUserStatusColor, this.mboundView3.getResources().getDimension(R.dimen.item_10_user_status_icon_layout_circle_stroke_width));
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



        // A click before any parent is set does nothing; when a parent exists, the item is passed
        // to navigate even if it is null.
        ItemParentJavaLangObjectNull = (ItemParent) != (null);
        if (ItemParentJavaLangObjectNull) {


            ItemParent.navigate(Item);
        }
    }


    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;



}
