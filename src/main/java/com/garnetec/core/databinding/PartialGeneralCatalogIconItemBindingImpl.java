/*
 * Binds one catalog item to a row with an icon, a title, a subtitle, a tag colour strip and an
 * add-to-favorites control, and turns the row's two clicks into navigation or favorite toggling.
 * setItem and setItemParent store their value, set dirty bit 0x2 or 0x1 and request a rebind, and
 * invalidateAll sets 0x4 for a full refresh. executeBindings then takes and clears those bits and
 * writes only the view values they cover. The navigation actor is also observed, so a whole-object
 * change notification from it marks bit 0x1 again. Click handlers read the current item and actor
 * when the click happens, not when the views were bound.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.generated.callback.OnClickListener;

/**
 * Receives clicks from the two OnClickListener instances built in the constructor, and the int
 * each was built with picks the branch in _internalCallbackOnClick.
 */
public class PartialGeneralCatalogIconItemBindingImpl extends PartialGeneralCatalogIconItemBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The three id'd container views get slots 8 to 10 of the 11-entry array built by
        // mapBindings, and the private constructor reads them from those slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relative_item_block, 8);
        sViewsWithIds.put(R.id.relative_icon_block, 9);
        sViewsWithIds.put(R.id.relative_text_block, 10);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PartialGeneralCatalogIconItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count of 11 is one more than the highest index, 10, that the private
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private PartialGeneralCatalogIconItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields, which is only the actor, registered at local id
        // 0 in setItemParent.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[10]
            , (com.garnetec.core.controls.StatefullDraweeView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[2]
            );
        this.imageAddToFavorites.setTag(null);
        this.layoutAddToFavorites.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.simpledraweeItemIcon.setTag(null);
        this.textItemSubtitle.setTag(null);
        this.textItemTitle.setTag(null);
        this.viewTagIndicator.setTag(null);
        setRootTag(root);
        // listeners
        mCallback11 = new OnClickListener(this, 2);
        mCallback10 = new OnClickListener(this, 1);
        // Schedules the first full pass, so every view gets its values and its listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing is enough, because every branch in executeBindings
                // tests a mask that includes 0x4 (0x7, 0x6 or 0x4).
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit, including 0x4 from a pending full refresh, counts as unbound
            // work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for variable ids this layout does not declare, so a caller can tell the
        // value was ignored.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.GeneralCatalogItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Only the reference is tracked. Changes made inside the same item object are not rebound
     * until the item is set again or invalidateAll runs.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.GeneralCatalogItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent) {
        // Moves the observation at local id 0 to the new actor, so that actor's change
        // notifications reach onFieldChange.
        updateRegistration(0, itemParent);
        this.mItemParent = itemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the only registered field, so any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
        // Only a notification covering all properties (BR._all) marks the actor dirty. A change to
        // one named property returns false and leaves the views unchanged.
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
        // The flags are copied and cleared under the lock, so a setter that runs during this pass
        // marks bits for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        java.lang.String itemTitle = null;
        java.lang.String itemSubtitle = null;
        boolean isTitleNull = false;
        java.lang.String itemIconFileId = null;
        int colorAccent = 0;
        java.lang.String collectionName = null;
        boolean isEnabled = false;
        boolean isSubtitleNull = false;
        int favoritesVisibility = 0;

        // 0x7 matches any of the three source bits. A change to the actor alone skips the item
        // reads below but still reloads the accent colour.
        if ((dirtyFlags & 0x7L) != 0) {



            if ((dirtyFlags & 0x6L) != 0) {

                    // With a null item every string stays null, which later hides both title and
                    // subtitle; isEnabledForCollection is then called with a null collection name.
                    if (item != null) {
                        // read item.collectionName
                        collectionName = item.getCollectionName();
                        // read item.title
                        itemTitle = item.getTitle();
                        // read item.subtitle
                        itemSubtitle = item.getSubtitle();
                        // read item.iconFileId
                        itemIconFileId = item.getIconFileId();
                    }


                    // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
                    isEnabled = com.garnetec.core.dal.FavoritesManager.getInstance().isEnabledForCollection(collectionName);
                    // read (item.title) == (null)
                    isTitleNull = (itemTitle) == (null);
                    // read (item.subtitle) == (null)
                    isSubtitleNull = (itemSubtitle) == (null);
                // These bits record which side of each test was taken. Of them, only 0x200 (title
                // not null) and 0x80 (subtitle not null) are read again, to allow the isEmpty
                // calls.
                if((dirtyFlags & 0x6L) != 0) {
                    if(isEnabled) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(isTitleNull) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(isSubtitleNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                    // read isEnabled ? View.VISIBLE : View.GONE
                    favoritesVisibility = isEnabled ? View.VISIBLE : View.GONE;
            }

                // With no actor set, the accent colour stays 0.
                if (itemParent != null) {
                    // read itemParent.accentColor
                    colorAccent = itemParent.getAccentColor();
                }
        }
        boolean hasTitle = false;
        boolean hasSubtitle = false;
        boolean itemTitleIsEmpty = false;
        boolean itemSubtitleIsEmpty = false;
        int subtitleVisibility = 0;
        int titleMaxLines = 0;
        int titleVisibility = 0;

        // Bit 0x200 is set only for a non-null title, so isEmpty runs only on a real string.
        if ((dirtyFlags & 0x200L) != 0) {

                if (itemTitle != null) {
                    // read (itemTitle).isEmpty()
                    itemTitleIsEmpty = itemTitle.isEmpty();
                }
        }
        if ((dirtyFlags & 0x80L) != 0) {

                if (itemSubtitle != null) {
                    // read (itemSubtitle).isEmpty()
                    itemSubtitleIsEmpty = itemSubtitle.isEmpty();
                }
        }

        // Example: title "Maps" with subtitle null gives hasTitle true and hasSubtitle false, so
        // the title is shown with up to 3 lines and the subtitle is GONE. With subtitle "Offline",
        // the subtitle is shown and the title is limited to 2 lines.
        if ((dirtyFlags & 0x6L) != 0) {

                // A null subtitle counts as empty, because the 0x80 branch above skipped isEmpty
                // for it.
                if(isSubtitleNull) {
                    itemSubtitleIsEmpty = true;
                }

                hasTitle = !(isTitleNull || itemTitleIsEmpty);
                hasSubtitle = !(itemSubtitleIsEmpty);
            if((dirtyFlags & 0x6L) != 0) {
                if(hasSubtitle) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(hasTitle) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
                // read hasSubtitle ? View.VISIBLE : View.GONE
                subtitleVisibility = hasSubtitle ? View.VISIBLE : View.GONE;
                // read hasSubtitle ? 2 : 3
                titleMaxLines = hasSubtitle ? 2 : 3;
                // read hasTitle ? View.VISIBLE : View.GONE
                titleVisibility = hasTitle ? View.VISIBLE : View.GONE;
        }
        // Runs on actor-only changes too, because the favorite icon also takes the accent colour
        // and the actor.
        if ((dirtyFlags & 0x7L) != 0) {
            // item, parent, accentColor
            com.garnetec.core.binding.BindingAdapters.setFavoriteItem(this.imageAddToFavorites, item, colorAccent, itemParent);
        }
        // The listeners never change, so they are attached only on a full refresh.
        if ((dirtyFlags & 0x4L) != 0) {
            this.layoutAddToFavorites.setOnClickListener(mCallback11);
            this.mboundView1.setOnClickListener(mCallback10);
        }
        // Item-derived values are written only when the item changed or a full refresh is pending.
        // On an actor-only pass these locals still hold their defaults and would blank the views.
        if ((dirtyFlags & 0x6L) != 0) {
            this.layoutAddToFavorites.setVisibility(favoritesVisibility);
            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweeItemIcon, itemIconFileId, (java.lang.Boolean) null, (java.lang.Boolean) null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemSubtitle, itemSubtitle);
            this.textItemSubtitle.setVisibility(subtitleVisibility);
            this.textItemTitle.setMaxLines(titleMaxLines);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
            this.textItemTitle.setVisibility(titleVisibility);
            com.garnetec.core.binding.BindingAdapters.setTagsForColor(this.viewTagIndicator, item);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The ids come from the constructor: 1 is the row (mboundView1) and 2 is the favorites
        // layout.
        switch(sourceId) {
            case 1: {
                com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
                com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
                // null checks for listener params
                boolean listenerParamsNotNull = false;
                // Navigation needs an actor, so without one the click does nothing. The actor must
                // also implement BaseCatalogNavigation or the cast throws ClassCastException.
                listenerParamsNotNull = listenerParamsNotNull | ((itemParent) != (null));
                if (listenerParamsNotNull) {
                    ((com.garnetec.core.mvna.interfaces.BaseCatalogNavigation)itemParent).navigate(((itemParent).getNavigationController()), item);
                }
                break;
            }
            case 2: {
                com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
                // null checks for listener params
                boolean listenerParamsNotNull = false;
                // The current item, which may be null, is passed to FavoritesManager to flip its
                // favorite state. The check only requires the manager instance to exist.
                listenerParamsNotNull = listenerParamsNotNull | ((com.garnetec.core.dal.FavoritesManager.getInstance()) != (null));
                if (listenerParamsNotNull) {
                    com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item);
                }
                break;
            }
        }
    }
}
