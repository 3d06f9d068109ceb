/*
 * Binds one news catalog entry and the catalog actor that owns it to a news card, then routes taps
 * on the card back to navigation or favorites. setItem, setItemParent and changes seen on the
 * parent set bits in mDirtyFlags and request a rebind. executeBindings takes and clears those bits
 * under a lock, derives texts and visibilities, and touches only the views whose group of inputs
 * changed. The parent is the only observed input, in slot 0. Three click listeners share one
 * handler and tell it their source by an id.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialNewsCatalogItemBindingImpl extends PartialNewsCatalogItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * No other layouts are included, so mapBindings gets no include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views that have an id but no binding expression, placed by mapBindings in slots 18 and 19 of
     * the bindings array so they can be passed to the superclass.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.image_news_catalog_item_tags, 18);
        sViewsWithIds.put(R.id.image_comments_icon, 19);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    /**
     * Each mboundViewN field holds a view without an id, where N is its slot in the bindings array
     * from mapBindings.
     */
    @NonNull
    private final android.widget.RelativeLayout mboundView10;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.RelativeLayout mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.widget.TextView mboundView17;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.view.View mboundView8;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback95;
    /**
     * The three listeners differ only in the source id (1, 2 or 3) given in the constructor, which
     * selects the branch in _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback97;
    private final android.view.View.OnClickListener mCallback96;
    // dirty flags, see the mapping at the end of the class
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * mapBindings walks the root view and fills a 20-slot array, indices 0 to 19, one per view
     * that this binding uses.
     */
    public PartialNewsCatalogItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private PartialNewsCatalogItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots, matching updateRegistration(0, ...) in
        // setItemParent and case 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[6]
            , (com.garnetec.core.controls.StatefullDraweeView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        // The views were located through their layout tags during mapBindings, and those tags are
        // reset to null once each view is held in a field.
        this.imageAddToFavorites.setTag(null);
        this.imageLikeIcon.setTag(null);
        this.layoutAddToFavorites.setTag(null);
        this.linearNewsCatalogItemTags.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.RelativeLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.RelativeLayout) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.simpledraweeNewsCatalogItemImage.setTag(null);
        this.textNewsCatalogItemPublishedAtTime.setTag(null);
        this.textNewsCatalogItemSubtitle.setTag(null);
        this.textNewsCatalogItemTags.setTag(null);
        this.textNewsCatalogItemTitle.setTag(null);
        // Links this binding to the root view so a later bind on the same view can find it.
        setRootTag(root);
        // listeners
        mCallback95 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        mCallback97 = new com.garnetec.core.generated.callback.OnClickListener(this, 3);
        mCallback96 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        // The first pass therefore runs with flag 0x4, the only pass that attaches the click
        // listeners and sets the image aspect ratio.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough, because 0x4 is inside every mask that
                // executeBindings tests (0x7, 0x6, 0x5 and 0x4), so every view is refreshed
                // anyway.
                mDirtyFlags = 0x4L;
        }
        // Schedules executeBindings for later instead of running it now, so several setter calls
        // in a row lead to one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means a pass is still due; this binding holds no child bindings,
            // so nothing else is checked.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for any other id so the caller knows the variable does not belong here; a
     * value of the wrong type fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.NewsCatalogItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.NewsCatalogActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Unlike the parent, the item is not registered for observation, so changes inside it are not
     * seen until setItem is called again.
     */
    public void setItem(@Nullable com.garnetec.core.dal.dto.NewsCatalogItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 feeds every block guarded by 0x6 or 0x7.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.NewsCatalogActor ItemParent) {
        // Drops any earlier subscription in slot 0 and listens to the new parent; its change
        // events come back through onFieldChange.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            // Bit 0x1 feeds the blocks guarded by 0x5 or 0x7, that is, rating visibility plus the
            // counters and icons.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.NewsCatalogActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.NewsCatalogActor ItemParent, int fieldId) {
        // Only a change reported for the whole object marks the parent dirty; a change to a single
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
        synchronized(this) {
            // Clearing the flags inside the same lock means a setter that runs during this pass
            // sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both fields are read once, so the whole pass works on one consistent pair even if a
        // setter runs midway.
        com.garnetec.core.dal.dto.NewsCatalogItem item = mItem;
        com.garnetec.core.mvna.navigationactors.NewsCatalogActor itemParent = mItemParent;
        java.lang.String itemCollectionName = null;
        java.lang.String itemTagTitles = null;
        java.lang.String itemSubtitle = null;
        java.lang.String itemTitle = null;
        java.lang.String itemImageFileId = null;
        java.util.Date itemPublishedAtDate = null;
        boolean favoritesEnabled = false;
        boolean commentsEnabled = false;
        boolean itemParentIsRatingEnabled = false;
        int itemParentAccentColor = 0;
        boolean itemSubtitleNull = false;
        boolean itemTitleNull = false;
        boolean itemPublishedAtDateNotNull = false;
        int favoritesVisibility = 0;
        int commentsVisibility = 0;
        int tagsVisibility = 0;
        int imageVisibility = 0;
        int publishedAtDateVisibility = 0;
        int ratingVisibility = 0;

        // 0x7 means the item, the parent or everything changed; the inner 0x6 means the item or
        // everything changed.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x6L) != 0) {
                // With a null item every string stays null, so the image, tags, title and subtitle
                // all end up hidden.
                if (item != null) {
                    // read item.collectionName
                    itemCollectionName = item.getCollectionName();
                    // read item.tagTitles
                    itemTagTitles = item.getTagTitles();
                    // read item.subtitle
                    itemSubtitle = item.getSubtitle();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.imageFileId
                    itemImageFileId = item.getImageFileId();
                }

                // read FavoritesManager.getInstance().isEnabledForCollection(item.collectionName)
                favoritesEnabled = com.garnetec.core.dal.FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName);
                // read CommentsManager.getInstance().isEnabledForCollectionAndItem(item.collectionName, item)
                commentsEnabled = com.garnetec.core.utilities.comments.CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
                // The null results are kept so that the isEmpty checks further down run only on
                // strings that exist.
                itemSubtitleNull = itemSubtitle == null;
                itemTitleNull = itemTitle == null;

                // Each of these steps ORs a yes or no bit into the local copy only, never into
                // mDirtyFlags; later blocks test those bits to decide whether a dependent value
                // has to be computed.
                if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= favoritesEnabled ? 0x4000L : 0x2000L;
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= commentsEnabled ? 0x40L : 0x20L;
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= (itemTagTitles != null) ? 0x1000L : 0x800L;
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= itemSubtitleNull ? 0x400L : 0x200L;
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= itemTitleNull ? 0x10000000L : 0x8000000L;
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= (itemImageFileId == null) ? 0x10L : 0x8L;
                }

                // GONE takes the view out of the layout, so a hidden section leaves no empty
                // space.
                favoritesVisibility = favoritesEnabled ? android.view.View.VISIBLE : android.view.View.GONE;
                commentsVisibility = commentsEnabled ? android.view.View.VISIBLE : android.view.View.GONE;
                tagsVisibility = (itemTagTitles != null) ? android.view.View.VISIBLE : android.view.View.GONE;
                imageVisibility = (itemImageFileId == null) ? android.view.View.GONE : android.view.View.VISIBLE;
            }

            // The date is read under 0x7 even when only the parent changed, because
            // itemPublishedAtDateNotNull also feeds setObjectReadIndicator.
            if (item != null) {
                // read item.publishedAtDate
                itemPublishedAtDate = item.getPublishedAtDate();
            }
            // A null parent leaves rating disabled and the accent color at 0.
            if (itemParent != null) {
                // read itemParent.ratingEnabled
                itemParentIsRatingEnabled = itemParent.isRatingEnabled();
                // read itemParent.accentColor
                itemParentAccentColor = itemParent.getAccentColor();
            }
            if ((dirtyFlags & 0x7L) != 0) {
                // When rating is off, bit 0x80000 is set; that bit triggers the comments check
                // just below.
                dirtyFlags |= itemParentIsRatingEnabled ? 0x100000L : 0x80000L;
            }
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= itemParentIsRatingEnabled ? 0x4000000L : 0x2000000L;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if ((dirtyFlags & 0x6L) != 0) {
                    dirtyFlags |= (itemPublishedAtDate == null) ? 0x1000000L : 0x800000L;
                }
                // A missing date hides the published-at text, for example a null date gives GONE.
                publishedAtDateVisibility = (itemPublishedAtDate == null) ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            itemPublishedAtDateNotNull = itemPublishedAtDate != null;
            // Rating visibility depends only on the parent, so a change to the item alone leaves
            // mboundView10 untouched.
            if ((dirtyFlags & 0x5L) != 0) {
                // read itemParent.ratingEnabled ? View.VISIBLE : View.GONE
                ratingVisibility = itemParentIsRatingEnabled ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        // comments are only evaluated here when rating is disabled
        if ((dirtyFlags & 0x80000L) != 0) {
            if (item != null) {
                // read item.collectionName
                itemCollectionName = item.getCollectionName();
            }
            // Needed because commentsEnabled was computed above only under 0x6; after a change to
            // the parent alone with rating off, flags are 0x1 and the value would otherwise stay
            // false.
            commentsEnabled = com.garnetec.core.utilities.comments.CommentsManager.getInstance().isEnabledForCollectionAndItem(itemCollectionName, item);
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= commentsEnabled ? 0x40L : 0x20L;
            }
        }
        boolean itemSubtitleEmpty = false;
        // Bit 0x200 is set only when the subtitle is not null, so isEmpty is never called on null.
        if ((dirtyFlags & 0x200L) != 0 && itemSubtitle != null) {
            // read item.subtitle.isEmpty()
            itemSubtitleEmpty = itemSubtitle.isEmpty();
        }
        boolean itemTitleEmpty = false;
        if ((dirtyFlags & 0x8000000L) != 0 && itemTitle != null) {
            // read item.title.isEmpty()
            itemTitleEmpty = itemTitle.isEmpty();
        }
        int subtitleVisibility = 0;
        int titleVisibility = 0;
        // A title or subtitle is hidden when null or empty; for example a title of "" is not null,
        // sets 0x8000000, isEmpty returns true, and the title becomes GONE.
        if ((dirtyFlags & 0x6L) != 0) {
            boolean hideSubtitle = itemSubtitleNull || itemSubtitleEmpty;
            boolean hideTitle = itemTitleNull || itemTitleEmpty;
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= hideSubtitle ? 0x100L : 0x80L;
            }
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= hideTitle ? 0x40000000L : 0x20000000L;
            }
            subtitleVisibility = hideSubtitle ? android.view.View.GONE : android.view.View.VISIBLE;
            titleVisibility = hideTitle ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        boolean ratingOrCommentsEnabled = false;
        if ((dirtyFlags & 0x7L) != 0) {
            // If neither rating nor comments is enabled, bit 0x20000 is set, which makes the
            // favorites block below compute its value.
            ratingOrCommentsEnabled = itemParentIsRatingEnabled || commentsEnabled;
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= ratingOrCommentsEnabled ? 0x40000L : 0x20000L;
            }
        }
        // favorites are only evaluated here when neither rating nor comments are enabled
        if ((dirtyFlags & 0x20000L) != 0) {
            if (item != null) {
                // read item.collectionName
                itemCollectionName = item.getCollectionName();
            }
            // Recomputed for the same reason as comments: with only the parent changed, the
            // earlier favorites check did not run.
            favoritesEnabled = com.garnetec.core.dal.FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName);
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= favoritesEnabled ? 0x4000L : 0x2000L;
            }
        }
        boolean anyCounterEnabled = false;
        if ((dirtyFlags & 0x7L) != 0) {
            // If no counter is enabled, bit 0x8000 is set and the view-count setting is queried
            // next; otherwise viewsShowEnabled stays false.
            anyCounterEnabled = ratingOrCommentsEnabled || favoritesEnabled;
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= anyCounterEnabled ? 0x10000L : 0x8000L;
            }
        }
        boolean viewsShowEnabled = false;
        if ((dirtyFlags & 0x8000L) != 0) {
            // read ObjectViewsManager.getInstance().isShowEnabledForCollection(item.collectionName)
            viewsShowEnabled = com.garnetec.core.utilities.viewtracking.ObjectViewsManager.getInstance().isShowEnabledForCollection(item != null ? item.getCollectionName() : itemCollectionName);
        }
        int footerVisibility = 0;
        if ((dirtyFlags & 0x7L) != 0) {
            // For example, with rating, comments and favorites all off but views shown, showFooter
            // is true and both footer views become visible.
            boolean showFooter = anyCounterEnabled || viewsShowEnabled;
            if ((dirtyFlags & 0x7L) != 0) {
                dirtyFlags |= showFooter ? 0x400000L : 0x200000L;
            }
            footerVisibility = showFooter ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // Counters and icons depend on both item and parent, so they are rebound on any change;
        // the colors and drawables are fetched from resources on every such pass.
        if ((dirtyFlags & 0x7L) != 0) {
            com.garnetec.core.binding.BindingAdapters.setFavoriteItem(this.imageAddToFavorites, item
            , getColorFromResource(this.imageAddToFavorites, R.color.nca_fav_icon_active_color), itemParent
            , androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageAddToFavorites.getContext(), R.drawable.ic_add_to_favorites_bookmark)
            , androidx.appcompat.content.res.AppCompatResources.getDrawable(this.imageAddToFavorites.getContext(), R.drawable.ic_remove_from_favorites_bookmark));
            com.garnetec.core.binding.BindingAdapters.setLikeItemIcon(this.imageLikeIcon, item, itemParent
            , getColorFromResource(this.imageLikeIcon, R.color.sfa_like_icon_active_color)
            , getColorFromResource(this.imageLikeIcon, R.color.sfa_like_icon_color), (Boolean) null);
            com.garnetec.core.binding.BindingAdapters.setLikeItemCount(this.mboundView12, item, itemParent
            , getColorFromResource(this.mboundView12, R.color.sfa_like_icon_active_color)
            , getColorFromResource(this.mboundView12, R.color.sfa_item_like_count_color), (Boolean) null);
            com.garnetec.core.binding.BindingAdapters.setCommentsItemCount(this.mboundView14, item, itemParent, (Boolean) null);
            com.garnetec.core.binding.BindingAdapters.setObjectReadCount(this.mboundView17, item, itemParent, (Boolean) null);
            com.garnetec.core.binding.BindingAdapters.setObjectReadIndicator(this.mboundView2, item, itemParent, itemParentAccentColor, itemPublishedAtDateNotNull);
            this.mboundView8.setVisibility(footerVisibility);
            this.mboundView9.setVisibility(footerVisibility);
        }
        // Listeners and aspect ratio do not depend on the variables, so they are set only on the
        // pass that follows invalidateAll.
        if ((dirtyFlags & 0x4L) != 0) {
            this.layoutAddToFavorites.setOnClickListener(mCallback97);
            this.mboundView0.setOnClickListener(mCallback95);
            this.mboundView13.setOnClickListener(mCallback96);
            com.garnetec.core.binding.BindingAdapters.setAspectRatio(this.simpledraweeNewsCatalogItemImage, 1.776f);
        }
        // Everything in this block depends on the item alone, so it runs only when the item or
        // everything changed.
        if ((dirtyFlags & 0x6L) != 0) {
            this.layoutAddToFavorites.setVisibility(favoritesVisibility);
            this.linearNewsCatalogItemTags.setVisibility(tagsVisibility);
            this.mboundView13.setVisibility(commentsVisibility);
            this.simpledraweeNewsCatalogItemImage.setVisibility(imageVisibility);
            com.garnetec.core.binding.BindingAdapters.setImageId(this.simpledraweeNewsCatalogItemImage, itemImageFileId, (Boolean) null, (Boolean) null);
            this.textNewsCatalogItemPublishedAtTime.setVisibility(publishedAtDateVisibility);
            com.garnetec.core.binding.BindingAdapters.setPublishedAtDate(this.textNewsCatalogItemPublishedAtTime, itemPublishedAtDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textNewsCatalogItemSubtitle, itemSubtitle);
            this.textNewsCatalogItemSubtitle.setVisibility(subtitleVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textNewsCatalogItemTags, itemTagTitles);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textNewsCatalogItemTitle, itemTitle);
            this.textNewsCatalogItemTitle.setVisibility(titleVisibility);
        }
        // 0x5 is the parent or everything, matching the mask used for ratingVisibility.
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView10.setVisibility(ratingVisibility);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId 1 is a tap on the whole card and 2 a tap on the comments area, both opening the
        // news page (2 with an extra true argument); 3 is the favorites area, which toggles the
        // item's favorite state. Fields are read at tap time, not bind time.
        switch(sourceId) {
            case 1: {
                com.garnetec.core.dal.dto.NewsCatalogItem item = mItem;
                // verify not null variable itemParent
                com.garnetec.core.mvna.navigationactors.NewsCatalogActor itemParent = mItemParent;

                // With no parent the tap is ignored; the item is passed on even if it is null.
                if (itemParent != null) {
                    com.garnetec.core.mvna.navigationactors.NewsPageActor.navigate(itemParent.getNavigationController(), item);
                }
                break;
            }
            case 3: {
                com.garnetec.core.dal.dto.NewsCatalogItem item = mItem;
                // The result of this call is discarded; the instance is fetched again for the null
                // check and for the toggle.
                com.garnetec.core.dal.FavoritesManager.getInstance();

                // verify not null variable FavoritesManager.getInstance()
                if (com.garnetec.core.dal.FavoritesManager.getInstance() != null) {
                    com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item);
                }
                break;
            }
            case 2: {
                com.garnetec.core.dal.dto.NewsCatalogItem item = mItem;
                // verify not null variable itemParent
                com.garnetec.core.mvna.navigationactors.NewsCatalogActor itemParent = mItemParent;

                if (itemParent != null) {
                    com.garnetec.core.mvna.navigationactors.NewsPageActor.navigate(itemParent.getNavigationController(), item, true);
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): itemParent
        flag 1 (0x2L): item
        flag 2 (0x4L): invalidate all
        higher flags cache intermediate results within executeBindings
    flag mapping end*/
}
