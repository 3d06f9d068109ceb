/*
 * Keeps the new-chat contact row in step with its UserProfileItem and MessengerNewChatActor, and
 * turns a tap on the row content into a call that opens a room with that user. Setters and
 * observer callbacks set bits in mDirtyFlags and request a rebind; executeBindings later takes and
 * clears those bits and updates only the views each bit affects. Bit 0x1 marks the parent, 0x2 the
 * item and 0x4 a full refresh. Setters and executeBindings touch mDirtyFlags only inside
 * synchronized blocks, so bits set from different threads are not lost.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

public class PartialMessengerNewChatItemBindingImpl extends PartialMessengerNewChatItemBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These two views carry an id but no binding expression, so mapBindings finds them by id
        // and stores them at slots 6 and 7 of the bindings array.
        sViewsWithIds.put(R.id.relative_user_profile_icon, 6);
        sViewsWithIds.put(R.id.image_user_profile_status_icon, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout layoutContent;
    @NonNull
    private final android.widget.RelativeLayout layoutRoot;
    // listeners
    private final android.view.View.OnClickListener itemClickListener;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PartialMessengerNewChatItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the layout once and returns 8 views in the order the private
        // constructor expects: 0 root, 1 content, 2 to 5 the bound views, 6 and 7 the id-only
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PartialMessengerNewChatItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The literal 1 is the number of observed local fields; only itemParent uses slot 0,
        // registered in setItemParent.
        super(bindingComponent, root, 1
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.imageUserProfileIcon.setTag(null);
        this.layoutRoot = (android.widget.RelativeLayout) bindings[0];
        this.layoutRoot.setTag(null);
        this.layoutContent = (android.widget.LinearLayout) bindings[1];
        this.layoutContent.setTag(null);
        this.relativeUserProfileStatusIconLayout.setTag(null);
        this.userProfileNames.setTag(null);
        this.userProfileWorks.setTag(null);
        // Marks the root so that a later bind on the same view can find this binding instead of
        // building a new one.
        setRootTag(root);
        // listeners
        itemClickListener = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Schedules the first full pass so the views and the click listener get set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses 0x4 alone, not 0x7: every block in executeBindings tests a mask that
                // includes 0x4, so this one bit refreshes all views and also attaches the click
                // listener.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((com.garnetec.core.dal.dto.UserProfileItem) variable);
        }
        else if (BR.itemParent == variableId) {
            setItemParent((com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.garnetec.core.dal.dto.UserProfileItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x2 makes the next pass redo the icon, both texts, the work text visibility and
            // the status indicator.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setItemParent(@Nullable com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor ItemParent) {
        // Moves the observer in slot 0 from any previous parent to the new one, so notifications
        // from the new actor reach onFieldChange; null just drops the old registration.
        updateRegistration(0, ItemParent);
        this.mItemParent = ItemParent;
        synchronized(this) {
            // Bit 0x1 on its own only re-runs setActivityIndicatorItem, the one adapter that uses
            // the parent's accent color.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemParent);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeItemParent((com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor) object, fieldId);
        }
        return false;
    }
    private boolean onChangeItemParent(com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor ItemParent, int fieldId) {
        // Only a change of all properties marks the parent dirty; a single-property notification
        // returns false and schedules nothing, so the accent color is reread only on a
        // whole-object change or a setter call.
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
            // Taking and clearing the flags in one locked step means a setter that runs during
            // this pass sets fresh bits and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemWorksTextGetWorkText = null;
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        java.lang.String itemNamesTextGetNameText = null;
        boolean itemWorksTextIsEmpty = false;
        int itemParentAccentColorGetAccentColor = 0;
        boolean itemWorksTextNullItemE = false;
        com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor itemParent = mItemParent;
        int userProfileWorksAndroidViewVisi = 0;

        if ((dirtyFlags & 0x7L) != 0) {



                // read item != null
                itemWorksTextNullItemE = (item) != (null);


            // Above, itemWorksTextNullItemE means that item is non-null; inside this block it is
            // reused to mean that the work text is null.
            if ((dirtyFlags & 0x6L) != 0) {

                    // When item is null both texts stay null, so the check below treats the work
                    // text as null and the row hides it.
                    if (itemWorksTextNullItemE) {
                            // read item.workText
                            itemWorksTextGetWorkText = item.getWorkText();
                        // read item.nameText
                        itemNamesTextGetNameText = item.getNameText();
                    }

                    // read item.workText == null
                    itemWorksTextNullItemE = (itemWorksTextGetWorkText) == (null);
                if((dirtyFlags & 0x6L) != 0) {
                    if(itemWorksTextNullItemE) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                    // read item.workText == null ? true : item.workText.empty
                    itemWorksTextIsEmpty = ((itemWorksTextNullItemE) ? (true) : (itemWorksTextGetWorkText.isEmpty()));
            }


                // read itemParent.accentColor
                itemParentAccentColorGetAccentColor = ((itemParent != null) ? (itemParent.getAccentColor()) : (0));
        }

        // Example: a workText of "Designer" gives false, so the view becomes View.VISIBLE; an
        // empty string, a null workText or a null item gives true, so userProfileWorks becomes
        // View.GONE.
        if ((dirtyFlags & 0x6L) != 0) {

                // read item.workText == null ? true : item.workText.empty
                itemWorksTextIsEmpty = ((itemWorksTextNullItemE) ? (true) : (itemWorksTextIsEmpty));
            if((dirtyFlags & 0x6L) != 0) {
                if(itemWorksTextIsEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // read item.workText == null ? true : item.workText.empty ? View.GONE : View.VISIBLE
                userProfileWorksAndroidViewVisi = (itemWorksTextIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The icon size and the generated-icon text size are read as pixel values from
            // dimension resources on each pass, then passed with the item to the shared adapter.
            com.garnetec.core.binding.BindingAdapters.setUserProfileIcon(this.imageUserProfileIcon, item, this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_icon_size), this.imageUserProfileIcon.getResources().getDimension(R.dimen.cca_user_profile_generated_icon_textSize));
            // A null item reaches here with null texts, which clears both text views.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileNames, itemNamesTextGetNameText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userProfileWorks, itemWorksTextGetWorkText);
            this.userProfileWorks.setVisibility(userProfileWorksAndroidViewVisi);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Set only on a full refresh, because the listener object never changes and item or
            // parent updates do not need to reattach it.
            this.layoutContent.setOnClickListener(itemClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Runs on any of the three bits because it depends on both item and parent; with no
            // parent the accent color passed is 0, and the last argument is a null Float.
            com.garnetec.core.binding.BindingAdapters.setActivityIndicatorItem(this.relativeUserProfileStatusIconLayout, item, itemParentAccentColorGetAccentColor, (java.lang.Float) null);
        }
    }


    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // itemParent
        com.garnetec.core.mvna.navigationactors.messenger.MessengerNewChatActor itemParent = mItemParent;
        // itemParent != null
        boolean itemParentJavaLangObjectNull = false;
        // item
        com.garnetec.core.dal.dto.UserProfileItem item = mItem;
        // item != null
        boolean itemJavaLangObjectNull = false;



        // Both fields are read at tap time, not at bind time, so the tap uses whatever item and
        // parent are current; if either is null the tap does nothing.
        itemParentJavaLangObjectNull = (itemParent) != (null);
        itemJavaLangObjectNull = (item) != (null);
        if (itemParentJavaLangObjectNull) {
            if (itemJavaLangObjectNull) {



                // sourceId is not checked because this binding has a single click source.
                itemParent.createOrOpenRoom(item.getUserId());
            }
        }
    }
}
