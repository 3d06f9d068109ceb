/*
 * Binds one event card in a calendar list: title, time and area, logo, speakers, status text, like
 * and comment counts, plus two click targets. The setters and onFieldChange only OR a bit into
 * mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits, derives
 * visibilities and a width from the item, the actor's rating flag and CommentsManager, and writes
 * only the views whose bits are set. Bits 0x1, 0x2, 0x4 and 0x8 mark the divider observable, the
 * actor, the parent and the item. Bit 0x10 marks a full refresh.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.generated.callback.OnClickListener;
import com.garnetec.core.mvna.navigationactors.EventsCalendarActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.comments.CommentsManager;

/**
 * Implementing the listener interface lets both OnClickListener instances call back into
 * _internalCallbackOnClick with their own source id.
 */
public class PartialEventCalendarItemBindingImpl extends PartialEventCalendarItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The comments icon has an id but no binding expression, so this map gives it slot 13 in
        // the bindings array, which the private constructor passes to the base class as its first
        // view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image_comments_icon, 13);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.RelativeLayout mboundView6;
    @NonNull
    private final android.widget.TextView mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback10;

    public PartialEventCalendarItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once into an array of 14 slots (0 to 13), and the
        // private constructor casts by those same indices.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private PartialEventCalendarItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots (0 divider, 1 calendar actor, 2 parent) that
        // updateRegistration and onFieldChange use; the views that have public fields in the base
        // class are passed in this order.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[7]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (com.garnetec.core.controls.EventSpeakersLayoutView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[5]
            );
        // Clearing each tag removes the marker that mapBindings used to find the view, so no bound
        // view keeps it afterwards.
        this.imageLikeIcon.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.RelativeLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView6 = (android.widget.RelativeLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.relativeLikeContainer.setTag(null);
        this.simpledraweeEventLogo.setTag(null);
        this.speakersLayout.setTag(null);
        this.textEventTimeAndArea.setTag(null);
        this.textEventTitle.setTag(null);
        this.viewDivider.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback11 = new OnClickListener(this, 2);
        mCallback10 = new OnClickListener(this, 1);
        // Replaces the all-ones starting value of mDirtyFlags with just 0x10, so the first pass
        // rewrites every view and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, and that is enough: every mask that
                // executeBindings tests includes 0x10, so any pending bits it drops would be
                // rewritten anyway.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x10 from invalidateAll, counts as pending until
            // executeBindings zeroes the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id other than item and itemParent leaves this false, telling the caller
        // that the layout has no such variable.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.EventCatalogItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garnetec.core.dal.dto.EventCatalogItem Item) {
        // The item is not watched as a whole; only its showStatusDivider observable is registered,
        // in slot 0, from executeBindings.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
        // Watches the new parent in slot 2 so that its change notifications reach
        // onChangeItemParent and mark 0x4 again.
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
        // Maps a slot to its change handler; an unknown slot returns false, so no rebind is
        // scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeItemShowStatusDivider((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeEventsCalendarActorItemParent((com.garnetec.core.mvna.navigationactors.EventsCalendarActor) object, fieldId);
            case 2 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemShowStatusDivider(androidx.databinding.ObservableBoolean ItemShowStatusDivider, int fieldId) {
        // Only BR._all marks the divider dirty; a notification for a single named property returns
        // false and triggers no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 1 holds the same parent object cast to EventsCalendarActor, registered in
     * executeBindings. Its bit 0x2 feeds the comments, status, width, like-container and divider
     * paths but not the item text.
     */
    private boolean onChangeEventsCalendarActorItemParent(com.garnetec.core.mvna.navigationactors.EventsCalendarActor ItemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and zeroing the flags inside the lock means a setter that runs during this pass
        // sets fresh bits and gets another pass, instead of having its change lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep the whole pass consistent even if a setter replaces either field
        // partway through.
        EventCatalogItem item = mItem;
        BaseNavigationActor itemParent = mItemParent;
        String itemCollectionName = null;
        boolean commentsEnabled = false;
        int commentsContainerVisibility = 0;
        int eventLogoVisibility = 0;
        String itemTitle = null;
        String itemEventTimeAndArea = null;
        String itemImageFileId = null;
        EventsCalendarActor eventsCalendarActor = null;
        boolean ratingEnabled = false;
        int likeContainerVisibility = 0;
        boolean ratingOrCommentsEnabled = false;
        int statusContainerVisibility = 0;
        boolean showDivider = false;
        boolean statusWrapContent = false;
        int dividerVisibility = 0;
        int statusWidth = 0;

        // This block runs for item, parent, actor or full-refresh changes (0x1e), but not for a
        // divider-only change (0x1).
        if ((dirtyFlags & 0x1eL) != 0) {
            if (item != null) {
                // read item.collectionName
                itemCollectionName = item.getCollectionName();
            }
            // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item)
            commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
            // Bits above 0x10 are set only on this local copy to record which branch was taken.
            // Later code reads only 0x2000 (rating off), 0x20000 (neither rating nor comments on)
            // and 0x80000 (comments off).
            if((dirtyFlags & 0x18L) != 0) {
                if(commentsEnabled) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x1eL) != 0) {
                if(commentsEnabled) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            // Text, image id and comments visibility depend on the item alone, so they are
            // refreshed only for an item change or a full refresh (0x18).
            if ((dirtyFlags & 0x18L) != 0) {
                // read commentsEnabled ? View.VISIBLE : View.GONE
                commentsContainerVisibility = commentsEnabled ? View.VISIBLE : View.GONE;
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.getEventTimeAndArea(true)
                    itemEventTimeAndArea = item.getEventTimeAndArea(true);
                    // read item.imageFileId
                    itemImageFileId = item.getImageFileId();
                }
                // A null image id hides the logo with GONE, which also frees its space; any
                // non-null id shows it.
                if(itemImageFileId == null) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
                // read item.imageFileId == null ? View.GONE : View.VISIBLE
                eventLogoVisibility = (itemImageFileId == null) ? View.GONE : View.VISIBLE;
            }
        }
        // The mask 0x1f includes the divider bit, so even a divider-only change reruns the rating
        // and status logic below.
        if ((dirtyFlags & 0x1fL) != 0) {
            if (itemParent != null) {
                // read itemParent as EventsCalendarActor
                eventsCalendarActor = (EventsCalendarActor) itemParent;
            }
            // Re-registers slot 1 with the current cast parent on each pass that reaches here, so
            // actor changes set 0x2.
            updateRegistration(1, eventsCalendarActor);
            if (eventsCalendarActor != null) {
                // read (itemParent as EventsCalendarActor).isRatingEnabled()
                ratingEnabled = eventsCalendarActor.isRatingEnabled();
            }
            // A null parent leaves ratingEnabled false, which sets 0x2000 and sends control into
            // the comments check below.
            if(ratingEnabled) {
                    dirtyFlags |= 0x4000L;
            }
            else {
                    dirtyFlags |= 0x2000L;
            }
            if((dirtyFlags & 0x16L) != 0) {
                if(ratingEnabled) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
                // read ratingEnabled ? View.VISIBLE : View.GONE
                likeContainerVisibility = ratingEnabled ? View.VISIBLE : View.GONE;
            }
        }
        // For a divider-only change (0x1) the first block was skipped, so this is the place where
        // commentsEnabled gets its value. After an item change (0x8) with rating off, it is
        // computed a second time with the same inputs.
        if ((dirtyFlags & 0x2000L) != 0) {
            // rating is disabled, so comments availability decides
            String collectionName = item != null ? item.getCollectionName() : itemCollectionName;
            commentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(collectionName, item);
            if((dirtyFlags & 0x18L) != 0) {
                if(commentsEnabled) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x1eL) != 0) {
                if(commentsEnabled) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
        }
        if ((dirtyFlags & 0x1fL) != 0) {
            // Rating short-circuits the check. For example, rating off and comments on gives true,
            // so the status container becomes VISIBLE.
            ratingOrCommentsEnabled = ratingEnabled ? true : commentsEnabled;
            if(ratingOrCommentsEnabled) {
                    dirtyFlags |= 0x40000L;
            }
            else {
                    dirtyFlags |= 0x20000L;
            }
            if((dirtyFlags & 0x1eL) != 0) {
                if(ratingOrCommentsEnabled) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }
                // read ratingOrCommentsEnabled ? View.VISIBLE : View.GONE
                statusContainerVisibility = ratingOrCommentsEnabled ? View.VISIBLE : View.GONE;
            }
        }
        // The item's showStatusDivider observable is read and registered in slot 0 only when
        // neither rating nor comments is enabled. On other passes slot 0 keeps whatever was
        // registered last.
        if ((dirtyFlags & 0x20000L) != 0) {
            ObservableBoolean itemShowStatusDivider = null;
            if (item != null) {
                // read item.showStatusDivider
                itemShowStatusDivider = item.showStatusDivider;
            }
            updateRegistration(0, itemShowStatusDivider);
            if (itemShowStatusDivider != null) {
                // read item.showStatusDivider.get()
                showDivider = itemShowStatusDivider.get();
            }
        }
        // With comments off, the width follows the actor's rating flag. For example, rating on
        // gives WRAP_CONTENT below, while rating off or a null actor gives MATCH_PARENT.
        if ((dirtyFlags & 0x80000L) != 0 && eventsCalendarActor != null) {
            statusWrapContent = eventsCalendarActor.isRatingEnabled();
        }
        // Enabled rating or comments forces the divider visible, overriding the observable.
        // Otherwise it follows showStatusDivider, and a null observable leaves it GONE.
        if ((dirtyFlags & 0x1fL) != 0) {
            if (ratingOrCommentsEnabled) {
                showDivider = true;
            }
            if(showDivider) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
            // read showDivider ? View.VISIBLE : View.GONE
            dividerVisibility = showDivider ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            // Comments on forces WRAP_CONTENT whatever the rating flag gave.
            if (commentsEnabled) {
                statusWrapContent = true;
            }
            if(statusWrapContent) {
                    dirtyFlags |= 0x1000L;
            }
            else {
                    dirtyFlags |= 0x800L;
            }
            statusWidth = statusWrapContent
                    ? android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                    : android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // The like icon, comment count and like count depend on the item and the parent (0x1c), so
        // actor-only and divider-only changes skip them. Both colors are resolved from resources
        // again on every such pass.
        if ((dirtyFlags & 0x1cL) != 0) {
            BindingAdapters.setLikeItemIcon(this.imageLikeIcon, item, itemParent,
                    getColorFromResource(this.imageLikeIcon, R.color.sfa_like_icon_active_color),
                    getColorFromResource(this.imageLikeIcon, R.color.sfa_like_icon_color), (Boolean) null);
            BindingAdapters.setCommentsItemCount(this.mboundView11, item, itemParent, (Boolean) null);
            BindingAdapters.setLikeItemCount(this.mboundView9, item, itemParent,
                    getColorFromResource(this.mboundView9, R.color.sfa_like_icon_active_color),
                    getColorFromResource(this.mboundView9, R.color.sfa_item_like_count_color), (Boolean) null);
        }
        // Listeners and speaker settings never vary, so they are applied only on a full refresh
        // (0x10), which the constructor ensures for the first pass.
        if ((dirtyFlags & 0x10L) != 0) {
            this.mboundView0.setOnClickListener(mCallback10);
            this.mboundView10.setOnClickListener(mCallback11);
            this.speakersLayout.setMaxSpeakerWithName(2);
            this.speakersLayout.setShowSpeakers(true);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.mboundView10.setVisibility(commentsContainerVisibility);
            BindingAdapters.bindEventStatusAndColor(this.mboundView12, item);
            this.simpledraweeEventLogo.setVisibility(eventLogoVisibility);
            BindingAdapters.setImageId(this.simpledraweeEventLogo, itemImageFileId, (Boolean) null, true);
            this.speakersLayout.setEventItem(item);
            TextViewBindingAdapter.setText(this.textEventTimeAndArea, itemEventTimeAndArea);
            TextViewBindingAdapter.setText(this.textEventTitle, itemTitle);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            // mboundView12 gets its text and color only on item changes, but gets this width on
            // actor, parent or item changes.
            BindingAdapters.setWidth(this.mboundView12, statusWidth);
            this.mboundView6.setVisibility(statusContainerVisibility);
        }
        if ((dirtyFlags & 0x16L) != 0) {
            this.relativeLikeContainer.setVisibility(likeContainerVisibility);
        }
        // The speakers layout receives the navigation actor only when the parent changes or on a
        // full refresh (0x14).
        if ((dirtyFlags & 0x14L) != 0) {
            this.speakersLayout.setNavigationActor(itemParent);
        }
        if ((dirtyFlags & 0x1fL) != 0) {
            this.viewDivider.setVisibility(dividerVisibility);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source 1 is the card root and source 2 is the comments container, as wired in the
        // constructor and executeBindings.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                EventCatalogItem item = mItem;
                // The same cast rule as in executeBindings applies, so a parent of another actor
                // type throws at click time. A null parent makes the click do nothing, and a null
                // item is passed on unchanged.
                EventsCalendarActor itemParent = (EventsCalendarActor) mItemParent;
                if (itemParent != null) {
                    // (itemParent as EventsCalendarActor).navigateToItem(item)
                    itemParent.navigateToItem(item);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                EventCatalogItem item = mItem;
                EventsCalendarActor itemParent = (EventsCalendarActor) mItemParent;
                if (itemParent != null) {
                    // (itemParent as EventsCalendarActor).navigateToItem(item, true)
                    itemParent.navigateToItem(item, true);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
