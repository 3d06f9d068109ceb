/*
 * Binds a video catalog item, its parent VideoPageActor and a comments list view onto the video
 * page layout and its two included comment layouts. Each setter stores its value, ORs one bit into
 * mDirtyFlags and requests a rebind. executeBindings later takes a snapshot of the flags and
 * clears them. It then computes and applies only the view groups whose bits are set, and finally
 * runs the included bindings. Bit 0x1 marks itemParent, 0x2 and 0x4 the included layouts, 0x8 the
 * parent seen as a BaseNavigationActor, 0x10 item, 0x20 commentsView, and 0x40 marks a full bind.
 * A tap on the thumbnail frame comes back through _internalCallbackOnClick, which hands the item
 * to the parent's navigateToPlayer.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.controls.StatefullDraweeView;
import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.dal.dto.VideoCatalogItem;
import com.garnetec.core.generated.callback.OnClickListener;
import com.garnetec.core.mvna.navigationactors.VideoPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.comments.CommentsManager;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.Date;

/**
 * Implements OnClickListener.Listener so that mCallback21, built with source id 1, routes
 * thumbnail clicks back into _internalCallbackOnClick.
 */
public class FragmentVideoPageActorBindingImpl extends FragmentVideoPageActorBinding implements OnClickListener.Listener {

    /**
     * Describes the two layouts included at the root, slot 0. Their bindings land in slots 16 and
     * 17 of the bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids that have no expressions of their own to fixed slots, so that mapBindings
     * still places those views in the array for the base class fields.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Text view that receives the like count for the item. It is held here because no public field
     * exposes it.
     */
    @NonNull
    private final TextView mboundView10;
    /**
     * Divider-like view whose visibility follows the comments visibility, the same value given to
     * commentsLayout.
     */
    @NonNull
    private final View mboundView12;
    /**
     * Container whose visibility follows the parent's ratingEnabled flag.
     */
    @NonNull
    private final RelativeLayout mboundView8;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback21;
    // dirty flag
    private long mDirtyFlags = -1L;

    static {
        // 21 is the total slot count and must match the size passed to mapBindings and every index
        // cast in the private constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(0,
                new String[]{"partial_comments_delete_indicator", "partial_comments_edit"},
                new int[]{16, 17},
                new int[]{R.layout.partial_comments_delete_indicator, R.layout.partial_comments_edit});
        sViewsWithIds = new SparseIntArray();
        // Slots 14, 15, 18, 19 and 20 are filled through these ids. The constructor reads those
        // same indexes.
        sViewsWithIds.put(R.id.frame_page_loading, 14);
        sViewsWithIds.put(R.id.partial_forbidden_error_placeholder, 15);
        sViewsWithIds.put(R.id.swipy_comments_refresh_layout, 18);
        sViewsWithIds.put(R.id.linear_page_content, 19);
        sViewsWithIds.put(R.id.image_video_catalog_item_published_at, 20);
    }

    public FragmentVideoPageActorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills an Object[21] by slot index, and the private
        // constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private FragmentVideoPageActorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        // The 4 is the number of observed-object slots, 0 to 3, that onFieldChange dispatches on.
        // The casts must line up with the slot numbers assigned in the static block and sIncludes.
        super(bindingComponent, root, 4,
                (CommentsRecyclerView) bindings[13], (View) bindings[14], (FrameLayout) bindings[2],
                (ImageView) bindings[9], (ImageView) bindings[20], (LinearLayout) bindings[19],
                (NestedScrollView) bindings[1], (PartialCommentsDeleteIndicatorBinding) bindings[16],
                (PartialCommentsEditBinding) bindings[17], (View) bindings[15], (RelativeLayout) bindings[6],
                (StatefullDraweeView) bindings[3], (SwipyRefreshLayout) bindings[18],
                (TextView) bindings[11], (TextView) bindings[5], (TextView) bindings[7],
                (TextView) bindings[4]);
        // initialize views
        this.commentsLayout.setTag(null);
        // Clears the tag that mapBindings used to locate this bound view, so it does not remain on
        // the view after binding.
        this.frameVideoCatalogItemThumbnail.setTag(null);
        this.imageLikeIcon.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (View) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView8 = (RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.nestedScrollView.setTag(null);
        // Registers the included binding as contained by this one, so the two are tied together
        // for rebinds.
        setContainedBinding(this.partialCommentsDeleteIndicator);
        setContainedBinding(this.partialCommentsEdit);
        this.relativeVideoCatalogItemPublishedAt.setTag(null);
        this.simpledraweeVideoCatalogItemThumbnail.setTag(null);
        this.textReadCount.setTag(null);
        this.textVideoCatalogItemDescription.setTag(null);
        this.textVideoCatalogItemPublishedAtTime.setTag(null);
        this.textVideoCatalogItemTitle.setTag(null);
        // Associates this binding with the root view so it can be found again from that view.
        setRootTag(root);
        // listeners
        mCallback21 = new OnClickListener(this, 1);
        // binding
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x40 rather than ORing it in. Every group test in executeBindings
     * (0x59, 0x50, 0x41, 0x40, 0x51, 0x60) includes 0x40, so the next pass rebinds every view.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        // The included layouts keep their own dirty state, so they must be invalidated separately.
        this.partialCommentsDeleteIndicator.invalidateAll();
        this.partialCommentsEdit.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding or either included binding has unapplied changes.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.partialCommentsDeleteIndicator.hasPendingBindings()) {
            return true;
        }
        if (this.partialCommentsEdit.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter and returns false for ids this layout does not
     * declare. A value of the wrong type fails at the cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((VideoCatalogItem) value);
        } else if (BR.itemParent == variableId) {
            setItemParent((VideoPageActor) value);
        } else if (BR.commentsView == variableId) {
            setCommentsView((CommentsRecyclerView) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The item is not registered as an observed object, so changes inside it are not seen. Only
     * calling setItem again marks bit 0x10.
     */
    @Override
    public void setItem(@Nullable VideoCatalogItem Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    /**
     * Registers the actor in observed slot 0 before storing it, so a later change notification on
     * the actor reaches onFieldChange case 0 and sets bit 0x1.
     */
    @Override
    public void setItemParent(@Nullable VideoPageActor ItemParent) {
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    /**
     * Bit 0x20 is tested only by the block that forwards the view to the two included layouts.
     */
    @Override
    public void setCommentsView(@Nullable CommentsRecyclerView CommentsView) {
        this.mCommentsView = CommentsView;
        synchronized (this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.commentsView);
        super.requestRebind();
    }

    /**
     * The lifecycle owner is passed down to both included layouts so they use the same owner as
     * this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.partialCommentsDeleteIndicator.setLifecycleOwner(lifecycleOwner);
        this.partialCommentsEdit.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Maps an observed slot to its handler: 0 is the parent as VideoPageActor, 1 and 2 are the
     * included bindings, and 3 is the same parent registered again as BaseNavigationActor.
     * Returning true tells the caller that a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeItemParent((VideoPageActor) object, fieldId);
            case 1:
                return onChangePartialCommentsEdit((PartialCommentsEditBinding) object, fieldId);
            case 2:
                return onChangePartialCommentsDeleteIndicator((PartialCommentsDeleteIndicatorBinding) object, fieldId);
            case 3:
                return onChangeBaseNavigationActorItemParent((BaseNavigationActor) object, fieldId);
        }
        return false;
    }

    /**
     * Only a whole-object change (BR._all) marks the parent dirty. A notification for one named
     * property returns false and is ignored here.
     */
    private boolean onChangeItemParent(VideoPageActor itemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * A whole-object change on the edit layout sets bit 0x2. No block in executeBindings tests
     * that bit on its own.
     */
    private boolean onChangePartialCommentsEdit(PartialCommentsEditBinding partialCommentsEdit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * A whole-object change on the delete indicator layout sets bit 0x4, which executeBindings
     * does not test on its own.
     */
    private boolean onChangePartialCommentsDeleteIndicator(PartialCommentsDeleteIndicatorBinding partialCommentsDeleteIndicator, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * A whole-object change sets bit 0x8. That bit falls inside masks 0x59 and 0x59 only, so it
     * refreshes just the read count.
     */
    private boolean onChangeBaseNavigationActorItemParent(BaseNavigationActor baseNavigationActorItemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * The flags are copied and zeroed under the lock, so a setter that runs during this pass sets
     * fresh bits for the next pass instead of losing them.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Defaults are used when a source is null. A value is applied only when its group bit is
        // set, so a group that is not dirty is never touched.
        int cCommentsVisibility = 0;
        int cRatingVisibility = 0;
        int cNestedScrollViewVisibility = 0;
        boolean cScrollToCommentOnOpen = false;
        String cCollectionName = null;
        BaseNavigationActor cItemParent2 = null;
        @Nullable String cIdItem = null;
        String cItemTitle = null;
        String cItemSubtitleName = null;
        Date cItemPublishedAt = null;
        boolean cItemSubtitleValueIsNull = false;
        boolean cItemSubtitleValueIsEmpty = false;
        boolean cItemTitleNull = false;
        boolean cItemTitleValueIsEmpty = false;
        int cItemSubtitleNameVisibility = 0;
        boolean cIsCommentsEnabled = false;
        int cItemTitleVisibility = 0;
        String cCommentId = null;
        int cImageItemThumbnailVisibility = 0;
        String cImageItemId = null;
        int cRelativeItemPublishedAtVisibility = 0;
        // Reads the fields once, so that the whole pass works from one consistent set of values
        // even if a setter runs meanwhile.
        VideoCatalogItem cItem = mItem;
        VideoPageActor cItemParent = mItemParent;
        CommentsRecyclerView cCommentsView = mCommentsView;

        // Runs when the item, the parent in either registration, or a full bind is pending.
        if ((dirtyFlags & 0x59L) != 0) {

            // Item-derived values are computed here.
            if ((dirtyFlags & 0x50L) != 0) {

                    // With a null item every string and the date stay null. The thumbnail, title,
                    // subtitle and date views then become GONE, and nestedScrollView becomes GONE
                    // as well.
                    if (cItem != null) {
                        // read item.collectionName
                        cCollectionName = cItem.getCollectionName();
                        // read item.subtitle
                        cItemSubtitleName = cItem.getSubtitle();
                        // read item.publishedAtDate
                        cItemPublishedAt = cItem.getPublishedAtDate();
                        // read item.title
                        cItemTitle = cItem.getTitle();
                        // read item.imageFileId
                        cImageItemId = cItem.getImageFileId();
                        // read item.id
                        cIdItem = cItem.getId();
                    }

                    // read cItem == null
                    boolean cItemJavaLangObjectNull = (cItem) == (null);
                    // These branch bits go into the local flags only. The bits read later are
                    // 0x8000, for a non-null subtitle, and 0x200000, for a non-null title.
                    if ((dirtyFlags & 0x50L) != 0) {
                        if (cItemJavaLangObjectNull) {
                            dirtyFlags |= 0x1000L;
                        } else {
                            dirtyFlags |= 0x800L;
                        }
                    }

                    // read CommentsManager.getInstance()#isEnabledForCollectionAndItem(collectionName, item)
                    cIsCommentsEnabled = CommentsManager.getInstance().isEnabledForCollectionAndItem(cCollectionName, cItem);

                    // read cItemSubtitleName == null
                    cItemSubtitleValueIsNull = (cItemSubtitleName) == (null);
                    // read cItemPublishedAt == null
                    boolean cItemPublishedAtNull = (cItemPublishedAt) == (null);
                    // read cItemTitle == null
                    cItemTitleNull = (cItemTitle) == (null);
                    // read cImageItemId == null
                    boolean cItemImageFileIdNull = (cImageItemId) == (null);
                    // Records which way the comments-enabled flag went. The matching visibility is
                    // computed below.
                    if ((dirtyFlags & 0x50L) != 0) {
                        if (cIsCommentsEnabled) {
                            dirtyFlags |= 0x400L;
                        } else {
                            dirtyFlags |= 0x200L;
                        }
                    }
                    // A non-null subtitle sets 0x8000, which lets the isEmpty check below run
                    // without risking a null dereference.
                    if ((dirtyFlags & 0x50L) != 0) {
                        if (cItemSubtitleValueIsNull) {
                            dirtyFlags |= 0x10000L;
                        } else {
                            dirtyFlags |= 0x8000L;
                        }
                    }
                    // Records whether a publish date exists. The date row is hidden when it is
                    // null.
                    if ((dirtyFlags & 0x50L) != 0) {
                        if (cItemPublishedAtNull) {
                            dirtyFlags |= 0x40000L;
                        } else {
                            dirtyFlags |= 0x20000L;
                        }
                    }
                    // A non-null title sets 0x200000, which gates the title isEmpty check below.
                    if ((dirtyFlags & 0x50L) != 0) {
                        if (cItemTitleNull) {
                            dirtyFlags |= 0x400000L;
                        } else {
                            dirtyFlags |= 0x200000L;
                        }
                    }
                    // Records whether an image file id exists. The thumbnail view is hidden when
                    // it is null.
                    if ((dirtyFlags & 0x50L) != 0) {
                        if (cItemImageFileIdNull) {
                            dirtyFlags |= 0x100L;
                        } else {
                            dirtyFlags |= 0x80L;
                        }
                    }
                    // read cItemJavaLangObjectNull ? View.GONE : View.VISIBLE
                    cNestedScrollViewVisibility = cItemJavaLangObjectNull ? View.GONE : View.VISIBLE;
                    // read cIsCommentsEnabled ? View.VISIBLE : View.GONE
                    cCommentsVisibility = cIsCommentsEnabled ? View.VISIBLE : View.GONE;
                    // read cItemPublishedAt == null ? View.GONE : View.VISIBLE
                    cRelativeItemPublishedAtVisibility = cItemPublishedAtNull ? View.GONE : View.VISIBLE;
                    // read cImageItemId == null ? View.GONE : View.VISIBLE
                    cImageItemThumbnailVisibility = cItemImageFileIdNull ? View.GONE : View.VISIBLE;
            }
            // Parent-derived values. A change to bit 0x8 alone does not reach this block, so
            // commentId and rating stay as they are.
            if ((dirtyFlags & 0x41L) != 0) {
                boolean cIsRatingEnabled = false;
                // With no parent, commentId stays null, scroll-on-open stays false and the rating
                // container becomes GONE.
                if (cItemParent != null) {
                    // read itemParent.commentId
                    cCommentId = cItemParent.getCommentId();
                    // read itemParent.scrollToCommentOnOpen
                    cScrollToCommentOnOpen = cItemParent.getScrollToCommentOnOpen();
                    // read itemParent.ratingEnabled
                    cIsRatingEnabled = cItemParent.isRatingEnabled();
                }

                // Records which branch the rating flag took. Only the visibility computed below is
                // used.
                if ((dirtyFlags & 0x41L) != 0) {
                    if (cIsRatingEnabled) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }


                // read itemParent.ratingEnabled ? View.VISIBLE : View.GONE
                cRatingVisibility = cIsRatingEnabled ? View.VISIBLE : View.GONE;
            }

            // read itemParent != null ? itemParent : null
            cItemParent2 = ((cItemParent) != null) ? (cItemParent) : (null);
            // Registers the same parent again in slot 3 under its base type, so that its changes
            // set bit 0x8. Registering null clears the slot.
            updateRegistration(3, cItemParent2);
        }
        // Runs only when the subtitle was non-null. For example, a subtitle of "" gives isEmpty
        // true, so the description is hidden.
        if ((0x8000L & dirtyFlags) != 0) {
            if (cItemSubtitleName != null) {
                // read item.subtitle.isEmpty()
                cItemSubtitleValueIsEmpty = cItemSubtitleName.isEmpty();
            }
        }
        // Runs only when the title was non-null, so isEmpty is never called on a null title.
        if ((0x200000L & dirtyFlags) != 0) {
            if (cItemTitle != null) {
                // read item.title.isEmpty()
                cItemTitleValueIsEmpty = cItemTitle.isEmpty();
            }
        }
        // Combines the two checks into null-or-empty. For example, a title of "Intro" gives
        // VISIBLE, while a title of null gives GONE without calling isEmpty.
        if ((dirtyFlags & 0x50L) != 0) {
            // read item.subtitle == null || item.subtitle.isEmpty()
            boolean cItemSubtitleNullOrEmpty = cItemSubtitleValueIsNull ? true : cItemSubtitleValueIsEmpty;
            // read item.title == null || item.title.isEmpty()
            boolean cItemTitleNullOrEmpty = cItemTitleNull ? true : cItemTitleValueIsEmpty;
            if ((dirtyFlags & 0x50L) != 0) {
                if (cItemSubtitleNullOrEmpty) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x50L) != 0) {
                if (cItemTitleNullOrEmpty) {
                    dirtyFlags |= 0x1000000L;
                } else {
                    dirtyFlags |= 0x800000L;
                }
            }
            cItemSubtitleNameVisibility = cItemSubtitleNullOrEmpty ? View.GONE : View.VISIBLE;
            cItemTitleVisibility = cItemTitleNullOrEmpty ? View.GONE : View.VISIBLE;
        }

        // Applies every item-derived value. The like count is given a null actor, so it depends on
        // the item and the two colors only.
        if ((dirtyFlags & 0x50L) != 0) {

            this.commentsLayout.setVisibility(cCommentsVisibility);
            this.commentsLayout.setEnabledForItem(cIsCommentsEnabled);
            this.commentsLayout.setObjectId(cIdItem);
            this.commentsLayout.setSchemaId(cCollectionName);
            com.garnetec.core.binding.BindingAdapters.setLikeItemCount(this.mboundView10, cItem, (BaseNavigationActor) null, getColorFromResource(mboundView10, R.color.sfa_like_icon_active_color), getColorFromResource(mboundView10, R.color.sfa_item_like_count_color), (Boolean) null);
            this.mboundView12.setVisibility(cCommentsVisibility);
            this.nestedScrollView.setVisibility(cNestedScrollViewVisibility);
            this.partialCommentsEdit.setItem(cItem);
            this.relativeVideoCatalogItemPublishedAt.setVisibility(cRelativeItemPublishedAtVisibility);
            this.simpledraweeVideoCatalogItemThumbnail.setVisibility(cImageItemThumbnailVisibility);
            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweeVideoCatalogItemThumbnail, cImageItemId, (Boolean) null, (Boolean) null);
            TextViewBindingAdapter.setText(this.textVideoCatalogItemDescription, cItemSubtitleName);
            this.textVideoCatalogItemDescription.setVisibility(cItemSubtitleNameVisibility);
            com.garnetec.core.binding.BindingAdapters.setPublishedAtDate(this.textVideoCatalogItemPublishedAtTime, cItemPublishedAt);
            TextViewBindingAdapter.setText(this.textVideoCatalogItemTitle, cItemTitle);
            this.textVideoCatalogItemTitle.setVisibility(cItemTitleVisibility);
        }
        // Applies the parent's comment target and scroll behavior to commentsLayout, and the
        // rating container visibility.
        if ((dirtyFlags & 0x41L) != 0) {

            this.commentsLayout.setCommentId(cCommentId);
            this.commentsLayout.setScrollToCommentOnOpen(cScrollToCommentOnOpen);
            this.mboundView8.setVisibility(cRatingVisibility);
        }
        // Bit 0x40 is set only by invalidateAll, so the click listener, the edit background and
        // the fixed 1.776 thumbnail aspect ratio are applied only on a full bind.
        if ((dirtyFlags & 0x40L) != 0) {

            this.frameVideoCatalogItemThumbnail.setOnClickListener(mCallback21);
            this.partialCommentsEdit.setBackgroundColor(getColorFromResource(getRoot(), R.color.npa_background));
            com.garnetec.core.binding.BindingAdapters.setAspectRatio(this.simpledraweeVideoCatalogItemThumbnail, 1.776f);
        }
        // The like icon depends on both the item and the parent, so it rebinds when either
        // changes.
        if ((dirtyFlags & 0x51L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setLikeItemIcon(this.imageLikeIcon, cItem, cItemParent, getColorFromResource(imageLikeIcon, R.color.sfa_like_icon_active_color), getColorFromResource(imageLikeIcon, R.color.sfa_like_icon_color), (Boolean) null);
        }
        // The comments view is passed to the included layouts, not to a view in this layout.
        if ((dirtyFlags & 0x60L) != 0) {

            this.partialCommentsDeleteIndicator.setCommentsView(cCommentsView);
            this.partialCommentsEdit.setCommentsView(cCommentsView);
        }
        // The read count uses the item and the parent as a BaseNavigationActor, so a slot 3 change
        // (0x8) refreshes it too.
        if ((dirtyFlags & 0x59L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setObjectReadCount(this.textReadCount, cItem, cItemParent2, (Boolean) null);
        }
        // The included bindings run after this pass has pushed the item and the comments view into
        // them, so their own pass sees the new values.
        executeBindingsOn(partialCommentsDeleteIndicator);
        executeBindingsOn(partialCommentsEdit);
    }

    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // localize variables for thread safety
        // itemParent
        VideoPageActor itemParent = mItemParent;
        // item
        VideoCatalogItem item = mItem;
        // itemParent != null
        boolean itemParentJavaLangObjectNull;



        // True when a parent is set. Without a parent the tap does nothing.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {

            // Hands over the item as stored at tap time, which may be null if no item was set.
            itemParent.navigateToPlayer(item);
        }
    }
}
