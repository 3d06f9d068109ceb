/*
 * Binds one catalog item to an image tile with a title and a subtitle, and turns a tap on the tile
 * into navigation through the actor. setItem and setItemParent store their value, set dirty bit
 * 0x2 or 0x1 and request a rebind, and invalidateAll sets 0x4 for a full refresh. executeBindings
 * takes and clears the bits, works out title and subtitle visibility and the title line count from
 * the item, then writes them and the image id into the views. The actor is observed, but no view
 * value read here depends on it, and the click handler reads it only when the tap happens.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.generated.callback.OnClickListener;

/**
 * A single click listener with source id 1 routes taps to _internalCallbackOnClick.
 */
public class PartialGeneralCatalogImageItemBindingImpl extends PartialGeneralCatalogImageItemBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id'd views need extra slots, so mapBindings fills its 5-entry array from the layout
        // alone.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PartialGeneralCatalogImageItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PartialGeneralCatalogImageItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the outer RelativeLayout, 2 the image, 3 the title and 4 the subtitle. Slot 1,
        // the clickable LinearLayout, is kept privately below.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (com.garnetec.core.controls.StatefullDraweeView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.relativeGeneralCatalogImageItem.setTag(null);
        this.simpledraweeItemImage.setTag(null);
        this.textItemSubtitle.setTag(null);
        this.textItemTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone reaches every branch in executeBindings, because its masks 0x6 and 0x4
                // both include it.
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
     * Only the reference is tracked. Edits inside the same item object are not rebound until the
     * item is set again.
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
        // Moves the observation at local id 0 to the new actor, so its notifications reach
        // onFieldChange.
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
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
        // Only an all-properties notification marks the actor dirty. The pass it triggers has only
        // bit 0x1 set, so every branch in executeBindings is skipped.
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
        // Copying and clearing under the lock lets setters that run during this pass mark bits for
        // the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        java.lang.String itemTitle = null;
        java.lang.String itemSubtitle = null;
        boolean isTitleNull = false;
        java.lang.String itemImageFileId = null;
        boolean isSubtitleNull = false;

        // True for an item change or a full refresh. An actor-only change skips every item read.
        if ((dirtyFlags & 0x6L) != 0) {

                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.subtitle
                    itemSubtitle = item.getSubtitle();
                    // read item.imageFileId
                    itemImageFileId = item.getImageFileId();
                }


                // read (item.title) == (null)
                isTitleNull = (itemTitle) == (null);
                // read (item.subtitle) == (null)
                isSubtitleNull = (itemSubtitle) == (null);
            // Bits 0x200 and 0x80 mark a non-null title and a non-null subtitle, and they gate the
            // isEmpty calls below.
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
        }
        boolean hasTitle = false;
        boolean hasSubtitle = false;
        boolean itemTitleIsEmpty = false;
        boolean itemSubtitleIsEmpty = false;
        int subtitleVisibility = 0;
        int titleMaxLines = 0;
        int titleVisibility = 0;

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

        // Example: title "Harbour" with subtitle "" gives hasTitle true and hasSubtitle false. The
        // subtitle is then GONE and the title may use 3 lines instead of 2.
        if ((dirtyFlags & 0x6L) != 0) {

                // A null subtitle counts as empty, since its isEmpty call was skipped.
                if(isSubtitleNull) {
                    itemSubtitleIsEmpty = true;
                }

                // A title is shown only when it is neither null nor empty.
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
        // The listener and the fixed aspect ratio never change, so they are set only on a full
        // refresh.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView1.setOnClickListener(mCallback12);

            com.garnetec.core.binding.BindingAdapters.setAspectRatio(this.simpledraweeItemImage, 1.776f);
        }
        // Views are written only for an item change or a full refresh, because otherwise the
        // locals hold their defaults.
        if ((dirtyFlags & 0x6L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweeItemImage, itemImageFileId, (java.lang.Boolean) null, (java.lang.Boolean) null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemSubtitle, itemSubtitle);
            this.textItemSubtitle.setVisibility(subtitleVisibility);
            this.textItemTitle.setMaxLines(titleMaxLines);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
            this.textItemTitle.setVisibility(titleVisibility);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is not consulted, since the only listener has id 1.
        com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        // null checks for listener params
        boolean listenerParamsNotNull = false;
        // Without an actor the tap does nothing. The actor must implement BaseCatalogNavigation or
        // the cast throws, and the item, which may be null, is passed along with the actor's
        // navigation controller.
        listenerParamsNotNull = listenerParamsNotNull | ((itemParent) != (null));
        if (listenerParamsNotNull) {
            ((com.garnetec.core.mvna.interfaces.BaseCatalogNavigation)itemParent).navigate(((itemParent).getNavigationController()), item);
        }
    }
}
