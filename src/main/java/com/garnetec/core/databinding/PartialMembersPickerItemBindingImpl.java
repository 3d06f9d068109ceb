package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

/**
 * Concrete binding for a member picker row. Dirty bits: 0x1 is item, 0x2 is itemParent and 0x4 is
 * full invalidation. A tap on the row picks the member; a tap on the icon opens the member's
 * profile.
 */
public class PartialMembersPickerItemBindingImpl extends PartialMembersPickerItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 4 and 5 hold id-only views with no expressions, and must match the bindings[4] and
        // bindings[5] casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_user_profile_icon, 4);
        sViewsWithIds.put(R.id.image_user_profile_status_icon, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout layoutRoot;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener pickClickListener;
    @Nullable
    private final android.view.View.OnClickListener profileClickListener;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PartialMembersPickerItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 to 3 are the root and the tagged views, and 4 and 5 come from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PartialMembersPickerItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the item, observed at index 0. The parent is a view and is not
        // observed.
        super(bindingComponent, root, 1
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.imageUserProfileIcon.setTag(null);
        this.layoutRoot = (android.widget.RelativeLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames.setTag(null);
        setRootTag(root);
        // listeners
        pickClickListener = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        profileClickListener = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside every mask in executeBindings, so a full invalidation
                // re-evaluates every expression and attaches the click listeners.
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
        if (BR.item == variableId) {
            setItem((com.garnetec.core.controls.mentionusers.MembersPickerRecyclerViewAdapter.UserProfileListItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.controls.mentionusers.MembersPickerRecyclerView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garnetec.core.controls.mentionusers.MembersPickerRecyclerViewAdapter.UserProfileListItem Item) {
        // Moves observation slot 0 to the new item, so its change notifications arrive in
        // onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemParent(@Nullable com.garnetec.core.controls.mentionusers.MembersPickerRecyclerView ItemParent) {
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.garnetec.core.controls.mentionusers.MembersPickerRecyclerViewAdapter.UserProfileListItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.garnetec.core.controls.mentionusers.MembersPickerRecyclerViewAdapter.UserProfileListItem Item, int fieldId) {
        // Only a whole-object change (BR._all) marks the item dirty. Single-property
        // notifications return false and cause no rebind.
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
        // Flags are copied and cleared under the lock, so a setter called during binding sets
        // fresh bits and schedules another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.controls.mentionusers.MembersPickerRecyclerViewAdapter.UserProfileListItem item = mItem;
        com.garnetec.core.controls.mentionusers.MembersPickerRecyclerView itemParent = mItemParent;
        com.garnetec.core.dal.dto.UserProfileItem itemUserProfileItem = null;
        java.lang.String itemUserProfileItemNameText = null;
        int itemParentAccentColor = 0;

        if ((dirtyFlags & 0x7L) != 0) {

                // With a null item the profile stays null and the name text is cleared.
                if (item != null) {
                    // read item.userProfileItem
                    itemUserProfileItem = item.getUserProfileItem();
                }
            if ((dirtyFlags & 0x5L) != 0) {

                    if (itemUserProfileItem != null) {
                        // read item.userProfileItem.nameText
                        itemUserProfileItemNameText = itemUserProfileItem.getNameText();
                    }
            }

                // read itemParent.accentColor
                itemParentAccentColor = ((itemParent != null) ? (itemParent.getAccentColor()) : (0));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The icon adapter also receives a null profile. Both sizes are read from dimension
            // resources on every pass.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, itemUserProfileItem, this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemUserProfileItemNameText);
        }
        // Runs only on full invalidation. The listeners read mItem and mItemParent at click time,
        // so they need no rebinding when those change.
        if ((dirtyFlags & 0x4L) != 0) {

            this.layoutRoot.setOnClickListener(pickClickListener);
            this.imageUserProfileIcon.setOnClickListener(profileClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Depends on the item and the parent's accent color, so it runs when either changes.
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, itemUserProfileItem, itemParentAccentColor, (java.lang.Float) null);
        }
    }


    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // itemParent
        com.garnetec.core.controls.mentionusers.MembersPickerRecyclerView itemParent = mItemParent;
        // item
        com.garnetec.core.controls.mentionusers.MembersPickerRecyclerViewAdapter.UserProfileListItem item = mItem;

        // A click does nothing unless both parent and item are set.
        if (itemParent != null && item != null) {
            switch(sourceId) {
                case 1: {
                    itemParent.pickMemberProfile(item.getUserProfileItem());
                    break;
                }
                case 2: {
                    itemParent.openMemberProfile(item.getUserProfileItem());
                    break;
                }
            }
        }
    }
}
