/*
 * Connects an events-widget entry and its parent widget to the tile's views through a bitmask of
 * dirty flags. Setters and observed property changes OR bits into mDirtyFlags and request a
 * rebind; executeBindings copies and clears the mask under a lock, recomputes only the derived
 * values whose bits are set, and then pushes them to the views. Two click listeners route through
 * _internalCallbackOnClick by source id: 1 opens the event through the parent, and 2 toggles the
 * entry's expansion. The parent's navigation actor is observed in slot 1 and registered again
 * whenever the parent or its actor changes, so that the speakers layout always receives the
 * current actor.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.generated.callback.OnClickListener;

public class PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBindingImpl extends PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * Both lookup tables are null, so mapBindings collects the ten views only through their
     * binding indexes.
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
     * Shown only when the entry has no menu, which makes it the opposite of mboundView7.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView5;
    /**
     * A grid shown only when the entry has a menu; BindingAdapters.bindView also fills it from the
     * whole entry.
     */
    @NonNull
    private final androidx.gridlayout.widget.GridLayout mboundView7;
    /**
     * Click target with source id 2 that toggles expansion; it is visible only while the entry is
     * expandable.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView8;
    /**
     * Displays the entry's expand button icon.
     */
    @NonNull
    private final android.widget.ImageView mboundView9;
    // listeners
    private final View.OnClickListener mCallback72;
    /**
     * mCallback71 (source id 1) goes on relativeWidgetView and mCallback72 (source id 2) goes on
     * mboundView8; both call _internalCallbackOnClick with their id.
     */
    private final View.OnClickListener mCallback71;

    public PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the size of the bindings array, so indexes 0 through 9 are the views cast below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PartialGeneralCatalogTilesSecondLevelEventsWidgetItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots: 0 is the entry, 1 is the parent's navigation actor and 2 is the
        // parent. The casts map indexes to named views: 1 is the widget container, 2 the logo, 6
        // the speakers, 4 the time and area text, and 3 the title.
        super(bindingComponent, root, 3
                , (android.widget.RelativeLayout) bindings[1]
                , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
                , (com.garnetec.core.controls.EventSpeakersLayoutView) bindings[6]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that marked each view for lookup, which leaves view tags free for other
        // use.
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.RelativeLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (androidx.gridlayout.widget.GridLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.relativeWidgetView.setTag(null);
        this.simpledraweeEventLogo.setTag(null);
        this.speakersLayout.setTag(null);
        this.textEventTimeAndArea.setTag(null);
        this.textEventTitle.setTag(null);
        // Stores this binding on the root view so that a later bind or getBinding on that view
        // returns this instance.
        setRootTag(root);
        // listeners
        mCallback72 = new OnClickListener(this, 2);
        // The ids 1 and 2 given here are the sourceId values that the click switch tests.
        mCallback71 = new OnClickListener(this, 1);
        // Schedules the first pass with every branch enabled, so the views are filled before any
        // setter runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x100 is the "all bindings" flag, and each mask tested in executeBindings includes
            // it; for example, 0x141 & 0x100 is non-zero, so a full rebind runs every branch. It
            // replaces any pending bits, which are a subset of what a full pass covers.
            mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the all-ones starting value that the field holds
            // before invalidateAll runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an unknown id so that a caller setting variables by id can tell that
        // this layout does not use that one.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetItem Item) {
        // Moves the slot 0 listener to the new entry so that its property changes reach
        // onChangeItem; a null entry removes the registration.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            // Each mask that depends on the entry contains 0x1, so replacing the entry recomputes
            // all derived values, including the bindView call.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        // Schedules executeBindings instead of running it now, so several setters in a row produce
        // one pass.
        super.requestRebind();
    }

    public void setItemParent(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem ItemParent) {
        // Slot 2 watches the parent itself, and bit 0x4 passes the 0x106 check, which reads the
        // navigation actor again.
        updateRegistration(2, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the slot numbers given to updateRegistration; a true return means a
        // bit was set, and the base class then requests a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetItem) object, fieldId);
            case 1 :
                return onChangeItemParentNavigationActor((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
            case 2 :
                return onChangeItemParent((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetItem Item, int fieldId) {
        // BR._all means the whole object may have changed, so it is handled like a new entry.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.hasLogo) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.eventCatalogItem) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.hasMenu) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.isExpandable) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.expandButtonIcon) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParentNavigationActor(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParentNavigationActor, int fieldId) {
        // Any change of the actor sets 0x2, which passes the 0x106 check and hands the actor to
        // the speakers layout again.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem ItemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.navigationActor) {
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
            // Copying and clearing under the lock means that changes arriving during the pass set
            // new bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetItem item = mItem;
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem itemParent = mItemParent;
        // These defaults apply when the entry is null: false booleans give GONE for the menu grid,
        // the logo and the expand control, VISIBLE for mboundView5, and line limits of 2 and 4.
        int ViewVisibility = 0;
        boolean ItemHasLogo = false;
        boolean ItemIsExpandable = false;
        java.lang.String ItemEventCatalogItemEventTimeAndArea = null;
        boolean ItemHasMenu = false;
        android.graphics.drawable.Drawable ItemExpandButtonIcon = null;
        int Visibility = 0;
        java.lang.String ItemEventCatalogItemTitle = null;
        java.lang.String ItemEventCatalogItemImage = null;
        com.garnetec.core.dal.dto.EventCatalogItem ItemEventCatalogItem = null;
        int Visibility1 = 0;
        int MaxLines = 0;
        int MaxLines1 = 0;
        int ViewVisibility2 = 0;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParentNavigationActor = null;

        // 0x1f9 is the union of the entry bits 0x1 and 0x8 through 0x80 plus 0x100; when none is
        // set, all reads from the entry are skipped.
        if ((dirtyFlags & 0x1f9L) != 0) {


            // 0x141 covers the entry, isExpandable and a full rebind.
            if (((dirtyFlags & 0x141L) != 0)) {

                    if (item != null) {
                        // read Item.isExpandable
                        ItemIsExpandable = item.getIsExpandable();
                    }
                // These branch bits are set only on the local copy and are not written back to
                // mDirtyFlags.
                if((dirtyFlags & 0x141L) != 0) {
                    if(ItemIsExpandable) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                    // read Item.isExpandable ? View.VISIBLE : View.GONE
                    ViewVisibility2 = ((ItemIsExpandable) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x111 covers the entry, eventCatalogItem and a full rebind. The title, the time and
            // area text (read with false) and the image id all come from one catalog item; a null
            // entry or catalog item leaves all three null.
            if (((dirtyFlags & 0x111L) != 0)) {

                    if (item != null) {
                        // read Item.EventCatalogItem
                        ItemEventCatalogItem = item.getEventCatalogItem();
                    }


                    if (ItemEventCatalogItem != null) {
                        // read Item.EventCatalogItem.Title
                        ItemEventCatalogItemTitle = ItemEventCatalogItem.getTitle();
                        // read Item.EventCatalogItem.EventTimeAndArea(false)
                        ItemEventCatalogItemEventTimeAndArea = ItemEventCatalogItem.getEventTimeAndArea(false);
                        // read Item.EventCatalogItem.ImageFileId
                        ItemEventCatalogItemImage = ItemEventCatalogItem.getImageFileId();
                    }
            }
            // hasMenu gives two opposite visibilities: true makes the grid VISIBLE and mboundView5
            // GONE, and false does the reverse.
            if (((dirtyFlags & 0x121L) != 0)) {

                    if (item != null) {
                        // read Item.hasMenu
                        ItemHasMenu = item.getHasMenu();
                    }
                if((dirtyFlags & 0x121L) != 0) {
                    if(ItemHasMenu) {
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x20000L;
                    }
                }


                    // read Item.hasMenu ? View.VISIBLE : View.GONE
                    ViewVisibility = ((ItemHasMenu) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read Item.hasMenu ? View.GONE : View.VISIBLE
                    Visibility = ((ItemHasMenu) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // With a logo, the logo is VISIBLE, the time and area text is single-line with 1 line,
            // and the title gets 2 lines. Without a logo, the logo is GONE, the time text gets 2
            // lines and the title gets 4.
            if (((dirtyFlags & 0x109L) != 0)) {

                    if (item != null) {
                        // read Item.hasLogo
                        ItemHasLogo = item.getHasLogo();
                    }
                if((dirtyFlags & 0x109L) != 0) {
                    if(ItemHasLogo) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x80000L;
                    }
                }


                    // read Item.hasLogo ? View.VISIBLE : View.GONE
                    Visibility1 = ((ItemHasLogo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read Item.hasLogo ? 1 : 2
                    MaxLines1 = ((ItemHasLogo) ? (1) : (2));
                    // read Item.hasLogo ? 2 : 4
                    MaxLines = ((ItemHasLogo) ? (2) : (4));
            }
            // 0x181 covers the entry, expandButtonIcon and a full rebind; a null entry clears the
            // icon.
            if (((dirtyFlags & 0x181L) != 0)) {

                    if (item != null) {
                        // read Item.ExpandButtonIcon
                        ItemExpandButtonIcon = item.getExpandButtonIcon();
                    }
            }
        }
        // 0x106 covers the navigation actor, the parent and a full rebind; a null parent yields a
        // null actor.
        if ((dirtyFlags & 0x106L) != 0) {



                if (itemParent != null) {
                    // read ItemParent.NavigationActor
                    itemParentNavigationActor = itemParent.getNavigationActor();
                }
                    // Registering here, on every parent or actor change, replaces the listener on
                    // the previous actor with one on the current actor, or removes it when the
                    // actor is null.
                    updateRegistration(1, itemParentNavigationActor);
        }
        // batch finished
        if ((dirtyFlags & 0x121L) != 0) {

            // The two containers are set together because their visibilities come from the same
            // hasMenu value.
            this.mboundView5.setVisibility(Visibility);
            this.mboundView7.setVisibility(ViewVisibility);
        }
        if ((dirtyFlags & 0x101L) != 0) {

            // Runs only when the entry is replaced or on a full rebind (0x101), not on changes to
            // a single property.
            com.garnetec.core.binding.BindingAdapters.bindView(this.mboundView7, item);
        }
        // Only a full rebind sets 0x100 and no setter does, so listeners and fixed speaker
        // settings are applied once at construction and on later invalidateAll calls.
        if ((dirtyFlags & 0x100L) != 0) {

            this.mboundView8.setOnClickListener(mCallback72);
            this.relativeWidgetView.setOnClickListener(mCallback71);
            this.speakersLayout.setMaxSpeakerWithName(1);
            this.speakersLayout.setShowSpeakers(true);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            this.mboundView8.setVisibility(ViewVisibility2);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView9, ItemExpandButtonIcon);
        }
        if ((dirtyFlags & 0x109L) != 0) {

            this.simpledraweeEventLogo.setVisibility(Visibility1);
            this.textEventTimeAndArea.setMaxLines(MaxLines1);
            // Single-line mode is tied to hasLogo, which matches the 1-line limit set just above.
            this.textEventTimeAndArea.setSingleLine(ItemHasLogo);
            this.textEventTitle.setMaxLines(MaxLines);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            // Receives a null image id when the entry or its catalog item is null.
            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweeEventLogo, ItemEventCatalogItemImage, (java.lang.Boolean) null, true);
            // The speakers layout gets the same catalog item that supplies the title and the
            // image.
            this.speakersLayout.setEventItem(ItemEventCatalogItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textEventTimeAndArea, ItemEventCatalogItemEventTimeAndArea);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textEventTitle, ItemEventCatalogItemTitle);
        }
        if ((dirtyFlags & 0x106L) != 0) {

            // Receives null when there is no parent or the parent has no actor.
            this.speakersLayout.setNavigationActor(itemParentNavigationActor);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item != null
        boolean itemJavaLangObjectNull = false;
        // itemParent
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem itemParent = null;
        // item
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem.EventsWidgetItem item = null;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        // Fields are read at click time, so a click acts on the current entry and parent. Id 1
        // calls navigateToEvent only when the parent is non-null, and the entry passed may still
        // be null; id 2 toggles only a non-null entry. Any other id does nothing.
        switch(sourceId) {
            case 1: {
                // item
                item = mItem;
                // itemParent
                itemParent = mItemParent;



                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {

                    itemParent.navigateToEvent(item);
                }
                break;
            }
            case 2: {
                // item
                item = mItem;

                itemJavaLangObjectNull = (item) != (null);
                if (itemJavaLangObjectNull) {
                    item.toggleExpanded();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): itemParent.navigationActor
        flag 2 (0x4L): itemParent
        flag 3 (0x8L): item.hasLogo
        flag 4 (0x10L): item.eventCatalogItem
        flag 5 (0x20L): item.hasMenu
        flag 6 (0x40L): item.isExpandable
        flag 7 (0x80L): item.expandButtonIcon
        flag 8 (0x100L): all bindings
        flags 9 and up: branches of item.isExpandable, item.hasLogo and item.hasMenu
    flag mapping end*/
}
