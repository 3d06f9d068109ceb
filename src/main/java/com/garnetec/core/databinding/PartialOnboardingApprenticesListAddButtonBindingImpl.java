/*
 * Binds the apprentices-list add button to an item that supplies its text and to a parent actor
 * that supplies the text color and handles clicks. Only the parent is observed, in slot 0, so its
 * full change notifications refresh the color. The item is stored without observation, so its
 * later changes appear only when setItem is called again. executeBindings clears the dirty bits
 * under the lock and updates the text, the color and the listener according to which bits were
 * set.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialOnboardingApprenticesListAddButtonBindingImpl extends PartialOnboardingApprenticesListAddButtonBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * Only the image view is mapped by id, into slot 2. The root LinearLayout and the text view
     * take slots 0 and 1, and the constructor clears their tags.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image_add_trainee, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // listeners
    private final View.OnClickListener mCallback;

    public PartialOnboardingApprenticesListAddButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PartialOnboardingApprenticesListAddButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is one observed field: itemParent, which setItemParent registers in slot 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textAddTrainee.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone passes all three masks (0x6, 0x5 and 0x4), so every bound view is
                // rewritten on the next pass.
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
        // Any other id returns false and leaves this binding unchanged.
        if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.OnboardingApprenticesListActorView.AddApprenticeButton) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.OnboardingApprenticesListActorView.AddApprenticeButton Item) {
        // There is no updateRegistration here, so changes inside the item are not observed. Bit
        // 0x2 selects only the text branch.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor ItemParent) {
        // Registers the parent in slot 0 so its notifications arrive in onFieldChange with
        // localFieldId 0.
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
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor ItemParent, int fieldId) {
        // Only a change to all properties marks the color dirty. A single property id returns
        // false and sets no bit.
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
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.actorviews.OnboardingApprenticesListActorView.AddApprenticeButton item = mItem;
        com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor itemParent = mItemParent;
        java.lang.String itemButtonText = null;
        int itemParentAccentColor = 0;

        // Mask 0x6 covers the item or a full invalidation, and mask 0x5 covers the parent or a
        // full invalidation. For example, a parent notification sets 0x1: 0x1 & 0x6 is 0, so the
        // text is skipped, while 0x1 & 0x5 is 1, so the color is read again.
        if ((dirtyFlags & 0x6L) != 0) {



                if (item != null) {
                    // read item.buttonText
                    itemButtonText = item.getButtonText();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {



                // A null parent leaves the color at 0, which setTextColor receives as a fully
                // transparent ARGB value.
                if (itemParent != null) {
                    // read itemParent.accentColor
                    itemParentAccentColor = itemParent.getAccentColor();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAddTrainee, itemButtonText);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            this.textAddTrainee.setTextColor(itemParentAccentColor);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemParent
        com.garnetec.core.mvna.navigationactors.OnboardingApprenticesListActor itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        // The parent is read once into a local at click time. Without a parent, a click does
        // nothing.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {




            itemParent.addApprentice();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): item
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
