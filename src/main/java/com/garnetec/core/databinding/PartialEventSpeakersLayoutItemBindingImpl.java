/*
 * Binds a speaker item's profile icon, status icon and status container to nine bound values, such
 * as sizes, resources, a profile item and a navigation actor. Each setter stores its value, sets
 * its own bit in mDirtyFlags and asks for a rebind. executeBindings then reads and clears those
 * bits under a lock and re-applies only the view updates whose mask overlaps them. Only the
 * navigation actor is observed for changes. The constructor ends with invalidateAll, so the first
 * pass applies every update.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;

public class PartialEventSpeakersLayoutItemBindingImpl extends PartialEventSpeakersLayoutItemBinding {

    /**
     * Both are null, so mapBindings fills the array only from the layout's tagged views, with no
     * included layouts and no views found by id alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * mapBindings walks the root and returns a 5-slot array of views that the private constructor
     * below unpacks.
     */
    public PartialEventSpeakersLayoutItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    /**
     * Slot order is 0 root, 1 and 3 the two RelativeLayouts, 2 the drawee view, 4 the status
     * ImageView; the 1 passed to super reserves one observed-field slot, used by the navigation
     * actor.
     */
    private PartialEventSpeakersLayoutItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            );
        // Tags are cleared after mapping so the views no longer carry layout binding tags.
        this.imageUserProfileIcon.setTag(null);
        this.imageUserProfileStatusIcon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.relativeUserProfileIcon.setTag(null);
        this.relativeUserProfileStatusIconLayout.setTag(null);
        setRootTag(root);
        // This replaces the all-ones initial flags with only 0x200, which every mask in
        // executeBindings contains, so the first pass runs all updates.
        invalidateAll();
    }

    /**
     * Setting rather than OR-ing drops other pending bits, which is harmless because 0x200 alone
     * selects every update.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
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
     * Dispatches a BR id to its typed setter; the casts unbox, so a null or wrongly boxed value
     * for an int or float id throws NullPointerException or ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.userStatusIconRes == variableId) {
            setUserStatusIconRes((int) variable);
        }
        else if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.UserProfileItem) variable);
        }
        else if (BR.iconSize == variableId) {
            setIconSize((float) variable);
        }
        else if (BR.userStatusIconSize == variableId) {
            setUserStatusIconSize((float) variable);
        }
        else if (BR.userStatusContainerBackgroundStrokeWidth == variableId) {
            setUserStatusContainerBackgroundStrokeWidth((float) variable);
        }
        else if (BR.userStatusContainerSize == variableId) {
            setUserStatusContainerSize((float) variable);
        }
        else if (BR.userStatusContainerBackgroundRes == variableId) {
            setUserStatusContainerBackgroundRes((int) variable);
        }
        else if (BR.iconTextSize == variableId) {
            setIconTextSize((float) variable);
        }
        else if (BR.navigationActor == variableId) {
            setNavigationActor((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
        }
        else {
            // Unknown ids leave all state untouched and report false so the caller can tell the
            // variable was not used.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same order: store the field, set its bit under the lock, notify
     * listeners, then request a rebind; bits run 0x2 here through 0x100 for iconTextSize, with 0x1
     * for the navigation actor.
     */
    @Override
    public void setUserStatusIconRes(int UserStatusIconRes) {
        this.mUserStatusIconRes = UserStatusIconRes;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.userStatusIconRes);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable com.garnetec.core.dal.dto.UserProfileItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setIconSize(float IconSize) {
        this.mIconSize = IconSize;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.iconSize);
        super.requestRebind();
    }
    @Override
    public void setUserStatusIconSize(float UserStatusIconSize) {
        this.mUserStatusIconSize = UserStatusIconSize;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.userStatusIconSize);
        super.requestRebind();
    }
    @Override
    public void setUserStatusContainerBackgroundStrokeWidth(float UserStatusContainerBackgroundStrokeWidth) {
        this.mUserStatusContainerBackgroundStrokeWidth = UserStatusContainerBackgroundStrokeWidth;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.userStatusContainerBackgroundStrokeWidth);
        super.requestRebind();
    }
    @Override
    public void setUserStatusContainerSize(float UserStatusContainerSize) {
        this.mUserStatusContainerSize = UserStatusContainerSize;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.userStatusContainerSize);
        super.requestRebind();
    }
    @Override
    public void setUserStatusContainerBackgroundRes(int UserStatusContainerBackgroundRes) {
        this.mUserStatusContainerBackgroundRes = UserStatusContainerBackgroundRes;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.userStatusContainerBackgroundRes);
        super.requestRebind();
    }
    @Override
    public void setIconTextSize(float IconTextSize) {
        this.mIconTextSize = IconTextSize;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.iconTextSize);
        super.requestRebind();
    }
    /**
     * Registering in slot 0 first means a replaced actor stops triggering onFieldChange and a null
     * actor removes observation.
     */
    @Override
    public void setNavigationActor(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor NavigationActor) {
        updateRegistration(0, NavigationActor);
        this.mNavigationActor = NavigationActor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.navigationActor);
        super.requestRebind();
    }

    /**
     * Only slot 0 exists, so any other local id reports no change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNavigationActor((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) marks 0x1 dirty and returns true; notifications for a
     * single property return false and do not refresh the status layout.
     */
    private boolean onChangeNavigationActor(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor NavigationActor, int fieldId) {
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
        // Flags are copied and zeroed under the lock so a setter running meanwhile sets fresh bits
        // for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read outside the lock, so a pass may already see a newer value whose bit is
        // handled again next time.
        int userStatusIconRes = mUserStatusIconRes;
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        float iconSize = mIconSize;
        float userStatusIconSize = mUserStatusIconSize;
        float userStatusContainerBackgroundStrokeWidth = mUserStatusContainerBackgroundStrokeWidth;
        float userStatusContainerSize = mUserStatusContainerSize;
        int userStatusContainerBackgroundRes = mUserStatusContainerBackgroundRes;
        float iconTextSize = mIconTextSize;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor navigationActor = mNavigationActor;
        // Each mask is 0x200 plus the bits of the values the block uses; 0x208 means iconSize or a
        // full invalidation.
        if ((dirtyFlags & 0x208L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setHeight(this.imageUserProfileIcon, iconSize);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.imageUserProfileIcon, iconSize);
            com.garnetec.core.binding.BindingAdapters.setHeight(this.relativeUserProfileIcon, iconSize);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.relativeUserProfileIcon, iconSize);
        }
        // 0x30c covers item 0x4, iconSize 0x8 and iconTextSize 0x100; for example setItem alone
        // sets 0x4, which matches this block and 0x225 but none of the size blocks.
        if ((dirtyFlags & 0x30cL) != 0) {
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, iconSize, iconTextSize);
        }
        if ((dirtyFlags & 0x202L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setImageResource(this.imageUserProfileStatusIcon, userStatusIconRes);
        }
        if ((dirtyFlags & 0x210L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setHeight(this.imageUserProfileStatusIcon, userStatusIconSize);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.imageUserProfileStatusIcon, userStatusIconSize);
        }
        if ((dirtyFlags & 0x280L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setBackgroundResource(this.relativeUserProfileStatusIconLayout, userStatusContainerBackgroundRes);
        }
        if ((dirtyFlags & 0x240L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setHeight(this.relativeUserProfileStatusIconLayout, userStatusContainerSize);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.relativeUserProfileStatusIconLayout, userStatusContainerSize);
        }
        // 0x225 covers navigationActor 0x1, item 0x4 and stroke width 0x20; a null actor passes 0
        // as the accent color.
        if ((dirtyFlags & 0x225L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, (navigationActor != null) ? navigationActor.getAccentColor() : 0, userStatusContainerBackgroundStrokeWidth);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
