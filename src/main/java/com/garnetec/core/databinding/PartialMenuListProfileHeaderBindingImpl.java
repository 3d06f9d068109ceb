/*
 * Concrete binding for the profile header: it fills the title text from the header item, sets up
 * the icon and a click listener on the root, and sends clicks to the menu actor. Each setter
 * stores a value, sets its bit in mDirtyFlags and requests a rebind; executeBindings then
 * snapshots and clears the bits and updates only the views those bits cover. Bit 0x1 is the actor,
 * 0x2 is the header item, and 0x4 marks a full refresh.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialMenuListProfileHeaderBindingImpl extends PartialMenuListProfileHeaderBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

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
    @NonNull
    private final android.widget.TextView mboundView2;
    // listeners
    private final android.view.View.OnClickListener mCallback81;

    public PartialMenuListProfileHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills three slots from the view tags: 0 is the root RelativeLayout, 1 the
        // icon, 2 the title TextView; no included layouts or id-only views are listed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PartialMenuListProfileHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed slots: 0 for the actor and 1 for the header item, the same indices that
        // updateRegistration and onFieldChange use.
        super(bindingComponent, root, 2
            , (com.garnetec.core.controls.VectorSimpleDraweeView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.simpledraweeMenuUserIcon.setTag(null);
        setRootTag(root);
        // listeners
        mCallback81 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so the first binding pass also installs the listener and icon.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-refresh bit is set; because the 0x6 mask includes 0x4, the title
                // is rebound too.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.menuListActor == variableId) {
            setMenuListActor((com.garnetec.core.mvna.navigationactors.MenuListActor) variable);
        }
        else if (BR.profileHeader == variableId) {
            setProfileHeader((com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.ProfileHeaderMenuItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMenuListActor(@Nullable com.garnetec.core.mvna.navigationactors.MenuListActor MenuListActor) {
        // Moves observation slot 0 to the new actor, so its change notifications arrive at
        // onFieldChange case 0.
        updateRegistration(0, MenuListActor);
        this.mMenuListActor = MenuListActor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.menuListActor);
        // Schedules executeBindings rather than running it now, so several setter calls can share
        // one pass.
        super.requestRebind();
    }
    public void setProfileHeader(@Nullable com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.ProfileHeaderMenuItem ProfileHeader) {
        updateRegistration(1, ProfileHeader);
        this.mProfileHeader = ProfileHeader;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.profileHeader);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMenuListActor((com.garnetec.core.mvna.navigationactors.MenuListActor) object, fieldId);
            case 1 :
                return onChangeProfileHeader((com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.ProfileHeaderMenuItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMenuListActor(com.garnetec.core.mvna.navigationactors.MenuListActor MenuListActor, int fieldId) {
        // Only a whole-object notification marks the actor dirty; other field ids return false and
        // cause no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProfileHeader(com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.ProfileHeaderMenuItem ProfileHeader, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a setter running during this pass sets a
            // fresh bit for the next one instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.navigationactors.MenuListActor MenuListActor = mMenuListActor;
        com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.ProfileHeaderMenuItem ProfileHeader = mProfileHeader;
        java.lang.String profileHeaderTitle = null;

        // Mask 0x6 is a header change or a full refresh; an actor change alone (0x1) skips this,
        // since the click handler reads mMenuListActor when tapped.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null header leaves the title null, so the text view is set with null.
                if (ProfileHeader != null) {
                    // read profileHeader.title
                    profileHeaderTitle = ProfileHeader.getTitle();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback81);
            // Both dimensions come from resources as pixel floats and are passed to the icon
            // adapter; this runs only on full refresh, not when the header item changes.
            com.garnetec.core.binding.BindingAdapters.setUserProfileHeaderIcon(this.simpledraweeMenuUserIcon, this.simpledraweeMenuUserIcon.getResources().getDimension(R.dimen.menu_item_profile_icon_width), this.simpledraweeMenuUserIcon.getResources().getDimension(R.dimen.menu_item_profile_generated_icon_textSize));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, profileHeaderTitle);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // MenuListActor
        com.garnetec.core.mvna.navigationactors.MenuListActor MenuListActor = mMenuListActor;
        // ProfileHeader
        com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.ProfileHeaderMenuItem ProfileHeader = mProfileHeader;
        // MenuListActor != null
        boolean MenuListActorJavaLangObjectNull = false;



        // With no actor set, the tap does nothing; the header item may still be null and is passed
        // through unchanged.
        MenuListActorJavaLangObjectNull = (MenuListActor) != (null);
        if (MenuListActorJavaLangObjectNull) {


            MenuListActor.navigateTo(ProfileHeader);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): menuListActor
        flag 1 (0x2L): profileHeader
        flag 2 (0x4L): null
    flag mapping end*/
}
