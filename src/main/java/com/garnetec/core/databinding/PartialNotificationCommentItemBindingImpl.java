/*
 * Binds one comment notification row. It shows the commenter's profile icon, the comment text, the
 * date and the read state from a NotificationItem, and draws an accent ring using the colour from
 * a NotificationsListActor. Two click sources send the user either to the commenter's profile or
 * to the notification target through that actor. Setters and the observable parent mark change
 * bits in mDirtyFlags: 0x1 for the parent, 0x2 for the item and 0x4 for a full refresh.
 * executeBindings takes a snapshot of those bits and refreshes only the affected views.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialNotificationCommentItemBindingImpl extends PartialNotificationCommentItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // relative_user_profile_icon has no expression applied to it in executeBindings, but the
        // id map still captures it into slot 7 so the superclass can expose it as
        // relativeUserProfileIcon.
        sViewsWithIds.put(R.id.relative_user_profile_icon, 7);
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
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public PartialNotificationCommentItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots, indices 0 to 7, where slot 7 comes from the id mapping above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PartialNotificationCommentItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order matches the superclass constructor: slot 7 becomes relativeUserProfileIcon, 6
        // becomes textDate, 5 becomes textSubtitle and 4 becomes textTitle.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.facebook.drawee.view.SimpleDraweeView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.textDate.setTag(null);
        this.textSubtitle.setTag(null);
        this.textTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone passes the masks 0x6, 0x5 and 0x4, so one full pass refreshes every
                // view and attaches both listeners.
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
        // An unknown id returns false and changes nothing, while a value of the wrong type fails
        // the cast.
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

    @Override
    public void setItem(@Nullable com.garnetec.core.dal.dto.NotificationItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent) {
        // Registers the new parent in observable slot 0 so that its change events come back
        // through onFieldChange.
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
        // Only BR._all marks the parent dirty; a change to any single property returns false.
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
            // Copying and clearing the bits under one lock means a setter that runs during the
            // pass sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemReadItemBackgroundColor = 0;
        java.lang.Integer itemUserProfileId = null;
        java.util.Date itemCreatedAtDate = null;
        java.lang.String itemCommentText = null;
        boolean itemReadItemBoolean0 = false;
        java.lang.Boolean itemRead = null;
        com.garnetec.core.dal.dto.NotificationItem Item = mItem;
        int itemParentAccentColor = 0;
        boolean isitemCommentText_empty = false;
        boolean isitemCommentText = false;
        com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent = mItemParent;

        // Item changed or full refresh. A null Item leaves the profile id, date and comment text
        // null and read as false.
        if ((dirtyFlags & 0x6L) != 0) {



                if (Item != null) {
                    // read Item.userProfileId
                    itemUserProfileId = Item.getUserProfileId();
                    // read Item.createdAtDate
                    itemCreatedAtDate = Item.getCreatedAtDate();
                    // read Item.commentText
                    itemCommentText = Item.getCommentText();
                    // read Item.read
                    itemRead = Item.getRead();
                }


                // read Item.commentText != null
                isitemCommentText = (itemCommentText) != (null);
                // read Item.read.booleanValue()
                itemReadItemBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox(itemRead);
            // The branch bits are 0x100 or 0x80 for read and 0x40 or 0x20 for the comment text.
            // Only 0x40 is tested later, to guard the isEmpty call.
            if((dirtyFlags & 0x6L) != 0) {
                if(itemReadItemBoolean0) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(isitemCommentText) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read Item.read.booleanValue()? @color/nla_item_read_color : @color/nla_item_not_read_color
                itemReadItemBackgroundColor = itemReadItemBoolean0 ? getColorFromResource(mboundView0, R.color.nla_item_read_color) : getColorFromResource(mboundView0, R.color.nla_item_not_read_color);
        }

        if ((dirtyFlags & 0x5L) != 0) {



                // With no parent the colour stays 0, and it is still applied to the accent ring
                // below.
                if (ItemParent != null) {
                    // read ItemParent.accentColor
                    itemParentAccentColor = ItemParent.getAccentColor();
                }
        }

        if ((dirtyFlags & 0x40L) != 0) {

                if (itemCommentText != null) {
                    // read Item.commentText.empty
                    isitemCommentText_empty = itemCommentText.isEmpty();
                }
        }
        // Example: a comment of "" gives true && !true, which is false, so textSubtitle becomes
        // GONE. "Nice" makes it VISIBLE, and a null comment gives false and GONE.
        if ((dirtyFlags & 0x6L) != 0) {

                // read Item.commentText != null && !Item.commentText.empty
                isitemCommentText = (isitemCommentText) && (!isitemCommentText_empty);
        }

        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(itemReadItemBackgroundColor));
                // The icon size and the text size of the fallback icon are read from dimension
                // resources on every pass, and a null profile id is passed through unchanged.
                com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.mboundView2, itemUserProfileId,
                    mboundView2.getResources().getDimension(R.dimen.nla_item_icon_size),
                    mboundView2.getResources().getDimension(R.dimen.nla_user_profile_generated_icon_textSize));
            com.garnetec.core.binding.BindingAdapters.setPublishedDate(this.textDate, itemCreatedAtDate);
            this.textSubtitle.setVisibility(((isitemCommentText) ? android.view.View.VISIBLE : android.view.View.GONE));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSubtitle, itemCommentText);
            // The title is built from the whole Item, even when it is null, and unlike the
            // subtitle its visibility is never toggled.
            com.garnetec.core.binding.BindingAdapters.bindGeneratedText(this.textTitle, Item);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Neither listener depends on a variable, so both are attached only on a full refresh.
            this.mboundView1.setOnClickListener(mCallback3);
            this.mboundView2.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x5L) != 0) {

                // The ring's stroke width comes from a dimension resource, and the colour is 0
                // when there is no parent.
                com.garnetec.core.binding.BindingAdapters.setBackgroundAccentColor(this.mboundView3, itemParentAccentColor, mboundView3.getResources().getDimension(R.dimen.item_10_user_status_icon_layout_circle_stroke_width));
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case first copies mItem and mItemParent into locals, then drops the click when the
        // parent is null.
        switch(sourceId) {
            // Source id 2 is the profile image, which opens the commenter's profile.
            case 2: {
                // localize variables for thread safety
                // Item
                com.garnetec.core.dal.dto.NotificationItem Item = mItem;
                // ItemParent != null
                boolean itemParentJavaLangObjectNull = false;
                // ItemParent
                com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent = mItemParent;



                itemParentJavaLangObjectNull = (ItemParent) != (null);
                if (itemParentJavaLangObjectNull) {



                    ItemParent.navigateToUserProfile(Item);
                }
                break;
            }
            // Source id 1 is the row container, which goes to the notification target.
            case 1: {
                // localize variables for thread safety
                // Item
                com.garnetec.core.dal.dto.NotificationItem Item = mItem;
                // ItemParent != null
                boolean itemParentJavaLangObjectNull = false;
                // ItemParent
                com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent = mItemParent;



                itemParentJavaLangObjectNull = (ItemParent) != (null);
                if (itemParentJavaLangObjectNull) {



                    ItemParent.navigate(Item);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
