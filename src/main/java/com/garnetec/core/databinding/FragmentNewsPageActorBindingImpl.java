/*
 * Binds a news page layout to three variables (a news item, a parent page actor and a comments
 * view) and pushes their values into the comments area and two included comment layouts. Each
 * setter records a bit in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears those bits under the lock and updates only the views whose inputs changed. The parent
 * actor is observed through local field 0, and onFieldChange maps local fields 1 and 2 to the two
 * included bindings. Invalidation, pending-binding checks and the lifecycle owner are forwarded to
 * both included bindings.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class FragmentNewsPageActorBindingImpl extends FragmentNewsPageActorBinding  {

    /**
     * Describes the layouts included in the root view at index 0, which land in binding slots 6
     * and 7.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 29 must equal the array length passed to mapBindings in the public constructor,
        // since indices 0 through 28 are all read in the private constructor.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(29);
        sIncludes.setIncludes(0, 
            new String[] {"partial_comments_delete_indicator", "partial_comments_edit"},
            new int[] {6, 7},
            new int[] {R.layout.partial_comments_delete_indicator, R.layout.partial_comments_edit});
        // Maps view ids to their slot in the bindings array; slots 0 to 3 are absent here and
        // slots 6 and 7 are the includes.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.frame_page_loading, 4);
        sViewsWithIds.put(R.id.partial_forbidden_error_placeholder, 5);
        sViewsWithIds.put(R.id.app_bar_layout, 8);
        sViewsWithIds.put(R.id.collapsing_toolbar_layout, 9);
        sViewsWithIds.put(R.id.image_header_background, 10);
        sViewsWithIds.put(R.id.view_image_scrim, 11);
        sViewsWithIds.put(R.id.include_internal_toolbar, 12);
        sViewsWithIds.put(R.id.view_status_bar_shadow, 13);
        sViewsWithIds.put(R.id.nested_scroll_view, 14);
        sViewsWithIds.put(R.id.text_news_page_title, 15);
        sViewsWithIds.put(R.id.relative_news_page_published_at, 16);
        sViewsWithIds.put(R.id.image_news_page_published_at, 17);
        sViewsWithIds.put(R.id.text_news_page_published_at_time, 18);
        sViewsWithIds.put(R.id.web_html_view, 19);
        sViewsWithIds.put(R.id.linear_attachment_layout, 20);
        sViewsWithIds.put(R.id.flexbox_tags_container, 21);
        sViewsWithIds.put(R.id.relative_like_layout, 22);
        sViewsWithIds.put(R.id.image_like_icon, 23);
        sViewsWithIds.put(R.id.text_like_count, 24);
        sViewsWithIds.put(R.id.layout_add_to_favorites, 25);
        sViewsWithIds.put(R.id.image_add_to_favorites, 26);
        sViewsWithIds.put(R.id.linear_view_count_layout, 27);
        sViewsWithIds.put(R.id.text_read_count, 28);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    /**
     * Slot 2 of the bindings array; executeBindings only toggles its visibility, together with
     * commentsLayout.
     */
    @NonNull
    private final android.view.View commentsContainer;

    /**
     * mapBindings walks the view tree under root and fills a 29-slot array using sIncludes and
     * sViewsWithIds; the private constructor then picks each view by index.
     */
    public FragmentNewsPageActorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    /**
     * Every index cast here must agree with sViewsWithIds or sIncludes (for example bindings[8] is
     * the view registered under app_bar_layout). The 3 passed to super is the local field count,
     * matching the cases 0 to 2 in onFieldChange.
     */
    private FragmentNewsPageActorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (com.google.android.material.appbar.AppBarLayout) bindings[8]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[9]
            , (com.garnetec.core.controls.comments.CommentsRecyclerView) bindings[3]
            , (com.google.android.flexbox.FlexboxLayout) bindings[21]
            , (android.view.View) bindings[4]
            , (android.widget.ImageView) bindings[26]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[10]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[17]
            , (androidx.appcompat.widget.Toolbar) bindings[12]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[27]
            , (com.garnetec.core.controls.comments.CommentsNestedScrollView) bindings[14]
            , (com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding) bindings[6]
            , (com.garnetec.core.databinding.PartialCommentsEditBinding) bindings[7]
            , (android.view.View) bindings[5]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.RelativeLayout) bindings[16]
            , (com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout) bindings[1]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[28]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[13]
            , (android.webkit.WebView) bindings[19]
            );
        // Slots 0 to 3 are not in sViewsWithIds, so these views are located by tag rather than by
        // id, and their tags are cleared afterwards.
        this.commentsLayout.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.commentsContainer = (android.view.View) bindings[2];
        this.commentsContainer.setTag(null);
        // Registers both included bindings as children of this binding.
        setContainedBinding(this.partialCommentsDeleteIndicator);
        setContainedBinding(this.partialCommentsEdit);
        this.swipyCommentsRefreshLayout.setTag(null);
        // Tags the root with this binding, then invalidateAll sets the full-refresh bit so the
        // first executeBindings runs every update block.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-refresh bit, and every mask tested in executeBindings (0x28,
                // 0x21, 0x30, 0x20) contains it. Assigning it therefore runs every block, and no
                // earlier bit needs to be kept.
                mDirtyFlags = 0x20L;
        }
        // The included bindings keep their own dirty flags, so each has to be invalidated
        // separately.
        partialCommentsDeleteIndicator.invalidateAll();
        partialCommentsEdit.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports work as pending if this binding has any dirty bit or if either included binding
        // still has pending bindings.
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
        // Returns false for an unrecognised id so the caller knows the variable is not part of
        // this layout; a value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.NewsCatalogItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.NewsPageActor) variable);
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
     * Bit 0x8 triggers the item and comments-enabled block in executeBindings (mask 0x28).
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.NewsCatalogItem Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    /**
     * updateRegistration in slot 0 subscribes to the actor's change notifications, which later
     * arrive in onFieldChange case 0. Bit 0x1 triggers the comment-id block (mask 0x21).
     */
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.NewsPageActor ItemParent) {
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }
    /**
     * Bit 0x10 triggers forwarding the comments view to both included bindings (mask 0x30).
     */
    public void setCommentsView(@Nullable com.garnetec.core.controls.comments.CommentsRecyclerView CommentsView) {
        this.mCommentsView = CommentsView;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.commentsView);
        super.requestRebind();
    }

    /**
     * Forwarded so that observations in the included layouts follow the same lifecycle as this
     * one.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        partialCommentsDeleteIndicator.setLifecycleOwner(lifecycleOwner);
        partialCommentsEdit.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId tells which observed object changed; unknown ids return false, so no rebind
        // is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.NewsPageActor) object, fieldId);
            case 1 :
                return onChangePartialCommentsEdit((com.garnetec.core.databinding.PartialCommentsEditBinding) object, fieldId);
            case 2 :
                return onChangePartialCommentsDeleteIndicator((com.garnetec.core.databinding.PartialCommentsDeleteIndicatorBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change notification marks bit 0x1; a notification for a single property
     * returns false and the views stay as they are.
     */
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.NewsPageActor ItemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as onChangeItemParent, marking bit 0x2 for the included edit layout.
     */
    private boolean onChangePartialCommentsEdit(com.garnetec.core.databinding.PartialCommentsEditBinding PartialCommentsEdit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule, marking bit 0x4 for the included delete-indicator layout.
     */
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
        // The flags are copied and cleared under the lock, so a setter that runs during this pass
        // sets bits for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.garnetec.core.dal.dto.NewsCatalogItem item = mItem;
        com.garnetec.core.mvna.navigationactors.NewsPageActor itemParent = mItemParent;
        java.lang.String ItemParentCommentId = null;
        java.lang.String ItemId = null;
        int CommentsManagerTmpItemItemGone = 0;
        boolean itemParentScrollToCommentOnOpen = false;
        boolean commentsMgrIsEnabledForCollectionAndItem = false;
        int CommentsManagerTmpItemComments = 0;
        java.lang.String CommentsManagerTmpItemCollectionName = null;
        com.garnetec.core.controls.comments.CommentsRecyclerView commentsView = mCommentsView;

        // 0x28 is the item bit (0x8) combined with the full-refresh bit (0x20).
        if ((dirtyFlags & 0x28L) != 0) {

            // With a null item the collection name and id stay null, yet the comments manager is
            // still asked about them. The refresh layout below then gets GONE.
            if (item != null) {
                // read item.collectionName
                CommentsManagerTmpItemCollectionName = item.getCollectionName();
                // read item.id
                ItemId = item.getId();
            }

                    // read CommentsManager.getInstance().isEnabledForCollectionAndItem(CommentsManagerTmpItemCollectionName, item)
                    commentsMgrIsEnabledForCollectionAndItem = com.garnetec.core.utilities.comments.CommentsManager.getInstance().isEnabledForCollectionAndItem(CommentsManagerTmpItemCollectionName, item);

                if((dirtyFlags & 0x28L) != 0) {
                    if(commentsMgrIsEnabledForCollectionAndItem) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }

                // read commentsMgrIsEnabledForCollectionAndItem ? View.VISIBLE : View.GONE
                CommentsManagerTmpItemComments = ((commentsMgrIsEnabledForCollectionAndItem) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read (item == null) ? View.GONE : View.VISIBLE
                CommentsManagerTmpItemItemGone = ((item == null) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // 0x21 is the parent bit combined with full refresh; a null parent leaves the comment id
        // null and the scroll flag false.
        if ((dirtyFlags & 0x21L) != 0) {

                if (itemParent != null) {
                    // read itemParent.commentId
                    ItemParentCommentId = itemParent.getCommentId();
                    // read itemParent.scrollToCommentOnOpen
                    itemParentScrollToCommentOnOpen = itemParent.getScrollToCommentOnOpen();
                }
        }
        // Example: if comments are enabled, commentsLayout and commentsContainer become VISIBLE,
        // otherwise GONE. The refresh layout's visibility depends only on whether item is null.
        if ((dirtyFlags & 0x28L) != 0) {
            this.commentsLayout.setVisibility(CommentsManagerTmpItemComments);
            this.commentsLayout.setEnabledForItem(commentsMgrIsEnabledForCollectionAndItem);
            this.commentsLayout.setObjectId(ItemId);
            this.commentsLayout.setSchemaId(CommentsManagerTmpItemCollectionName);
            this.commentsContainer.setVisibility(CommentsManagerTmpItemComments);
            this.partialCommentsEdit.setItem(item);
            this.swipyCommentsRefreshLayout.setVisibility(CommentsManagerTmpItemItemGone);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            this.commentsLayout.setCommentId(ItemParentCommentId);
            this.commentsLayout.setScrollToCommentOnOpen(itemParentScrollToCommentOnOpen);
        }
        // 0x30 is the comments-view bit combined with full refresh; a null comments view is passed
        // on as null.
        if ((dirtyFlags & 0x30L) != 0) {
            this.partialCommentsDeleteIndicator.setCommentsView(commentsView);
            this.partialCommentsEdit.setCommentsView(commentsView);
        }
        // The background color depends on no variable, so it is applied only on a full refresh.
        if ((dirtyFlags & 0x20L) != 0) {
            this.partialCommentsEdit.setBackgroundColor(getColorFromResource(getRoot(), R.color.npa_background));
        }
        // The included bindings execute after their inputs were set above, so they apply the new
        // values in this same pass.
        executeBindingsOn(partialCommentsDeleteIndicator);
        executeBindingsOn(partialCommentsEdit);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): partialCommentsEdit
        flag 2 (0x4L): partialCommentsDeleteIndicator
        flag 3 (0x8L): item
        flag 4 (0x10L): commentsView
        flag 5 (0x20L): invalidateAll
        flag 6 (0x40L): isEnabledForCollectionAndItem(item) is false
        flag 7 (0x80L): isEnabledForCollectionAndItem(item) is true
    flag mapping end*/
}
