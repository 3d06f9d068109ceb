/*
 * Binds one onboarding block row. It pushes an OnboardingBlockListItem's title, subtitle, task
 * counts, expanded state and active state into a progress bar, four text views, an expand icon and
 * the row background, and it sends row clicks to an OnboardingTaskListActorView. Setters and
 * observed item property changes only OR bits into a shared dirty mask under a lock and then
 * request a rebind. executeBindings later snapshots and clears that mask and refreshes only the
 * views whose bits are set. The item is observed through registration slot 0; the actor view is
 * not observed, and only setActorView marks it dirty.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialOnboardingBlockItemBindingImpl extends PartialOnboardingBlockItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // progress_block is located by its id and lands in slot 7 of the eight-slot array built in
        // the constructor; executeBindings never touches it.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress_block, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback36;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks root and fills eight slots. Slot 0 is the root RelativeLayout, slot 7 is
     * progress_block, and the rest are the bound widgets handed to the superclass in its parameter
     * order.
     */
    public PartialOnboardingBlockItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PartialOnboardingBlockItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable registration slots, and slot 0 holds the item
        // registered by setItem.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Each bound view's tag is cleared once mapping is done, and setRootTag records this
        // binding on the root view.
        this.imageBlockExpand.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.textCompletedTaskCount.setTag(null);
        this.textTaskSubtitle.setTag(null);
        this.textTaskTitle.setTag(null);
        this.textTotalTaskCount.setTag(null);
        setRootTag(root);
        // listeners
        mCallback36 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones starting mask with 0x40, so the first pass runs every branch and
        // attaches the click listener.
        invalidateAll();
    }

    /**
     * Bit 0x40 is part of every mask tested in executeBindings, so it forces a full refresh;
     * assigning it instead of ORing drops narrower bits that it already covers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Reads the mask under the same lock the setters use; any bit not yet consumed by
     * executeBindings counts as pending.
     */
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
     * Dispatches by BR id to the typed setters. Unknown ids leave state untouched and return
     * false, and a value of the wrong type for a known id fails in the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingBlockListItem) variable);
        }
        else if (BR.actorView == variableId) {
            setActorView((com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration moves the slot-0 listener from the previous item to this one, so later
     * property notifications arrive in onFieldChange. Bit 0x1 is in every item mask of
     * executeBindings, so all item-derived views refresh.
     */
    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingBlockListItem Item) {
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    /**
     * The actor view is not registered, so changes inside it start no pass on their own. Bit 0x2
     * only reruns the active-state branch, which picks the progress and count colors.
     */
    public void setActorView(@Nullable com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView ActorView) {
        this.mActorView = ActorView;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.actorView);
        super.requestRebind();
    }

    /**
     * Slot 0 is the only registration, so any other local id returns false and no rebind is
     * requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingBlockListItem) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each observed item property to its own bit; _all counts as a new item, and any unlisted
     * property id returns false. For example, an expanded change sets 0x4, which only mask 0x45
     * contains, so only the icon and background repaint.
     */
    private boolean onChangeItem(com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingBlockListItem Item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.expanded) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.totalTaskCount) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.completedTaskCount) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.subtitle) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * The mask is copied and zeroed under the lock, so bits set by a setter during this pass wait
     * for the next one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what a null item produces: counts 0, texts null, and safeUnbox turns
        // a null Boolean into false.
        java.lang.Boolean itemIsActive = null;
        java.lang.Boolean itemExpanded = null;
        boolean safeUnboxItemIsActive = false;
        boolean safeUnboxItemExpanded = false;
        int itemTotalTaskCount = 0;
        int itemCompletedTaskCount = 0;
        java.lang.String itemTitle = null;
        java.lang.String itemTotalTaskCountText = null;
        java.lang.String itemCompletedTaskCountText = null;
        java.lang.String itemSubtitle = null;
        int itemExpandedBlockColor = 0;
        android.graphics.drawable.Drawable itemExpandedDrawable = null;
        int actorViewAccentSecondaryColor = 0;
        int progressBarColor = 0;
        int textCompletedTaskCountColor = 0;
        int textTotalTaskCountColor = 0;
        com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView ActorView = mActorView;
        com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingBlockListItem Item = mItem;

        // 0x7f covers all seven input bits. Each inner mask is 0x40 plus the inputs it depends on;
        // for example 0x49 is full rebind, total count and new item.
        if ((dirtyFlags & 0x7fL) != 0) {
            if ((dirtyFlags & 0x49L) != 0) {
                if (Item != null) {
                    // read Item.getTotalTaskCount
                    itemTotalTaskCount = Item.getTotalTaskCount();
                }
            }
            if ((dirtyFlags & 0x41L) != 0) {
                if (Item != null) {
                    // read Item.getTitle
                    itemTitle = Item.getTitle();
                    // read Item.totalTaskCountText()
                    itemTotalTaskCountText = Item.totalTaskCountText();
                    // read Item.completedTaskCountText()
                    itemCompletedTaskCountText = Item.completedTaskCountText();
                }
            }
            if ((dirtyFlags & 0x43L) != 0) {
                if (Item != null) {
                    // read Item.isActive
                    itemIsActive = Item.isActive();
                }

                // read ViewDataBinding.safeUnbox(Item.isActive)
                safeUnboxItemIsActive = androidx.databinding.ViewDataBinding.safeUnbox(itemIsActive);
                // These scratch bits only steer the 0x4500 test below: the active set contains
                // bits of 0x4500 and the inactive set contains none.
                if(safeUnboxItemIsActive) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x61L) != 0) {
                if (Item != null) {
                    // read Item.getSubtitle
                    itemSubtitle = Item.getSubtitle();
                }
            }
            if ((dirtyFlags & 0x45L) != 0) {
                if (Item != null) {
                    // read Item.getExpanded
                    itemExpanded = Item.getExpanded();
                }

                // read ViewDataBinding.safeUnbox(Item.getExpanded)
                safeUnboxItemExpanded = androidx.databinding.ViewDataBinding.safeUnbox(itemExpanded);
                // A null or false expanded value picks the not-expanded color and the expand
                // drawable.
                if(safeUnboxItemExpanded) {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                }

                itemExpandedBlockColor = androidx.databinding.ViewDataBinding.getColorFromResource(mboundView0, safeUnboxItemExpanded ? R.color.otla_expanded_block_color : R.color.otla_not_expanded_block_color);
                itemExpandedDrawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(imageBlockExpand.getContext(), safeUnboxItemExpanded ? R.drawable.ic_task_block_turn : R.drawable.ic_task_block_expand);
            }
            if ((dirtyFlags & 0x51L) != 0) {
                if (Item != null) {
                    // read Item.getCompletedTaskCount
                    itemCompletedTaskCount = Item.getCompletedTaskCount();
                }
            }
        }
        // the accent color is only needed while the item is active
        if ((dirtyFlags & 0x4500L) != 0) {
                if (ActorView != null) {
                    // read ActorView.getAccentSecondaryColor
                    actorViewAccentSecondaryColor = ActorView.getAccentSecondaryColor();
                }
        }
        // safeUnboxItemIsActive holds a computed value only because the same 0x43 bits ran above.
        // If the item is inactive or null, each count color resolves otla_passive_block_color
        // against its own view's context.
        if ((dirtyFlags & 0x43L) != 0) {
                if(safeUnboxItemIsActive) {
                        progressBarColor = actorViewAccentSecondaryColor;
                        textCompletedTaskCountColor = actorViewAccentSecondaryColor;
                        textTotalTaskCountColor = actorViewAccentSecondaryColor;
                }
                else {
                        progressBarColor = androidx.databinding.ViewDataBinding.getColorFromResource(progressBar, R.color.otla_passive_block_color);
                        textCompletedTaskCountColor = androidx.databinding.ViewDataBinding.getColorFromResource(textCompletedTaskCount, R.color.otla_passive_block_color);
                        textTotalTaskCountColor = androidx.databinding.ViewDataBinding.getColorFromResource(textTotalTaskCount, R.color.otla_passive_block_color);
                }
        }
        // The block color int is wrapped into a drawable so it can be set as the row background.
        if ((dirtyFlags & 0x45L) != 0) {
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageBlockExpand, itemExpandedDrawable);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(itemExpandedBlockColor));
        }
        // mCallback36 never changes, so attaching it once per full rebind is enough.
        if ((dirtyFlags & 0x40L) != 0) {
            this.mboundView0.setOnClickListener(mCallback36);
        }
        // setMax runs before setProgress in the same pass. When total goes from 4 to 5 and
        // completed reaches 5 together, the progress is not clamped to the old max; a null item
        // sets both to 0.
        if ((dirtyFlags & 0x49L) != 0) {
            this.progressBar.setMax(itemTotalTaskCount);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            this.progressBar.setProgress(itemCompletedTaskCount);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            com.garnetec.core.binding.BindingAdapters.bindProgressColors(this.progressBar, progressBarColor, progressBarColor, 25);
            com.garnetec.core.binding.BindingAdapters.bindTextColor(this.textCompletedTaskCount, textCompletedTaskCountColor);
            com.garnetec.core.binding.BindingAdapters.bindTextColor(this.textTotalTaskCount, textTotalTaskCountColor);
        }
        // The count texts and title follow mask 0x41, so they refresh on a new item, _all or a
        // full rebind, but not on a count change alone.
        if ((dirtyFlags & 0x41L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textCompletedTaskCount, itemCompletedTaskCountText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTaskTitle, itemTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTotalTaskCount, itemTotalTaskCountText);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTaskSubtitle, itemSubtitle);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        boolean actorViewJavaLangObjectNull = false;
        // sourceId is not checked because the row registers only callback id 1. The fields are
        // copied to locals so the null check and the call use the same objects, and the item is
        // passed even when it is null.
        com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView ActorView = mActorView;
        com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingBlockListItem Item = mItem;



        actorViewJavaLangObjectNull = (ActorView) != (null);
        if (actorViewJavaLangObjectNull) {



            ActorView.toggleBlock(callbackArg_0, Item);
        }
    }

}
