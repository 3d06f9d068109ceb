/*
 * Binds the add-trainee row to an item that supplies the button text and to an actor view that
 * handles clicks. Each setter stores its variable, sets a dirty bit and requests a rebind.
 * executeBindings later takes and clears the bits under the lock and writes only the views those
 * bits touch. The item is also observed in slot 0, so a full change notification from it marks the
 * text dirty again. The click listener is attached on a full invalidation and reads the actor view
 * only when a click arrives.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialOnboardingAddTraineItemBindingImpl extends PartialOnboardingAddTraineItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * Only the image view is looked up by id, into slot 2. The root (slot 0) and the text view
     * (slot 1) are not in this table, and they are the views whose tags the constructor clears
     * after mapping.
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
    private final android.widget.RelativeLayout rootLayout;
    // listeners
    private final View.OnClickListener mCallback;

    public PartialOnboardingAddTraineItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-element view array for the private constructor, indexed as in
        // the static table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private PartialOnboardingAddTraineItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields, used by the item in slot 0.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Tags are cleared once the views are mapped.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.textAddTrainee.setTag(null);
        setRootTag(root);
        // listeners
        mCallback = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // The callback must exist before this call so the first executeBindings has a listener to
        // attach. The all-ones initial flag value is assigned after the super constructor returns,
        // and this call replaces it with 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs because bit 0x4 alone passes both masks in
                // executeBindings (0x5 and 0x4), so pending item or actor bits would add nothing.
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
        // Any other variable id returns false and changes nothing.
        if (BR.actorView == variableId) {
            setActorView((com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView) variable);
        }
        else if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter.AddTraineeButton) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setActorView(@Nullable com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView ActorView) {
        this.mActorView = ActorView;
        synchronized(this) {
            // Bit 0x2 matches no mask in executeBindings, so a new actor view changes no view. It
            // still takes effect because the click handler reads mActorView at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.actorView);
        super.requestRebind();
    }
    @Override
    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter.AddTraineeButton Item) {
        // Registers the item in observed slot 0, so its change notifications reach onFieldChange
        // with localFieldId 0.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter.AddTraineeButton) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter.AddTraineeButton Item, int fieldId) {
        // Only a notification for all properties marks the text dirty and returns true. A
        // single-property change returns false and leaves the flags unchanged.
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
        // Flags are copied and cleared under the lock, so a setter running during this pass sets
        // bits for the next pass instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView actorView = mActorView;
        com.garnetec.core.mvna.actorviews.adapters.OnboardingTraineeListAdapter.AddTraineeButton item = mItem;
        java.lang.String itemButtonText = null;

        // Mask 0x5 covers the item or a full invalidation. For example, after setItem alone the
        // flags are 0x1: the text is rewritten, and the listener branch (0x1 & 0x4 = 0) is
        // skipped. A null item passes null text.
        if ((dirtyFlags & 0x5L) != 0) {



                if (item != null) {
                    // read item.buttonText
                    itemButtonText = item.getButtonText();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.rootLayout.setOnClickListener(mCallback);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textAddTrainee, itemButtonText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // actorView
        com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView actorView = mActorView;
        // actorView != null
        boolean actorViewJavaLangObjectNull = false;



        // mActorView is copied once, so the null check and the call use the same reference. With
        // no actor view, a click does nothing.
        actorViewJavaLangObjectNull = (actorView) != (null);
        if (actorViewJavaLangObjectNull) {




            actorView.addApprentice();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): actorView
        flag 2 (0x4L): invalidateAll
    flag mapping end*/
}
