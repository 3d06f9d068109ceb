/*
 * Binds a catalog title row: it shows the item's group title and hides the text view when that
 * title is null or empty. setItem stores the item, marks bit 0x2 and requests a rebind, and
 * executeBindings copies and clears the dirty bits, reads the title, then sets both the text and
 * the visibility. setItemParent only stores the parent and marks no bit, so changing the parent
 * alone does not schedule a rebind.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.garnetec.core.BR;

public class PartialGeneralCatalogTitleItemBindingImpl extends PartialGeneralCatalogTitleItemBinding {

  @Nullable
  private static final IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public PartialGeneralCatalogTitleItemBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Two views are mapped: index 0 is the root layout and index 1 the title text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private PartialGeneralCatalogTitleItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable slot is reserved, and onFieldChange treats slot 0 as the parent.
    super(bindingComponent, root, 1
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        );
    this.relativeGeneralCatalogTitleItem.setTag(null);
    this.textItemGroupTitle.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x4 is the bit no variable owns, and the 0x6 mask in executeBindings includes it, so a
        // full refresh rereads the title.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
    // Ids other than item and itemParent return false.
    if (BR.item == variableId) {
      setItem((com.garnetec.core.mvna.actorviews.GeneralCatalogActorView.TitleGeneralCatalogItem) variable);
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
  public void setItem(@Nullable com.garnetec.core.mvna.actorviews.GeneralCatalogActorView.TitleGeneralCatalogItem Item) {
    // The item is not registered for property callbacks, so changes inside the item do not reach
    // onFieldChange, and only a new setItem call refreshes the title.
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent) {
    this.mItemParent = ItemParent;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeItemParent((com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor) object, fieldId);
    }
    return false;
  }

  private boolean onChangeItemParent(
      com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor ItemParent, int fieldId) {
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
    // The flags are copied and zeroed under the lock, so bits set during this pass trigger another
    // pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String itemGroupTitle = null;
    boolean itemGroupTitleJavaLangStringNull = false;
    boolean itemGroupTitleJavaLangStringEmpty = false;
    boolean ItemGroupTitleJavaLangStringNullViewGONEViewVISIBLE = false;
    int textItemGroupTitleVISIBLEGONE = 0;
    com.garnetec.core.mvna.actorviews.GeneralCatalogActorView.TitleGeneralCatalogItem item = mItem;

    if ((dirtyFlags & 0x6L) != 0) {



        if (item != null) {
          // read item.groupTitle
          itemGroupTitle = item.getGroupTitle();
        }
        // read item.groupTitle == null
        itemGroupTitleJavaLangStringNull = (itemGroupTitle) == (null);
        // Bits 0x8 and 0x10 are added only to this local copy: 0x8 marks a non-null title so that
        // the isEmpty check below runs, and 0x10 marks a null title, which skips that check.
        if((dirtyFlags & 0x6L) != 0) {
          if(itemGroupTitleJavaLangStringNull) {
                dirtyFlags |= 0x10L;
          }
          else {
                dirtyFlags |= 0x8L;
          }
        }
    }
    // read (item.groupTitle).empty
    if ((dirtyFlags & 0x8L) != 0) {

        // This runs only for a non-null title, so isEmpty is never called on null.
        itemGroupTitleJavaLangStringEmpty = itemGroupTitle != null ? itemGroupTitle.isEmpty() : false;
    }
    if ((dirtyFlags & 0x6L) != 0) {

            // read item.groupTitle == null ? true : (item.groupTitle).empty
            ItemGroupTitleJavaLangStringNullViewGONEViewVISIBLE = itemGroupTitleJavaLangStringNull ? true : itemGroupTitleJavaLangStringEmpty;
        if((dirtyFlags & 0x6L) != 0) {
          if(ItemGroupTitleJavaLangStringNullViewGONEViewVISIBLE) {
                dirtyFlags |= 0x40L;
          }
          else {
                dirtyFlags |= 0x20L;
          }
        }
            // read item.groupTitle == null ? true : (item.groupTitle).empty ? View.GONE : View.VISIBLE
            textItemGroupTitleVISIBLEGONE = ItemGroupTitleJavaLangStringNullViewGONEViewVISIBLE ? View.GONE : View.VISIBLE;
    }
    if ((dirtyFlags & 0x6L) != 0) {

      // The text and the visibility are set in the same pass, so an empty title both clears the
      // text and hides the view.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textItemGroupTitle, itemGroupTitle);
      this.textItemGroupTitle.setVisibility(textItemGroupTitleVISIBLEGONE);
    }
  }
}
