/*
 * Binds one first-level events widget item and its parent navigation actor to a layout holding a
 * title, a show-all text, a loading frame and a view pager. Setters and observable-change
 * callbacks set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and clears
 * those bits under the instance lock, then recomputes only the view properties whose masks match.
 * Bits 0x1, 0x2, 0x4 and 0x8 track the item, the parent cast to GeneralCatalogTilesActor, the
 * parent and the parent's text color field; 0x10 and 0x20 track the item's show-all and
 * child-loaded properties; 0x40 forces a full pass. A click on the show-all text comes back
 * through _internalCallbackOnClick to the item.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBindingImpl extends PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The progress bar is located by id rather than by tag, so its id is mapped to slot 5 of
        // the bindings array that mapBindings fills.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress_page_loading, 5);
    }
    /**
     * Starting at -1 keeps every bit set, so the binding reports pending work even before the
     * constructor's invalidateAll narrows it to 0x40.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback101;

    public PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the bindings array, slots 0 to 5, matching the indices cast in the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PartialGeneralCatalogTilesFirstLevelEventsWidgetItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observed local fields; slots 0 to 3 are the ones used by
        // updateRegistration and dispatched in onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.viewpager.widget.ViewPager) bindings[3]
            );
        // Tags on these views are cleared once their slots are mapped.
        this.itemSecondLevelPageLoading.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textItemShowAll.setTag(null);
        this.textItemTitle.setTag(null);
        this.viewPagerSecondLevelView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback101 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // The first pass therefore runs every branch of executeBindings, including the one that
        // attaches the click listener, which runs only on the 0x40 bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is part of every mask tested in executeBindings (0x71, 0x41, 0x61, 0x51,
                // 0x4e), so this forces all view properties to be recomputed.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining dirty bit, whether from a setter, a field change or invalidateAll,
            // counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown variable ids fall through to false, so callers can tell this binding did not
        // take the value.
        if (BR.item == variableId) {
            setItem((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem Item) {
        // Slot 0 routes later property changes of the item into onChangeItem.
        updateRegistration(0, Item);
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
        // Slot 2 routes changes of the parent into onChangeItemParent; slot 1 is registered
        // separately in executeBindings for the same object cast to GeneralCatalogTilesActor.
        updateRegistration(2, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Case numbers must stay equal to the slot numbers passed to updateRegistration; a true
        // result tells the base class the change was taken and a rebind is due.
        switch (localFieldId) {
            case 0 :
                return onChangeItem((com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem) object, fieldId);
            case 1 :
                return onChangeGeneralCatalogTilesActorItemParent((com.garnetec.core.mvna.navigationactors.GeneralCatalogTilesActor) object, fieldId);
            case 2 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
            case 3 :
                return onChangeGeneralCatalogTilesActorItemParentTextColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Maps which property changed to a dirty bit, so that only the dependent views update; for
     * example, a showAllButton change sets 0x10, and executeBindings then runs only the 0x51
     * branch that sets the show-all visibility.
     */
    private boolean onChangeItem(com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem Item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.showAllButton) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.childItemsLoaded) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Any change on the cast parent sets 0x2, which falls inside mask 0x4e and so recomputes both
     * text colors.
     */
    private boolean onChangeGeneralCatalogTilesActorItemParent(com.garnetec.core.mvna.navigationactors.GeneralCatalogTilesActor GeneralCatalogTilesActorItemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * A change of the parent's text color value sets 0x8, also inside 0x4e, so both text colors
     * are read again.
     */
    private boolean onChangeGeneralCatalogTilesActorItemParentTextColor(androidx.databinding.ObservableField<java.lang.Integer> GeneralCatalogTilesActorItemParentTextColor, int fieldId) {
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
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so a change arriving while views are
        // being updated marks a new pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem item = mItem;
        com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
        int itemSecondLevelPageLoadingBackgroundColor = 0;
        java.lang.String itemTitle = null;
        java.lang.String itemShowAllTitle = null;
        int itemSecondLevelPageLoadingVisibility = 0;
        int viewPagerSecondLevelViewVisibility = 0;
        int textItemShowAllVisibility = 0;
        com.garnetec.core.mvna.navigationactors.GeneralCatalogTilesActor generalCatalogTilesActorItemParent = null;
        androidx.databinding.ObservableField<java.lang.Integer> textColor = null;
        java.lang.Integer textColorGet = null;
        boolean textColorGetNull = false;
        int itemParentAccentColor = 0;
        int textItemTitleTextColor = 0;
        int textItemShowAllTextColor = 0;

        // 0x71 covers the item, its show-all and child-loaded properties, and a full pass; the
        // three nested checks then split these apart.
        if ((dirtyFlags & 0x71L) != 0) {

            if ((dirtyFlags & 0x41L) != 0) {
                    java.lang.Boolean itemBackgroundImageMode = null;
                    if (item != null) {
                        // read item.title
                        itemTitle = item.getTitle();
                        // read item.backgroundImageMode
                        itemBackgroundImageMode = item.isBackgroundImageMode();
                        // read item.showAllTitle
                        itemShowAllTitle = item.getShowAllTitle();
                    }

                    // safeUnbox turns a null Boolean into false, so a null item or unset flag
                    // gives the opaque loading background color.
                    boolean backgroundImageMode = androidx.databinding.ViewDataBinding.safeUnbox(itemBackgroundImageMode);

                    if((dirtyFlags & 0x41L) != 0) {
                        if(backgroundImageMode) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }
                    }

                    // read item.backgroundImageMode ? @color/gcta_load_transparent_background_color : @color/gcta_load_background_color
                    itemSecondLevelPageLoadingBackgroundColor = getColorFromResource(itemSecondLevelPageLoading, backgroundImageMode ? R.color.gcta_load_transparent_background_color : R.color.gcta_load_background_color);
            }

            // With only childItemsLoaded changed, the flags are 0x20; 0x20 & 0x41 is 0, so titles
            // are not re-read, but 0x20 & 0x61 is nonzero, so only the two visibilities are
            // recomputed.
            if ((dirtyFlags & 0x61L) != 0) {
                    java.lang.Boolean itemChildItemsLoaded = null;
                    if (item != null) {
                        // read item.childItemsLoaded
                        itemChildItemsLoaded = item.getChildItemsLoaded();
                    }

                    // A null item or null value counts as not loaded, so the loading frame shows
                    // and the pager is hidden.
                    boolean childItemsLoaded = androidx.databinding.ViewDataBinding.safeUnbox(itemChildItemsLoaded);

                    if((dirtyFlags & 0x61L) != 0) {
                        if(childItemsLoaded) {
                                dirtyFlags |= 0x100L;
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                                dirtyFlags |= 0x8000L;
                        }
                    }

                    // read item.childItemsLoaded ? View.GONE : View.VISIBLE
                    itemSecondLevelPageLoadingVisibility = childItemsLoaded ? View.GONE : View.VISIBLE;
                    // read item.childItemsLoaded ? View.VISIBLE : View.GONE
                    viewPagerSecondLevelViewVisibility = childItemsLoaded ? View.VISIBLE : View.GONE;
            }

            if ((dirtyFlags & 0x51L) != 0) {
                    boolean itemShowAllButton = false;
                    // With a null item the show-all text stays hidden, since itemShowAllButton
                    // keeps its false default.
                    if (item != null) {
                        // read item.showAllButton
                        itemShowAllButton = item.getShowAllButton();
                    }

                    if((dirtyFlags & 0x51L) != 0) {
                        if(itemShowAllButton) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }

                    // read item.showAllButton ? View.VISIBLE : View.GONE
                    textItemShowAllVisibility = itemShowAllButton ? View.VISIBLE : View.GONE;
            }
        }

        // 0x4e covers the parent, its cast form, its text color field and a full pass.
        if ((dirtyFlags & 0x4eL) != 0) {
                if (itemParent != null) {
                    // read (GeneralCatalogTilesActor) itemParent
                    generalCatalogTilesActorItemParent = (com.garnetec.core.mvna.navigationactors.GeneralCatalogTilesActor) itemParent;
                }
                // Re-registering on each pass keeps slots 1 and 3 pointed at the current parent
                // and its current color field, so later changes to either reach onFieldChange.
                updateRegistration(1, generalCatalogTilesActorItemParent);

                if (generalCatalogTilesActorItemParent != null) {
                    // read ((GeneralCatalogTilesActor) itemParent).textColor
                    textColor = generalCatalogTilesActorItemParent.getTextColor();
                }
                updateRegistration(3, textColor);

                if (textColor != null) {
                    // read ((GeneralCatalogTilesActor) itemParent).textColor.get()
                    textColorGet = textColor.get();
                }

                // textColorGetNull is true when the parent, its field or the field's value is
                // null; the 0x1000 bit set from it gates the accent-color read below.
                textColorGetNull = textColorGet == null;

                if((dirtyFlags & 0x4eL) != 0) {
                    if(textColorGetNull) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                    }
                }
        }

        // The accent color is read only when no text color is set, and it stays 0 when itemParent
        // is null.
        if ((dirtyFlags & 0x1000L) != 0) {
                if (itemParent != null) {
                    // read itemParent.accentColor
                    itemParentAccentColor = itemParent.getAccentColor();
                }
        }

        // Example: if the text color field holds 0xFF112233, both texts get that value; if it
        // holds null, the title uses the resource color and the show-all text uses the parent's
        // accent color.
        if ((dirtyFlags & 0x4eL) != 0) {
                // read textColor == null ? @color/gcta_first_level_title_color : textColor
                textItemTitleTextColor = textColorGetNull ? getColorFromResource(textItemTitle, R.color.gcta_first_level_title_color) : textColorGet.intValue();
                // read textColor == null ? itemParent.accentColor : textColor
                textItemShowAllTextColor = textColorGetNull ? itemParentAccentColor : textColorGet.intValue();
        }

        if ((dirtyFlags & 0x41L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.itemSecondLevelPageLoading, androidx.databinding.adapters.Converters.convertColorToDrawable(itemSecondLevelPageLoadingBackgroundColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemShowAll, itemShowAllTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemTitle, itemTitle);
            // The pager is handed the whole item on each item or full pass, together with the
            // titles and loading background.
            com.garnetec.core.binding.BindingAdapters.bindView(this.viewPagerSecondLevelView, item);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            this.itemSecondLevelPageLoading.setVisibility(itemSecondLevelPageLoadingVisibility);
            this.viewPagerSecondLevelView.setVisibility(viewPagerSecondLevelViewVisibility);
        }
        // The listener is attached only on a full pass; it reads mItem when the click happens, so
        // later item changes need no reattachment.
        if ((dirtyFlags & 0x40L) != 0) {
            this.textItemShowAll.setOnClickListener(mCallback101);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            this.textItemShowAll.setVisibility(textItemShowAllVisibility);
        }
        if ((dirtyFlags & 0x4eL) != 0) {
            com.garnetec.core.binding.BindingAdapters.bindTextColor(this.textItemShowAll, textItemShowAllTextColor);
            com.garnetec.core.binding.BindingAdapters.bindTextColor(this.textItemTitle, textItemTitleTextColor);
        }
    }

    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.garnetec.core.mvna.actorviews.GeneralCatalogTilesActorView.FirstLevelEventsWidgetItem item = mItem;


        // sourceId is not checked because this binding has only the one callback, and the click is
        // dropped when no item is set.
        boolean callbackArg_01 = false;

        // item != null
        callbackArg_01 = item != null;
        // item.navigateToAll() (callbackArg_01)
        if (callbackArg_01) {
            item.navigateToAll();
        }
    }
}
