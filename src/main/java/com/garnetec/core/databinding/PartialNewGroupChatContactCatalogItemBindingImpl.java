/*
 * Binds one contact row of a new-group-chat picker: a UserProfileItem provides the name, work text
 * and avatar, and a MessengerNewGroupChatActorView parent provides the membership check, accent
 * color and click handling. Setters store a variable, OR a dirty bit under the instance lock and
 * request a rebind. executeBindings then takes and clears the bits and updates only the views tied
 * to those bits. A single click callback on the root forwards to the parent's onMemberClick with
 * the current item. The setters, executeBindings and the click path all share mItem, mItemParent
 * and mDirtyFlags.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialNewGroupChatContactCatalogItemBindingImpl extends PartialNewGroupChatContactCatalogItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout includes no sub-layouts; only the three ids below are mapped by id.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The three ids take slots 6, 7 and 8 of the 9-slot array, after the tagged views at
        // indexes 0 to 5.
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
     * Uses 9 as the array size, one slot for each mapped or tagged view, before handing the array
     * to the private constructor.
     */
    public PartialNewGroupChatContactCatalogItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private PartialNewGroupChatContactCatalogItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The positional casts must match the base constructor's parameter order; the local field
        // count of 0 means no observable fields are watched.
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
        // The binding tags are cleared once the views are stored, and setRootTag lets the root
        // view lead back to this binding.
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
        // Overwrites the all-ones starting flags with 0x4, which matches the 0x7, 0x5 and 0x4
        // masks, so the first pass sets every view and the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment replaces any pending bits, but 0x4 alone already covers every mask
                // checked in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means some change still awaits executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false; a known id given an object of another type fails with
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.UserProfileItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x1 matches both the 0x7 and 0x5 masks, so a new item rebinds the text, avatar, checkbox
     * and status indicator; the lock keeps the bit from racing with the clear in executeBindings.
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
     * Bit 0x2 matches only the 0x7 mask, so the name, work text and avatar are left untouched when
     * just the parent changes.
     */
    public void setItemParent(@Nullable com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView ItemParent) {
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
        // Taking and zeroing the flags under one lock means bits set during this pass survive and
        // schedule the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView itemParent = mItemParent;
        int itemParentAccentColor = 0;
        android.graphics.drawable.Drawable itemParentIsGroupMemberItemImageAddToGroupContextGetDrawableR0drawableMngcaCheckboxOnImageAddToGroupContextGetDrawableR0drawableMngcaCheckboxOff = null;
        java.lang.String itemWorkText = null;
        boolean itemWorkTextIsEmpty = false;
        java.lang.String itemNameText = null;
        int ItemWorkTextNullViewGONEViewVISIBLEItemViewGONEViewVISIBLE = 0;
        boolean itemWorkTextNull = false;
        boolean itemParentIsGroupMember = false;

        // Example: after setItem alone, dirtyFlags is 0x1; both 0x1 & 0x7 and 0x1 & 0x5 are
        // nonzero, so item text and parent membership are both evaluated.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x5L) != 0) {

                if (item != null) {
                    // read item.workText
                    itemWorkText = item.getWorkText();
                    // read item.nameText
                    itemNameText = item.getNameText();
                }


                // Without work text, itemWorkTextIsEmpty remains false here; the null case is
                // merged in further down.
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


                // With a null parent, membership stays false and the accent color stays 0; a null
                // item is still passed to isGroupMember when a parent exists.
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

                // Chooses the on or off checkbox drawable, loaded through AppCompatResources with
                // the checkbox view's context.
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

                    // Folding null into empty means the work line is VISIBLE only when workText is
                    // non-null and non-empty.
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
        // Both views in this block depend on item as well as on parent, hence the combined 0x7
        // mask.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageAddToGroup, itemParentIsGroupMemberItemImageAddToGroupContextGetDrawableR0drawableMngcaCheckboxOnImageAddToGroupContextGetDrawableR0drawableMngcaCheckboxOff);
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, itemParentAccentColor, (java.lang.Float) null);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The two dimensions are converted to pixels by getDimension each time the item
            // changes.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, itemWorkText);
            this.userProfileWorks.setVisibility(ItemWorkTextNullViewGONEViewVISIBLEItemViewGONEViewVISIBLE);
        }
        // Only the initial pass or an invalidateAll sets the listener; the callback reads the
        // current fields when clicked, so setter changes need no rewiring.
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(mCallback);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        com.garnetec.core.mvna.actorviews.messenger.MessengerNewGroupChatActorView itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        itemParentJavaLangObjectNull = (itemParent) != (null);
        // A null item still reaches the parent; only a null parent drops the click.
        if (itemParentJavaLangObjectNull) {



            // callbackArg_0 is the root layout that received the click.
            itemParent.onMemberClick(callbackArg_0, item);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
