/*
 * Implements the outgoing-message row binding. Setters and observer callbacks mark bits in
 * mDirtyFlags and ask for a rebind, and executeBindings reads the marked properties of the item
 * and writes visibility, text, a top margin and attachments into the views. Two observable slots
 * are used: slot 1 holds the message, and slot 0 holds its status ObservableInt, registered again
 * on each status read so a status change alone refreshes the status views. Three click listeners
 * route back through _internalCallbackOnClick, which picks the adapter action by source id.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;

/**
 * Implementing Listener lets all three click listeners call one method and tell themselves apart
 * by source id.
 */
public class ItemOutgoingMessageBindingImpl extends ItemOutgoingMessageBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are located by id alone; every bound view is found through its binding tag.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView5 gets a top margin from showMessageText, mboundView7 shows the time, and
     * mboundView6, 8 and 9 each appear for one status value.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.ImageView mboundView8;
    @NonNull
    private final android.widget.ImageView mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback4;
    private final android.view.View.OnClickListener mCallback3;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemOutgoingMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots, indexes 0 to 9, one for each bound view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemOutgoingMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observable slots: 0 for message.status and 1 for the message.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.garnetec.core.controls.TextViewWithUriSupport) bindings[4]
            );
        this.linearAttachmentLayout.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.outgoingBubble.setTag(null);
        this.relativeRetrySend.setTag(null);
        this.textMessage.setTag(null);
        // Clearing the tags removes mapBindings' markers; setRootTag links the root back to this
        // binding.
        setRootTag(root);
        // listeners
        mCallback2 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        mCallback4 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        mCallback3 = new com.garnetec.core.generated.callback.OnClickListener(this, 3);
        // First full bind; it also attaches the three click listeners, which happens only under
        // bit 0x80.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every mask in executeBindings includes 0x80, so a full invalidation refreshes
                // every view and reattaches the listeners.
                mDirtyFlags = 0x80L;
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
            setMessage((com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem) variable);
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
    public void setMessage(@Nullable com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem Message) {
        // Slot 1 follows the message object; its status field is registered separately in
        // executeBindings.
        updateRegistration(1, Message);
        this.mMessage = Message;
        synchronized(this) {
            // 0x2 is in every mask except the listener one, so a new message refreshes every
            // value-driven view.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }
    @Override
    public void setAdapter(@Nullable com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter Adapter) {
        // No mask in executeBindings includes 0x4, so a new adapter is used only by later clicks.
        this.mAdapter = Adapter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMessageStatus((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeMessage((com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMessageStatus(androidx.databinding.ObservableInt MessageStatus, int fieldId) {
        // Setting the ObservableInt notifies with BR._all, which sets 0x1; among the view masks
        // only 0x83 contains it.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessage(com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem Message, int fieldId) {
        // Each named property maps to its own bit so only its views are refreshed; other
        // properties return false and cause no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.showAttachments) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.preparedMessage) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.showMessageText) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.time) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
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
        boolean messageShowAttachments = false;
        boolean messageShowMessageText = false;
        androidx.databinding.ObservableInt messageStatus = null;
        int messageStatusGet = 0;
        android.text.SpannableStringBuilder messagePreparedMessage = null;
        java.lang.String messageTime = null;
        int messageShowAttachmentsViewVISIBLEViewGONE = 0;
        int messageShowMessageTextViewVISIBLEViewGONE = 0;
        float messageShowMessageTextDimenZeroDimenDateWithoutTextMarginTop = 0;
        int messageStatusInt0ViewVISIBLEViewGONE = 0;
        int messageStatusInt1ViewVISIBLEViewGONE = 0;
        int messageStatusInt2ViewVISIBLEViewGONE = 0;
        int messageStatusInt2ViewVISIBLEViewINVISIBLE = 0;
        com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem message = mMessage;
        com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter adapter = mAdapter;

        // 0xfb is every low bit except 0x4, so an adapter-only change skips all reads.
        if (((dirtyFlags & 0xfbL) != 0)) {


            // 0xc2 is time, message or full invalidation.
            if (((dirtyFlags & 0xc2L) != 0)) {

                    if (message != null) {
                        // read Message.time
                        messageTime = message.getTime();
                    }
            }
            if (((dirtyFlags & 0x8aL) != 0)) {

                    // With a null message showAttachments stays false, so the attachment layout
                    // becomes GONE.
                    if (message != null) {
                        // read Message.showAttachments
                        messageShowAttachments = message.getShowAttachments();
                    }
                if (messageShowAttachments) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
                    // read Message.showAttachments ? VISIBLE : GONE
                    messageShowAttachmentsViewVISIBLEViewGONE = (messageShowAttachments) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
            // 0x92 is preparedMessage, message or full invalidation.
            if (((dirtyFlags & 0x92L) != 0)) {

                    if (message != null) {
                        // read Message.preparedMessage
                        messagePreparedMessage = message.getPreparedMessage();
                    }
            }
            // Example: a status set to 2 marks 0x1, and 0x1 & 0x83 is nonzero, so only this block
            // and the status visibility writes run.
            if (((dirtyFlags & 0x83L) != 0)) {


                if (message != null) {
                    // read Message.status
                    messageStatus = message.status;
                }
                    // This moves slot 0's observer onto the current status object, or drops it
                    // when the message or status is null, so later set calls on that object mark
                    // 0x1.
                    updateRegistration(0, messageStatus);
                if (messageStatus != null) {
                    // read Message.status.get()
                    messageStatusGet = messageStatus.get();
                }

                // messageStatusGet stays 0 when the message or its status is null, so the view for
                // status 0 is shown.
                if (messageStatusGet == 0) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
                if (messageStatusGet == 2) {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x40000L;
                }
                if (messageStatusGet == 1) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
                    // read Message.status.get() == 0 ? VISIBLE : GONE
                    messageStatusInt0ViewVISIBLEViewGONE = (messageStatusGet == 0) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                    // read Message.status.get() == 2 ? VISIBLE : GONE
                    messageStatusInt2ViewVISIBLEViewGONE = (messageStatusGet == 2) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
                    // read Message.status.get() == 2 ? VISIBLE : INVISIBLE
                    messageStatusInt2ViewVISIBLEViewINVISIBLE = (messageStatusGet == 2) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
                    // read Message.status.get() == 1 ? VISIBLE : GONE
                    messageStatusInt1ViewVISIBLEViewGONE = (messageStatusGet == 1) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
            // When text shows, mboundView5's top margin resolves to the zero dimension, otherwise
            // to the date-without-text margin, in pixels.
            if (((dirtyFlags & 0xa2L) != 0)) {

                    if (message != null) {
                        // read Message.showMessageText
                        messageShowMessageText = message.getShowMessageText();
                    }
                if (messageShowMessageText) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x100000L;
                }
                    // read Message.showMessageText ? @dimen/zero : @dimen/mca_outgoing_bubble_date_without_text_marginTop
                    messageShowMessageTextDimenZeroDimenDateWithoutTextMarginTop = mboundView5.getResources().getDimension(messageShowMessageText ? R.dimen.zero : R.dimen.mca_outgoing_bubble_date_without_text_marginTop);
                    // read Message.showMessageText ? VISIBLE : GONE
                    messageShowMessageTextViewVISIBLEViewGONE = (messageShowMessageText) ? (android.view.View.VISIBLE) : (android.view.View.GONE);
            }
        }
        // 0x8a is showAttachments, message or full invalidation.
        if ((dirtyFlags & 0x8aL) != 0) {

            this.linearAttachmentLayout.setVisibility(messageShowAttachmentsViewVISIBLEViewGONE);
        }
        // 0x82 holds no finer message bits, so attachments and the long-click handler are rebuilt
        // only when the message is replaced, fully changed or invalidated.
        if ((dirtyFlags & 0x82L) != 0) {

            com.garnetec.core.binding.BindingAdapters.bindAttachments(this.linearAttachmentLayout, message, true, true);
            com.garnetec.core.binding.BindingAdapters.onMessageLongClick(this.textMessage, message);
        }
        // Margin and text visibility both follow showMessageText (0xa2) and are written together.
        if ((dirtyFlags & 0xa2L) != 0) {

                com.garnetec.core.binding.BindingAdapters.setTopMargin(this.mboundView5, messageShowMessageTextDimenZeroDimenDateWithoutTextMarginTop);
            this.textMessage.setVisibility(messageShowMessageTextViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, messageTime);
        }
        // The listener objects are fixed, so attaching them only on full invalidation is enough.
        if ((dirtyFlags & 0x80L) != 0) {

            this.outgoingBubble.setOnClickListener(mCallback3);
            this.relativeRetrySend.setOnClickListener(mCallback4);
            this.textMessage.setOnClickListener(mCallback2);
        }
        // Example: status 2 gives mboundView6 GONE, mboundView8 GONE, mboundView9 VISIBLE and the
        // retry area VISIBLE; status 3 hides all three and leaves the retry area INVISIBLE, still
        // taking its space.
        if ((dirtyFlags & 0x83L) != 0) {

            this.mboundView6.setVisibility(messageStatusInt0ViewVISIBLEViewGONE);
            this.mboundView8.setVisibility(messageStatusInt1ViewVISIBLEViewGONE);
            this.mboundView9.setVisibility(messageStatusInt2ViewVISIBLEViewGONE);
            this.relativeRetrySend.setVisibility(messageStatusInt2ViewVISIBLEViewINVISIBLE);
        }
        // Spans in the SpannableStringBuilder are passed into the text view as they are.
        if ((dirtyFlags & 0x92L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textMessage, messagePreparedMessage);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // adapter != null
        boolean adapterJavaLangObjectNull = false;

        // Source 2 (text) and 3 (bubble) both request OPEN_CONTEXT_MENU; source 1 (retry area)
        // requests RETRY_SEND_MESSAGE.
        switch(sourceId) {
            case 2: {
                 // adapter != null
                adapterJavaLangObjectNull = false;
                // adapter
                com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter adapter1 = mAdapter;
                // message
                com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem message1 = mMessage;



                // Adapter and message are read at click time; a null adapter makes the click do
                // nothing, and a null message is passed on as it is.
                adapterJavaLangObjectNull = (adapter1) != (null);
                if (adapterJavaLangObjectNull) {




                    adapter1.onClick(com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter.OnClickAction.OPEN_CONTEXT_MENU, message1);
                }
                break;
            }
            case 1: {
                 // adapter != null
                adapterJavaLangObjectNull = false;
                // adapter
                com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter adapter3 = mAdapter;
                // message
                com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem message3 = mMessage;



                adapterJavaLangObjectNull = (adapter3) != (null);
                if (adapterJavaLangObjectNull) {




                    adapter3.onClick(com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter.OnClickAction.RETRY_SEND_MESSAGE, message3);
                }
                break;
            }
            case 3: {
                 // adapter != null
                adapterJavaLangObjectNull = false;
                // adapter
                com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter adapter2 = mAdapter;
                // message
                com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem message2 = mMessage;



                adapterJavaLangObjectNull = (adapter2) != (null);
                if (adapterJavaLangObjectNull) {




                    adapter2.onClick(com.garnetec.core.mvna.actorviews.adapters.MessengerChatAdapter.OnClickAction.OPEN_CONTEXT_MENU, message2);
                }
                break;
            }
        }
    }
}
// flag mapping
//   flag 0 (0x1L): message.status
//   flag 1 (0x2L): message
//   flag 2 (0x4L): adapter
//   flag 3 (0x8L): message.showAttachments
//   flag 4 (0x10L): message.preparedMessage
//   flag 5 (0x20L): message.showMessageText
//   flag 6 (0x40L): message.time
//   flag 7 (0x80L): invalidateAll
// end
