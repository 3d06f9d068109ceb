/*
 * Binds a Gemba feed post, its page actor and a comments list view to the post page layout, and
 * feeds two included comment layouts. Each setter stores its variable, marks a dirty bit (item
 * 0x10, actor 0x1, comments view 0x20, full refresh 0x40) and requests a rebind. Whole-object
 * change notifications from observed objects arrive through onFieldChange and set bits as well.
 * executeBindings takes and clears the bits under the lock, computes texts and visibilities only
 * for the groups whose bits are set, pushes them to the views and then runs the included bindings.
 * Taps on the profile icon, the attachment area and the rating area go through three listener
 * objects to _internalCallbackOnClick, which navigates or toggles the like state.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.garnetec.core.BR;

/**
 * Implements the click Listener interface so each of the three listener objects built in the
 * constructor reports back here with its source id. Click handling therefore reads the current
 * mItem and mItemParent at tap time, not at bind time.
 */
public class FragmentGembaPostPageActorBindingImpl extends FragmentGembaPostPageActorBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * Static and shared by every instance. It places the two layouts included under the root
     * (index 0) at binding slots 23 and 24 of the 27-slot view array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that carry no binding expressions to their slots (20, 21, 22, 25, 26), so
     * mapBindings still puts them in the array handed to the superclass.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(27);
        sIncludes.setIncludes(0, 
            new String[] {"partial_comments_delete_indicator", "partial_comments_edit"},
            new int[] {23, 24},
            new int[] {com.garnetec.core.R.layout.partial_comments_delete_indicator,
                com.garnetec.core.R.layout.partial_comments_edit});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.garnetec.core.R.id.include_internal_toolbar, 20);
        sViewsWithIds.put(com.garnetec.core.R.id.frame_page_loading, 21);
        sViewsWithIds.put(com.garnetec.core.R.id.partial_forbidden_error_placeholder, 22);
        sViewsWithIds.put(com.garnetec.core.R.id.swipy_comments_refresh_layout, 25);
        sViewsWithIds.put(com.garnetec.core.R.id.linear_page_content, 26);
    }
    // dirty flags, all bits set until the first binding pass
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Holds the report text (mboundView11) and is shown only when the post's report is non-null
     * and non-empty.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    /**
     * Visible only when attachments are hidden and the actor has rating enabled; every other
     * combination sets it GONE.
     */
    @NonNull
    private final android.view.View mboundView13;
    /**
     * Rating area: visible only when itemParent.isRatingEnabled() is true. Its click (source id 3)
     * toggles the like state.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView14;
    @NonNull
    private final android.widget.TextView mboundView16;
    /**
     * Takes the same visibility as commentsLayout, which comes from CommentsManager's decision for
     * the item.
     */
    @NonNull
    private final android.view.View mboundView18;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    /**
     * Holds the task text (mboundView9) and is hidden when the task is null or empty.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback6;
    /**
     * Source id 3, handled by case 3 of _internalCallbackOnClick; mCallback6 and mCallback7 carry
     * ids 1 and 2.
     */
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback7;

    /**
     * mapBindings walks the root's hierarchy and fills a 27-slot array using sIncludes and
     * sViewsWithIds; the private constructor then unpacks that array by index.
     */
    public FragmentGembaPostPageActorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private FragmentGembaPostPageActorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observed-object slots and matches the four cases (0 to 3) of
        // onFieldChange. The other arguments are the public view fields, cast from their fixed
        // slots in the bindings array.
        super(bindingComponent, root, 4
            , (com.garnetec.core.controls.comments.CommentsRecyclerView) bindings[19]
            , (android.view.View) bindings[21]
            , (android.widget.ImageView) bindings[15]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.view.View) bindings[20]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[26]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding) bindings[23]
            , (com.garnetec.core.databinding.PartialCommentsEditBinding) bindings[24]
            , (android.view.View) bindings[22]
            , (com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout) bindings[25]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[4]
            );
        // Each bound view's tag is cleared once the view is captured. The two included bindings
        // are registered with setContainedBinding instead of having their tags cleared.
        this.commentsLayout.setTag(null);
        this.imageLikeIcon.setTag(null);
        this.imageUserProfileIcon.setTag(null);
        this.linearAttachmentLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView13 = (android.view.View) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.RelativeLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView18 = (android.view.View) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.nestedScrollView.setTag(null);
        setContainedBinding(this.partialCommentsDeleteIndicator);
        setContainedBinding(this.partialCommentsEdit);
        this.textGemboFeedItemAuthor.setTag(null);
        this.textGemboFeedItemTitle.setTag(null);
        this.textReadCount.setTag(null);
        this.textSocialFeedItemPublishedAtTime.setTag(null);
        // Links the root view back to this binding so a later lookup from the root view finds this
        // instance.
        setRootTag(root);
        // listeners
        mCallback6 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        mCallback8 = new com.garnetec.core.generated.callback.OnClickListener(this, 3);
        mCallback7 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        // Schedules the first pass. It comes after the listeners are built because the 0x40
        // section of executeBindings attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x40 alone. Every section of executeBindings
                // tests this bit, so the next pass recomputes everything. During construction this
                // also overwrites the field's initial -1.
                mDirtyFlags = 64L;
        }
        // The included bindings are invalidated as well, so they rebind fully when
        // executeBindingsOn runs them at the end of the pass.
        partialCommentsDeleteIndicator.invalidateAll();
        partialCommentsEdit.invalidateAll();
        // Schedules a pass instead of binding at once, so several setter calls in a row lead to
        // one executeBindings run.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads this binding's own bits under the same lock the setters use, then asks each
        // included binding. Pending work anywhere in the tree gives true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (partialCommentsDeleteIndicator.hasPendingBindings()) {
            return true;
        }
        if (partialCommentsEdit.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Passes a BR id to the matching typed setter and returns false for ids this layout does not
     * declare. A value of the wrong type for a known id fails the cast with ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.GembaFeedPostItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.GembaPostPageActor) variable);
        }
        else if (BR.commentsView == variableId) {
            setCommentsView((com.garnetec.core.controls.comments.CommentsRecyclerView) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores only the reference and sets bit 0x10. This class registers no observer on the item,
     * so changes made inside the same item object appear only after setItem or invalidateAll.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.GembaFeedPostItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.GembaPostPageActor ItemParent) {
        // Registering the actor as observed slot 0 sends its whole-object change notifications to
        // onChangeItemParent, which sets the same 0x1 bit used here.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }
    /**
     * Bit 0x20 on its own reaches only the section that hands this view to both included layouts.
     */
    public void setCommentsView(@Nullable com.garnetec.core.controls.comments.CommentsRecyclerView CommentsView) {
        this.mCommentsView = CommentsView;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.commentsView);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwards the owner to both included bindings so they use the same lifecycle owner as
        // this binding.
        super.setLifecycleOwner(lifecycleOwner);
        partialCommentsDeleteIndicator.setLifecycleOwner(lifecycleOwner);
        partialCommentsEdit.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each slot has its own dirty bit: 0 sets 0x1, 1 sets 0x2, 2 sets 0x4, 3 sets 0x8.
        // Returning true tells the base class to request a rebind, and an unknown slot returns
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.GembaPostPageActor) object, fieldId);
            case 1 :
                return onChangePartialCommentsEdit((com.garnetec.core.databinding.PartialCommentsEditBinding) object, fieldId);
            case 2 :
                return onChangePartialCommentsDeleteIndicator((com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding) object, fieldId);
            case 3 :
                return onChangeBaseNavigationActorItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.GembaPostPageActor ItemParent, int fieldId) {
        // Only the whole-object notification (BR._all) marks the actor dirty. A notification for a
        // single property id returns false and causes no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePartialCommentsEdit(com.garnetec.core.databinding.PartialCommentsEditBinding PartialCommentsEdit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePartialCommentsDeleteIndicator(com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding PartialCommentsDeleteIndicator, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * This is the same actor object, observed through slot 3 as its base type. Its bit 0x8 reruns
     * only the read-count binding.
     */
    private boolean onChangeBaseNavigationActorItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits are copied and zeroed under the lock, so a setter that runs during this pass marks
        // the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are read once into locals, so the whole pass uses one consistent set even
        // if a setter replaces a field midway.
        com.garnetec.core.dal.dto.GembaFeedPostItem item = mItem;
        com.garnetec.core.mvna.navigationactors.GembaPostPageActor itemParent = mItemParent;
        com.garnetec.core.controls.comments.CommentsRecyclerView commentsView = mCommentsView;
        java.lang.String itemCollectionName = null;
        java.lang.String itemArea = null;
        java.lang.String itemTask = null;
        java.util.Date itemCreatedAtDate = null;
        java.lang.String itemTitle = null;
        java.lang.String itemDateString = null;
        java.lang.Integer itemOwnerId = null;
        java.lang.String itemReport = null;
        java.lang.String itemId = null;
        com.garnetec.core.dal.dto.GembaFeedPostItem partialCommentsEditItem = null;
        boolean itemJavaLangObjectNull = false;
        boolean commentsEnabledForItem = false;
        boolean itemTaskJavaLangObjectNull = false;
        boolean itemReportJavaLangObjectNull = false;
        boolean itemReportEmpty = false;
        boolean itemTaskEmpty = false;
        boolean itemShowAttachments = false;
        java.lang.String itemParentCommentId = null;
        boolean itemParentScrollToCommentOnOpen = false;
        boolean itemParentRatingEnabled = false;
        boolean itemParentRatingDisabled = false;
        // Starts true so the view stays hidden whenever attachments are shown; only the
        // no-attachments branch can change it.
        boolean mboundView13Hidden = true;
        com.garnetec.core.mvna.navigationactors.GembaPostPageActor itemParentJavaLangObjectNull = null;
        // These ints default to 0, which is View.VISIBLE. Each is applied only in a section gated
        // by the same bits as the code that computes it.
        int nestedScrollViewVisibility = 0;
        int commentsVisibility = 0;
        int linearAttachmentLayoutVisibility = 0;
        int mboundView14Visibility = 0;
        int reportVisibility = 0;
        int taskVisibility = 0;
        int mboundView13Visibility = 0;

        // 0x59 covers the full refresh, the item, the actor and the actor's base-type slot. The
        // inner checks narrow this, so a lone 0x8 change skips every read here except the
        // re-registration at the end.
        if ((dirtyFlags & 0x59L) != 0) {

                if ((dirtyFlags & 0x50L) != 0) {

                    // With a null item every field stays null, so the text bindings below receive
                    // null and the comments layout gets null ids.
                    if (item != null) {
                        // read item fields
                        itemCollectionName = item.getCollectionName();
                        itemArea = item.getArea();
                        itemTask = item.getTask();
                        itemCreatedAtDate = item.getCreatedAtDate();
                        itemTitle = item.getTitle();
                        itemDateString = item.getDateString();
                        itemOwnerId = item.getOwnerId();
                        itemReport = item.getReport();
                        itemId = item.getId();
                        partialCommentsEditItem = item;
                    }
                        // read item == null
                        itemJavaLangObjectNull = (item) == (null);
                    // The higher bits set during this pass exist only in the local copy and record
                    // which branch a value took. Later code tests some of them; for example,
                    // 0x2000 (report present) gates the isEmpty read.
                    if((dirtyFlags & 0x50L) != 0) {
                        if(itemJavaLangObjectNull) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }

                        // read CommentsManager.Instance.isEnabledForCollectionAndItem(item.collectionName, item)
                        commentsEnabledForItem = com.garnetec.core.utilities.comments.CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                        // read item.task == null
                        itemTaskJavaLangObjectNull = (itemTask) == (null);
                        // read item.report == null
                        itemReportJavaLangObjectNull = (itemReport) == (null);
                        // read item == null ? View.GONE : View.VISIBLE
                        nestedScrollViewVisibility = ((itemJavaLangObjectNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    if((dirtyFlags & 0x50L) != 0) {
                        if(commentsEnabledForItem) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                    if((dirtyFlags & 0x50L) != 0) {
                        if(itemTaskJavaLangObjectNull) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                    }
                    if((dirtyFlags & 0x50L) != 0) {
                        if(itemReportJavaLangObjectNull) {
                                dirtyFlags |= 0x4000L;
                        }
                        else {
                                dirtyFlags |= 0x2000L;
                        }
                    }

                        // read CommentsManager.Instance.isEnabledForCollectionAndItem(item.collectionName, item) ? View.VISIBLE : View.GONE
                        commentsVisibility = ((commentsEnabledForItem) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }

                // Gated by 0x51 because showAttachments feeds both the attachment layout, which
                // depends on the item only, and mboundView13, which also depends on the actor.
                if ((dirtyFlags & 0x51L) != 0) {

                        // read item.showAttachments
                        itemShowAttachments = ((item) != null) ? item.getShowAttachments() : false;
                    if((dirtyFlags & 0x51L) != 0) {
                        if(itemShowAttachments) {
                                // Bit 0x8000 (attachments hidden) later triggers the rating read
                                // for mboundView13; 0x10000 records the shown case.
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }

                    if ((dirtyFlags & 0x50L) != 0) {
                        if(itemShowAttachments) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }

                            // read item.showAttachments ? View.VISIBLE : View.GONE
                            linearAttachmentLayoutVisibility = ((itemShowAttachments) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    }
                }

                // Actor-driven values: the comment id and scroll flag go to commentsLayout, and
                // the rating flag decides mboundView14's visibility. A null actor gives null and
                // false, which hides mboundView14.
                if ((dirtyFlags & 0x41L) != 0) {

                        // read itemParent.getCommentId()
                        itemParentCommentId = ((itemParent) != null) ? itemParent.getCommentId() : null;
                        // read itemParent.getScrollToCommentOnOpen()
                        itemParentScrollToCommentOnOpen = ((itemParent) != null) ? itemParent.getScrollToCommentOnOpen() : false;
                        // read itemParent.isRatingEnabled()
                        itemParentRatingEnabled = ((itemParent) != null) ? itemParent.isRatingEnabled() : false;
                    if((dirtyFlags & 0x41L) != 0) {
                        if(itemParentRatingEnabled) {
                                dirtyFlags |= 0x100000L;
                        }
                        else {
                                dirtyFlags |= 0x80000L;
                        }
                    }

                        // read itemParent.isRatingEnabled() ? View.VISIBLE : View.GONE
                        mboundView14Visibility = ((itemParentRatingEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }

                // read itemParent as BaseNavigationActor
                itemParentJavaLangObjectNull = itemParent;
                // Registers the same actor as observed slot 3 on every pass this block runs, so
                // whole-object notifications there set 0x8.
                updateRegistration(3, itemParentJavaLangObjectNull);
        }
        // read item.report.empty
        if ((dirtyFlags & 0x2000L) != 0) {
            if (itemReport != null) {
                itemReportEmpty = itemReport.isEmpty();
            }
        }
        // read !itemParent.isRatingEnabled() when attachments are not shown
        if ((dirtyFlags & 0x8000L) != 0) {
            if (itemParent != null) {
                itemParentRatingEnabled = itemParent.isRatingEnabled();
            }
            if((dirtyFlags & 0x41L) != 0) {
                if(itemParentRatingEnabled) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
            itemParentRatingDisabled = !itemParentRatingEnabled;
        }
        // read item.task.empty
        if ((dirtyFlags & 0x200000L) != 0) {
            if (itemTask != null) {
                itemTaskEmpty = itemTask.isEmpty();
            }
        }

        // Folds the null case into the empty flag, so null and empty strings both map to GONE and
        // any other text maps to VISIBLE. For example, a null task gives GONE and "Inspect pump"
        // gives VISIBLE.
        if ((dirtyFlags & 0x50L) != 0) {

                // read item.report == null || item.report.empty
                if (itemReportJavaLangObjectNull) {
                    itemReportEmpty = true;
                }
                // read item.task == null || item.task.empty
                if (itemTaskJavaLangObjectNull) {
                    itemTaskEmpty = true;
                }
            if((dirtyFlags & 0x50L) != 0) {
                if(itemReportEmpty) {
                        dirtyFlags |= 0x4000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                }
            }
            if((dirtyFlags & 0x50L) != 0) {
                if(itemTaskEmpty) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

                reportVisibility = ((itemReportEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                taskVisibility = ((itemTaskEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Combined rule: hidden when attachments are shown or rating is off. With showAttachments
        // false and rating enabled, hidden is false and the view is VISIBLE; with showAttachments
        // true it is GONE whatever the actor says.
        if ((dirtyFlags & 0x51L) != 0) {

                // read item.showAttachments || !itemParent.isRatingEnabled()
                if (!itemShowAttachments) {
                    mboundView13Hidden = itemParentRatingDisabled;
                }
            if((dirtyFlags & 0x51L) != 0) {
                if(mboundView13Hidden) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }

                mboundView13Visibility = ((mboundView13Hidden) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Applies every item-driven view update. This section also pushes the item into
        // partialCommentsEdit, which the included binding applies when executeBindingsOn runs
        // below.
        if ((dirtyFlags & 0x50L) != 0) {

            this.commentsLayout.setVisibility(commentsVisibility);
            this.commentsLayout.setEnabledForItem(commentsEnabledForItem);
            this.commentsLayout.setObjectId(itemId);
            this.commentsLayout.setSchemaId(itemCollectionName);
            // The icon size and the generated-icon text size are read from dimension resources on
            // every item change and passed along with the owner id.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, itemOwnerId, this.imageUserProfileIcon.getResources().getDimension(com.garnetec.core.R.dimen.sfa_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(com.garnetec.core.R.dimen.sfa_user_profile_generated_icon_textSize));
            this.linearAttachmentLayout.setVisibility(linearAttachmentLayoutVisibility);
            com.garnetec.core.binding.BindingAdapters.bindAttachments(this.linearAttachmentLayout, item, (java.lang.Boolean) null, (java.lang.Boolean) null);
            this.mboundView10.setVisibility(reportVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, itemReport);
            // The like count gets a null actor and two colors, active and normal, resolved from
            // resources for this view.
            com.garnetec.core.binding.BindingAdapters.setLikeItemCount(this.mboundView16, item, (com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) null, getColorFromResource(mboundView16, com.garnetec.core.R.color.sfa_like_icon_active_color), getColorFromResource(mboundView16, com.garnetec.core.R.color.sfa_item_like_count_color), (java.lang.Boolean) null);
            this.mboundView18.setVisibility(commentsVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, itemDateString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, itemArea);
            this.mboundView8.setVisibility(taskVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, itemTask);
            this.nestedScrollView.setVisibility(nestedScrollViewVisibility);
            this.partialCommentsEdit.setItem(partialCommentsEditItem);
            com.garnetec.core.binding.BindingAdapters.bindAuthorName(this.textGemboFeedItemAuthor, item);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textGemboFeedItemTitle, itemTitle);
            com.garnetec.core.binding.BindingAdapters.setPublishedAtDate(this.textSocialFeedItemPublishedAtTime, itemCreatedAtDate);
        }
        // Runs only for an actor change or a full refresh, so replacing the item alone does not
        // reset the comment id or the scroll flag.
        if ((dirtyFlags & 0x41L) != 0) {

            this.commentsLayout.setCommentId(itemParentCommentId);
            this.commentsLayout.setScrollToCommentOnOpen(itemParentScrollToCommentOnOpen);
            this.mboundView14.setVisibility(mboundView14Visibility);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // Gated by 0x51 because the like icon takes both the item and the actor, unlike the
            // like count above, which takes only the item.
            com.garnetec.core.binding.BindingAdapters.setLikeItemIcon(this.imageLikeIcon, item, itemParent, getColorFromResource(imageLikeIcon, com.garnetec.core.R.color.sfa_like_icon_active_color), getColorFromResource(imageLikeIcon, com.garnetec.core.R.color.sfa_like_icon_color), (java.lang.Boolean) null);
            this.mboundView13.setVisibility(mboundView13Visibility);
        }
        // Only a full refresh (0x40) sets the click listeners and the edit layout's background,
        // since none of them depends on a variable. The listeners read the current fields when
        // tapped.
        if ((dirtyFlags & 0x40L) != 0) {

            this.imageUserProfileIcon.setOnClickListener(mCallback6);
            this.linearAttachmentLayout.setOnClickListener(mCallback7);
            this.mboundView14.setOnClickListener(mCallback8);
            this.partialCommentsEdit.setBackgroundColor(getColorFromResource(getRoot(), com.garnetec.core.R.color.npa_background));
        }
        // Both included layouts share the same comments view, which is updated on a full refresh
        // or through setCommentsView.
        if ((dirtyFlags & 0x60L) != 0) {

            this.partialCommentsDeleteIndicator.setCommentsView(commentsView);
            this.partialCommentsEdit.setCommentsView(commentsView);
        }
        // The read count takes the actor through its base-type slot, so a whole-object change on
        // slot 3 (0x8) reaches this call, as does replacing the item or the actor.
        if ((dirtyFlags & 0x59L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setObjectReadCount(this.textReadCount, item, itemParentJavaLangObjectNull, (java.lang.Boolean) null);
        }
        // The included bindings run last, after this pass has pushed the item and the comments
        // view into them, so they bind with the new values.
        executeBindingsOn(partialCommentsDeleteIndicator);
        executeBindingsOn(partialCommentsEdit);
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Reads mItem and mItemParent at tap time. Each case does nothing when the object it needs
        // is null.
        switch(sourceId) {
            case 1: {
                com.garnetec.core.dal.dto.GembaFeedPostItem item = this.mItem;
                com.garnetec.core.mvna.navigationactors.GembaPostPageActor itemParent = this.mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = ((itemParent) != null);

                if (itemParentJavaLangObjectNull) {
                    // Profile navigation needs both the actor, for its navigation controller, and
                    // the item, for the author profile; if either is null the tap does nothing.
                    com.garnetec.core.mvna.interfaces.NavigationController navigationController = itemParent.getNavigationController();
                    if (item != null) {
                        // open the author's profile page
                        com.garnetec.core.mvna.navigationactors.ContactsPageActor.navigate(navigationController, item.getAuthorProfile());
                    }
                }
                
                break;
            }
            case 2: {
                com.garnetec.core.dal.dto.GembaFeedPostItem item = this.mItem;
                com.garnetec.core.mvna.navigationactors.GembaPostPageActor itemParent = this.mItemParent;
                // itemParent != null
                boolean itemParentJavaLangObjectNull = ((itemParent) != null);

                if (itemParentJavaLangObjectNull) {
                    // Passes the item even when it is null; only the actor is checked here.
                    itemParent.navigateToAttachments(item);
                }
                
                break;
            }
            case 3: {
                com.garnetec.core.dal.dto.GembaFeedPostItem item = this.mItem;
                // Toggles the like state of the current item through the RatingsManager instance,
                // skipped when getInstance returns null. The actor is not used in this case.
                com.garnetec.core.dal.RatingsManager.getInstance();
                // RatingsManager.getInstance() != null
                boolean ratingsManagerInstanceJavaLangObjectNull = (com.garnetec.core.dal.RatingsManager.getInstance()) != (null);

                if (ratingsManagerInstanceJavaLangObjectNull) {
                    com.garnetec.core.dal.RatingsManager.getInstance().toggleLikeState(item);
                }

                break;
            }
        }
    }
}
