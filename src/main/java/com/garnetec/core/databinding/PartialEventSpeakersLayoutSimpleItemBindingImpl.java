/*
 * Binds a speaker row to ten bindable values: a profile icon, a status icon inside its own
 * container, and name and work text lines. Each setter stores its value, sets one bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under the
 * lock, then reapplies only the views whose inputs changed, through BindingAdapters and
 * TextViewBindingAdapter. The navigation actor is also observed in slot 0, so a whole-object
 * change notice from it sets its bit through onFieldChange. invalidateAll sets bit 0x400, which
 * every mask in executeBindings includes, so it forces a full pass.
 */
package com.garnetec.core.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.dal.dto.UserProfileItem;

public class PartialEventSpeakersLayoutSimpleItemBindingImpl extends PartialEventSpeakersLayoutSimpleItemBinding {

    /**
     * Both tables are null because the layout has no included layouts and no id-only views, so
     * mapBindings works from the bound views alone.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * Seven slots are mapped: index 0 is the root and indices 1 to 6 are the views handed to the
     * superclass, so each cast in the private constructor relies on the view type found at that
     * index.
     */
    public PartialEventSpeakersLayoutSimpleItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PartialEventSpeakersLayoutSimpleItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, matching the single observable slot used by
        // updateRegistration(0, ...) and onFieldChange; the indices place the icon at 2, status
        // icon 4, icon container 1, status container 3, names 5 and works 6.
        super(bindingComponent, root, 1
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            );
        // Clearing each tag removes the marker the inflated view carried, and setRootTag then
        // links this binding to the root view; invalidateAll runs last so the first pass binds
        // every view.
        this.imageUserProfileIcon.setTag(null);
        this.imageUserProfileStatusIcon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.relativeUserProfileIcon.setTag(null);
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames.setTag(null);
        this.userProfileWorks.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Plain assignment rather than OR replaces the all-ones starting value of mDirtyFlags with
        // just the full-rebind bit 0x400.
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the setters use; any set bit means a change that
        // executeBindings has not yet consumed.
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
                setItem((UserProfileItem) variable);
            }
            else if (BR.iconSize == variableId) {
                setIconSize((float) variable);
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
            else if (BR.userStatusIconRes == variableId) {
                setUserStatusIconRes((int) variable);
            }
            else if (BR.userStatusIconSize == variableId) {
                setUserStatusIconSize((float) variable);
            }
            else if (BR.userStatusContainerBackgroundStrokeWidth == variableId) {
                setUserStatusContainerBackgroundStrokeWidth((float) variable);
            }
            else if (BR.showSpeakerWork == variableId) {
                setShowSpeakerWork((boolean) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Every setter follows the same order: store the field, set its own dirty bit under the lock,
     * notify observers, then schedule a pass, so the scheduled pass sees the bit. The item bit 0x2
     * feeds the name, work text, work visibility, profile icon and activity indicator steps.
     */
    public void setItem(@Nullable UserProfileItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setIconSize(float IconSize) {
        this.mIconSize = IconSize;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.iconSize);
        super.requestRebind();
    }
    public void setUserStatusContainerSize(float UserStatusContainerSize) {
        this.mUserStatusContainerSize = UserStatusContainerSize;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.userStatusContainerSize);
        super.requestRebind();
    }
    public void setUserStatusContainerBackgroundRes(int UserStatusContainerBackgroundRes) {
        this.mUserStatusContainerBackgroundRes = UserStatusContainerBackgroundRes;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.userStatusContainerBackgroundRes);
        super.requestRebind();
    }
    public void setIconTextSize(float IconTextSize) {
        this.mIconTextSize = IconTextSize;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.iconTextSize);
        super.requestRebind();
    }
    public void setNavigationActor(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor NavigationActor) {
        // Registering in slot 0 moves observation to this actor, so its later whole-object notices
        // arrive through onFieldChange with localFieldId 0.
        updateRegistration(0, NavigationActor);
        this.mNavigationActor = NavigationActor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.navigationActor);
        super.requestRebind();
    }
    public void setUserStatusIconRes(int UserStatusIconRes) {
        this.mUserStatusIconRes = UserStatusIconRes;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.userStatusIconRes);
        super.requestRebind();
    }
    public void setUserStatusIconSize(float UserStatusIconSize) {
        this.mUserStatusIconSize = UserStatusIconSize;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.userStatusIconSize);
        super.requestRebind();
    }
    public void setUserStatusContainerBackgroundStrokeWidth(float UserStatusContainerBackgroundStrokeWidth) {
        this.mUserStatusContainerBackgroundStrokeWidth = UserStatusContainerBackgroundStrokeWidth;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.userStatusContainerBackgroundStrokeWidth);
        super.requestRebind();
    }
    /**
     * Bit 0x200 appears only in the 0x602 masks, so changing this flag re-reads the work text and
     * recomputes its visibility, nothing else.
     */
    public void setShowSpeakerWork(boolean ShowSpeakerWork) {
        this.mShowSpeakerWork = ShowSpeakerWork;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.showSpeakerWork);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeNavigationActor((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeNavigationActor(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor NavigationActor, int fieldId) {
        // Only a whole-object notice (BR._all) sets bit 0x1 and returns true to trigger a rebind;
        // a notice for a single property of the actor returns false and sets no bit.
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
        // Taking the bits and zeroing them in one locked step means a setter that runs while views
        // are being updated leaves its bit for the next pass instead of losing it.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Fields are read once into locals so the whole pass uses one consistent set of values
        // even if a setter changes a field meanwhile.
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        float iconSize = mIconSize;
        float userStatusContainerSize = mUserStatusContainerSize;
        int userStatusContainerBackgroundRes = mUserStatusContainerBackgroundRes;
        float iconTextSize = mIconTextSize;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor navigationActor = mNavigationActor;
        int userStatusIconRes = mUserStatusIconRes;
        float userStatusIconSize = mUserStatusIconSize;
        float userStatusContainerBackgroundStrokeWidth = mUserStatusContainerBackgroundStrokeWidth;
        boolean showSpeakerWork = mShowSpeakerWork;
        java.lang.String itemWorkText = null;
        boolean itemWorkTextIsNull = false;
        boolean itemWorkTextIsEmpty = false;
        boolean hideSpeakerWork = false;
        int userProfileWorksVisibility = 0;
        java.lang.String itemNameText = null;
        int navigationActorAccentColor = 0;

        // Outer guard for reading the item; the inner masks narrow it to 0x602 for the work text
        // and 0x402 for the name text.
        if ((dirtyFlags & 0x727L) != 0) {

                if ((dirtyFlags & 0x602L) != 0) {

                        if (item != null) {
                            // read item.workText
                            itemWorkText = item.getWorkText();
                        }
                        // read item.workText == null
                        itemWorkTextIsNull = (itemWorkText) == (null);
                        // Bits 0x4000 and 0x2000 live only in this pass's local copy and record
                        // which branch of the null check applied, so isEmpty below runs only on a
                        // non-null text.
                        if(itemWorkTextIsNull) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                }

                if ((dirtyFlags & 0x402L) != 0) {
                        if (item != null) {
                            // read item.nameText
                            itemNameText = item.getNameText();
                        }
                }
        }

        // This shares guard 0x503 with the activity indicator step, which also takes the stroke
        // width (0x100); with a null actor the colour falls back to 0.
        if((dirtyFlags & 0x503L) != 0) {
            // read navigationActor != null ? navigationActor.getAccentColor() : 0
            navigationActorAccentColor = ((navigationActor != null) ? (navigationActor.getAccentColor()) : (0));
        }

        if ((dirtyFlags & 0x2000L) != 0) {
            if (itemWorkText != null) {
                // read item.workText.isEmpty()
                itemWorkTextIsEmpty = itemWorkText.isEmpty();
            }
        }

        // Example: a null workText gives itemWorkTextIsNull true, so the text counts as empty and
        // 0x10000 is set; a workText of "Engineer" sets 0x2000, isEmpty gives false, and 0x8000 is
        // set.
        if ((dirtyFlags & 0x602L) != 0) {
            // a missing work text counts as empty
            itemWorkTextIsEmpty = itemWorkTextIsNull ? true : itemWorkTextIsEmpty;
            if(itemWorkTextIsEmpty) {
                    dirtyFlags |= 0x10000L;
            }
            else {
                    dirtyFlags |= 0x8000L;
            }
        }

        // showSpeakerWork matters only when the text is non-empty; otherwise hideSpeakerWork stays
        // false here and is forced to true below.
        if ((dirtyFlags & 0x8000L) != 0) {
            hideSpeakerWork = !showSpeakerWork;
        }

        // Trace: non-empty text with showSpeakerWork true gives hideSpeakerWork false and VISIBLE.
        // The same text with showSpeakerWork false, or any empty or null text, gives GONE. A null
        // item has a null work text, so its line is GONE.
        if ((dirtyFlags & 0x602L) != 0) {
            // the work line is hidden when it is empty or when speaker work is not shown
            hideSpeakerWork = itemWorkTextIsEmpty ? true : hideSpeakerWork;
            if(hideSpeakerWork) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
            userProfileWorksVisibility = hideSpeakerWork ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }

        // Height and width both take iconSize, keeping the icon and its container square; only an
        // iconSize change or a full pass resizes them.
        if ((dirtyFlags & 0x404L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setHeight(this.imageUserProfileIcon, iconSize);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.imageUserProfileIcon, iconSize);
            com.garnetec.core.binding.BindingAdapters.setHeight(this.relativeUserProfileIcon, iconSize);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.relativeUserProfileIcon, iconSize);
        }
        if ((dirtyFlags & 0x426L) != 0) {
            // Re-run when the item, iconSize or iconTextSize changes, since the adapter receives
            // all three.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, iconSize, iconTextSize);
        }
        if ((dirtyFlags & 0x440L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setImageResource(this.imageUserProfileStatusIcon, userStatusIconRes);
        }
        if ((dirtyFlags & 0x480L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setHeight(this.imageUserProfileStatusIcon, userStatusIconSize);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.imageUserProfileStatusIcon, userStatusIconSize);
        }
        if ((dirtyFlags & 0x410L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setBackgroundResource(this.relativeUserProfileStatusIconLayout, userStatusContainerBackgroundRes);
        }
        if ((dirtyFlags & 0x408L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setHeight(this.relativeUserProfileStatusIconLayout, userStatusContainerSize);
            com.garnetec.core.binding.BindingAdapters.setWidth(this.relativeUserProfileStatusIconLayout, userStatusContainerSize);
        }
        // Mask 0x503 covers every input of this call: the actor (0x1) for the colour, the item
        // (0x2) and the stroke width (0x100).
        if ((dirtyFlags & 0x503L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, navigationActorAccentColor, userStatusContainerBackgroundStrokeWidth);
        }
        // Both text lines hang on the item bit, so a new item rewrites the work text even when its
        // line ends up GONE.
        if ((dirtyFlags & 0x402L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemNameText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, itemWorkText);
        }
        // Visibility has its own step guarded by 0x602, so toggling showSpeakerWork alone updates
        // it without rewriting either text.
        if ((dirtyFlags & 0x602L) != 0) {
            this.userProfileWorks.setVisibility(userProfileWorksVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): navigationActor
        flag 1 (0x2L): item
        flag 2 (0x4L): iconSize
        flag 3 (0x8L): userStatusContainerSize
        flag 4 (0x10L): userStatusContainerBackgroundRes
        flag 5 (0x20L): iconTextSize
        flag 6 (0x40L): userStatusIconRes
        flag 7 (0x80L): userStatusIconSize
        flag 8 (0x100L): userStatusContainerBackgroundStrokeWidth
        flag 9 (0x200L): showSpeakerWork
        flag 10 (0x400L): null
        flag 11 (0x800L): work line visible
        flag 12 (0x1000L): work line hidden
        flag 13 (0x2000L): item.workText != null
        flag 14 (0x4000L): item.workText == null
        flag 15 (0x8000L): work text not empty
        flag 16 (0x10000L): work text empty
    flag mapping end*/
}
