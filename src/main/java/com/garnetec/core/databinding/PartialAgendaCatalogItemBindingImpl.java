/*
 * Binds an AgendaItem, its parent BaseNavigationActor and two Boolean switches to the agenda
 * catalog row. Each setter stores its value, ORs in one dirty bit and requests a rebind;
 * executeBindings then snapshots and clears the bits and recomputes texts, colour and visibilities
 * only for groups whose bits are set. The bits are 0x1 itemParent, 0x2 item, 0x4
 * showEventSpeakers, 0x8 showTags and 0x10 full invalidate, and every mask tested includes 0x10.
 * The actor is observed, so a whole-object change on it re-marks 0x1. Clicks pass through
 * _internalCallbackOnClick to navigation or to the favorites toggle.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialAgendaCatalogItemBindingImpl extends PartialAgendaCatalogItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new android.util.SparseIntArray();
    // Only relative_item_block has no bound expression, so it is placed at slot 10 of the
    // eleven-entry bindings array by its id.
    sViewsWithIds.put(R.id.relative_item_block, 10);
  }
  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  @NonNull
  private final android.widget.LinearLayout mboundView1;
  // listeners
  private final android.view.View.OnClickListener mCallback4;
  private final android.view.View.OnClickListener mCallback5;
  // dirty flags
  private long mDirtyFlags = -1L;

  public PartialAgendaCatalogItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private PartialAgendaCatalogItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 reserves slot 0 for observing itemParent, matching
    // updateRegistration(0, …) in setItemParent.
    super(bindingComponent, root, 1
        , (android.widget.ImageView) bindings[9]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.RelativeLayout) bindings[10]
        , (com.garnetec.core.controls.EventSpeakersLayoutView) bindings[7]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.view.View) bindings[2]
        );
    this.imageAddToFavorites.setTag(null);
    this.layoutAddToFavorites.setTag(null);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.speakersLayout.setTag(null);
    this.textBeginAt.setTag(null);
    this.textEndAt.setTag(null);
    this.textEventCatalogItemArea.setTag(null);
    this.textTitle.setTag(null);
    this.viewTagIndicator.setTag(null);
    setRootTag(root);
    // listeners
    mCallback4 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
    // Id 1 goes to the outer LinearLayout and opens the agenda page; id 2 goes to the favorites
    // layout and toggles the favorite state, matching the cases in _internalCallbackOnClick.
    mCallback5 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Every mask in executeBindings contains 0x10, so this single bit makes the next pass run
        // every block, including attaching the click listeners.
        mDirtyFlags = 0x10L;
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
    // Routes a variable id to its typed setter. An unknown id returns false without changing
    // anything, and a value of the wrong type fails at the cast.
    if (BR.item == variableId) {
      setItem((com.garnetec.core.dal.dto.AgendaItem) variable);
    }
    else if (BR.showEventSpeakers == variableId) {
      setShowEventSpeakers((java.lang.Boolean) variable);
    }
    else if (BR.itemParent == variableId) {
      setItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) variable);
    }
    else if (BR.showTags == variableId) {
      setShowTags((java.lang.Boolean) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setItem(@Nullable com.garnetec.core.dal.dto.AgendaItem Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  public void setShowEventSpeakers(@Nullable Boolean ShowEventSpeakers) {
    this.mShowEventSpeakers = ShowEventSpeakers;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.showEventSpeakers);
    super.requestRebind();
  }

  @Override
  public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
    // Moves the change listener to the new actor, so only the current actor's changes reach
    // onChangeItemParent.
    updateRegistration(0, ItemParent);
    this.mItemParent = ItemParent;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.itemParent);
    super.requestRebind();
  }

  @Override
  public void setShowTags(@Nullable Boolean ShowTags) {
    this.mShowTags = ShowTags;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.showTags);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
    }
    return false;
  }
  private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
    // Only a whole-object change (BR._all) marks the actor dirty. A change to any single property
    // returns false and causes no rebind, so the accent colour is re-read only after such a change
    // or a new setItemParent.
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
      // Snapshot and clear happen under the lock, so a setter called during this pass sets bits
      // for the next pass instead of losing them.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.garnetec.core.dal.dto.AgendaItem item = mItem;
    java.lang.Boolean showEventSpeakers = mShowEventSpeakers;
    com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
    java.lang.Boolean showTags = mShowTags;

    int textBeginAtColorInt = 0;
    boolean isCollectionNameEnabled = false;
    java.lang.String itemCollectionName = null;
    java.lang.String itemBeginAtString = null;
    java.lang.String itemTitle = null;
    java.lang.String itemGetEndAtTimeString = null;
    boolean areaJavaLangObjectNull = false;
    boolean itemGetEndAtTimeStringJavaLangObjectNull = false;
    com.garnetec.core.dal.dto.AreaCatalogItem area = null;
    boolean itemGetEndAtTimeStringIsEmpty = false;
    java.lang.String areaTitle = null;
    int layoutAddToFavoritesVisibility = 0;
    int itemGetEndAtTimeStringIsEmptyViewGONEViewVISIBLE = 0;
    int areaTitleViewGONEViewVISIBLE = 0;
    boolean showTagsBoolean = false;
    int showTagsViewVISIBLEViewGONE = 0;

    // 0x13 matches a change to item or itemParent or a full invalidate; these are the inputs of
    // the favorites image and the begin-time colour.
    if ((dirtyFlags & 0x13L) != 0) {
        // Item-derived values are read only when item or a full invalidate is pending. With a null
        // item they keep their defaults: every string and area stay null.
        if ((dirtyFlags & 0x12L) != 0) {
            if (item != null) {
                // read item.getCollectionName()
                itemCollectionName = item.getCollectionName();
                // read item.getTitle()
                itemTitle = item.getTitle();
                // read item.getBeginAtString()
                itemBeginAtString = item.getBeginAtString();
                // read item.getArea()
                area = item.getArea();
                // read item.getEndAtTimeString()
                itemGetEndAtTimeString = item.getEndAtTimeString();
            }


            // read com.garnetec.core.dal.FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName)
            isCollectionNameEnabled = com.garnetec.core.dal.FavoritesManager.getInstance().isEnabledForCollection(itemCollectionName);
            areaJavaLangObjectNull = (area) == (null);
            itemGetEndAtTimeStringJavaLangObjectNull = (itemGetEndAtTimeString) == (null);
            // areaTitle stays null when the item has no area, and the area-visibility rule below
            // treats that the same as a missing title.
            if (area != null) {
                // read area.getTitle()
                areaTitle = area.getTitle();
            }
            // read isCollectionNameEnabled ? View.VISIBLE : View.GONE
            layoutAddToFavoritesVisibility = ((isCollectionNameEnabled) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The accent colour is read whenever 0x13 matches, including an item-only change. With no
        // actor it stays 0, and 0 is what bindTextColor and setFavoriteItem then receive.
        if (itemParent != null) {
            // read itemParent.getAccentColor()
            textBeginAtColorInt = itemParent.getAccentColor();
        }
    }
    // Null counts as true here: null gives VISIBLE, TRUE gives VISIBLE and FALSE gives GONE.
    if ((dirtyFlags & 0x18L) != 0) {
        // read showTags == null ? true : showTags
        showTagsBoolean = ((showTags) == (null)) ? (true) : (showTags);
        // read showTagsBoolean ? View.VISIBLE : View.GONE
        showTagsViewVISIBLEViewGONE = ((showTagsBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    // Example: an end time of "10:30" gives VISIBLE, while null or "" gives GONE. For the area, a
    // title of "" is not null, so it gives VISIBLE.
    if ((dirtyFlags & 0x12L) != 0) {
        // read item.getEndAtTimeString().isEmpty()
        if (itemGetEndAtTimeString != null) {
            itemGetEndAtTimeStringIsEmpty = itemGetEndAtTimeString.isEmpty();
        }
        // the end time is hidden when it is missing or empty
        itemGetEndAtTimeStringIsEmptyViewGONEViewVISIBLE = ((itemGetEndAtTimeStringJavaLangObjectNull || itemGetEndAtTimeStringIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        // the area is hidden when it or its title is missing
        areaTitleViewGONEViewVISIBLE = ((areaJavaLangObjectNull || (areaTitle) == (null)) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }
    if ((dirtyFlags & 0x13L) != 0) {

      // Runs on a change to either item or actor, because it needs both plus the colour taken from
      // the actor.
      com.garnetec.core.binding.BindingAdapters.setFavoriteItem(this.imageAddToFavorites, item, textBeginAtColorInt, itemParent);
    }
    // Listeners are set only on a full invalidate, so later variable changes never reattach them.
    if ((dirtyFlags & 0x10L) != 0) {

      this.layoutAddToFavorites.setOnClickListener(mCallback5);
      this.mboundView1.setOnClickListener(mCallback4);
    }
    // Runs only when item or a full invalidate is pending, so an actor-only change (flags 0x1)
    // leaves the last item's texts and visibilities in place instead of overwriting them with null
    // defaults.
    if ((dirtyFlags & 0x12L) != 0) {

      this.layoutAddToFavorites.setVisibility(layoutAddToFavoritesVisibility);
      this.speakersLayout.setAgendaItem(item);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textBeginAt, itemBeginAtString);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textEndAt, itemGetEndAtTimeString);
      this.textEndAt.setVisibility(itemGetEndAtTimeStringIsEmptyViewGONEViewVISIBLE);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textEventCatalogItemArea, areaTitle);
      this.textEventCatalogItemArea.setVisibility(areaTitleViewGONEViewVISIBLE);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTitle, itemTitle);
      com.garnetec.core.binding.BindingAdapters.setTagsForColor(this.viewTagIndicator, item);
    }
    // Example: setItemParent alone leaves 0x1, and 0x1 & 0x11 passes while 0x12 and 0x14 fail, so
    // only the actor and the colour reach the speakers view and the begin time.
    if ((dirtyFlags & 0x11L) != 0) {

      this.speakersLayout.setNavigationActor(itemParent);
      com.garnetec.core.binding.BindingAdapters.bindTextColor(this.textBeginAt, textBeginAtColorInt);
    }
    // The Boolean is passed through unchanged, null included.
    if ((dirtyFlags & 0x14L) != 0) {

      this.speakersLayout.setShowSpeakers(showEventSpeakers);
    }
    if ((dirtyFlags & 0x18L) != 0) {

      this.viewTagIndicator.setVisibility(showTagsViewVISIBLEViewGONE);
    }
  }
  // Listener Stub Implementations
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
    // item
    com.garnetec.core.dal.dto.AgendaItem item = mItem;
    // itemParent != null
    boolean itemParentJavaLangObjectNull = false;
    // itemParent
    com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor itemParent = mItemParent;
    // com.garnetec.core.dal.FavoritesManager.getInstance() != null
    boolean comGarnetecCoreDalFavoritesManagerGetInstanceJavaLangObjectNull = false;
    // com.garnetec.core.dal.FavoritesManager.getInstance()
    com.garnetec.core.dal.FavoritesManager comGarnetecCoreDalFavoritesManagerGetInstance = null;

    // Item and actor are read from the fields at click time, not from the last bind.
    switch(sourceId) {
      // The favorite toggle runs only when FavoritesManager.getInstance() returns non-null, and it
      // receives whatever item is currently set.
      case 2: {
        // com.garnetec.core.dal.FavoritesManager.getInstance()
        comGarnetecCoreDalFavoritesManagerGetInstance = com.garnetec.core.dal.FavoritesManager.getInstance();

        // com.garnetec.core.dal.FavoritesManager.getInstance() != null
        comGarnetecCoreDalFavoritesManagerGetInstanceJavaLangObjectNull = (comGarnetecCoreDalFavoritesManagerGetInstance) != (null);
        if (comGarnetecCoreDalFavoritesManagerGetInstanceJavaLangObjectNull) {


          com.garnetec.core.dal.FavoritesManager.getInstance().toggleFavState(item);
        }
        break;
      }
      // Navigation needs the actor for its navigation controller, so with no actor the click does
      // nothing.
      case 1: {
        // itemParent != null
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {


          com.garnetec.core.mvna.navigationactors.AgendaPageActor.navigate(itemParent.getNavigationController(), item);
        }
        break;
      }
    }
  }
}
