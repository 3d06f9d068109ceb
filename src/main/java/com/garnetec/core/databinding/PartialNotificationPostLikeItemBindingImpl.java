/*
 * Keeps a post-like notification row in step with its item and owning actor. The setters record
 * dirty bits and request a rebind; executeBindings consumes the bits and refreshes the background
 * colour, profile image, date and title from the item in one batch. Two click listeners feed one
 * callback method, which uses the source id to pick row navigation or user profile navigation on
 * the actor, reading both variables at click time. The actor is observed, yet nothing in
 * executeBindings reads it, so an actor change only matters through later clicks.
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

public class PartialNotificationPostLikeItemBindingImpl extends PartialNotificationPostLikeItemBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The icon container is found by id and lands in slot 5 of the bindings array.
        sViewsWithIds.put(R.id.relative_user_profile_icon, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final com.facebook.drawee.view.SimpleDraweeView mboundView2;
    // listeners
    private final android.view.View.OnClickListener mCallback74;
    private final android.view.View.OnClickListener mCallback73;
    // dirty flag
    private long mDirtyFlags = -1L;

    public PartialNotificationPostLikeItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps 6 views: slots 0 to 4 from binding tags and slot 5 from the registered id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PartialNotificationPostLikeItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 5, 4 and 3 become the public icon container, date and title views; slot 0 of the
        // registrations is kept for the actor.
        super(bindingComponent, root, 1
                , (android.widget.RelativeLayout) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
        );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.facebook.drawee.view.SimpleDraweeView) bindings[2];
        this.mboundView2.setTag(null);
        this.textDate.setTag(null);
        this.textTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback74 = new OnClickListener(this, 2);
        // Source ids 1 and 2 decide which branch _internalCallbackOnClick takes; changing them
        // here requires changing the switch below.
        mCallback73 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bits: 0x1 actor, 0x2 item, 0x4 full refresh; 0x4 alone satisfies the 0x6 item mask,
            // so the first pass binds every view and both listeners.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent) {
        // Re-targets observer slot 0 to the new actor; with null it simply stops observing.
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
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.NotificationsListActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.NotificationsListActor ItemParent, int fieldId) {
        // Only a whole-object notice marks bit 0x1; a single property notice returns false and
        // schedules nothing.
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
            // Taking and zeroing the flags under the lock means a change made during this pass
            // leaves bits set for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // item != null
        boolean itemJavaLangObjectNull = false;
        // item
        com.garnetec.core.dal.dto.NotificationItem item = mItem;
        // item.userProfileId
        java.lang.Integer itemUserProfileId = null;
        // item.read
        java.lang.Boolean itemRead = null;
        // item.createdAtDate
        java.util.Date itemCreatedAtDate = null;
        // colorRead
        int colorRead = 0;
        // isRead
        boolean isRead = false;

        if ((dirtyFlags & 0x6L) != 0) {
            // read item
            // item != null
            itemJavaLangObjectNull = (item) != (null);
            // A null item leaves the profile id and date null and the read flag null, which
            // safeUnbox reads as false.
            if (itemJavaLangObjectNull) {

                itemUserProfileId = item.getUserProfileId();
                itemCreatedAtDate = item.getCreatedAtDate();
                itemRead = item.getRead();
            }
            // read isRead ? @color/nla_item_read_color : @color/nla_item_not_read_color
            // read true
            isRead = ViewDataBinding.safeUnbox(itemRead);
            if((dirtyFlags & 0x6L) != 0) {
                if(isRead) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


            // Example: read true picks the read colour, while read false or null picks the unread
            // colour; the colour comes from mboundView0's resources.
            colorRead = isRead ? getColorFromResource(mboundView0, R.color.nla_item_read_color) : getColorFromResource(mboundView0, R.color.nla_item_not_read_color);
        }
        // batch finished
        if ((0x6L & dirtyFlags) != 0) {

            ViewBindingAdapter.setBackground(this.mboundView0, Converters.convertColorToDrawable(colorRead));
            // Both size arguments are read from resources on every item bind, so they follow the
            // current configuration, and a null profile id is passed as is.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.mboundView2, itemUserProfileId, this.mboundView2.getResources().getDimension(R.dimen.nla_item_icon_size), this.mboundView2.getResources().getDimension(R.dimen.nla_user_profile_generated_icon_textSize));
            com.garnetec.core.binding.BindingAdapters.setPublishedDate(this.textDate, itemCreatedAtDate);
            com.garnetec.core.binding.BindingAdapters.bindGeneratedText(this.textTitle, item);
        }
        // Listener objects are fixed, so they are attached only on a full refresh.
        if ((dirtyFlags & 0x4L) != 0) {

            this.mboundView1.setOnClickListener(mCallback73);
            this.mboundView2.setOnClickListener(mCallback74);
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



        // Source 1 comes from the inner layout and source 2 from the profile image; any other id
        // does nothing.
        switch(sourceId) {
            case 1: {
                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {




                    itemParent.navigate(item);
                }
                break;
            }
            case 2: {

                itemParentJavaLangObjectNull = (itemParent) != (null);
                if (itemParentJavaLangObjectNull) {




                    // Tapping the profile image opens the author's profile rather than the
                    // notification itself, and the item may be null here.
                    itemParent.navigateToUserProfile(item);
                }
                break;
            }
        }
    }
}
