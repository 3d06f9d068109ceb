/*
 * Binds one contact row of a new-channel picker: a UserProfileItem supplies the name, work text
 * and avatar, and a MessengerNewChannelActorView parent supplies membership state, accent color
 * and click handling. Each setter stores its variable, raises a dirty bit under the instance lock
 * and requests a rebind. executeBindings later takes and clears those bits and updates only the
 * views that depend on what changed. The row root is wired to one click callback, which forwards
 * to the parent's onMemberClick with the current item. mItem, mItemParent and mDirtyFlags are
 * shared by the setters, executeBindings and the click path.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialNewChannelChatContactCatalogItemBindingImpl extends PartialNewChannelChatContactCatalogItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * No included sub-layouts are mapped, so mapBindings only needs sViewsWithIds for the views
     * that carry no binding expressions.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These ids fill slots 6 to 8 of the 9-slot bindings array; slots 0 to 5 come from views
        // tagged in the layout, so these indexes must not overlap them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_user_profile_icon, 6);
        sViewsWithIds.put(R.id.image_user_profile_status_icon, 7);
        sViewsWithIds.put(R.id.layout_add_to_group, 8);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    // listeners
    private final android.view.View.OnClickListener mCallback;
    // dirty flag bits: 0x1 item, 0x2 itemParent, 0x4 initial bind
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks root once and fills a 9-element array indexed as above, which the private
     * constructor then unpacks by position.
     */
    public PartialNewChannelChatContactCatalogItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PartialNewChannelChatContactCatalogItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order; the 0 is the local field count, so no
        // observable fields are tracked and onFieldChange never fires a rebind.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Once the views are held in fields, their binding tags are cleared; setRootTag then links
        // root to this binding so it can be looked up from the view.
        this.imageAddToGroup.setTag(null);
        this.imageUserProfileIcon.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames.setTag(null);
        this.userProfileWorks.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones starting value of mDirtyFlags with 0x4; 0x4 & 0x7 and 0x4 & 0x5
        // are both nonzero, so the first pass binds every view and also sets the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs because 0x4 falls inside every mask that executeBindings
                // tests (0x7, 0x5, 0x4), so this one bit forces a full rebind.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change that executeBindings has not yet consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than item or itemParent, so the caller can tell the
        // variable doesn't belong to this layout; a value of the wrong type for a known id throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.UserProfileItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.actorviews.messenger.MessengerNewChannelActorView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The bit is set under the same lock that executeBindings uses to read and clear flags, so it
     * can't be lost. Bit 0x1 lies in both the 0x7 and the 0x5 masks, so a new item refreshes the
     * text, avatar, status indicator and checkbox.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.UserProfileItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    /**
     * Bit 0x2 lies only in the 0x7 mask (0x2 & 0x5 is 0), so a new parent re-reads membership,
     * accent color and the status indicator but leaves name, work text and avatar as they are.
     */
    public void setItemParent(@Nullable com.garnetec.core.mvna.actorviews.messenger.MessengerNewChannelActorView ItemParent) {
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags together, so a setter that runs during this pass sets fresh
        // bits and triggers another pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        com.garnetec.core.mvna.actorviews.messenger.MessengerNewChannelActorView itemParent = mItemParent;
        int itemParentAccentColor = 0;
        android.graphics.drawable.Drawable itemParentIsGroupMemberItemImageAddToGroupContextGetDrawableR0drawableMngcaCheckboxOnImageAddToGroupContextGetDrawableR0drawableMngcaCheckboxOff = null;
        java.lang.String itemWorkText = null;
        boolean itemWorkTextIsEmpty = false;
        java.lang.String itemNameText = null;
        int ItemWorkTextNullViewGONEViewVISIBLEItemViewGONEViewVISIBLE = 0;
        boolean itemWorkTextNull = false;
        boolean itemParentIsGroupMember = false;

        // Example: after setItemParent alone, dirtyFlags is 0x2; 0x2 & 0x7 is nonzero, so
        // membership and accent color are read, while 0x2 & 0x5 is zero, so item text is skipped.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x5L) != 0) {

                if (item != null) {
                    // read item.workText
                    itemWorkText = item.getWorkText();
                    // read item.nameText
                    itemNameText = item.getNameText();
                }


                // A null workText leaves itemWorkTextIsEmpty false at this point; the null case is
                // folded in later, once itemWorkTextNull is known.
                if (itemWorkText != null) {
                    // read item.workText.isEmpty()
                    itemWorkTextIsEmpty = itemWorkText.isEmpty();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(itemWorkTextIsEmpty) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
                // read itemWorkText == null
                itemWorkTextNull = (itemWorkText) == (null);
            if((dirtyFlags & 0x5L) != 0) {
                if(itemWorkTextNull) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            }


                // The parent is asked about membership even when item is null; with no parent,
                // membership stays false and the accent color stays 0, which gives the unchecked
                // drawable.
                if (itemParent != null) {
                    // read itemParent.isGroupMember(item)
                    itemParentIsGroupMember = itemParent.isGroupMember(item);
                    // read itemParent.getAccentColor()
                    itemParentAccentColor = itemParent.getAccentColor();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(itemParentIsGroupMember) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }

        if ((dirtyFlags & 0x7L) != 0) {

                // The drawable is resolved through the checkbox view's own context: true selects
                // ic_mngca_checkbox_on and false selects ic_mngca_checkbox_off.
                if(itemParentIsGroupMember) {
                        // read AppCompatResources.getDrawable(imageAddToGroup.getContext(), R.drawable.ic_mngca_checkbox_on)
                        itemParentIsGroupMemberItemImageAddToGroupContextGetDrawableR0drawableMngcaCheckboxOnImageAddToGroupContextGetDrawableR0drawableMngcaCheckboxOff = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageAddToGroup.getContext(), R.drawable.ic_mngca_checkbox_on);
                }
                else {
                        // read AppCompatResources.getDrawable(imageAddToGroup.getContext(), R.drawable.ic_mngca_checkbox_off)
                        itemParentIsGroupMemberItemImageAddToGroupContextGetDrawableR0drawableMngcaCheckboxOnImageAddToGroupContextGetDrawableR0drawableMngcaCheckboxOff = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageAddToGroup.getContext(), R.drawable.ic_mngca_checkbox_off);
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

                    // Null work text is treated like empty text, so the visibility chosen below is
                    // GONE for null or empty text and VISIBLE only for non-empty text.
                    if (itemWorkTextNull) {
                        itemWorkTextIsEmpty = true;
                    }
            if((dirtyFlags & 0x5L) != 0) {
                if(itemWorkTextIsEmpty) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }

                if(itemWorkTextIsEmpty) {
                        // read View.GONE
                        ItemWorkTextNullViewGONEViewVISIBLEItemViewGONEViewVISIBLE = android.view.View.GONE;
                }
                else {
                        // read View.VISIBLE
                        ItemWorkTextNullViewGONEViewVISIBLEItemViewGONEViewVISIBLE = android.view.View.VISIBLE;
                }
        }
        // This block runs when either item or parent changed, because both the checkbox and the
        // status indicator read from both variables.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageAddToGroup, itemParentIsGroupMemberItemImageAddToGroupContextGetDrawableR0drawableMngcaCheckboxOnImageAddToGroupContextGetDrawableR0drawableMngcaCheckboxOff);
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, itemParentAccentColor, (java.lang.Float) null);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Avatar size and generated-icon text size are read as pixel values from dimension
            // resources on each rebind caused by the item.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, itemWorkText);
            this.userProfileWorks.setVisibility(ItemWorkTextNullViewGONEViewVISIBLEItemViewGONEViewVISIBLE);
        }
        // This runs only when bit 0x4 is set, on the first pass or after invalidateAll. The
        // callback reads mItem and mItemParent at click time, so it doesn't need resetting when
        // they change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(mCallback);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        com.garnetec.core.mvna.actorviews.messenger.MessengerNewChannelActorView itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        itemParentJavaLangObjectNull = (itemParent) != (null);
        // Only a missing parent suppresses the click; a null item is still passed through.
        if (itemParentJavaLangObjectNull) {



            // callbackArg_0 is the clicked root layout, handed over together with the row's item.
            itemParent.onMemberClick(callbackArg_0, item);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
