/*
 * Implements the agenda page binding by recording in a bit mask which variables changed and
 * pushing only the affected values into views. Setters and observable change callbacks OR bits
 * into mDirtyFlags and request a rebind. executeBindings later snapshots and clears the mask under
 * the lock. It then derives visibility and ids from the item and page actor, writes them to the
 * comments list, header and included partials, and finally runs the partials' own bindings. The
 * comments header click goes through a numbered callback to the page actor.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;

/**
 * Also serves as the target for click callbacks: the listener created in the constructor calls
 * back into _internalCallbackOnClick with its source id.
 */
public class FragmentAgendaPageActorBindingImpl extends FragmentAgendaPageActorBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * Index 0, the root, contains two included layouts, whose bindings land at slots 11 and 12 of
     * the 41-entry bindings array.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id that has no binding expression to its slot, 6 through 40 except the
     * include slots 11 and 12; slots 0 to 5 hold views that do carry bindings and are found by
     * their layout tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(41);
        sIncludes.setIncludes(0, new String[]{"partial_comments_delete_indicator", "partial_comments_edit"}, new int[]{11, 12}, new int[]{com.garnetec.core.R.layout.partial_comments_delete_indicator, com.garnetec.core.R.layout.partial_comments_edit});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.garnetec.core.R.id.include_internal_toolbar, 6);
        sViewsWithIds.put(com.garnetec.core.R.id.frame_page_loading, 7);
        sViewsWithIds.put(com.garnetec.core.R.id.partial_forbidden_error_placeholder, 8);
        sViewsWithIds.put(com.garnetec.core.R.id.image_toolbar_shadow, 9);
        sViewsWithIds.put(com.garnetec.core.R.id.refresh_panel_layout, 10);
        sViewsWithIds.put(com.garnetec.core.R.id.swipy_comments_refresh_layout, 13);
        sViewsWithIds.put(com.garnetec.core.R.id.nested_scroll_view, 14);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_header_container, 15);
        sViewsWithIds.put(com.garnetec.core.R.id.text_agenda_title, 16);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_agenda_info, 17);
        sViewsWithIds.put(com.garnetec.core.R.id.linear_agenda_time, 18);
        sViewsWithIds.put(com.garnetec.core.R.id.image_agenda_time, 19);
        sViewsWithIds.put(com.garnetec.core.R.id.text_agenda_time, 20);
        sViewsWithIds.put(com.garnetec.core.R.id.linear_agenda_area, 21);
        sViewsWithIds.put(com.garnetec.core.R.id.image_agenda_area, 22);
        sViewsWithIds.put(com.garnetec.core.R.id.text_agenda_area, 23);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_action_container, 24);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_like_layout, 25);
        sViewsWithIds.put(com.garnetec.core.R.id.image_like_icon, 26);
        sViewsWithIds.put(com.garnetec.core.R.id.text_like_count, 27);
        sViewsWithIds.put(com.garnetec.core.R.id.image_comments_icon, 28);
        sViewsWithIds.put(com.garnetec.core.R.id.web_html_view, 29);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_agenda_read_more, 30);
        sViewsWithIds.put(com.garnetec.core.R.id.text_read_more, 31);
        sViewsWithIds.put(com.garnetec.core.R.id.flexbox_tags_container, 32);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_agenda_contacts, 33);
        sViewsWithIds.put(com.garnetec.core.R.id.text_speakers_title, 34);
        sViewsWithIds.put(com.garnetec.core.R.id.recycler_agenda_contacts_container, 35);
        sViewsWithIds.put(com.garnetec.core.R.id.text_show_all_contacts, 36);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_agenda_child_agendas, 37);
        sViewsWithIds.put(com.garnetec.core.R.id.recycler_agenda_child_agendas_container, 38);
        sViewsWithIds.put(com.garnetec.core.R.id.text_show_all_agendas, 39);
        sViewsWithIds.put(com.garnetec.core.R.id.relative_comments_container, 40);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * CoordinatorLayout set to GONE whenever item is null and to VISIBLE otherwise.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView1;
    /**
     * Comments header row; it is visible only when comments are enabled for the item, and its
     * click is wired to mCallback84.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView2;
    /**
     * Comment count text, filled by BindingAdapters.setCommentsItemCount from the item.
     */
    @NonNull
    private final android.widget.TextView mboundView3;
    /**
     * Attached to mboundView2 on a full refresh; its source id 1 is what reaches
     * _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback84;

    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * Entry used when inflating or binding: mapBindings walks the view tree once and fills a
     * 41-slot array using sIncludes, sViewsWithIds and the layout's binding tags.
     */
    public FragmentAgendaPageActorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 3 as the local field count, which matches the observable slots 0 to 2 handled in
     * onFieldChange.
     */
    private FragmentAgendaPageActorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (com.garnetec.core.controls.comments.CommentsRecyclerView) bindings[5]
            , (com.google.android.flexbox.FlexboxLayout) bindings[32]
            , (android.view.View) bindings[7]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[26]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[6]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[18]
            , (com.garnetec.core.controls.comments.CommentsNestedScrollView) bindings[14]
            , (com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding) bindings[11]
            , (com.garnetec.core.databinding.PartialCommentsEditBinding) bindings[12]
            , (android.view.View) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[38]
            , (androidx.recyclerview.widget.RecyclerView) bindings[35]
            , (android.view.View) bindings[10]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[40]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[25]
            , (com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout) bindings[13]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[34]
            , (android.webkit.WebView) bindings[29]
            );
        // Clears the layout marker tag that each tagged view carried for mapping, so that tag no
        // longer sits on the view.
        this.commentsLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setContainedBinding(this.partialCommentsDeleteIndicator);
        setContainedBinding(this.partialCommentsEdit);
        this.textCommentsTitle.setTag(null);
        // Stores this binding on the root view so a later bind or getBinding on that view returns
        // this same object.
        setRootTag(root);
        // listeners
        mCallback84 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty so the first executeBindings writes all values, including the
        // click listener and the background color.
        invalidateAll();
    }

    /**
     * Bits of mDirtyFlags are 0x1 itemParent, 0x2 partialCommentsEdit, 0x4
     * partialCommentsDeleteIndicator, 0x8 item, 0x10 commentsView and 0x20 full refresh. This
     * method replaces the mask with 0x20, a bit that every guard in executeBindings includes.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        // The included bindings are invalidated too, because this mask does not cover their own
        // expressions.
        partialCommentsDeleteIndicator.invalidateAll();
        partialCommentsEdit.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this mask is non-zero or if either included binding still has work,
     * so a caller waiting for settled views also waits for nested changes.
     */
    @Override
    public boolean hasPendingBindings() {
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by BR id and returns false for an unknown id, so the caller can tell the
        // variable is not part of this layout; a value of the wrong type fails at the cast with
        // ClassCastException.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.AgendaItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.AgendaPageActor) variable);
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
     * Sets bit 0x8. The item is not observed, so changes made later inside the same AgendaItem
     * object only show after setItem or invalidateAll runs again.
     */
    @Override
    public void setItem(@Nullable com.garnetec.core.dal.dto.AgendaItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.AgendaPageActor ItemParent) {
        // Registers the actor in observable slot 0, replacing any earlier registration, so its
        // notifications arrive in onFieldChange case 0 and set bit 0x1.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }
    @Override
    public void setCommentsView(@Nullable com.garnetec.core.controls.comments.CommentsRecyclerView CommentsView) {
        // Sets bit 0x10; executeBindings uses this value only to hand it to the two partials.
        this.mCommentsView = CommentsView;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.commentsView);
        super.requestRebind();
    }

    /**
     * Forwards the owner to both included bindings so anything they observe follows the same
     * lifecycle as this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        partialCommentsDeleteIndicator.setLifecycleOwner(lifecycleOwner);
        partialCommentsEdit.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Slot ids match the registrations: 0 is the page actor, and 1 and 2 are the included
     * bindings. Returning true asks the base class to schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.AgendaPageActor) object, fieldId);
            case 1 :
                return onChangePartialCommentsEdit((com.garnetec.core.databinding.PartialCommentsEditBinding) object, fieldId);
            case 2 :
                return onChangePartialCommentsDeleteIndicator((com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) marks the actor dirty; a notification for a single
     * property returns false and triggers no rebind.
     */
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.AgendaPageActor ItemParent, int fieldId) {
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

    @Override
    protected void executeBindings() {
        // Snapshots and zeroes the mask under the lock, so a change made while views are being
        // updated sets fresh bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read into a local once, so one pass works with a single consistent set
        // of values.
        com.garnetec.core.dal.dto.AgendaItem item = mItem;
        boolean isEnabledForItem = false;
        java.lang.String objectId = null;
        int androidxDatabindingViewDataBindingSafeUnbox28 = 0;
        int agendaPageActorViewVISIBLEViewGONERelativecomments = 0;
        boolean itemNull = false;
        java.lang.String schemaId = null;
        com.garnetec.core.mvna.navigationactors.AgendaPageActor itemParent = mItemParent;
        com.garnetec.core.controls.comments.CommentsRecyclerView commentsView = mCommentsView;
        boolean scrollToCommentOnOpen = false;
        java.lang.String commentId = null;

        // Runs when item changed or on a full refresh. Example: setItem(null) sets 0x8, and 0x28 &
        // 0x8 is non-zero, so schemaId and objectId stay null, itemNull is true and the
        // CoordinatorLayout gets View.GONE.
        if ((dirtyFlags & 0x28L) != 0) {



                // CommentsManager is queried even for a null item, with a null collection name.
                // Its answer alone decides whether the comments list, header row and title are
                // VISIBLE or GONE.
                if (item != null) {
                    // read item.collectionName
                    schemaId = item.getCollectionName();
                    // read item.id
                    objectId = item.getId();
                }


                // read item == null
                itemNull = (item) == (null);
            if((dirtyFlags & 0x28L) != 0) {
                if(itemNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item)
                isEnabledForItem = com.garnetec.core.utilities.comments.CommentsManager.getInstance().isEnabledForCollectionAndItem(schemaId, item);
                // read item == null ? View.GONE : View.VISIBLE
                androidxDatabindingViewDataBindingSafeUnbox28 = itemNull ? android.view.View.GONE : android.view.View.VISIBLE;
            if((dirtyFlags & 0x28L) != 0) {
                if(isEnabledForItem) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item) ? View.VISIBLE : View.GONE
                agendaPageActorViewVISIBLEViewGONERelativecomments = (isEnabledForItem) ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // Runs when the actor changed or on a full refresh; a null actor leaves commentId null and
        // scrollToCommentOnOpen false, and these defaults are still written to the list.
        if ((dirtyFlags & 0x21L) != 0) {



                if (itemParent != null) {
                    // read itemParent.commentId
                    commentId = itemParent.getCommentId();
                    // read itemParent.scrollToCommentOnOpen
                    scrollToCommentOnOpen = itemParent.getScrollToCommentOnOpen();
                }
        }

        // Pushes the item-derived values. The comments list, header row and title share one
        // visibility value, so they appear or vanish together.
        if ((dirtyFlags & 0x28L) != 0) {

            this.commentsLayout.setVisibility(agendaPageActorViewVISIBLEViewGONERelativecomments);
            this.commentsLayout.setEnabledForItem(isEnabledForItem);
            this.commentsLayout.setObjectId(objectId);
            this.commentsLayout.setSchemaId(schemaId);
            this.mboundView1.setVisibility(androidxDatabindingViewDataBindingSafeUnbox28);
            this.mboundView2.setVisibility(agendaPageActorViewVISIBLEViewGONERelativecomments);
            // The adapter receives only the item; its actor and flag arguments are passed as null.
            com.garnetec.core.binding.BindingAdapters.setCommentsItemCount(this.mboundView3, item, (com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor)null, (java.lang.Boolean)null);
            this.partialCommentsEdit.setItem(item);
            this.textCommentsTitle.setVisibility(agendaPageActorViewVISIBLEViewGONERelativecomments);
        }
        // Comment id and scroll flag reach the list whenever the actor or everything changed.
        if ((dirtyFlags & 0x21L) != 0) {

            this.commentsLayout.setCommentId(commentId);
            this.commentsLayout.setScrollToCommentOnOpen(scrollToCommentOnOpen);
        }
        // Values that never depend on variables, set only on a full refresh: the header click
        // listener and the edit area's background color taken from resources.
        if ((dirtyFlags & 0x20L) != 0) {

            this.mboundView2.setOnClickListener(mCallback84);
            this.partialCommentsEdit.setBackgroundColor(getColorFromResource(getRoot(), com.garnetec.core.R.color.epa_background_color));
        }
        // The comments view is passed to both partials whenever it changed or on a full refresh.
        if ((dirtyFlags & 0x30L) != 0) {

            this.partialCommentsDeleteIndicator.setCommentsView(commentsView);
            this.partialCommentsEdit.setCommentsView(commentsView);
        }
        // Nested bindings run last, so they see the item and comments view that were just assigned
        // to them.
        executeBindingsOn(partialCommentsDeleteIndicator);
        executeBindingsOn(partialCommentsEdit);
    }

    /**
     * sourceId is not checked because this binding creates only one callback. The actor is read
     * into a local once, so the null test and the call use the same reference even if
     * setItemParent runs in between. With no actor, the click does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;
        // itemParent
        com.garnetec.core.mvna.navigationactors.AgendaPageActor itemParent = mItemParent;


        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {



            itemParent.navigateToBottom();
        }
    }
}
