/*
 * Binds one feed post item, and the actor that owns it, into a card layout: texts, visibilities,
 * end padding, counts and click handlers. Calls to setItem and setItemParent store the new value,
 * set a dirty bit and ask for a rebind. executeBindings later takes a snapshot of the bits and
 * clears them, derives booleans and visibilities from the item and parent, and then writes only
 * the view groups whose inputs changed. The item's showAll observable is watched in slot 0 and the
 * parent in slot 1; their change events come back through onFieldChange as dirty bits. Clicks on
 * six views reach _internalCallbackOnClick, each tagged with a source id from 1 to 6.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;

/**
 * Input bits in mDirtyFlags are 0x1 for item.showAll changed, 0x2 for itemParent, 0x4 for item and
 * 0x8 for a full invalidation; each view group is written only when its mask intersects these
 * bits.
 */
public class PartialGembaFeedCatalogItemBindingImpl extends PartialGembaFeedCatalogItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * Null means the layout has no included sub-layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists the views that are found by resource id rather than by binding tag; the comments icon
     * lands in slot 24 of the bindings array, the last of the 25 slots passed to mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 24 is the image_comments_icon view, which the base class receives as its first view
        // argument.
        sViewsWithIds.put(R.id.image_comments_icon, 24);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.view.View mboundView16;
    @NonNull
    private final android.widget.LinearLayout mboundView17;
    @NonNull
    private final android.widget.RelativeLayout mboundView18;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView20;
    @NonNull
    private final android.widget.RelativeLayout mboundView21;
    @NonNull
    private final android.widget.TextView mboundView22;
    @NonNull
    private final android.widget.TextView mboundView23;
    @NonNull
    private final android.widget.ImageView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback39;
    /**
     * Each listener wraps this binding with a fixed source id: 39 is 3, 42 is 6, 37 is 1, 40 is 4,
     * 38 is 2 and 41 is 5. The switch in _internalCallbackOnClick depends on these pairs.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback42;
    @Nullable
    private final android.view.View.OnClickListener mCallback37;
    @Nullable
    private final android.view.View.OnClickListener mCallback40;
    @Nullable
    private final android.view.View.OnClickListener mCallback38;
    @Nullable
    private final android.view.View.OnClickListener mCallback41;

    /**
     * mapBindings walks the view tree under root and fills an array of 25 views, indexed by
     * binding slot, which the private constructor then casts.
     */
    public PartialGembaFeedCatalogItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private PartialGembaFeedCatalogItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable slots this binding registers: slot 0 for item.showAll
        // and slot 1 for the parent actor.
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[24]
            , (android.widget.ImageView) bindings[19]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[3]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Clearing each tag removes the marker mapBindings used to find that view, so later code
        // can use view tags freely.
        this.imageLikeIcon.setTag(null);
        this.imageUserProfileIcon.setTag(null);
        this.linearAttachmentLayout.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView16 = (android.view.View) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.LinearLayout) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.RelativeLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.TextView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView21 = (android.widget.RelativeLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.TextView) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.TextView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.textGemboFeedItemAuthor.setTag(null);
        this.textGemboFeedItemTitle.setTag(null);
        this.textSocialFeedItemPublishedAtTime.setTag(null);
        // Stores this binding on the root view so the data binding library can find it again from
        // that view.
        setRootTag(root);
        // listeners
        mCallback39 = new com.garnetec.core.generated.callback.OnClickListener(this, 3);
        mCallback42 = new com.garnetec.core.generated.callback.OnClickListener(this, 6);
        mCallback37 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        mCallback40 = new com.garnetec.core.generated.callback.OnClickListener(this, 4);
        mCallback38 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        mCallback41 = new com.garnetec.core.generated.callback.OnClickListener(this, 5);
        // Schedules the first bind. Without this call no view would show item data until a setter
        // ran.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing is enough here, because 0x8 lies inside every mask
                // that executeBindings tests (0xf, 0xc, 0xd, 0xe, 0xa and 0x8). So every view
                // group is written on the next pass.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit, input or branch, means a pass is still due; there are no included
        // bindings to ask as well.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id other than item and itemParent, so callers can tell an
        // unknown variable apart. A value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.GembaFeedPostItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.GembaFeedActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garnetec.core.dal.dto.GembaFeedPostItem Item) {
        // Only the item reference is stored; the item itself is not observed. Its showAll field is
        // registered later, inside executeBindings, so a change to other item fields needs a new
        // setItem call to show up.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.GembaFeedActor ItemParent) {
        // Re-registering slot 1 moves the change listener from the old parent to the new one, so
        // property changes on the parent arrive as case 1 in onFieldChange.
        updateRegistration(1, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for item.showAll, set in
        // executeBindings, and 1 for the parent, set in setItemParent. Any other slot returns
        // false and triggers no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeItemShowAll((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.GembaFeedActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemShowAll(androidx.databinding.ObservableField<java.lang.Boolean> ItemShowAll, int fieldId) {
        // Only the whole-object id BR._all marks 0x1; any other field id is ignored and returns
        // false.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.GembaFeedActor ItemParent, int fieldId) {
        // Same rule as showAll, but the change reuses bit 0x2, the same bit as replacing the
        // parent, so both lead to the same rebind work.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a setter that runs during this pass
        // sets fresh bits for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // bits above 0x8L record which branch each derived expression took
        com.garnetec.core.dal.dto.GembaFeedPostItem item = mItem;
        com.garnetec.core.mvna.navigationactors.GembaFeedActor itemParent = mItemParent;
        java.lang.String itemCollectionName = null;
        java.lang.String itemArea = null;
        java.util.Date itemCreatedAtDate = null;
        java.lang.String itemTitle = null;
        java.lang.String itemDateString = null;
        java.lang.Integer itemOwnerId = null;
        java.lang.String itemTask = null;
        java.lang.String itemReport = null;
        boolean itemIsOwner = false;
        boolean itemEnableCommentsInCollection = false;
        boolean itemTaskIsNull = false;
        boolean itemTaskNotNull = false;
        boolean itemReportIsNull = false;
        boolean itemShowAttachments = false;
        float mboundView2PaddingEnd = 0f;
        int contextMenuVisibility = 0;
        int commentsVisibility = 0;
        int attachmentsVisibility = 0;

        // 0xf covers every input bit; the block is skipped only when no input changed.
        if ((dirtyFlags & 0xfL) != 0) {
            // Fields read here feed only the views written under mask 0xc, which is item changed
            // or full invalidation.
            if ((dirtyFlags & 0xcL) != 0) {
                // With a null item, every value keeps its default: null strings, a null date and
                // owner id, and isOwner false.
                if (item != null) {
                    // read item.collectionName
                    itemCollectionName = item.getCollectionName();
                    // read item.isOwner
                    itemIsOwner = item.isOwner();
                    // read item.area
                    itemArea = item.getArea();
                    // read item.createdAtDate
                    itemCreatedAtDate = item.getCreatedAtDate();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.dateString
                    itemDateString = item.getDateString();
                    // read item.ownerId
                    itemOwnerId = item.getOwnerId();
                }
                if (itemIsOwner) {
                        dirtyFlags |= 0x20000L | 0x800000L;
                }
                else {
                        dirtyFlags |= 0x10000L | 0x400000L;
                }

                // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item)
                itemEnableCommentsInCollection = com.garnetec.core.utilities.comments.CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                // read item.isOwner ? (View.VISIBLE) : (View.GONE)
                contextMenuVisibility = itemIsOwner ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                // read item.isOwner ? (@dimen/sfa_item_with_button_horizontalPadding) : (@dimen/sfa_item_horizontalPadding)
                mboundView2PaddingEnd = mboundView2.getResources().getDimension(itemIsOwner ? R.dimen.sfa_item_with_button_horizontalPadding : R.dimen.sfa_item_horizontalPadding);
                if ((dirtyFlags & 0xcL) != 0) {
                    if (itemEnableCommentsInCollection) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
                // read itemEnableCommentsInCollection ? (View.VISIBLE) : (View.GONE)
                commentsVisibility = itemEnableCommentsInCollection ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
            // Mask 0xd adds the showAll bit to 0xc, so task and report are re-read whenever
            // showAll toggles. The task and report visibilities depend on both.
            if ((dirtyFlags & 0xdL) != 0) {
                if (item != null) {
                    // read item.task
                    itemTask = item.getTask();
                    // read item.report
                    itemReport = item.getReport();
                }
                // The null checks are kept apart from the emptiness checks because isEmpty is read
                // later, only on the branches where the string is known to be non-null.
                itemTaskIsNull = (itemTask) == (null);
                itemTaskNotNull = (itemTask) != (null);
                itemReportIsNull = (itemReport) == (null);
                if (itemTaskIsNull) {
                        dirtyFlags |= 0x200000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000L;
                }
                if (itemTaskNotNull) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
                if (itemReportIsNull) {
                        dirtyFlags |= 0x2000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000L;
                }
            }
            // Mask 0xe includes the parent bit, because the separator visibility computed later
            // uses showAttachments even when only the parent changed.
            if ((dirtyFlags & 0xeL) != 0) {
                if (item != null) {
                    // read item.showAttachments
                    itemShowAttachments = item.getShowAttachments();
                }
                if (itemShowAttachments) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
                // attachmentsVisibility is derived only under 0xc, since the attachments layout is
                // written only in the 0xc group.
                if ((dirtyFlags & 0xcL) != 0) {
                    if (itemShowAttachments) {
                            dirtyFlags |= 0x8000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000L;
                    }
                    // read item.showAttachments ? (View.VISIBLE) : (View.GONE)
                    attachmentsVisibility = itemShowAttachments ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                }
            }
        }

        // A null parent leaves rating disabled.
        boolean itemParentRatingEnabled = false;
        int ratingVisibility = 0;
        if ((dirtyFlags & 0xeL) != 0) {
            if (itemParent != null) {
                // read itemParent.isRatingEnabled
                itemParentRatingEnabled = itemParent.isRatingEnabled();
            }
            if (itemParentRatingEnabled) {
                    dirtyFlags |= 0x80000000L;
            }
            else {
                    dirtyFlags |= 0x40000000L;
            }
            // ratingVisibility is needed only under 0xa, the same mask that later writes view 18.
            if ((dirtyFlags & 0xaL) != 0) {
                if (itemParentRatingEnabled) {
                        dirtyFlags |= 0x80000000000L;
                }
                else {
                        dirtyFlags |= 0x40000000000L;
                }
                // read itemParent.isRatingEnabled ? (View.VISIBLE) : (View.GONE)
                ratingVisibility = itemParentRatingEnabled ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
        }

        // 0x40000000 means rating is disabled. The comments flag is then computed again here,
        // because a pass with only the parent bit set skips the 0xc block and would leave it
        // false. With rating enabled the OR below is true anyway.
        boolean itemReportIsEmpty = false;
        if ((dirtyFlags & 0x1040000000L) != 0) {
            if ((dirtyFlags & 0x40000000L) != 0) {
                if (item != null) {
                    // read item.collectionName
                    itemCollectionName = item.getCollectionName();
                }
                // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item)
                itemEnableCommentsInCollection = com.garnetec.core.utilities.comments.CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                if ((dirtyFlags & 0xcL) != 0) {
                    if (itemEnableCommentsInCollection) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }
            }
            // 0x1000000000 was set only when the report is non-null, so isEmpty cannot be reached
            // on a null report.
            if ((dirtyFlags & 0x1000000000L) != 0) {
                if (item != null) {
                    // read item.report
                    itemReport = item.getReport();
                }
                if (itemReport != null) {
                    // read item.report.isEmpty()
                    itemReportIsEmpty = itemReport.isEmpty();
                }
            }
        }

        boolean itemParentRatingDisabled = false;
        // 0x1000 is set when attachments are not shown; only then does the rating-and-comments-off
        // check below matter to the separator.
        if ((dirtyFlags & 0x1000L) != 0) {
            // read !itemParent.isRatingEnabled
            itemParentRatingDisabled = !itemParentRatingEnabled;
            if (itemParentRatingDisabled) {
                    dirtyFlags |= 0x200000L;
            }
            else {
                    dirtyFlags |= 0x100000L;
            }
        }

        boolean itemTaskIsEmpty = false;
        boolean itemTaskNotEmpty = false;
        // Both bits mean the task is non-null, set at 311 and 314, so isEmpty is read only on a
        // task that exists.
        if ((dirtyFlags & 0x100002000000L) != 0) {
            if (itemTask != null) {
                // read item.task.isEmpty()
                itemTaskIsEmpty = itemTask.isEmpty();
            }
            if ((dirtyFlags & 0x2000000L) != 0) {
                itemTaskNotEmpty = !itemTaskIsEmpty;
            }
        }

        boolean taskShown = false;
        boolean reportMissing = false;
        boolean taskMissing = false;
        // Example: a task of "" gives taskNotNull true and taskIsEmpty true, so taskShown is false
        // and taskMissing is true; a task of "x" gives taskShown true and taskMissing false.
        if ((dirtyFlags & 0xdL) != 0) {
            // read item.task != null && !item.task.isEmpty()
            taskShown = itemTaskNotNull && itemTaskNotEmpty;
            // read item.report == null || item.report.isEmpty()
            reportMissing = itemReportIsNull || itemReportIsEmpty;
            // read item.task == null || item.task.isEmpty()
            taskMissing = itemTaskIsNull || itemTaskIsEmpty;
            if (taskShown) {
                    dirtyFlags |= 0x800000000L;
            }
            else {
                    dirtyFlags |= 0x400000000L;
            }
            if (reportMissing) {
                    dirtyFlags |= 0x200000000L;
            }
            else {
                    dirtyFlags |= 0x100000000L;
            }
            if (taskMissing) {
                    dirtyFlags |= 0x800000000000L;
            }
            else {
                    dirtyFlags |= 0x400000000000L;
            }
        }

        boolean ratingOrCommentsEnabled = false;
        if ((dirtyFlags & 0xeL) != 0) {
            // read itemParent.isRatingEnabled || itemEnableCommentsInCollection
            ratingOrCommentsEnabled = itemParentRatingEnabled || itemEnableCommentsInCollection;
            if (ratingOrCommentsEnabled) {
                    dirtyFlags |= 0x2000000000000L;
            }
            else {
                    dirtyFlags |= 0x1000000000000L;
            }
        }

        androidx.databinding.ObservableField<java.lang.Boolean> itemShowAll = null;
        java.lang.Boolean itemShowAllGet = null;
        boolean showAllCollapsed = false;
        boolean showEnabledForCollection = false;
        boolean commentsDisabled = false;
        boolean itemReportNotNull = false;
        // This mask joins five branch bits: rating and comments both off (0x1000000000000), task
        // not missing (0x400000000000), taskShown false (0x400000000), report not missing
        // (0x100000000) and rating disabled (0x200000).
        if ((dirtyFlags & 0x1400500200000L) != 0) {
            // showAll is read, and registered in slot 0, only when a task or report exists,
            // because the collapse state matters only then. A null showAll or a null value unboxes
            // to false, so showAllCollapsed becomes true.
            if ((dirtyFlags & 0x400100000000L) != 0) {
                if (item != null) {
                    // read item.showAll
                    itemShowAll = item.showAll;
                }
                updateRegistration(0, itemShowAll);
                if (itemShowAll != null) {
                    // read item.showAll.get()
                    itemShowAllGet = itemShowAll.get();
                }
                // read !safeUnbox(item.showAll.get())
                showAllCollapsed = !ViewDataBinding.safeUnbox(itemShowAllGet);
            }
            if ((dirtyFlags & 0x1000000200000L) != 0) {
                if (item != null) {
                    // read item.collectionName
                    itemCollectionName = item.getCollectionName();
                }
                // The view-tracking flag is asked for only when rating and comments are both off.
                // Otherwise ratingOrCommentsEnabled already decides the read-count section.
                if ((dirtyFlags & 0x1000000000000L) != 0) {
                    // read ObjectViewsManager.getInstance().isShowEnabledForCollection(item.collectionName)
                    showEnabledForCollection = com.garnetec.core.utilities.viewtracking.ObjectViewsManager.getInstance().isShowEnabledForCollection(itemCollectionName);
                }
                // Comments are checked again when rating is disabled, so that
                // ratingAndCommentsDisabled below has a real value even on passes that skipped the
                // earlier reads.
                if ((dirtyFlags & 0x200000L) != 0) {
                    // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item)
                    boolean commentsEnabledForItem = com.garnetec.core.utilities.comments.CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                    if ((dirtyFlags & 0xcL) != 0) {
                        if (commentsEnabledForItem) {
                                dirtyFlags |= 0x20L;
                        }
                        else {
                                dirtyFlags |= 0x10L;
                        }
                    }
                    commentsDisabled = !commentsEnabledForItem;
                }
            }
            // Report presence is needed only when the task is not shown; itemHasText then depends
            // on the report alone.
            if ((dirtyFlags & 0x400000000L) != 0) {
                if (item != null) {
                    // read item.report
                    itemReport = item.getReport();
                }
                itemReportNotNull = (itemReport) != (null);
                if (itemReportNotNull) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
        }

        // Used only when attachments are hidden; it decides whether the read count, and with it
        // the separator, may be hidden.
        boolean ratingAndCommentsDisabled = false;
        if ((dirtyFlags & 0x1000L) != 0) {
            // read !itemParent.isRatingEnabled && !itemEnableCommentsInCollection
            ratingAndCommentsDisabled = itemParentRatingDisabled && commentsDisabled;
            if (ratingAndCommentsDisabled) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
        }

        int reportVisibility = 0;
        int taskVisibility = 0;
        if ((dirtyFlags & 0xdL) != 0) {
            // Example: report "abc" with showAll false is collapsed, so reportVisibility is GONE;
            // once showAll becomes true it turns VISIBLE. A null or empty report stays GONE either
            // way.
            boolean reportHidden = reportMissing || showAllCollapsed;
            boolean taskHidden = taskMissing || showAllCollapsed;
            if (reportHidden) {
                    dirtyFlags |= 0x800L;
            }
            else {
                    dirtyFlags |= 0x400L;
            }
            if (taskHidden) {
                    dirtyFlags |= 0x20000000000L;
            }
            else {
                    dirtyFlags |= 0x10000000000L;
            }
            reportVisibility = reportHidden ? (android.view.View.GONE) : (android.view.View.VISIBLE);
            taskVisibility = taskHidden ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }

        int readCountSectionVisibility = 0;
        if ((dirtyFlags & 0xeL) != 0) {
            // The read-count section is shown when rating, comments or view tracking is enabled;
            // it is GONE only when all three are off.
            boolean readCountSectionShown = ratingOrCommentsEnabled || showEnabledForCollection;
            if (readCountSectionShown) {
                    dirtyFlags |= 0x200L;
            }
            else {
                    dirtyFlags |= 0x100L;
            }
            readCountSectionVisibility = readCountSectionShown ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }

        boolean readCountHidden = false;
        // 0x80 is set only when attachments are hidden and rating and comments are both off; only
        // then is view tracking checked to hide the read count.
        if ((dirtyFlags & 0x80L) != 0) {
            java.lang.String collectionName = item != null ? item.getCollectionName() : itemCollectionName;
            // read !ObjectViewsManager.getInstance().isShowEnabledForCollection(item.collectionName)
            readCountHidden = !com.garnetec.core.utilities.viewtracking.ObjectViewsManager.getInstance().isShowEnabledForCollection(collectionName);
        }
        boolean itemReportNotEmpty = false;
        if ((dirtyFlags & 0x80000L) != 0) {
            // read !item.report.isEmpty()
            itemReportNotEmpty = !(itemReport != null ? itemReport.isEmpty() : itemReportIsEmpty);
        }
        // readCountHidden keeps its value only when attachments are hidden and rating and comments
        // are both disabled; in every other case it is forced to false.
        if ((dirtyFlags & 0x1000L) == 0 || !ratingAndCommentsDisabled) {
            readCountHidden = false;
        }
        // itemReportNotEmpty keeps its value only when the task is not shown and the report is
        // non-null; otherwise it is false, so a shown task alone decides itemHasText.
        if ((dirtyFlags & 0x400000000L) == 0 || !itemReportNotNull) {
            itemReportNotEmpty = false;
        }

        int separatorVisibility = 0;
        if ((dirtyFlags & 0xeL) != 0) {
            // The separator (view 16) is GONE when attachments are shown or the read count is
            // hidden. Example: attachments off, rating off, comments off and view tracking off
            // give GONE; turning rating on gives VISIBLE.
            boolean separatorHidden = itemShowAttachments || readCountHidden;
            if (separatorHidden) {
                    dirtyFlags |= 0x8000000L;
            }
            else {
                    dirtyFlags |= 0x4000000L;
            }
            separatorVisibility = separatorHidden ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }

        boolean itemHasText = false;
        if ((dirtyFlags & 0xdL) != 0) {
            // The post has body text when a non-empty task is shown or, failing that, the report
            // is non-empty.
            itemHasText = taskShown || itemReportNotEmpty;
            if (itemHasText) {
                    dirtyFlags |= 0x8000L;
            }
            else {
                    dirtyFlags |= 0x4000L;
            }
        }

        // 0x8000 is set only when itemHasText is true. showAll is read again and slot 0
        // re-registered, so the show-more view follows later toggles even on passes where the
        // earlier read was skipped.
        if ((dirtyFlags & 0x8000L) != 0) {
            if (item != null) {
                // read item.showAll
                itemShowAll = item.showAll;
            }
            updateRegistration(0, itemShowAll);
            // read !safeUnbox(item.showAll.get())
            showAllCollapsed = !ViewDataBinding.safeUnbox(itemShowAll != null ? itemShowAll.get() : itemShowAllGet);
        }

        int showMoreVisibility = 0;
        if ((dirtyFlags & 0xdL) != 0) {
            // The show-more view (view 14) appears only for collapsed posts with text. Its click,
            // source 4, calls changeShowAll(true) on the item.
            boolean showMoreShown = itemHasText && showAllCollapsed;
            if (showMoreShown) {
                    dirtyFlags |= 0x20000000L;
            }
            else {
                    dirtyFlags |= 0x10000000L;
            }
            showMoreVisibility = showMoreShown ? (android.view.View.VISIBLE) : (android.view.View.GONE);
        }

        // batch finished
        if ((dirtyFlags & 0xeL) != 0) {
            // Like icon and count, read marking, comments count and read count all use both item
            // and parent, so they are refreshed under 0xe, where either one changed.
            BindingAdapters.setLikeItemIcon(this.imageLikeIcon, item, itemParent, getColorFromResource(this.imageLikeIcon, R.color.sfa_like_icon_active_color), getColorFromResource(this.imageLikeIcon, R.color.sfa_like_icon_color), (java.lang.Boolean) null);
            BindingAdapters.objectMarkRead(this.mboundView0, item, itemParent);
            this.mboundView16.setVisibility(separatorVisibility);
            this.mboundView17.setVisibility(readCountSectionVisibility);
            BindingAdapters.setLikeItemCount(this.mboundView20, item, itemParent, getColorFromResource(this.mboundView20, R.color.sfa_like_icon_active_color), getColorFromResource(this.mboundView20, R.color.sfa_item_like_count_color), (java.lang.Boolean) null);
            BindingAdapters.setCommentsItemCount(this.mboundView22, item, itemParent, (java.lang.Boolean) null);
            // The last argument is passed as true here, while the other adapters in this group get
            // null for that position.
            BindingAdapters.setObjectReadCount(this.mboundView23, item, itemParent, true);
        }
        // Listeners are attached only on full invalidation. They are final and read item and
        // parent at click time, so later setter calls need no re-attach.
        if ((dirtyFlags & 0x8L) != 0) {
            this.imageUserProfileIcon.setOnClickListener(mCallback38);
            this.linearAttachmentLayout.setOnClickListener(mCallback41);
            this.mboundView1.setOnClickListener(mCallback37);
            this.mboundView14.setOnClickListener(mCallback40);
            this.mboundView21.setOnClickListener(mCallback42);
            this.mboundView6.setOnClickListener(mCallback39);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // Everything in this group comes from item fields alone, so it runs only under 0xc. An
            // item change also reloads the owner icon and the attachments.
            BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, itemOwnerId, this.imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.sfa_user_profile_generated_icon_textSize));
            this.linearAttachmentLayout.setVisibility(attachmentsVisibility);
            BindingAdapters.bindAttachments(this.linearAttachmentLayout, item, (java.lang.Boolean) null, (java.lang.Boolean) null);
            TextViewBindingAdapter.setText(this.mboundView11, itemTask);
            TextViewBindingAdapter.setText(this.mboundView13, itemReport);
            ViewBindingAdapter.setPaddingEnd(this.mboundView2, mboundView2PaddingEnd);
            this.mboundView21.setVisibility(commentsVisibility);
            this.mboundView6.setVisibility(contextMenuVisibility);
            TextViewBindingAdapter.setText(this.mboundView8, itemDateString);
            TextViewBindingAdapter.setText(this.mboundView9, itemArea);
            BindingAdapters.bindAuthorName(this.textGemboFeedItemAuthor, item);
            TextViewBindingAdapter.setText(this.textGemboFeedItemTitle, itemTitle);
            BindingAdapters.setPublishedAtDate(this.textSocialFeedItemPublishedAtTime, itemCreatedAtDate);
        }
        // Task, report and show-more visibilities also depend on showAll, so they use 0xd, which
        // includes the showAll bit.
        if ((dirtyFlags & 0xdL) != 0) {
            this.mboundView10.setVisibility(taskVisibility);
            this.mboundView12.setVisibility(reportVisibility);
            this.mboundView14.setVisibility(showMoreVisibility);
        }
        // Rating visibility depends only on the parent, so item-only changes leave view 18
        // untouched.
        if ((dirtyFlags & 0xaL) != 0) {
            this.mboundView18.setVisibility(ratingVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemParent
        com.garnetec.core.mvna.navigationactors.GembaFeedActor itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;
        // item
        com.garnetec.core.dal.dto.GembaFeedPostItem item = mItem;



        // item and parent are read once into locals before the switch, so a setter running at the
        // same moment cannot swap them between the null check and the call.
        switch(sourceId) {
            // Source 1, view 1: opens the post. A null item is still passed on when the parent
            // exists.
            case 1: {
                // itemParent != null
                itemParentJavaLangObjectNull = (itemParent) != (null);
                // itemParent != null
                if (itemParentJavaLangObjectNull) {



                    itemParent.navigateTo(item);
                }
                break;
            }
            // Source 2, the profile icon: opens the author's contact page through the parent's
            // navigation controller. It needs both the parent and the item to be non-null.
            case 2: {
                // itemParent != null
                itemParentJavaLangObjectNull = (itemParent) != (null);
                // itemParent != null
                if (itemParentJavaLangObjectNull) {


                    // navigationController
                    com.garnetec.core.mvna.interfaces.NavigationController navigationController = itemParent.getNavigationController();
                    // item != null
                    boolean itemJavaLangObjectNull1 = (item) != (null);
                    // item != null
                    if (itemJavaLangObjectNull1) {


                        // item.authorProfile
                        com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate(navigationController, item.getAuthorProfile());
                    }
                }
                break;
            }
            // Source 3, view 6: opens the context menu. That view is GONE unless the item reports
            // isOwner.
            case 3: {
                // itemParent != null
                itemParentJavaLangObjectNull = (itemParent) != (null);
                // itemParent != null
                if (itemParentJavaLangObjectNull) {



                    itemParent.openContextMenu(item);
                }
                break;
            }
            // Source 4, view 14: the only case gated on the item rather than the parent; it reuses
            // the same boolean local for the item check.
            case 4: {
                // item != null
                itemParentJavaLangObjectNull = (item) != (null);
                // item != null
                if (itemParentJavaLangObjectNull) {



                    item.changeShowAll(true);
                }
                break;
            }
            // Source 5, the attachments layout: hands the item to the parent's attachment
            // navigation.
            case 5: {
                // itemParent != null
                itemParentJavaLangObjectNull = (itemParent) != (null);
                // itemParent != null
                if (itemParentJavaLangObjectNull) {



                    itemParent.navigateToAttachments(item);
                }
                break;
            }
            // Source 6, view 21, the comments area: calls the two-argument navigateTo with true.
            // That view is GONE when comments are disabled for the collection.
            case 6: {
                // itemParent != null
                itemParentJavaLangObjectNull = (itemParent) != (null);
                // itemParent != null
                if (itemParentJavaLangObjectNull) {



                    itemParent.navigateTo(item, true);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
