/*
 * Keeps a notification points row in step with its item and owning actor. Setting either variable
 * ORs a bit into mDirtyFlags and requests a rebind; executeBindings later takes and clears the
 * flags under the lock, copies the item and actor into locals, and updates only the views whose
 * inputs changed: background colour, image, date, title and subtitle come from the item, and the
 * accent colour comes from the actor. The actor is also observed, so a whole-object change notice
 * re-applies the accent colour, and a click on the inner layout goes back to the actor's navigate
 * with the current item.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.generated.callback.OnClickListener;

public class PartialNotificationPointsItemBindingImpl extends PartialNotificationPointsItemBinding implements OnClickListener.Listener {

    /**
     * No included layouts, so mapBindings resolves only this layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // The profile icon container has an id rather than a binding tag, so it is found by id and
        // stored in slot 7 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relative_user_profile_icon, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView3;
    // listeners
    private final android.view.View.OnClickListener mCallback107;
    // dirty flag
    private long mDirtyFlags = -1L;

    /**
     * Maps 8 views: slots 0 to 6 come from binding tags in the layout and slot 7 from the id
     * registered in sViewsWithIds.
     */
    public PartialNotificationPointsItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private PartialNotificationPointsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves registration slot 0 for the actor; slots 7, 6, 5 and 4
        // become the public icon container, date, subtitle and title views.
        super(bindingComponent, root, 1
                , (android.widget.RelativeLayout) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Tags served only to locate views during mapping; each one is cleared once its view is
        // held in a field.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.textDate.setTag(null);
        this.textSubtitle.setTag(null);
        this.textTitle.setTag(null);
        // Stores this binding on the root view so that a later lookup on the same view finds it.
        setRootTag(root);
        // listeners
        mCallback107 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bits in mDirtyFlags are 0x1 for an actor change, 0x2 for an item change and 0x4 for
            // a full refresh; 0x4 alone matches both the 0x6 item mask and the 0x5 actor mask, so
            // the first pass recomputes every view and attaches the click listener.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit is still set, meaning a change was recorded but executeBindings
            // has not consumed it yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Lets generic code set variables by BR id; returns false for an id this layout does not
        // declare, leaving state untouched.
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
        this.mItem = Item;
        synchronized(this) {
            // The item is not observed, so only this call marks bit 0x2; changes made inside the
            // same item object show only after setItem is called again or invalidateAll runs.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent) {
        // Moves the observer in slot 0 from the previous actor to this one, or drops it for null,
        // so notices from an old actor no longer dirty this row.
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
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered slot, so any other id reports no change.
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.NotificationsListActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent, int fieldId) {
        // Only a whole-object notice marks the actor dirty; a notice for a single property id
        // returns false and causes no rebind.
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
            // Snapshot and clear under the lock, so a setter that runs during binding sets fresh
            // bits that start another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // item != null
        boolean itemJavaLangObjectNull = false;
        // item
        com.garnetec.core.dal.dto.NotificationItem item = mItem;
        // itemParent
        com.garnetec.core.mvna.navigationactors.NotificationsListActor itemParent = mItemParent;
        // item.read
        java.lang.Boolean itemRead = null;
        // item.createdAtDate
        java.util.Date itemCreatedAtDate = null;
        // colorRead
        int colorRead = 0;
        // isRead
        boolean isRead = false;
        // itemParent.accentColor
        int itemParentAccentColor = 0;
        // !item.title.empty
        boolean itemTitleNotEmpty = false;
        // item.imageResource
        int itemImageRes = 0;
        // item.title != null && !item.title.empty
        boolean showSubtitle = false;
        // item.title.empty
        boolean itemTitleEmpty = false;
        // showSubtitle ? View.VISIBLE : View.GONE
        int subtitleVisibility = 0;
        // item.title != null
        boolean itemTitleJavaLangObjectNull = false;
        // item.title
        java.lang.String itemTitle1 = null;

        if ((dirtyFlags & 0x6L) != 0) {
            // read item
            // item != null
            itemJavaLangObjectNull = (item) != (null);
            // With a null item every item value keeps its default: no date, a null title, image
            // resource 0, and the unread colour, because safeUnbox turns a null read flag into
            // false.
            if (itemJavaLangObjectNull) {

                itemCreatedAtDate = item.getCreatedAtDate();
                itemRead = item.getRead();
                itemTitle1 = item.getTitle();
                itemImageRes = item.getImageResource();
            }
            // read true
            isRead = ViewDataBinding.safeUnbox(itemRead);
            // item.title != null
            itemTitleJavaLangObjectNull = (itemTitle1) != (null);
            if((dirtyFlags & 0x6L) != 0) {
                if(isRead) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(itemTitleJavaLangObjectNull) {
                        // Bit 0x10 marks a non-null title, so the emptiness check below runs only
                        // when there is a title to test.
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


            // read isRead ? @color/nla_item_read_color : @color/nla_item_not_read_color
            colorRead = isRead ? getColorFromResource(mboundView0, R.color.nla_item_read_color) : getColorFromResource(mboundView0, R.color.nla_item_not_read_color);
        }
        // The accent colour is recomputed only on an actor change or a full refresh; a null actor
        // yields 0.
        if ((dirtyFlags & 0x5L) != 0) {
            // read itemParent.accentColor
            if (itemParent != null) {
                // read itemParent.accentColor
                itemParentAccentColor = itemParent.getAccentColor();
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // read item.title.empty
            if (itemTitle1 == null) {
                itemTitleEmpty = false;
            } else {
                itemTitleEmpty = ((itemTitle1)).isEmpty();
            }
            // read !item.title.empty
            itemTitleNotEmpty = !itemTitleEmpty;
        }
        // Example: the title "Hi" sets 0x10, isEmpty is false, showSubtitle is true and the
        // subtitle is VISIBLE; an empty or null title gives GONE.
        if ((dirtyFlags & 0x6L) != 0) {
            // read item.title != null ? !item.title.empty : false
            showSubtitle = ((itemTitleJavaLangObjectNull) ? (itemTitleNotEmpty) : (false));
            if((dirtyFlags & 0x6L) != 0) {
                if(showSubtitle) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // read showSubtitle ? View.VISIBLE : View.GONE
            subtitleVisibility = ((showSubtitle)) ? (android.view.View.VISIBLE) : (android.view.View.GONE);

        }
        // batch finished
        if ((0x6L & dirtyFlags) != 0) {

            // Every item-driven view is written whenever the item bit or the refresh bit is set,
            // even if only one item field differs.
            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(colorRead));
            com.garnetec.core.binding.BindingAdapters.setImageResource(this.mboundView3, itemImageRes);
            com.garnetec.core.binding.BindingAdapters.setPublishedDate(this.textDate, itemCreatedAtDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textSubtitle, itemTitle1);
            this.textSubtitle.setVisibility(subtitleVisibility);
            // The title text is built from the whole item by bindGeneratedText, not from a single
            // field.
            com.garnetec.core.binding.BindingAdapters.bindGeneratedText(this.textTitle, item);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener object never changes, so it is attached only on a full refresh and not
            // on every item or actor change.
            this.mboundView1.setOnClickListener(mCallback107);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Runs on an actor change or a full refresh and tints the second image view with the
            // accent colour.
            com.garnetec.core.binding.BindingAdapters.setAccentColor(this.mboundView2, itemParentAccentColor);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        com.garnetec.core.dal.dto.NotificationItem item = mItem;
        // itemParent
        com.garnetec.core.mvna.navigationactors.NotificationsListActor itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;



        // Fields are read at click time, so a click uses the currently bound item and actor;
        // without an actor the click is ignored, while a null item is still passed to navigate.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        if (itemParentJavaLangObjectNull) {




            itemParent.navigate(item);
        }
    }
}
