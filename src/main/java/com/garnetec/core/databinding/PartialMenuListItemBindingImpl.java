package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;

/**
 * Concrete binding of a menu list row: icon, title and badge. It implements the callback Listener
 * so that clicks on the root view come back through _internalCallbackOnClick.
 */
public class PartialMenuListItemBindingImpl extends PartialMenuListItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts and no views found by id alone, so all four views are
        // located through their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    // listeners
    private final android.view.View.OnClickListener mCallbackItemClick;

    public PartialMenuListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the number of bound views: root layout (0), icon (1), title text (2) and badge (3).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PartialMenuListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed fields, menuListActor at index 0 and menuItem at index 1.
        super(bindingComponent, root, 2
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.simpledraweeMenuItemIcon.setTag(null);
        this.textMenuItemBadgeValue.setTag(null);
        setRootTag(root);
        // listeners
        mCallbackItemClick = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x10 lies in every mask used by executeBindings, so
                // every view is re-read along with the one-time listener setup.
                mDirtyFlags = 0x10L;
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
        else if (BR.menuItem == variableId) {
            setMenuItem((com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.MenuListItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMenuListActor(@Nullable com.garnetec.core.mvna.navigationactors.MenuListActor MenuListActor) {
        // Moves the observer for local field 0 onto the new actor, so its notifications reach
        // onFieldChange.
        updateRegistration(0, MenuListActor);
        this.mMenuListActor = MenuListActor;
        synchronized(this) {
            // Bit 0x1 only recolours the badge; the click handler reads the actor when clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.menuListActor);
        super.requestRebind();
    }
    public void setMenuItem(@Nullable com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.MenuListItem MenuItem) {
        updateRegistration(1, MenuItem);
        this.mMenuItem = MenuItem;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.menuItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index passed to updateRegistration: 0 for the actor, 1 for the
        // item.
        switch (localFieldId) {
            case 0 :
                return onChangeMenuListActor((com.garnetec.core.mvna.navigationactors.MenuListActor) object, fieldId);
            case 1 :
                return onChangeMenuItem((com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.MenuListItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMenuListActor(com.garnetec.core.mvna.navigationactors.MenuListActor MenuListActor, int fieldId) {
        // Only a whole-object notification (BR._all) marks the actor dirty. Single-property
        // changes return false and trigger no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * A badge update notifies itemBadgeText and showBadge, which refresh only the badge text and
     * its visibility.
     */
    private boolean onChangeMenuItem(com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.MenuListItem MenuItem, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.itemBadgeText) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.showBadge) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared under the lock, so a setter running during this pass
            // sets fresh bits for another pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.navigationactors.MenuListActor MenuListActor = mMenuListActor;
        com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.MenuListItem MenuItem = mMenuItem;
        // A null item gives no icon, no title and no badge.
        java.lang.String menuItemIcon = "";
        java.lang.String menuItemTitle = null;
        java.lang.String menuItemItemBadgeText = null;
        int menuItemIconVisibility = 0;
        int menuItemShowBadgeVisibility = 0;
        java.lang.Integer menuListActorAccentColor = null;

        if ((dirtyFlags & 0x12L) != 0) {

                if (MenuItem != null) {
                    // read menuItem.icon
                    menuItemIcon = MenuItem.getIcon();
                    // read menuItem.title
                    menuItemTitle = MenuItem.getTitle();
                }

                // read menuItem.icon.empty ? View.GONE : View.VISIBLE
                menuItemIconVisibility = menuItemIcon.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        if ((dirtyFlags & 0x16L) != 0) {

                if (MenuItem != null) {
                    // read menuItem.itemBadgeText
                    menuItemItemBadgeText = MenuItem.getItemBadgeText();
                }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
                boolean menuItemShowBadge = false;

                if (MenuItem != null) {
                    // read menuItem.showBadge
                    menuItemShowBadge = MenuItem.getShowBadge();
                }

                // read menuItem.showBadge ? View.VISIBLE : View.GONE
                menuItemShowBadgeVisibility = menuItemShowBadge ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x11L) != 0) {

                // A null actor leaves the badge colour as the layout sets it.
                if (MenuListActor != null) {
                    // read menuListActor.accentColor
                    menuListActorAccentColor = MenuListActor.getAccentColor();
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The listener depends on no variable, so it is set only on full invalidation (0x10).
            this.mboundView0.setOnClickListener(mCallbackItemClick);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setImageUrl(this.simpledraweeMenuItemIcon, menuItemIcon);
            this.simpledraweeMenuItemIcon.setVisibility(menuItemIconVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, menuItemTitle);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textMenuItemBadgeValue, menuItemItemBadgeText);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            this.textMenuItemBadgeValue.setVisibility(menuItemShowBadgeVisibility);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // The badge background takes the actor's accent colour; the text colour stays.
            com.garnetec.core.binding.BindingAdapters.setBadgeColor(this.textMenuItemBadgeValue, menuListActorAccentColor, (java.lang.Integer) null);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // MenuListActor
        com.garnetec.core.mvna.navigationactors.MenuListActor MenuListActor = mMenuListActor;
        // MenuItem
        com.garnetec.core.mvna.navigationactors.dto.MenuListActorObjects.MenuListItem MenuItem = mMenuItem;

        // Fields are read at click time, so the latest actor and item are used. A click does
        // nothing while the actor is null.
        if (MenuListActor != null) {

            MenuListActor.navigateTo(MenuItem);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): menuListActor
        flag 1 (0x2L): menuItem
        flag 2 (0x4L): menuItem.itemBadgeText
        flag 3 (0x8L): menuItem.showBadge
        flag 4 (0x10L): null
    flag mapping end*/
}
