/*
 * Binds one onboarding task row. It copies the task's title, points count, status text and two
 * icons from the item into the row's views, colours them by whether the task is complete, and
 * sends a tap on the whole row to the actor view's navigate call. Each setter records which input
 * changed as a bit in mDirtyFlags and asks for a rebind. executeBindings later takes and clears
 * those bits under the lock and refreshes only the views whose inputs changed. The item is
 * observed through local field slot 0, while the actor view is held without observation and read
 * again on every tap.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

/**
 * Acts as its own click listener: the shared callback object forwards each tap on the row here
 * with source id 1.
 */
public class PartialOnboardingTaskItemBindingImpl extends PartialOnboardingTaskItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the points block to slot 6 so the view can be handed to the base class even though no
     * data is bound to it.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relative_task_points_block, 6);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback117;
    // dirty flag bits: 0x1 item, 0x2 actorView, 0x4 initial bind, higher bits are branch markers
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PartialOnboardingTaskItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into an array of 7 slots, whose indices come from the
        // layout's tags and from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private PartialOnboardingTaskItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 tells the base class there is one observable local field, the item in slot 0. The
        // casts must follow the order of the superclass constructor's parameters.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // The layout tags on these views were only needed to find them, so each is reset to null.
        this.imageTaskPoints.setTag(null);
        this.imageTaskStatus.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textTaskPointsCount.setTag(null);
        this.textTaskStatusInfo.setTag(null);
        this.textTaskTitle.setTag(null);
        // Ties this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback117 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Schedules the first full pass, which also attaches the click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so earlier bits are dropped; 0x4 alone still matches
                // both the 0x5 and 0x7 masks, so every view is refreshed.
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
        // A value of the wrong type for a known id fails the cast with ClassCastException; an
        // unknown id only returns false.
        if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem) variable);
        }
        else if (BR.actorView == variableId) {
            setActorView((com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem Item) {
        // Moves the observer from the previous item to the new one in slot 0, so whole-object
        // change notifications reach onFieldChange.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setActorView(@Nullable com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView ActorView) {
        // Not registered for observation, so changes inside the actor view trigger nothing.
        // Replacing the actor view sets 0x2, which refreshes icons and colours (mask 0x7) but not
        // the texts (mask 0x5).
        this.mActorView = ActorView;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.actorView);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItem(com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem Item, int fieldId) {
        // Only whole-object notifications (BR._all) mark the row dirty. A change to a single
        // property returns false and leaves the views as they are.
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
        // Takes and clears the flags under the lock, so a setter called during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem Item = mItem;
        com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView ActorView = mActorView;
        java.lang.String itemTaskPointsCount = null;
        java.lang.String itemTaskStatusInfo = null;
        java.lang.String itemTaskTitle = null;
        boolean itemTaskStatusInfoNull = false;
        java.lang.Boolean itemIsComplete = null;
        android.graphics.drawable.Drawable itemTaskPointsIcon = null;
        int colorInt = 0;
        boolean itemIsCompleteBoolean = false;
        boolean itemTaskStatusInfoEmpty = false;
        android.graphics.drawable.Drawable itemTaskStatusIcon = null;
        boolean itemTaskStatusInfoNullOrEmpty = false;
        int taskStatusInfoVisibility = 0;
        int color2Int = 0;
        int color3Int = 0;
        int pointsCountColorInt = 0;

        if ((dirtyFlags & 0x7L) != 0) {
            // The texts depend only on the item, so they are read only when the item changed or on
            // a full pass; a pure actor view change skips them.
            if ((dirtyFlags & 0x5L) != 0) {
                    // With a null item all three strings stay null, so the texts are cleared and
                    // the status text counts as null.
                    if (Item != null) {
                        // read Item.getTaskStatusInfo()
                        itemTaskStatusInfo = Item.getTaskStatusInfo();
                        // read Item.getTaskPointsCount()
                        itemTaskPointsCount = Item.getTaskPointsCount();
                        // read Item.getTaskTitle()
                        itemTaskTitle = Item.getTaskTitle();
                    }


                    // read (Item.getTaskStatusInfo()) == (null)
                    itemTaskStatusInfoNull = (itemTaskStatusInfo) == (null);
                // Branch bits 0x100 (null) and 0x80 (non-null) let the later isEmpty call run only
                // on a non-null status text.
                if((dirtyFlags & 0x5L) != 0) {
                    if(itemTaskStatusInfoNull) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }

                    // The icons take the actor view as an argument, so they and the completion
                    // state are read on any dirty bit.
                    if (Item != null) {
                        // read Item.isComplete()
                        itemIsComplete = Item.isComplete();
                        // read Item.getTaskPointsIcon(ActorView)
                        itemTaskPointsIcon = Item.getTaskPointsIcon(ActorView);
                        // read Item.getTaskStatusIcon(ActorView)
                        itemTaskStatusIcon = Item.getTaskStatusIcon(ActorView);
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(Item.isComplete())
                    itemIsCompleteBoolean = androidx.databinding.ViewDataBinding.safeUnbox(itemIsComplete);
                if((dirtyFlags & 0x5L) != 0) {
                    if(itemIsCompleteBoolean) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
            // Branch bits 0x40 and 0x400 mark the complete case and gate the read of the accent
            // colour below.
            if((dirtyFlags & 0x7L) != 0) {
                if(itemIsCompleteBoolean) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x200L;
                }
            }

            // The title uses the passive colour when the task is complete and the regular title
            // colour otherwise; it is refreshed only with item changes.
            if ((dirtyFlags & 0x5L) != 0) {
                    // read itemIsCompleteBoolean ? @color/otla_passive_task_title_color : @color/otla_title_color
                    colorInt = ((itemIsCompleteBoolean) ? (getColorFromResource(textTaskTitle, R.color.otla_passive_task_title_color)) : (getColorFromResource(textTaskTitle, R.color.otla_title_color)));
            }
        }
        // The accent colour is read only for a complete task, the only case that uses it. With a
        // null actor view it stays 0.
        if ((dirtyFlags & 0x440L) != 0) {

                if (ActorView != null) {
                    // read ActorView.getAccentSecondaryColor()
                    color2Int = ActorView.getAccentSecondaryColor();
                }
        }
        if ((dirtyFlags & 0x80L) != 0) {

                // Runs only on the non-null branch, so the null check above shields this call.
                if (itemTaskStatusInfo != null) {
                    // read Item.getTaskStatusInfo().isEmpty()
                    itemTaskStatusInfoEmpty = itemTaskStatusInfo.isEmpty();
                }
        }
        // A complete task gives both the points count and the status text the accent colour. An
        // incomplete one takes the subtitle and passive points colours from resources.
        if ((dirtyFlags & 0x7L) != 0) {

                // read itemIsCompleteBoolean ? color2Int : getColorFromResource(textTaskStatusInfo, R.color.otla_subtitle_color)
                color3Int = ((itemIsCompleteBoolean) ? (color2Int) : (getColorFromResource(textTaskStatusInfo, R.color.otla_subtitle_color)));
                // read itemIsCompleteBoolean ? color2Int : getColorFromResource(textTaskPointsCount, R.color.otla_passive_task_points_color)
                pointsCountColorInt = ((itemIsCompleteBoolean) ? (color2Int) : (getColorFromResource(textTaskPointsCount, R.color.otla_passive_task_points_color)));
        }
        // Example: status text "" is non-null, so isEmpty gives true and the view is GONE. "Done"
        // gives VISIBLE. A null text gives GONE without calling isEmpty.
        if ((dirtyFlags & 0x5L) != 0) {

                // read itemTaskStatusInfoNull ? true : itemTaskStatusInfoEmpty
                itemTaskStatusInfoNullOrEmpty = ((itemTaskStatusInfoNull) ? (true) : (itemTaskStatusInfoEmpty));
            if((dirtyFlags & 0x5L) != 0) {
                if(itemTaskStatusInfoNullOrEmpty) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }


                // read itemTaskStatusInfoNullOrEmpty ? View.GONE : View.VISIBLE
                taskStatusInfoVisibility = ((itemTaskStatusInfoNullOrEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Texts, status visibility and title colour change only with the item or on a full pass.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTaskPointsCount, itemTaskPointsCount);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTaskStatusInfo, itemTaskStatusInfo);
            this.textTaskStatusInfo.setVisibility(taskStatusInfoVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTaskTitle, itemTaskTitle);
            this.textTaskTitle.setTextColor(colorInt);
        }
        // Icons and the two accent-dependent colours follow any change, including a new actor
        // view.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageTaskPoints, itemTaskPointsIcon);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageTaskStatus, itemTaskStatusIcon);
            this.textTaskPointsCount.setTextColor(pointsCountColorInt);
            this.textTaskStatusInfo.setTextColor(color3Int);
        }
        // Set only on a full pass; the same listener object stays attached through later partial
        // passes.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView0.setOnClickListener(mCallback117);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // ActorView
        com.garnetec.core.mvna.actorviews.OnboardingTaskListActorView ActorView = mActorView;
        // Item
        com.garnetec.core.mvna.actorviews.adapters.dto.OnboardingTaskListItem Item = mItem;
        // ActorView != null
        boolean ActorViewJavaLangObjectNull = false;



        // sourceId is ignored because there is a single listener. A tap with no actor view does
        // nothing; the item is passed as is, even when null.
        ActorViewJavaLangObjectNull = (ActorView) != (null);
        if (ActorViewJavaLangObjectNull) {




            ActorView.navigate(Item);
        }
    }
}
