/*
 * Binds a new-channel-room row to its parent actor. setItemParent stores and observes the actor
 * and marks it dirty. executeBindings then reads the actor's room title and accent color into the
 * title text and icon, and a click on the row calls the actor's createNewChannelRoom. The item
 * variable is stored but no binding here reads it.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.generated.callback.OnClickListener;

public class PartialMessengerNewChannelRoomItemBindingImpl extends PartialMessengerNewChannelRoomItemBinding implements  OnClickListener.Listener {

    /**
     * With no included layouts and no id-only views, mapBindings finds the three views by binding
     * index alone.
     */
    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Created once with source id 1 and attached only on a full rebind; it reads the parent when
     * fired.
     */
    private final android.view.View.OnClickListener mCallback45;

    public PartialMessengerNewChannelRoomItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the number of bound views: the root at 0, the icon at 1 and the title at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PartialMessengerNewChannelRoomItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observed slot, used for the parent actor.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.imageCreateRoomIcon.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textCreateRoomTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback45 = new OnClickListener(this, 1);
        // Sets only the full-rebind bit and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-rebind bit and 0x1 the parent bit. Mask 0x5 in executeBindings
                // matches either one, while 0x4 alone attaches the listener.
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

    /**
     * Dispatches by BR id. Any other id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor) variable);
        }
        else if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.adapters.MessengerNewChatRecyclerAdapter.NewChannelRoomItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor ItemParent) {
        // Points slot 0 at the new parent, null included, then sets 0x1 so the title and icon are
        // rebound.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }
    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.adapters.MessengerNewChatRecyclerAdapter.NewChannelRoomItem Item) {
        // Only stores the reference. It registers no observer, sets no bit and requests no pass,
        // so changing the item alone does not redraw the row.
        this.mItem = Item;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object notice (BR._all) sets the parent bit. Single-property notices return
     * false.
     */
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor ItemParent, int fieldId) {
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
        // Copies and clears the pending bits under the lock, so a notice during the pass is kept
        // for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int createChannelRoomIconBadgeColor = 0;
        com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor itemParent = mItemParent;
        java.lang.String createChannelRoomTitle = null;

        if ((dirtyFlags & 0x5L) != 0) {

                // A null parent leaves the title null and the color 0, and both are still pushed
                // to the views.
                if (itemParent != null) {
                    // read itemParent.createChannelRoomTitle
                    createChannelRoomTitle = itemParent.getCreateChannelRoomTitle();
                    // read itemParent.accentColor
                    createChannelRoomIconBadgeColor = itemParent.getAccentColor();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Passes null for the adapter's Boolean and Float arguments and the parent's accent
            // color as the last one.
            com.garnetec.core.binding.BindingAdapters.setAccentActive(this.imageCreateRoomIcon, (Boolean) null, (Float) null, createChannelRoomIconBadgeColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCreateRoomTitle, createChannelRoomTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback45);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // itemParent
        com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        // Reads the parent at click time. With no parent the click does nothing.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {


            itemParent.createNewChannelRoom();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
