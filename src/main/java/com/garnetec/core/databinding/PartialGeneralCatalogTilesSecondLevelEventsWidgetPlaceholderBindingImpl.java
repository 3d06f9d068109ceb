/*
 * Binds a placeholder row to a placeholder item and to the first-level item that holds it, and
 * rebuilds only the views a change touches. The setters and the observable callbacks record each
 * change as a bit in mDirtyFlags, under the instance lock, and then ask for a rebind.
 * executeBindings later takes and clears those bits, reads only the getters it needs, and pushes
 * the hint text, the button text, the button color and the click listener onto the views. A tap on
 * the button text goes through a generated callback into _internalCallbackOnClick, which asks the
 * parent to navigate.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;

public class PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBindingImpl extends PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null because the layout has no included layouts and no views found by id alone, so
     * mapBindings locates every view by its binding tag.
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

    // OnClickListener
    private final android.view.View.OnClickListener mCallback82;

    public PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects three views into an array indexed by binding position, with index 0
        // being the root RelativeLayout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PartialGeneralCatalogTilesSecondLevelEventsWidgetPlaceholderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed variables, matching registration slot 0 (item) and slot
        // 1 (itemParent) used by the setters.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the tags drops the markers mapBindings used to find the views, and setRootTag
        // then links this binding to the root view so it can be looked up from that view.
        this.mboundView0.setTag(null);
        this.textButton.setTag(null);
        this.textHint.setTag(null);
        setRootTag(root);
        // listeners
        mCallback82 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so that the first pass fills every view and attaches the
        // listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The 0x10 bit alone forces a full pass, because every mask tested in
                // executeBindings includes it.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones starting value, means a pass is still owed.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown variable id leaves the binding untouched and returns false, telling the
        // caller that this layout does not declare that variable.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetPlaceholder) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetPlaceholder Item) {
        // Moves the observer in slot 0 to the new item, so that item's property changes reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 makes the next pass reread both the hint and the button text.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem ItemParent) {
        // Slot 1 observes the parent, but onChangeItemParent reacts only to whole-object
        // notifications.
        updateRegistration(1, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            // Bit 0x2 makes the next pass reread the accent color.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration; any other slot reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetPlaceholder) object, fieldId);
            case 1 :
                return onChangeItemParent((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetPlaceholder Item, int fieldId) {
        // BR._all means the whole item changed and sets the item bit. Hint and button changes set
        // their own bits (0x4 and 0x8), so only that one view is refreshed. Any other property id
        // returns false and schedules nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.hint) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.button) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem ItemParent, int fieldId) {
        // Only a whole-object notification of the parent marks it dirty; a single-property id
        // returns false.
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
        // The flags are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits for another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetPlaceholder item = mItem;
        java.lang.String itemButton = null;
        java.lang.String itemHint = null;
        int itemParentAccentColor = 0;
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem itemParent = mItemParent;

        // Bit layout: 0x1 item, 0x2 itemParent, 0x4 hint, 0x8 button, 0x10 full rebind. The mask
        // 0x1d covers every bit that needs item getters. Example: a hint change alone gives 0x4,
        // which passes 0x1d and 0x15 but not 0x19, so only textHint is reset.
        if ((dirtyFlags & 0x1dL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {

                // With a null item both strings stay null, and both text views are then given null
                // text.
                if (item != null) {
                    // read item.button
                    itemButton = item.getButton();
                }
            }
            if ((dirtyFlags & 0x15L) != 0) {

                if (item != null) {
                    // read item.hint
                    itemHint = item.getHint();
                }
            }
        }
        if ((dirtyFlags & 0x12L) != 0) {



                // A null parent leaves the color at 0, which as an ARGB color int is fully
                // transparent.
                if (itemParent != null) {
                    // read itemParent.accentColor
                    itemParentAccentColor = itemParent.getAccentColor();
                }
        }
        // The listener is attached only on a full rebind, because it reads the current parent at
        // click time and never needs reattaching.
        if ((dirtyFlags & 0x10L) != 0) {

            this.textButton.setOnClickListener(mCallback82);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textButton, itemButton);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.textButton.setTextColor(itemParentAccentColor);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textHint, itemHint);
        }
    }
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemParent
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        // With no parent set, the tap does nothing; sourceId and the clicked view are not
        // consulted.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {


            itemParent.navigateFromPlaceholder();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
