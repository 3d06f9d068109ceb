/*
 * Binds one campaign notification row. It copies a NotificationItem's title, body, date and read
 * state into the row's views, takes the accent colour from a NotificationsListActor, and sends row
 * clicks back to that actor. The setters and the observable callback mark which inputs changed as
 * bits in mDirtyFlags and request a rebind. executeBindings later takes a snapshot of those bits
 * and refreshes only the views that depend on them. Bit 0x1 stands for the parent, 0x2 for the
 * item and 0x4 for a full refresh. Every change to mDirtyFlags after construction happens inside
 * synchronized(this).
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialNotificationCampaignItemBindingImpl extends PartialNotificationCampaignItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Both stay null, so mapBindings gets no include mappings and no id-only view mappings for
     * this layout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public PartialNotificationCampaignItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the layout into a six-slot array, indices 0 to 5, which the private constructor
        // unpacks by fixed index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private PartialNotificationCampaignItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable variable slots, and slot 0 holds ItemParent once
        // setItemParent registers it. The TextViews found at slots 5, 4 and 3 are handed to the
        // superclass.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Each mapped view's tag is reset to null once the view has been captured.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.textDate.setTag(null);
        this.textSubtitle.setTag(null);
        this.textTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // By the time this runs, the all-ones field initializer has already run, and invalidateAll
        // overwrites it with 0x4 before the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is a plain assignment rather than an OR, because 0x4 alone passes every
                // mask executeBindings tests (0x6, 0x5 and 0x4). As a result, all views refresh
                // and other pending bits add nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones value from the field
            // initializer.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id changes nothing and returns false. A value of the wrong type for a known
        // id fails the cast with ClassCastException.
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.NotificationItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.NotificationsListActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.garnetec.core.dal.dto.NotificationItem Item) {
        // The field is written outside the lock, and only the dirty bit is set under
        // synchronization.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent) {
        // Registers the new parent in observable slot 0, so its change events come back through
        // onFieldChange with localFieldId 0.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observable slot, so any other id falls through and returns false.
        switch (localFieldId) {
        case 0 :
            return onChangeItemParent((com.garnetec.core.mvna.navigationactors.NotificationsListActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent, int fieldId) {
        // Only a whole-object change (BR._all) marks the parent dirty again. A notification for
        // one named property returns false and flags nothing here.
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
            // The bits are copied and cleared together under the lock. A setter that runs during
            // this pass therefore leaves fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemReadItemBackgroundColor = 0;
        java.lang.String itemBody = null;
        java.util.Date itemCreatedAtDate = null;
        java.lang.String itemTitle = null;
        boolean itemReadItemBoolean0 = false;
        java.lang.Boolean itemRead = null;
        com.garnetec.core.dal.dto.NotificationItem Item = mItem;
        int itemParentAccentColor = 0;
        boolean isitemBodyEmpty = false;
        boolean isitemTitleEmpty = false;
        boolean isitemTitle = false;
        boolean isitemBody = false;
        com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent = mItemParent;

        // Mask 0x6 means the item changed or a full refresh is due. With a null Item every value
        // keeps its default: null text, null date and read false.
        if ((dirtyFlags & 0x6L) != 0) {



                if (Item != null) {
                    // read Item.body
                    itemBody = Item.getBody();
                    // read Item.createdAtDate
                    itemCreatedAtDate = Item.getCreatedAtDate();
                    // read Item.read
                    itemRead = Item.getRead();
                    // read Item.title
                    itemTitle = Item.getTitle();
                }


                // read Item.body != null
                isitemBody = (itemBody) != (null);
                // read Item.read.booleanValue()
                itemReadItemBoolean0 = androidx.databinding.ViewDataBinding.safeUnbox(itemRead);
                // read Item.title != null
                isitemTitle = (itemTitle) != (null);
            // These blocks record which way each null check went as extra bits: 0x40 or 0x20 for
            // the body, 0x1000 or 0x800 for read, and 0x10 or 0x8 for the title. Later blocks test
            // 0x40 and 0x10 so that isEmpty is only called on strings that are not null.
            if((dirtyFlags & 0x6L) != 0) {
                if(isitemBody) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemReadItemBoolean0) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(isitemTitle) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // read Item.read.booleanValue()? @color/nla_item_read_color : @color/nla_item_not_read_color
                itemReadItemBackgroundColor = itemReadItemBoolean0 ? getColorFromResource(mboundView0, R.color.nla_item_read_color) : getColorFromResource(mboundView0, R.color.nla_item_not_read_color);
        }

        if ((dirtyFlags & 0x5L) != 0) {



                // With a null parent the accent colour stays 0, and that 0 is still passed to
                // setAccentColor below.
                if (ItemParent != null) {
                    // read ItemParent.accentColor
                    itemParentAccentColor = ItemParent.getAccentColor();
                }
        }

        // This block runs only when the title was not null in this pass. Otherwise
        // isitemTitleEmpty stays false and the null check alone decides.
        if ((dirtyFlags & 0x10L) != 0) {

                if (itemTitle != null) {
                    // read Item.title.empty
                    isitemTitleEmpty = itemTitle.isEmpty();
                }
        }

        if ((dirtyFlags & 0x40L) != 0) {

                if (itemBody != null) {
                    // read Item.body.empty
                    isitemBodyEmpty = itemBody.isEmpty();
                }
        }
        // Example: a title of "" gives true && !true, which is false, so textTitle becomes GONE.
        // "Sale" gives true and VISIBLE, and a null title gives false and GONE. The body follows
        // the same rule for textSubtitle.
        if ((dirtyFlags & 0x6L) != 0) {

                // read Item.body != null && !Item.body.empty
                isitemBody = (isitemBody) && (!isitemBodyEmpty);
                // read Item.title != null && !Item.title.empty
                isitemTitle = (isitemTitle) && (!isitemTitleEmpty);
        }

        if ((dirtyFlags & 0x6L) != 0) {

            // The background, date, visibility and text all come from the same item snapshot, so
            // they are always updated together.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, androidx.databinding.adapters.Converters.convertColorToDrawable(itemReadItemBackgroundColor));
            com.garnetec.core.binding.BindingAdapters.setPublishedDate(this.textDate, itemCreatedAtDate);
            this.textSubtitle.setVisibility(((isitemBody) ? android.view.View.VISIBLE : android.view.View.GONE));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSubtitle, itemBody);
            this.textTitle.setVisibility(((isitemTitle) ? android.view.View.VISIBLE : android.view.View.GONE));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textTitle, itemTitle);
        }
        // The click listener depends on no variable, so it is attached only on a full refresh,
        // which the constructor triggers.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback1);
        }
        // Runs when the parent changed (0x1) or on a full refresh (0x4), and passes 0 when there
        // is no parent.
        if ((dirtyFlags & 0x5L) != 0) {

            com.garnetec.core.binding.BindingAdapters.setAccentColor(this.mboundView2, itemParentAccentColor);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // Item
        com.garnetec.core.dal.dto.NotificationItem Item = mItem;
        // ItemParent != null
        boolean itemParentJavaLangObjectNull = false;
        // ItemParent
        com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent = mItemParent;



        // With no parent the click does nothing. When a parent exists, mItem is passed to navigate
        // even if it is null.
        itemParentJavaLangObjectNull = (ItemParent) != (null);
        if (itemParentJavaLangObjectNull) {



            ItemParent.navigate(Item);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
