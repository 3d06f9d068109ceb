/*
 * Binds the create-group row to its MessengerNewChatActor: the title and the icon accent come from
 * the actor, and a tap on the row root asks the actor to create a new group room. mDirtyFlags
 * records pending work, with 0x1 for the parent and 0x4 for a full refresh. Setters set bits and
 * request a rebind, and executeBindings takes and clears those bits.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;

public class PartialMessengerNewGroupRoomItemBindingImpl extends PartialMessengerNewGroupRoomItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id table is given, so mapBindings places the three views by their binding tags alone.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout layoutRoot;
    // listeners
    private final android.view.View.OnClickListener createRoomClickListener;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PartialMessengerNewGroupRoomItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the view count: root at index 0, icon at 1 and title at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PartialMessengerNewGroupRoomItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed field: slot 0, held by the parent actor.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.imageCreateRoomIcon.setTag(null);
        this.layoutRoot = (android.widget.RelativeLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.textCreateRoomTitle.setTag(null);
        // Links the root view back to this binding so a later bind on it can find this instance.
        setRootTag(root);
        // listeners
        createRoomClickListener = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both masks used in executeBindings, 0x5 and 0x4, so on its own
                // it refreshes the title, the icon and the click listener.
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
            setItem((com.garnetec.core.mvna.actorviews.adapters.MessengerNewChatRecyclerAdapter.NewGroupRoomItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.adapters.MessengerNewChatRecyclerAdapter.NewGroupRoomItem Item) {
        this.mItem = Item;
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor ItemParent) {
        // Switches the observer in slot 0 to the new actor so its notifications reach
        // onFieldChange.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            // Bit 0x1 makes the next pass refresh the title and the icon accent.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor ItemParent, int fieldId) {
        // Only whole-object change notifications mark the row dirty; other property ids return
        // false and trigger nothing.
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
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the flags together under the lock keeps any bits set during
            // this pass for the next one.
            mDirtyFlags = 0;
        }
        java.lang.String itemParentCreateGroupRoomTitle = null;
        com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor itemParent = mItemParent;
        int itemParentAccentColorGetAccentColor = 0;
        boolean itemParentJavaLangObjectNull = false;

        if ((dirtyFlags & 0x5L) != 0) {



                // read itemParent != null
                itemParentJavaLangObjectNull = (itemParent) != (null);
            // Without a parent the title stays null and the accent color stays 0, so the text is
            // cleared and setAccentActive gets color 0.
            if(itemParentJavaLangObjectNull) {

                    // read itemParent.createGroupRoomTitle
                    itemParentCreateGroupRoomTitle = itemParent.getCreateGroupRoomTitle();
                    // read itemParent.accentColor
                    itemParentAccentColorGetAccentColor = itemParent.getAccentColor();
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Only the accent color is supplied; the Boolean and Float arguments are passed as
            // null.
            com.garnetec.core.binding.BindingAdapters.setAccentActive(this.imageCreateRoomIcon, (java.lang.Boolean) null, (java.lang.Float) null, itemParentAccentColorGetAccentColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCreateRoomTitle, itemParentCreateGroupRoomTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Attached only on a full refresh, because the listener object never changes.
            this.layoutRoot.setOnClickListener(createRoomClickListener);
        }
    }


    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // itemParent
        com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        // The parent is read at tap time; with no parent set the tap is ignored, and sourceId is
        // not examined.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {



            itemParent.createNewGroupRoom();
        }
    }
}
