/*
 * Implements the members-change row binding. The setters store the message and adapter, raise bits
 * in mDirtyFlags and request a rebind, and executeBindings later writes the message's action text
 * and author profile into the views. The message is registered as an observable in slot 0, so its
 * property changes arrive through onFieldChange and set finer bits for authorProfile or
 * actionText. Clicks on the author logo come back through _internalCallbackOnClick, which reads
 * the current adapter and message at click time. mDirtyFlags is only touched under the object's
 * lock, so setters and observer callbacks can mark work while executeBindings takes and clears it
 * in one step.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

/**
 * Implementing Listener lets the logo's click listener call back into this binding with its source
 * id.
 */
public class ItemMembersChangeMessageBindingImpl extends ItemMembersChangeMessageBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // incoming_bubble has no binding expression, so mapBindings finds it by id and puts it at
        // index 3; the other views are found through their binding tags.
        sViewsWithIds.put(R.id.incoming_bubble, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemMembersChangeMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: root 0, author logo 1, action text 2, incoming bubble 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemMembersChangeMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[3]
            , (com.garnetec.core.controls.VectorSimpleDraweeView) bindings[1]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clearing the tags removes the markers mapBindings used, and setRootTag links the root
        // back to this binding.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.simpledraweeIncomeMessageAuthorLogo.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        // Schedules the first full bind; it is also what attaches the click listener, because that
        // step needs bit 0x10.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings includes 0x10, so a full invalidation refreshes
                // all views.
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
        // Returns false for variable ids this layout does not declare.
        boolean variableSet = true;
        if (BR.message == variableId) {
            setMessage((com.garnetec.core.mvna.actorviews.adapters.dto.MembersChangeMessageItem) variable);
        }
        else if (BR.adapter == variableId) {
            setAdapter((com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessage(@Nullable com.garnetec.core.mvna.actorviews.adapters.dto.MembersChangeMessageItem Message) {
        // Moves the observer from any previous message to the new one, so an old item's changes no
        // longer mark this row dirty.
        updateRegistration(0, Message);
        this.mMessage = Message;
        synchronized(this) {
            // 0x1 selects both the text and the icon update, since the masks 0x15 and 0x19 both
            // contain it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter Adapter) {
        // No observer is kept for the adapter, and 0x2 is in no mask of executeBindings, so a new
        // adapter takes effect only at the next click.
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMessage((com.garnetec.core.mvna.actorviews.adapters.dto.MembersChangeMessageItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessage(com.garnetec.core.mvna.actorviews.adapters.dto.MembersChangeMessageItem Message, int fieldId) {
        // BR._all counts as a whole new message; authorProfile and actionText each set only their
        // own bit so one view is refreshed, and false is returned for other properties, asking for
        // no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.authorProfile) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.actionText) {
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
        synchronized(this) {
            // Copying and zeroing under the lock keeps bits set during the bind for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.garnetec.core.dal.dto.UserProfileItem MessageAuthorProfile = null;
        com.garnetec.core.mvna.actorviews.adapters.dto.MembersChangeMessageItem message = mMessage;
        com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter adapter = mAdapter;
        java.lang.String MessageActionText = null;

        // 0x1d covers message, authorProfile, actionText and invalidateAll; an adapter-only change
        // (0x2) skips these reads.
        if ((dirtyFlags & 0x1dL) != 0) {


            if (((dirtyFlags & 0x15L) != 0)) {

                    // With a null message both values stay null and are still passed on to the
                    // views.
                    if (message != null) {
                        // read Message.authorProfile
                        MessageAuthorProfile = message.getAuthorProfile();
                    }
            }
            if (((dirtyFlags & 0x19L) != 0)) {

                    if (message != null) {
                        // read Message.actionText
                        MessageActionText = message.getActionText();
                    }
            }
        }
        // Example: an actionText change sets 0x8; 0x8 & 0x19 is nonzero so the text is reset,
        // while 0x8 & 0x15 is zero and the icon is left alone.
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, MessageActionText);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            this.simpledraweeIncomeMessageAuthorLogo.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // The icon size and icon text size come from dimension resources, in pixels, at each
            // icon update.
            com.garnetec.core.binding.BindingAdapters.setMessageAuthorIcon(this.simpledraweeIncomeMessageAuthorLogo, MessageAuthorProfile, this.simpledraweeIncomeMessageAuthorLogo.getResources().getDimension(com.garnetec.core.R.dimen.mca_message_author_icon_size), this.simpledraweeIncomeMessageAuthorLogo.getResources().getDimension(com.garnetec.core.R.dimen.mca_message_author_icon_text_size));
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // adapter != null
        boolean adapterJavaLangObjectNull = false;
        // adapter
        com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter adapter = mAdapter;
        // message
        com.garnetec.core.mvna.actorviews.adapters.dto.MembersChangeMessageItem message = mMessage;



        // Reading at click time means a reused row reports its current item; with a null adapter
        // the click does nothing, and a null message is passed on as it is.
        adapterJavaLangObjectNull = (adapter) != (null);
        if (adapterJavaLangObjectNull) {




            adapter.onClick(com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter.OnClickAction.OPEN_USER_PROFILE, message);
        }
    }
}
// flag mapping
//   flag 0 (0x1L): message
//   flag 1 (0x2L): adapter
//   flag 2 (0x4L): message.authorProfile
//   flag 3 (0x8L): message.actionText
//   flag 4 (0x10L): invalidateAll
// end
