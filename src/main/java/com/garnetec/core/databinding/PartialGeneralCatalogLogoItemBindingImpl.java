/*
 * Binds a GeneralCatalogItem into a catalog row that shows an image and a title, and turns a tap
 * on the row into a navigation request through the item's parent actor. Setters store the item or
 * parent, raise bits in mDirtyFlags under a lock and schedule a rebind. executeBindings later
 * copies and clears those bits, then writes only to the views whose inputs changed. The parent is
 * also registered as an observable in slot 0, so a whole-object change notification on it marks it
 * dirty again. The one click listener is attached only on the pass that follows construction or
 * invalidateAll.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garnetec.core.BR;
import com.garnetec.core.generated.callback.OnClickListener;

public class PartialGeneralCatalogLogoItemBindingImpl extends PartialGeneralCatalogLogoItemBinding implements OnClickListener.Listener {

    /**
     * There are no included layouts and no views found by id alone, so mapBindings fills its array
     * only from the tagged bound views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView1;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback118;

    /**
     * Maps the inflated hierarchy into a 4-slot array holding the root, the LinearLayout, the
     * image and the title, then hands it to the private constructor.
     */
    public PartialGeneralCatalogLogoItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PartialGeneralCatalogLogoItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, which setItemParent fills through
        // updateRegistration(0, ...).
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[0]
            , (com.garnetec.core.controls.StatefullDraweeView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // Clears the tags that mapBindings used to find each bound view, so no marker is left on
        // them after mapping.
        this.mboundView1.setTag(null);
        this.relativeGeneralCatalogLogoItem.setTag(null);
        this.simpledraweeItemImage.setTag(null);
        this.textItemTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback118 = new OnClickListener(this, 1);
        // Sets only flag 0x4, which the view-writing branches in executeBindings test, so the
        // first pass binds every view and attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Returns false for any variable id other than item and itemParent, so the caller can tell
        // that the variable does not belong to this layout.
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

    public void setItem(@Nullable com.garnetec.core.dal.dto.GeneralCatalogItem Item) {
        // Flag 0x2 marks the item dirty. notifyPropertyChanged informs listeners on this binding,
        // and requestRebind schedules executeBindings rather than running it now.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
        // Registers the new parent as the observable in slot 0 before storing it, so onFieldChange
        // hears its notifications.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
        // Only a whole-object change (BR._all) marks the parent dirty. A notification for one
        // named property returns false and does not rebind.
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
            // Copies and clears the flags in one locked step. A setter that runs during this pass
            // sets fresh bits and schedules another pass, so its change is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
        java.lang.String itemTitle = null;
        java.lang.String itemImageFileId = null;
        boolean itemTitleIsNull = false;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        boolean itemTitleIsNullBooleanTrueItemTitleIsEmpty = true;
        int itemTitleIsNullBooleanTrueItemTitleIsEmptyViewGONEViewVISIBLE = 0;
        boolean itemTitleIsEmpty = false;

        // The mask 0x6 means the item changed or everything was invalidated. A change to the
        // parent alone (0x1) writes to no view here, because every branch below tests 0x4 or 0x6.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null item leaves the title and the image id null. The title is then hidden and
                // a null id reaches the image adapter.
                if (item != null) {
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.imageFileId
                    itemImageFileId = item.getImageFileId();
                }


                // read item.title == null
                itemTitleIsNull = (itemTitle) == (null);
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleIsNull) {
                        // These bits record which branch of title == null ? true : title.isEmpty()
                        // is needed. Only 0x8 (title not null) lets isEmpty run below.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // For example, a null title sets 0x10, skips this block and hides the title. A title of ""
        // sets 0x8, isEmpty is true and the title is also GONE. A title of "Shoes" gives false and
        // VISIBLE.
        if ((dirtyFlags & 0x8L) != 0) {

                if (itemTitle != null) {
                    // read item.title.isEmpty()
                    itemTitleIsEmpty = itemTitle.isEmpty();
                }
        }

        if ((dirtyFlags & 0x6L) != 0) {

                // read item.title == null ? true : item.title.isEmpty()
                itemTitleIsNullBooleanTrueItemTitleIsEmpty = ((itemTitleIsNull) ? (true) : (itemTitleIsEmpty));
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleIsNullBooleanTrueItemTitleIsEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read (item.title == null ? true : item.title.isEmpty()) ? View.GONE : View.VISIBLE
                itemTitleIsNullBooleanTrueItemTitleIsEmptyViewGONEViewVISIBLE = ((itemTitleIsNullBooleanTrueItemTitleIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        if ((dirtyFlags & 0x4L) != 0) {

            // The listener is set only on the 0x4 pass because it reads mItem and mItemParent when
            // clicked, so later setter calls do not require re-attaching it.
            this.mboundView1.setOnClickListener(mCallback118);
        }
        // The image, the title text and the title visibility are refreshed together whenever the
        // item changes, using the values derived above.
        if ((dirtyFlags & 0x6L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweeItemImage, itemImageFileId, (java.lang.Boolean) (null), (java.lang.Boolean) (null));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
            this.textItemTitle.setVisibility(itemTitleIsNullBooleanTrueItemTitleIsEmptyViewGONEViewVISIBLE);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.garnetec.core.dal.dto.GeneralCatalogItem item = mItem;
        // itemParent
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        // (BaseCatalogNavigation) itemParent
        com.garnetec.core.mvna.interfaces.BaseCatalogNavigation itemParentBaseCatalogNavigation = (com.garnetec.core.mvna.interfaces.BaseCatalogNavigation) itemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        // The cast above runs before this check. A non-null parent that does not implement
        // BaseCatalogNavigation throws ClassCastException, while a null parent casts without error
        // and the tap does nothing. Both tested values are the same reference.
        itemParentJavaLangObjectNull = (itemParentBaseCatalogNavigation) != (null) && (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {


                // Passes the item held at click time, which is null if no item has been set.
                itemParentBaseCatalogNavigation.navigate(itemParent.getNavigationController(), item);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): item
        flag 2 (0x4L): null
        flag 3 (0x8L): item.title == null
        flag 4 (0x10L): item.title == null
        flag 5 (0x20L): item.title == null ? true : item.title.isEmpty()
        flag 6 (0x40L): item.title == null ? true : item.title.isEmpty()
    flag mapping end*/
}
