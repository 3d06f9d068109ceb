/*
 * Binds a card layout holding a recycler view to a NewsCatalogItem and a NewsCatalogActor, but
 * executeBindings only clears the dirty flags, so neither value reaches a view from here. The
 * constructor maps the card root and the recycler, then marks the binding dirty to schedule a
 * first pass. mDirtyFlags, read and written under the instance lock, is the only state shared
 * between the setters, the change callbacks and the binding pass.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.dal.dto.NewsCatalogItem;
import com.garnetec.core.mvna.navigationactors.NewsCatalogActor;

public class PartialNewsBannerCatalogBindingImpl extends PartialNewsBannerCatalogBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the recycler has an id entry. Its value 1 is its slot in the bindings array, slot 0
        // being the card root, hence the count of 2 passed to mapBindings.
        sViewsWithIds.put(R.id.recycler_news_banners_catalog_view, 1);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView cardView;

    public PartialNewsBannerCatalogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PartialNewsBannerCatalogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, which onFieldChange maps to the parent actor.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so earlier bits are dropped; any nonzero value keeps
                // hasPendingBindings true until executeBindings clears it.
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
        // Ids other than item and itemParent return false; a value of the wrong type for a matched
        // id fails at the cast.
        if (BR.item == variableId) {
            setItem((NewsCatalogItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((NewsCatalogActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable NewsCatalogItem Item) {
        // Only stores the reference: there is no change registration, dirty bit or rebind request
        // here.
        this.mItem = Item;
    }

    @Override
    public void setItemParent(@Nullable NewsCatalogActor ItemParent) {
        this.mItemParent = ItemParent;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((NewsCatalogActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(NewsCatalogActor ItemParent, int fieldId) {
        // Only a whole-object notification sets bit 0x1; a change to a single property returns
        // false and requests nothing.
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
