/*
 * Binds one MessengerChatActor to the chat screen's views: it reads the actor's observable fields,
 * works out texts, visibilities, alphas and colours from them, and pushes the results into the
 * views. setMessenger or a change notice from any watched observable sets a bit in a dirty mask
 * under the object lock and asks for a rebind; executeBindings later takes and clears the mask and
 * recomputes only the parts whose bits are set. The message box and the attachment count text are
 * two-way, so user edits flow back into the actor through InverseBindingListeners. Six click
 * targets forward taps to actor methods through _internalCallbackOnClick.
 */
package com.garnetec.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;

public class FragmentMessengerChatActorBindingImpl extends FragmentMessengerChatActorBinding implements com.garnetec.core.generated.callback.OnClickListener.Listener {

    /**
     * Stays null because no included layout in this screen has bindings of its own, so mapBindings
     * gets nothing to look up for includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array. mapBindings stores each of these views at the
     * given index, so slots 20 to 31 hold views found by id, while slots 0 to 19 hold views found
     * by their binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each index given here must match the index the constructor reads back from bindings. For
        // example, recycler_catalog_view lands in slot 25, which is the slot passed to the
        // superclass constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.include_internal_toolbar, 20);
        sViewsWithIds.put(R.id.image_toolbar_shadow, 21);
        sViewsWithIds.put(R.id.frame_page_loading, 22);
        sViewsWithIds.put(R.id.frame_search_not_found, 23);
        sViewsWithIds.put(R.id.frame_not_found, 24);
        sViewsWithIds.put(R.id.recycler_catalog_view, 25);
        sViewsWithIds.put(R.id.typing_layout, 26);
        sViewsWithIds.put(R.id.input_message_layout, 27);
        sViewsWithIds.put(R.id.scroll_attach_preview, 28);
        sViewsWithIds.put(R.id.linear_attach_preview_container, 29);
        sViewsWithIds.put(R.id.text_join_button, 30);
        sViewsWithIds.put(R.id.text_delete_button, 31);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Shows messenger.getNoMessagesString(). Its visibility follows showNoItems, so it is VISIBLE
     * only while that flag is true.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * Tapping it runs mCallback29, id 2, which calls messenger.addAttach().
     */
    @NonNull
    private final android.widget.FrameLayout mboundView10;
    /**
     * Its alpha follows the attachment count: 0.54 below 10 attachments and 0.38 from 10 up.
     */
    @NonNull
    private final android.widget.ImageView mboundView11;
    /**
     * Tapping it runs mCallback30, id 3, which calls messenger.sendMessage().
     */
    @NonNull
    private final android.widget.FrameLayout mboundView14;
    /**
     * Passed to BindingAdapters.setAccentActive together with allowSendMessage, an alpha of 1.0 or
     * 0.3, and messageAccentColor.
     */
    @NonNull
    private final android.widget.ImageView mboundView15;
    /**
     * Tapping it runs mCallback31, id 4, which calls messenger.addUserToRoomMembers(). It is
     * VISIBLE only when the room is checked, the user is not a member, the room is not a private
     * group and roomMaxUsersNotReached() returns true.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView16;
    /**
     * Tapping it runs mCallback32, id 5, which calls messenger.deleteRoom(). It is VISIBLE only
     * when the room is checked, the user is not a member and roomIsPrivateGroup is true.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView17;
    /**
     * Tapping it runs mCallback33, id 6, which calls messenger.changeUserRoomNotifications(). It
     * is VISIBLE only when the room is checked, the user is a member, the room is a channel and
     * the user is not its owner.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView18;
    /**
     * Tapping it runs mCallback28, id 1, which calls messenger.scrollToBottom(). Its visibility
     * follows showScrollToBottomButton.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView2;
    /**
     * Shown or hidden through BindingAdapters.setTranslationVisible. The flag passed is isTyping
     * AND the members picker being hidden.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    /**
     * Displays messenger.typingText.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    /**
     * Always gets the same visibility as membersPickerRecycler, taken from showMembersPicker.
     */
    @NonNull
    private final android.view.View mboundView6;
    /**
     * VISIBLE only when attachCount is above 0 and the members picker is hidden. Otherwise it is
     * GONE.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView8;
    /**
     * VISIBLE only when the room is checked, the user is a member, and either the room is not a
     * channel or the user owns it.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView9;
    // listeners
    private InverseBindingListener messageEditTextandroidTextAttrChanged = new InverseBindingListener() {
        // Runs after the text in messageEditText changes, through the watcher attached in
        // executeBindings. It copies the current text into messenger.messageText. If messenger or
        // its messageText field is null, the typed text is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of messenger.messageText.get()
            //         is messenger.messageText.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(messageEditText);
            // localize variables for thread safety
            // messenger.messageText != null
            boolean messengerMessageTextJavaLangObjectNull = false;
            // messenger.messageText
            androidx.databinding.ObservableField<java.lang.String> messengerMessageText = null;
            // messenger
            com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor messenger = mMessenger;
            // messenger != null
            boolean messengerJavaLangObjectNull = false;



            messengerJavaLangObjectNull = (messenger) != (null);
            if (messengerJavaLangObjectNull) {


                messengerMessageText = messenger.messageText;

                messengerMessageTextJavaLangObjectNull = (messengerMessageText) != (null);
                if (messengerMessageTextJavaLangObjectNull) {




                    // Setting the field makes it notify, which marks bit 0x400 and leads to
                    // TextViewBindingAdapter.setText on the same view. That adapter leaves the
                    // view alone when the text is unchanged, so the round trip stops there instead
                    // of looping.
                    messengerMessageText.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Same two-way path as the message box, but for textAttachCount and messenger.attachCountText.
     * Nothing is written while messenger or that field is null.
     */
    private InverseBindingListener textAttachCountandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of messenger.attachCountText.get()
            //         is messenger.attachCountText.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(textAttachCount);
            // localize variables for thread safety
            // messenger.attachCountText != null
            boolean messengerAttachCountTextJavaLangObjectNull = false;
            // messenger.attachCountText
            androidx.databinding.ObservableField<java.lang.String> messengerAttachCountText = null;
            // messenger
            com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor messenger = mMessenger;
            // messenger != null
            boolean messengerJavaLangObjectNull = false;



            messengerJavaLangObjectNull = (messenger) != (null);
            if (messengerJavaLangObjectNull) {


                messengerAttachCountText = messenger.attachCountText;

                messengerAttachCountTextJavaLangObjectNull = (messengerAttachCountText) != (null);
                if (messengerAttachCountTextJavaLangObjectNull) {




                    messengerAttachCountText.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * Click wrappers built in the constructor. Each one carries an id from 1 to 6, and that id is
     * the sourceId matched by the cases of _internalCallbackOnClick.
     */
    private final android.view.View.OnClickListener mCallback30;
    private final android.view.View.OnClickListener mCallback28;
    private final android.view.View.OnClickListener mCallback32;
    private final android.view.View.OnClickListener mCallback31;
    private final android.view.View.OnClickListener mCallback33;
    private final android.view.View.OnClickListener mCallback29;
    /**
     * Bits 0 to 18 mark the 19 watched observables by local field id; for example, bit 0x8 is the
     * messenger itself and 0x400 is messageText. Bit 0x80000 means recompute everything. Starting
     * at -1 keeps every bit set until the constructor's invalidateAll narrows the mask to 0x80000.
     */
    private long mDirtyFlags = -1L;
    /**
     * A second mask word. executeBindings uses its bits on a local copy: 0x1 and 0x2 record the
     * showScrollToBottomButton outcome, and 0x4 and 0x8 record whether the room is checked and the
     * user is not a member.
     */
    private long mDirtyFlags_1 = -1L;
    /**
     * mapBindings walks the inflated view tree and fills 32 slots: tagged views go into 0 to 19,
     * and views listed in sViewsWithIds go into 20 to 31.
     */
    public FragmentMessengerChatActorBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private FragmentMessengerChatActorBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 19 is the number of local field ids the base class tracks, which matches cases 0 to 18
        // of onFieldChange. The views that follow are handed to the superclass by the slot index
        // mapBindings gave them.
        super(bindingComponent, root, 19
            , (android.view.View) bindings[24]
            , (android.view.View) bindings[22]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[21]
            , (android.view.View) bindings[20]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.LinearLayout) bindings[29]
            , (com.garnetec.core.controls.mentionusers.MembersPickerRecyclerView) bindings[7]
            , (com.garnetec.core.controls.mentionusers.EditTextWithMentionUser) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[25]
            , (android.widget.HorizontalScrollView) bindings[28]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[26]
            );
        // Clearing each tag removes the binding tag the layout put on the view, once the view has
        // been picked up from its slot.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.FrameLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.ImageView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView14 = (android.widget.FrameLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.ImageView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.FrameLayout) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.FrameLayout) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (android.widget.FrameLayout) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.view.View) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView8 = (android.widget.FrameLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.FrameLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.membersPickerRecycler.setTag(null);
        this.messageEditText.setTag(null);
        this.textAttachCount.setTag(null);
        this.textNotificationButton.setTag(null);
        this.textUnreadItemsCount.setTag(null);
        setRootTag(root);
        // listeners
        mCallback30 = new com.garnetec.core.generated.callback.OnClickListener(this, 3);
        // Callbacks must exist before invalidateAll below, because the first executeBindings pass
        // attaches them to their views.
        mCallback28 = new com.garnetec.core.generated.callback.OnClickListener(this, 1);
        mCallback32 = new com.garnetec.core.generated.callback.OnClickListener(this, 5);
        mCallback31 = new com.garnetec.core.generated.callback.OnClickListener(this, 4);
        mCallback33 = new com.garnetec.core.generated.callback.OnClickListener(this, 6);
        mCallback29 = new com.garnetec.core.generated.callback.OnClickListener(this, 2);
        // Sets the all-bit and schedules the first pass, which fills every view and installs the
        // listeners.
        invalidateAll();
    }

    /**
     * Sets only 0x80000. Every mask tested in executeBindings includes that bit, so one pass
     * recomputes every value and re-attaches the click listeners and text watchers.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80000l;
                mDirtyFlags_1 = 0x0l;
        }
        requestRebind();
    }

    /**
     * Reports pending work while either word of the mask still has any bit set, that is, between a
     * change notice and the next executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts only BR.messenger and returns false for any other id, so the caller can tell that a
     * variable was ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.messenger == variableId) {
            setMessenger((com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessenger(@Nullable com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor Messenger) {
        // Moves local field 3 to the new actor, so change notices from the old actor stop and
        // notices from the new one call onFieldChange with id 3. A null actor leaves field 3 with
        // nothing to watch.
        updateRegistration(3, Messenger);
        this.mMessenger = Messenger;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Tells listeners of this binding that its messenger property changed. The next line then
        // asks for a pass that will run with bit 0x8 set.
        notifyPropertyChanged(BR.messenger);
        super.requestRebind();
    }

    /**
     * Turns a change notice from local field N into dirty bit 1 << N. For example, id 13,
     * showMembersPicker, sets 0x2000. An unknown id returns false and marks nothing.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMessengerUnreadMessagesCountText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeMessengerIsRoomChecked((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeMessengerRoomIsPrivateGroup((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeMessenger((com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor) object, fieldId);
            case 4 :
                return onChangeMessengerAllowSendMessage((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeMessengerMessagePlaceholder((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeMessengerMessageAccentColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeMessengerAttachCount((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeMessengerRoomIsChannel((androidx.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeMessengerUserIsRoomOwner((androidx.databinding.ObservableBoolean) object, fieldId);
            case 10 :
                return onChangeMessengerMessageText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 11 :
                return onChangeMessengerTypingText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 12 :
                return onChangeMessengerUserIsRoomMember((androidx.databinding.ObservableBoolean) object, fieldId);
            case 13 :
                return onChangeMessengerShowMembersPicker((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 14 :
                return onChangeMessengerShowScrollToBottomButton((androidx.databinding.ObservableBoolean) object, fieldId);
            case 15 :
                return onChangeMessengerAttachCountText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 16 :
                return onChangeMessengerShowNoItems((androidx.databinding.ObservableBoolean) object, fieldId);
            case 17 :
                return onChangeMessengerIsTyping((androidx.databinding.ObservableBoolean) object, fieldId);
            case 18 :
                return onChangeMessengerChannelNotificationButtonText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler like this marks its bit only for a whole-object notice, fieldId BR._all, which
     * is what ObservableField and ObservableBoolean send from set(). A notice for a single
     * property id returns false and marks nothing.
     */
    private boolean onChangeMessengerUnreadMessagesCountText(androidx.databinding.ObservableField<java.lang.String> MessengerUnreadMessagesCountText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerIsRoomChecked(androidx.databinding.ObservableBoolean MessengerIsRoomChecked, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerRoomIsPrivateGroup(androidx.databinding.ObservableBoolean MessengerRoomIsPrivateGroup, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 also appears in almost every mask in executeBindings, so a whole-object notice from
     * the actor re-reads nearly every value.
     */
    private boolean onChangeMessenger(com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor Messenger, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerAllowSendMessage(androidx.databinding.ObservableBoolean MessengerAllowSendMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerMessagePlaceholder(androidx.databinding.ObservableField<java.lang.String> MessengerMessagePlaceholder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerMessageAccentColor(androidx.databinding.ObservableField<java.lang.Integer> MessengerMessageAccentColor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerAttachCount(androidx.databinding.ObservableField<java.lang.Integer> MessengerAttachCount, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerRoomIsChannel(androidx.databinding.ObservableBoolean MessengerRoomIsChannel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerUserIsRoomOwner(androidx.databinding.ObservableBoolean MessengerUserIsRoomOwner, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerMessageText(androidx.databinding.ObservableField<java.lang.String> MessengerMessageText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerTypingText(androidx.databinding.ObservableField<java.lang.String> MessengerTypingText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerUserIsRoomMember(androidx.databinding.ObservableBoolean MessengerUserIsRoomMember, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerShowMembersPicker(androidx.databinding.ObservableField<java.lang.Boolean> MessengerShowMembersPicker, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerShowScrollToBottomButton(androidx.databinding.ObservableBoolean MessengerShowScrollToBottomButton, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerAttachCountText(androidx.databinding.ObservableField<java.lang.String> MessengerAttachCountText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerShowNoItems(androidx.databinding.ObservableBoolean MessengerShowNoItems, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerIsTyping(androidx.databinding.ObservableBoolean MessengerIsTyping, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessengerChannelNotificationButtonText(androidx.databinding.ObservableField<java.lang.String> MessengerChannelNotificationButtonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in two stages. The first stage reads each observable whose bit is dirty and
     * re-registers it under its field id. The second stage evaluates compound conditions lazily:
     * high bits set on the local copy record which side of an earlier condition was taken, so the
     * right-hand value of an AND is read only when it can matter. Finally, only the views whose
     * masks are dirty are updated.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        long dirtyFlags_1 = 0;
        // The masks are copied and cleared under the lock. A notice that arrives while this method
        // runs therefore sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            dirtyFlags_1 = mDirtyFlags_1;
            mDirtyFlags_1 = 0;
        }
        // Read once, so every value in this pass comes from the same actor even if setMessenger
        // runs on another thread meanwhile.
        MessengerChatActor messenger = mMessenger;
        float attachIconAlpha = 0f;
        Integer messengerMessageAccentColorGet;
        String messengerNoMessagesString;
        String messengerChannelNotificationButtonTextGet;
        String messengerAttachCountTextGet;
        String messengerMessageTextGet;
        Boolean messengerShowMembersPickerGet;
        String messengerMessagePlaceholderGet;
        int messengerAccentColor;
        boolean messengerIsTypingGet;
        int noItemsVisibility;
        int scrollToBottomVisibility;
        int textAttachCountVisibility;
        boolean hasAttachments;
        boolean messengerIsRoomCheckedGet;
        boolean messengerAllowSendMessageGet;
        float sendButtonAlpha;
        boolean hasUnreadMessagesCountText;
        String messengerTypingTextGet;
        String messengerUnreadMessagesCountTextGet;
        int membersPickerVisibility;
        ObservableField<Boolean> messengerShowMembersPicker;

        // 0xfffff covers bits 0 to 19. If none of them is set, every value takes its default in
        // the else branch at the end of this block.
        if ((dirtyFlags & 0xfffffL) != 0) {

            if ((dirtyFlags & 0x80009L) != 0) {
                ObservableField<String> messengerUnreadMessagesCountText;
                if (messenger != null) {
                    // read messenger.unreadMessagesCountText
                    messengerUnreadMessagesCountText = messenger.unreadMessagesCountText;
                }
                else {
                    messengerUnreadMessagesCountText = null;
                }
                // Re-registering on each pass keeps field 0 watching the current
                // unreadMessagesCountText object. If the actor swapped in a new field, notices
                // from the old one stop.
                updateRegistration(0, messengerUnreadMessagesCountText);

                if (messengerUnreadMessagesCountText != null) {
                    // read messenger.unreadMessagesCountText.get()
                    messengerUnreadMessagesCountTextGet = messengerUnreadMessagesCountText.get();
                }
                else {
                    messengerUnreadMessagesCountTextGet = null;
                }
                hasUnreadMessagesCountText = messengerUnreadMessagesCountTextGet != null;
                // Bit 0x8000000 means the unread text is non-null, so the isEmpty check further
                // down may run. Bit 0x4000000 means it is null.
                if ((dirtyFlags & 0x80009L) != 0) {
                    if (hasUnreadMessagesCountText) {
                        dirtyFlags |= 0x8000000L;
                    }
                    else {
                        dirtyFlags |= 0x4000000L;
                    }
                }
            }
            else {
                messengerUnreadMessagesCountTextGet = null;
                hasUnreadMessagesCountText = false;
            }

            // getNoMessagesString and getAccentColor are plain getters, not observables. Only a
            // new actor, bit 0x8, or a full invalidate, bit 0x80000, makes them be read again.
            if ((dirtyFlags & 0x80008L) != 0 && messenger != null) {
                // read messenger.getNoMessagesString()
                messengerNoMessagesString = messenger.getNoMessagesString();
                // read messenger.getAccentColor()
                messengerAccentColor = messenger.getAccentColor();
            }
            else {
                messengerNoMessagesString = null;
                messengerAccentColor = 0;
            }

            // isRoomChecked guards every room-action view, so its mask combines the member, owner,
            // channel and private-group bits. A change in any of them re-reads the room flags from
            // the start.
            if ((dirtyFlags & 0x8130eL) != 0) {
                ObservableBoolean messengerIsRoomChecked;
                if (messenger != null) {
                    // read messenger.isRoomChecked
                    messengerIsRoomChecked = messenger.isRoomChecked;
                }
                else {
                    messengerIsRoomChecked = null;
                }
                updateRegistration(1, messengerIsRoomChecked);

                if (messengerIsRoomChecked != null) {
                    messengerIsRoomCheckedGet = messengerIsRoomChecked.get();
                }
                else {
                    messengerIsRoomCheckedGet = false;
                }
                // Bit 0x20000000000 records that the room is checked. It later lets
                // userIsRoomMember be read for the checked-and-not-member test.
                if ((dirtyFlags & 0x8100eL) != 0) {
                    if (messengerIsRoomCheckedGet) {
                        dirtyFlags |= 0x20000000000L;
                    }
                    else {
                        dirtyFlags |= 0x10000000000L;
                    }
                }
                // The 2^61 or 2^60 bit records the same outcome for the checked-and-member chain.
                // Bit 2^61 is part of the mask tested at the start of the second stage.
                if ((dirtyFlags & 0x8130aL) != 0) {
                    dirtyFlags |= messengerIsRoomCheckedGet ? 2305843009213693952L : 1152921504606846976L;
                }
            }
            else {
                messengerIsRoomCheckedGet = false;
            }

            if ((dirtyFlags & 0x80058L) != 0) {
                ObservableBoolean messengerAllowSendMessage;
                ObservableField<Integer> messengerMessageAccentColor;
                if (messenger != null) {
                    // read messenger.allowSendMessage
                    messengerAllowSendMessage = messenger.allowSendMessage;
                    // read messenger.messageAccentColor
                    messengerMessageAccentColor = messenger.messageAccentColor;
                }
                else {
                    messengerAllowSendMessage = null;
                    messengerMessageAccentColor = null;
                }
                // Both fields are re-registered on each pass, under local ids 4 and 6.
                updateRegistration(4, messengerAllowSendMessage);
                updateRegistration(6, messengerMessageAccentColor);

                if (messengerAllowSendMessage != null) {
                    messengerAllowSendMessageGet = messengerAllowSendMessage.get();
                }
                else {
                    messengerAllowSendMessageGet = false;
                }
                if ((dirtyFlags & 0x80058L) != 0) {
                    // 2^59 or 2^58 records the allowSendMessage outcome. From here, a true value
                    // gives the send icon alpha 1.0 and a false value gives 0.3.
                    dirtyFlags |= messengerAllowSendMessageGet ? 576460752303423488L : 288230376151711744L;
                }

                messengerMessageAccentColorGet = messengerMessageAccentColor != null ? messengerMessageAccentColor.get() : null;
                // read messenger.allowSendMessage ? 1.0f : 0.3f
                sendButtonAlpha = messengerAllowSendMessageGet ? 1.0f : 0.3f;
            }
            else {
                messengerMessageAccentColorGet = null;
                messengerAllowSendMessageGet = false;
                // These zero and false defaults reach no view in this case, because the matching
                // setter is guarded by the same mask.
                sendButtonAlpha = 0f;
            }

            if ((dirtyFlags & 0x80028L) != 0) {
                ObservableField<String> messengerMessagePlaceholder;
                if (messenger != null) {
                    // read messenger.messagePlaceholder
                    messengerMessagePlaceholder = messenger.messagePlaceholder;
                }
                else {
                    messengerMessagePlaceholder = null;
                }
                updateRegistration(5, messengerMessagePlaceholder);

                if (messengerMessagePlaceholder != null) {
                    // read messenger.messagePlaceholder.get()
                    messengerMessagePlaceholderGet = messengerMessagePlaceholder.get();
                }
                else {
                    messengerMessagePlaceholderGet = null;
                }
            }
            else {
                messengerMessagePlaceholderGet = null;
            }

            if ((dirtyFlags & 0x82088L) != 0) {
                ObservableField<Integer> messengerAttachCount;
                if (messenger != null) {
                    // read messenger.attachCount
                    messengerAttachCount = messenger.attachCount;
                }
                else {
                    messengerAttachCount = null;
                }
                // attachCount is an Integer field. safeUnbox on the next line turns a null field
                // or a null value into 0.
                updateRegistration(7, messengerAttachCount);

                // read androidx.databinding.ViewDataBinding.safeUnbox(messenger.attachCount.get())
                int messengerAttachCountValue = ViewDataBinding.safeUnbox(messengerAttachCount != null ? messengerAttachCount.get() : null);
                if ((dirtyFlags & 0x80088L) != 0) {
                    // Example: a count of 3 gives alpha 0.54 and a count of 12 gives 0.38. A null
                    // count unboxes to 0, which gives 0.54.
                    boolean fewAttachments = messengerAttachCountValue < 10;
                    if ((dirtyFlags & 0x80088L) != 0) {
                        dirtyFlags |= fewAttachments ? 140737488355328L : 70368744177664L;
                    }
                    // read (messenger.attachCount < 10) ? 0.54f : 0.38f
                    if (fewAttachments) {
                        attachIconAlpha = 0.54f;
                    }
                    else {
                        attachIconAlpha = 0.38f;
                    }
                }

                // hasAttachments gates both the count badge and mboundView8. Example: a count of 0
                // leaves the badge GONE, and a count of 1 makes it VISIBLE.
                hasAttachments = messengerAttachCountValue > 0;
                if ((dirtyFlags & 0x80088L) != 0) {
                    dirtyFlags |= hasAttachments ? 35184372088832L : 17592186044416L;
                }
                if ((dirtyFlags & 0x82088L) != 0) {
                    // Bit 2^53 marks a true hasAttachments for the showMembersPicker mask. It
                    // sends the second stage on to read showMembersPicker, which is needed for
                    // mboundView8.
                    dirtyFlags |= hasAttachments ? 9007199254740992L : 4503599627370496L;
                }
                // read (messenger.attachCount > 0) ? View.VISIBLE : View.GONE
                if ((dirtyFlags & 0x80088L) != 0 && !hasAttachments) {
                    // Visibility is set only under mask 0x80088. When only the showMembersPicker
                    // bit made this branch run, the result is never applied to the view.
                    textAttachCountVisibility = android.view.View.GONE;
                }
                else {
                    textAttachCountVisibility = android.view.View.VISIBLE;
                }
            }
            else {
                hasAttachments = false;
                textAttachCountVisibility = 0;
            }

            if ((dirtyFlags & 0x80408L) != 0) {
                ObservableField<String> messengerMessageText;
                if (messenger != null) {
                    // read messenger.messageText
                    messengerMessageText = messenger.messageText;
                }
                else {
                    messengerMessageText = null;
                }
                // Field 10 is also the target of the two-way listener on messageEditText.
                // Registering it here is what makes a value set from code show up in the view.
                updateRegistration(10, messengerMessageText);

                if (messengerMessageText != null) {
                    // read messenger.messageText.get()
                    messengerMessageTextGet = messengerMessageText.get();
                }
                else {
                    messengerMessageTextGet = null;
                }
            }
            else {
                messengerMessageTextGet = null;
            }

            if ((dirtyFlags & 0x80808L) != 0) {
                ObservableField<String> messengerTypingText;
                if (messenger != null) {
                    // read messenger.typingText
                    messengerTypingText = messenger.typingText;
                }
                else {
                    messengerTypingText = null;
                }
                updateRegistration(11, messengerTypingText);

                if (messengerTypingText != null) {
                    // read messenger.typingText.get()
                    messengerTypingTextGet = messengerTypingText.get();
                }
                else {
                    messengerTypingTextGet = null;
                }
            }
            else {
                messengerTypingTextGet = null;
            }

            if ((dirtyFlags & 0x82008L) != 0) {
                if (messenger != null) {
                    // read messenger.showMembersPicker
                    messengerShowMembersPicker = messenger.showMembersPicker;
                }
                else {
                    messengerShowMembersPicker = null;
                }
                updateRegistration(13, messengerShowMembersPicker);

                if (messengerShowMembersPicker != null) {
                    // read messenger.showMembersPicker.get()
                    messengerShowMembersPickerGet = messengerShowMembersPicker.get();
                }
                else {
                    messengerShowMembersPickerGet = null;
                }
                // A null field or a null Boolean counts as false here, so the picker and
                // mboundView6 end up GONE.
                boolean messengerShowMembersPickerBoolean = ViewDataBinding.safeUnbox(messengerShowMembersPickerGet);
                if ((dirtyFlags & 0x82008L) != 0) {
                    dirtyFlags |= messengerShowMembersPickerBoolean ? 2097152L : 1048576L;
                }
                // read messenger.showMembersPicker.get() ? View.VISIBLE : View.GONE
                if (!messengerShowMembersPickerBoolean) {
                    membersPickerVisibility = android.view.View.GONE;
                }
                else {
                    membersPickerVisibility = android.view.View.VISIBLE;
                }
            }
            else {
                messengerShowMembersPickerGet = null;
                messengerShowMembersPicker = null;
                membersPickerVisibility = 0;
            }

            if ((dirtyFlags & 0x84008L) != 0) {
                ObservableBoolean messengerShowScrollToBottomButton;
                if (messenger != null) {
                    // read messenger.showScrollToBottomButton
                    messengerShowScrollToBottomButton = messenger.showScrollToBottomButton;
                }
                else {
                    messengerShowScrollToBottomButton = null;
                }
                // Registered under id 14. The outcome is recorded in the second mask word because
                // the first word has no free bit for it.
                updateRegistration(14, messengerShowScrollToBottomButton);

                boolean messengerShowScrollToBottomButtonGet;
                if (messengerShowScrollToBottomButton != null) {
                    messengerShowScrollToBottomButtonGet = messengerShowScrollToBottomButton.get();
                }
                else {
                    messengerShowScrollToBottomButtonGet = false;
                }
                if ((dirtyFlags & 0x84008L) != 0) {
                    // The first-word bits above 2^19 are already used for other outcomes, so
                    // showScrollToBottomButton uses 0x1 and 0x2 of the second word.
                    dirtyFlags_1 |= messengerShowScrollToBottomButtonGet ? 0x2L : 0x1L;
                }
                // read messenger.showScrollToBottomButton ? View.VISIBLE : View.GONE
                if (!messengerShowScrollToBottomButtonGet) {
                    scrollToBottomVisibility = android.view.View.GONE;
                }
                else {
                    scrollToBottomVisibility = android.view.View.VISIBLE;
                }
            }
            else {
                scrollToBottomVisibility = 0;
            }

            if ((dirtyFlags & 0x88008L) != 0) {
                ObservableField<String> messengerAttachCountText;
                if (messenger != null) {
                    // read messenger.attachCountText
                    messengerAttachCountText = messenger.attachCountText;
                }
                else {
                    messengerAttachCountText = null;
                }
                updateRegistration(15, messengerAttachCountText);

                if (messengerAttachCountText != null) {
                    // read messenger.attachCountText.get()
                    messengerAttachCountTextGet = messengerAttachCountText.get();
                }
                else {
                    messengerAttachCountTextGet = null;
                }
            }
            else {
                messengerAttachCountTextGet = null;
            }

            if ((dirtyFlags & 0x90008L) != 0) {
                ObservableBoolean messengerShowNoItems;
                if (messenger != null) {
                    // read messenger.showNoItems
                    messengerShowNoItems = messenger.showNoItems;
                }
                else {
                    messengerShowNoItems = null;
                }
                updateRegistration(16, messengerShowNoItems);

                boolean messengerShowNoItemsGet;
                if (messengerShowNoItems != null) {
                    messengerShowNoItemsGet = messengerShowNoItems.get();
                }
                else {
                    messengerShowNoItemsGet = false;
                }
                if ((dirtyFlags & 0x90008L) != 0) {
                    // 2^35 or 2^34 records the showNoItems outcome. A null field reads as false,
                    // which gives GONE.
                    dirtyFlags |= messengerShowNoItemsGet ? 34359738368L : 17179869184L;
                }
                // read messenger.showNoItems ? View.VISIBLE : View.GONE
                if (!messengerShowNoItemsGet) {
                    noItemsVisibility = android.view.View.GONE;
                }
                else {
                    noItemsVisibility = android.view.View.VISIBLE;
                }
            }
            else {
                noItemsVisibility = 0;
            }

            // The mask includes the showMembersPicker bit because typingVisible depends on both
            // flags. A change in either one re-reads isTyping.
            if ((dirtyFlags & 0xa2008L) != 0) {
                ObservableBoolean messengerIsTyping;
                if (messenger != null) {
                    // read messenger.isTyping
                    messengerIsTyping = messenger.isTyping;
                }
                else {
                    messengerIsTyping = null;
                }
                updateRegistration(17, messengerIsTyping);

                if (messengerIsTyping != null) {
                    messengerIsTypingGet = messengerIsTyping.get();
                }
                else {
                    messengerIsTypingGet = false;
                }
                if ((dirtyFlags & 0xa2008L) != 0) {
                    // Bit 2^33, isTyping true, is one of the triggers for reading
                    // showMembersPicker in the second stage.
                    dirtyFlags |= messengerIsTypingGet ? 8589934592L : 4294967296L;
                }
            }
            else {
                messengerIsTypingGet = false;
            }

            if ((dirtyFlags & 0xc0008L) != 0) {
                ObservableField<String> messengerChannelNotificationButtonText;
                if (messenger != null) {
                    // read messenger.channelNotificationButtonText
                    messengerChannelNotificationButtonText = messenger.channelNotificationButtonText;
                }
                else {
                    messengerChannelNotificationButtonText = null;
                }
                updateRegistration(18, messengerChannelNotificationButtonText);

                if (messengerChannelNotificationButtonText != null) {
                    // read messenger.channelNotificationButtonText.get()
                    messengerChannelNotificationButtonTextGet = messengerChannelNotificationButtonText.get();
                }
                else {
                    messengerChannelNotificationButtonTextGet = null;
                }
            }
            else {
                messengerChannelNotificationButtonTextGet = null;
            }
        }
        else {
            // Reached only when no bit below 2^20 is dirty. None of the view setters run in that
            // case, so these defaults are never shown.
            messengerTypingTextGet = null;
            messengerMessageAccentColorGet = null;
            messengerUnreadMessagesCountTextGet = null;
            messengerNoMessagesString = null;
            messengerChannelNotificationButtonTextGet = null;
            messengerAttachCountTextGet = null;
            messengerMessageTextGet = null;
            messengerShowMembersPickerGet = null;
            messengerShowMembersPicker = null;
            messengerMessagePlaceholderGet = null;
            messengerAccentColor = 0;
            messengerIsTypingGet = false;
            noItemsVisibility = 0;
            scrollToBottomVisibility = 0;
            attachIconAlpha = 0f;
            textAttachCountVisibility = 0;
            hasAttachments = false;
            messengerIsRoomCheckedGet = false;
            messengerAllowSendMessageGet = false;
            sendButtonAlpha = 0f;
            hasUnreadMessagesCountText = false;
            membersPickerVisibility = 0;
        }

        // read !messenger.unreadMessagesCountText.get().isEmpty()
        boolean unreadMessagesCountTextNotEmpty;
        if ((dirtyFlags & 0x8000000L) != 0) {
            // Runs only when the text was non-null. Example: "" gives false and later hides the
            // badge, while "3" gives true and shows it.
            unreadMessagesCountTextNotEmpty = !(messengerUnreadMessagesCountTextGet != null ? messengerUnreadMessagesCountTextGet.isEmpty() : false);
        }
        else {
            unreadMessagesCountTextNotEmpty = false;
        }

        boolean membersPickerHidden;
        boolean roomCheckedAndNotMember;
        boolean messengerUserIsRoomMemberGet;
        // The second stage starts only if isRoomChecked, hasAttachments or isTyping came out true.
        // Each of these is the left side of an AND whose right side has not been read yet.
        if ((dirtyFlags & 0x2020020200000000L) != 0) {
            // userIsRoomMember is needed only once the room is known to be checked. With bit 2^41
            // set, its negation feeds the checked-and-not-member condition.
            if ((dirtyFlags & 0x2000020000000000L) != 0) {
                ObservableBoolean messengerUserIsRoomMember;
                if (messenger != null) {
                    // read messenger.userIsRoomMember
                    messengerUserIsRoomMember = messenger.userIsRoomMember;
                }
                else {
                    messengerUserIsRoomMember = null;
                }
                updateRegistration(12, messengerUserIsRoomMember);

                if (messengerUserIsRoomMember != null) {
                    messengerUserIsRoomMemberGet = messengerUserIsRoomMember.get();
                }
                else {
                    messengerUserIsRoomMemberGet = false;
                }
                if ((dirtyFlags & 0x20000000000L) != 0) {
                    roomCheckedAndNotMember = !messengerUserIsRoomMemberGet;
                }
                else {
                    roomCheckedAndNotMember = false;
                }
            }
            else {
                messengerUserIsRoomMemberGet = false;
                roomCheckedAndNotMember = false;
            }

            // showMembersPicker is read again here when hasAttachments (bit 2^53) or isTyping (bit
            // 2^33) is true. Its negation feeds mboundView8 and typingVisible.
            if ((dirtyFlags & 0x20000200000000L) != 0) {
                if (messenger != null) {
                    // read messenger.showMembersPicker
                    messengerShowMembersPicker = messenger.showMembersPicker;
                }
                updateRegistration(13, messengerShowMembersPicker);

                // Falls back to the value read in the first stage when the field is null here.
                // Either way, null unboxes to false, so the picker counts as hidden.
                boolean messengerShowMembersPickerBoolean = ViewDataBinding.safeUnbox(messengerShowMembersPicker != null ? messengerShowMembersPicker.get() : messengerShowMembersPickerGet);
                if ((dirtyFlags & 0x82008L) != 0) {
                    dirtyFlags |= messengerShowMembersPickerBoolean ? 2097152L : 1048576L;
                }
                membersPickerHidden = !messengerShowMembersPickerBoolean;
            }
            else {
                membersPickerHidden = false;
            }
        }
        else {
            membersPickerHidden = false;
            roomCheckedAndNotMember = false;
            messengerUserIsRoomMemberGet = false;
        }

        int textUnreadItemsCountVisibility;
        if ((dirtyFlags & 0x80009L) != 0) {
            // Combines non-null with non-empty. A null unread text leaves the badge GONE without
            // isEmpty ever being called.
            if (!hasUnreadMessagesCountText) {
                unreadMessagesCountTextNotEmpty = false;
            }
            if ((dirtyFlags & 0x80009L) != 0) {
                dirtyFlags |= unreadMessagesCountTextNotEmpty ? 2251799813685248L : 1125899906842624L;
            }
            textUnreadItemsCountVisibility = unreadMessagesCountTextNotEmpty ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        else {
            textUnreadItemsCountVisibility = 0;
        }

        // typing indicator is shown only while the members picker is hidden
        boolean typingVisible;
        // Example: isTyping true with the picker shown gives false. isTyping true with the picker
        // hidden gives true.
        if ((dirtyFlags & 0xa2008L) != 0 && messengerIsTypingGet) {
            typingVisible = membersPickerHidden;
        }
        else {
            typingVisible = false;
        }

        if ((dirtyFlags & 0x8100eL) != 0) {
            // Gives isRoomChecked AND NOT userIsRoomMember. Its outcome is stored in both mask
            // words: 2^39 and 0x8 when true, 2^38 and 0x4 when false.
            if (!messengerIsRoomCheckedGet) {
                roomCheckedAndNotMember = false;
            }
            if ((dirtyFlags & 0x8100eL) != 0) {
                if (roomCheckedAndNotMember) {
                    dirtyFlags |= 0x8000000000L;
                    dirtyFlags_1 |= 0x8L;
                }
                else {
                    dirtyFlags |= 0x4000000000L;
                    dirtyFlags_1 |= 0x4L;
                }
            }
        }
        else {
            roomCheckedAndNotMember = false;
        }

        int mboundView8Visibility;
        if ((dirtyFlags & 0x82088L) != 0) {
            // mboundView8 needs hasAttachments AND a hidden picker. Example: with 2 attachments
            // and the picker hidden it is VISIBLE. With 0 attachments it is GONE whatever the
            // picker shows.
            if (!hasAttachments) {
                membersPickerHidden = false;
            }
            if ((dirtyFlags & 0x82088L) != 0) {
                dirtyFlags |= membersPickerHidden ? 144115188075855872L : 72057594037927936L;
            }
            if (!membersPickerHidden) {
                mboundView8Visibility = android.view.View.GONE;
            }
            else {
                mboundView8Visibility = android.view.View.VISIBLE;
            }
        }
        else {
            mboundView8Visibility = 0;
        }

        if ((dirtyFlags & 0x8130aL) != 0) {
            // Gives isRoomChecked AND userIsRoomMember. Bits 0x20000000 and 2^43 mark a true
            // result, and they unlock reading roomIsChannel below.
            if (!messengerIsRoomCheckedGet) {
                messengerUserIsRoomMemberGet = false;
            }
            if ((dirtyFlags & 0x8130aL) != 0) {
                if (messengerUserIsRoomMemberGet) {
                    dirtyFlags = (dirtyFlags | 0x20000000L) | 8796093022208L;
                }
                else {
                    dirtyFlags = (dirtyFlags | 0x10000000L) | 4398046511104L;
                }
            }
        }
        else {
            messengerUserIsRoomMemberGet = false;
        }

        boolean messengerRoomIsPrivateGroupGet;
        boolean notPrivateGroup;
        boolean messengerRoomIsChannelGet;
        boolean notChannel;
        // The private-group and channel flags are read only if the user is a checked member or the
        // room is checked without the user being a member. Otherwise all four values stay false.
        if ((dirtyFlags & 0x88020000000L) == 0 && (dirtyFlags_1 & 0x8L) == 0) {
            messengerRoomIsPrivateGroupGet = false;
            notPrivateGroup = false;
            messengerRoomIsChannelGet = false;
            notChannel = false;
        }
        else {
            // roomIsPrivateGroup is read only in the checked-and-not-member case. Its negation is
            // kept only when the second word carries 0x8.
            if ((dirtyFlags & 0x8000000000L) == 0 && (dirtyFlags_1 & 0x8L) == 0) {
                messengerRoomIsPrivateGroupGet = false;
                notPrivateGroup = false;
            }
            else {
                ObservableBoolean messengerRoomIsPrivateGroup;
                if (messenger != null) {
                    // read messenger.roomIsPrivateGroup
                    messengerRoomIsPrivateGroup = messenger.roomIsPrivateGroup;
                }
                else {
                    messengerRoomIsPrivateGroup = null;
                }
                // Registered under id 2, so a later change to the private-group flag re-runs this
                // chain.
                updateRegistration(2, messengerRoomIsPrivateGroup);

                if (messengerRoomIsPrivateGroup != null) {
                    messengerRoomIsPrivateGroupGet = messengerRoomIsPrivateGroup.get();
                }
                else {
                    messengerRoomIsPrivateGroupGet = false;
                }
                if ((dirtyFlags_1 & 0x8L) != 0) {
                    notPrivateGroup = !messengerRoomIsPrivateGroupGet;
                }
                else {
                    notPrivateGroup = false;
                }
            }

            // roomIsChannel is read only for a checked member, under bit 2^43 or 0x20000000.
            if ((dirtyFlags & 0x80020000000L) != 0) {
                ObservableBoolean messengerRoomIsChannel;
                if (messenger != null) {
                    // read messenger.roomIsChannel
                    messengerRoomIsChannel = messenger.roomIsChannel;
                }
                else {
                    messengerRoomIsChannel = null;
                }
                updateRegistration(8, messengerRoomIsChannel);

                if (messengerRoomIsChannel != null) {
                    messengerRoomIsChannelGet = messengerRoomIsChannel.get();
                }
                else {
                    messengerRoomIsChannelGet = false;
                }
                // Bit 2^23 means not a channel, which later forces the mboundView9 condition true.
                // Bit 2^22 means a channel, which unlocks reading userIsRoomOwner.
                if ((dirtyFlags & 0x20000000L) != 0) {
                    notChannel = !messengerRoomIsChannelGet;
                    if ((dirtyFlags & 0x20000000L) != 0) {
                        dirtyFlags |= notChannel ? 8388608L : 4194304L;
                    }
                }
                else {
                    notChannel = false;
                }
            }
            else {
                messengerRoomIsChannelGet = false;
                notChannel = false;
            }
        }

        int mboundView17Visibility;
        if ((dirtyFlags & 0x8100eL) != 0) {
            // Example: checked, not a member and a private group gives mboundView17 VISIBLE and
            // notPrivateGroup false. The same case with a non-private group gives mboundView17
            // GONE and notPrivateGroup true.
            if (!roomCheckedAndNotMember) {
                messengerRoomIsPrivateGroupGet = false;
            }
            if (!roomCheckedAndNotMember) {
                notPrivateGroup = false;
            }
            if ((dirtyFlags & 0x8100eL) != 0) {
                dirtyFlags |= messengerRoomIsPrivateGroupGet ? 137438953472L : 68719476736L;
            }
            if ((dirtyFlags & 0x8100eL) != 0) {
                dirtyFlags |= notPrivateGroup ? 33554432L : 16777216L;
            }
            // 2^25 set above means notPrivateGroup is true. That bit decides whether
            // roomMaxUsersNotReached() is called below.
            mboundView17Visibility = messengerRoomIsPrivateGroupGet ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        else {
            mboundView17Visibility = 0;
            notPrivateGroup = false;
        }

        if ((dirtyFlags & 0x8130aL) != 0) {
            // Narrows the channel flag to checked members only. 2^49 then marks a channel the user
            // belongs to, which is needed for the owner test.
            if (!messengerUserIsRoomMemberGet) {
                messengerRoomIsChannelGet = false;
            }
            if ((dirtyFlags & 0x8130aL) != 0) {
                dirtyFlags |= messengerRoomIsChannelGet ? 562949953421312L : 281474976710656L;
            }
        }
        else {
            messengerRoomIsChannelGet = false;
        }

        boolean roomMaxUsersNotReached;
        // Called only when the room is checked, the user is not a member and the room is not a
        // private group, as recorded by bit 2^25.
        if ((dirtyFlags & 0x2000000L) != 0 && messenger != null) {
            // read messenger.roomMaxUsersNotReached()
            roomMaxUsersNotReached = messenger.roomMaxUsersNotReached();
        }
        else {
            roomMaxUsersNotReached = false;
        }

        boolean messengerUserIsRoomOwnerGet;
        boolean notRoomOwner;
        // userIsRoomOwner is read when the room is a channel the user belongs to (bit 2^49) or a
        // channel at all (bit 2^22). Its negation is kept only under 2^49.
        if ((dirtyFlags & 0x2000000400000L) != 0) {
            ObservableBoolean messengerUserIsRoomOwner;
            if (messenger != null) {
                // read messenger.userIsRoomOwner
                messengerUserIsRoomOwner = messenger.userIsRoomOwner;
            }
            else {
                messengerUserIsRoomOwner = null;
            }
            updateRegistration(9, messengerUserIsRoomOwner);

            if (messengerUserIsRoomOwner != null) {
                messengerUserIsRoomOwnerGet = messengerUserIsRoomOwner.get();
            }
            else {
                messengerUserIsRoomOwnerGet = false;
            }
            if ((dirtyFlags & 0x2000000000000L) != 0) {
                notRoomOwner = !messengerUserIsRoomOwnerGet;
            }
            else {
                notRoomOwner = false;
            }
        }
        else {
            messengerUserIsRoomOwnerGet = false;
            notRoomOwner = false;
        }

        // !roomIsChannel || userIsRoomOwner
        if ((dirtyFlags & 0x20000000L) != 0) {
            // Completes NOT roomIsChannel OR userIsRoomOwner for a checked member. Example: not a
            // channel gives true without owner ever being read. A channel with owner false stays
            // false.
            if (notChannel) {
                messengerUserIsRoomOwnerGet = true;
            }
        }
        else {
            // Without the checked-member bit, the OR result is cleared, so mboundView9 cannot
            // show.
            messengerUserIsRoomOwnerGet = false;
        }

        int mboundView16Visibility;
        if ((dirtyFlags & 0x8100eL) != 0) {
            // mboundView16 needs notPrivateGroup AND roomMaxUsersNotReached. Example: checked, not
            // a member, not private and the limit not reached gives VISIBLE.
            if (!notPrivateGroup) {
                roomMaxUsersNotReached = false;
            }
            if ((dirtyFlags & 0x8100eL) != 0) {
                dirtyFlags |= roomMaxUsersNotReached ? 36028797018963968L : 18014398509481984L;
            }
            if (!roomMaxUsersNotReached) {
                mboundView16Visibility = android.view.View.GONE;
            }
            else {
                mboundView16Visibility = android.view.View.VISIBLE;
            }
        }
        else {
            mboundView16Visibility = 0;
        }

        int mboundView18Visibility;
        if ((dirtyFlags & 0x8130aL) != 0) {
            // mboundView18 needs a checked member of a channel who is not the owner. Example:
            // channel true and owner false gives VISIBLE, while owner true gives GONE.
            if (!messengerRoomIsChannelGet) {
                notRoomOwner = false;
            }
            if ((dirtyFlags & 0x8130aL) != 0) {
                dirtyFlags |= notRoomOwner ? 2147483648L : 1073741824L;
            }
            if (!notRoomOwner) {
                mboundView18Visibility = android.view.View.GONE;
            }
            else {
                mboundView18Visibility = android.view.View.VISIBLE;
            }
        }
        else {
            mboundView18Visibility = 0;
        }

        int mboundView9Visibility;
        if ((dirtyFlags & 0x8130aL) != 0) {
            // mboundView9 needs a checked member with NOT channel OR owner. Example: a member of a
            // non-channel room gives VISIBLE, and a non-owner member of a channel gives GONE.
            if (!messengerUserIsRoomMemberGet) {
                messengerUserIsRoomOwnerGet = false;
            }
            if ((dirtyFlags & 0x8130aL) != 0) {
                dirtyFlags |= messengerUserIsRoomOwnerGet ? Long.MIN_VALUE : 4611686018427387904L;
            }
            if (!messengerUserIsRoomOwnerGet) {
                mboundView9Visibility = android.view.View.GONE;
            }
            else {
                mboundView9Visibility = android.view.View.VISIBLE;
            }
        }
        else {
            mboundView9Visibility = 0;
        }

        // From here on, each view is written only when its own mask has a dirty bit, so unrelated
        // views are left untouched in a pass.
        if ((dirtyFlags & 0x80008L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.mboundView1, messengerNoMessagesString);
            this.messageEditText.setAccentColor(messengerAccentColor);
        }
        if ((dirtyFlags & 0x90008L) != 0) {
            // api target 1

            this.mboundView1.setVisibility(noItemsVisibility);
        }
        // Bit 0x80000 is set only by invalidateAll, so the click listeners and text watchers are
        // attached on the full passes, not on every field change.
        if ((dirtyFlags & 0x80000L) != 0) {
            // api target 1

            this.mboundView10.setOnClickListener(mCallback29);
            this.mboundView14.setOnClickListener(mCallback30);
            this.mboundView16.setOnClickListener(mCallback31);
            this.mboundView17.setOnClickListener(mCallback32);
            this.mboundView18.setOnClickListener(mCallback33);
            this.mboundView2.setOnClickListener(mCallback28);
            // The watcher calls the InverseBindingListener after each text change. This is what
            // copies typed text back into messenger.messageText and messenger.attachCountText.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.messageEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, messageEditTextandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.textAttachCount, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, textAttachCountandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x80088L) != 0) {
            // api target 1

            if(getBuildSdkInt() >= 11) {

                // View.setAlpha exists only from API level 11, so on older builds the icon keeps
                // its alpha.
                this.mboundView11.setAlpha(attachIconAlpha);
            }
            this.textAttachCount.setVisibility(textAttachCountVisibility);
        }
        // The enabled flag, the alpha of 1.0 or 0.3, and a possibly null accent colour are all
        // passed to the adapter together.
        if ((dirtyFlags & 0x80058L) != 0) {
            // api target 1

            BindingAdapters.setAccentActive(this.mboundView15, messengerAllowSendMessageGet, sendButtonAlpha, messengerMessageAccentColorGet);
        }
        if ((dirtyFlags & 0x8100eL) != 0) {
            // api target 1

            this.mboundView16.setVisibility(mboundView16Visibility);
            this.mboundView17.setVisibility(mboundView17Visibility);
        }
        if ((dirtyFlags & 0x8130aL) != 0) {
            // api target 1

            this.mboundView18.setVisibility(mboundView18Visibility);
            this.mboundView9.setVisibility(mboundView9Visibility);
        }
        if ((dirtyFlags & 0x84008L) != 0) {
            // api target 1

            this.mboundView2.setVisibility(scrollToBottomVisibility);
        }
        if ((dirtyFlags & 0xa2008L) != 0) {
            // api target 1

            BindingAdapters.setTranslationVisible(this.mboundView4, typingVisible, false);
        }
        if ((dirtyFlags & 0x80808L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.mboundView5, messengerTypingTextGet);
        }
        // The divider and the picker list always share one visibility, from showMembersPicker.
        if ((dirtyFlags & 0x82008L) != 0) {
            // api target 1

            this.mboundView6.setVisibility(membersPickerVisibility);
            this.membersPickerRecycler.setVisibility(membersPickerVisibility);
        }
        if ((dirtyFlags & 0x82088L) != 0) {
            // api target 1

            this.mboundView8.setVisibility(mboundView8Visibility);
        }
        if ((dirtyFlags & 0x80028L) != 0) {
            // api target 1

            this.messageEditText.setHint(messengerMessagePlaceholderGet);
        }
        // This is the forward half of the two-way message binding. It puts the actor's messageText
        // into the edit box whenever field 10 or the actor changes.
        if ((dirtyFlags & 0x80408L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.messageEditText, messengerMessageTextGet);
        }
        if ((dirtyFlags & 0x88008L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.textAttachCount, messengerAttachCountTextGet);
        }
        if ((dirtyFlags & 0xc0008L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.textNotificationButton, messengerChannelNotificationButtonTextGet);
        }
        // The unread text and its visibility are set together. For example, an empty string sets
        // the badge text to "" and hides it.
        if ((dirtyFlags & 0x80009L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.textUnreadItemsCount, messengerUnreadMessagesCountTextGet);
            this.textUnreadItemsCount.setVisibility(textUnreadItemsCountVisibility);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to the click wrapper: 1 scroll to bottom, 2 add attach, 3 send,
        // 4 add user to room, 5 delete room, 6 change notifications. An unknown id does nothing.
        switch(sourceId) {
            // Each case reads mMessenger at the time of the tap and does nothing while it is null,
            // so taps before setMessenger are ignored.
            case 1: {
                // localize variables for thread safety
                // messenger != null
                boolean messengerJavaLangObjectNull = false;
                // messenger
                com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor messenger = mMessenger;



                messengerJavaLangObjectNull = (messenger) != (null);
                if (messengerJavaLangObjectNull) {




                    messenger.scrollToBottom();
                }
                break;
            }
            // Triggered by mboundView10.
            case 2: {
                // localize variables for thread safety
                // messenger != null
                boolean messengerJavaLangObjectNull = false;
                // messenger
                com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor messenger = mMessenger;



                messengerJavaLangObjectNull = (messenger) != (null);
                if (messengerJavaLangObjectNull) {




                    messenger.addAttach();
                }
                break;
            }
            // Triggered by mboundView14. The send call is made even when allowSendMessage is
            // false, because the click listener is not removed.
            case 3: {
                // localize variables for thread safety
                // messenger != null
                boolean messengerJavaLangObjectNull = false;
                // messenger
                com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor messenger = mMessenger;



                messengerJavaLangObjectNull = (messenger) != (null);
                if (messengerJavaLangObjectNull) {




                    messenger.sendMessage();
                }
                break;
            }
            // Triggered by mboundView16, which is shown only for a checked non-member of a
            // non-private room below its user limit.
            case 4: {
                // localize variables for thread safety
                // messenger != null
                boolean messengerJavaLangObjectNull = false;
                // messenger
                com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor messenger = mMessenger;



                messengerJavaLangObjectNull = (messenger) != (null);
                if (messengerJavaLangObjectNull) {




                    messenger.addUserToRoomMembers();
                }
                break;
            }
            // Triggered by mboundView17, which is shown only for a checked non-member of a private
            // group.
            case 5: {
                // localize variables for thread safety
                // messenger != null
                boolean messengerJavaLangObjectNull = false;
                // messenger
                com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor messenger = mMessenger;



                messengerJavaLangObjectNull = (messenger) != (null);
                if (messengerJavaLangObjectNull) {




                    messenger.deleteRoom();
                }
                break;
            }
            // Triggered by mboundView18, which is shown only for a checked non-owner member of a
            // channel.
            case 6: {
                // localize variables for thread safety
                // messenger != null
                boolean messengerJavaLangObjectNull = false;
                // messenger
                com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor messenger = mMessenger;



                messengerJavaLangObjectNull = (messenger) != (null);
                if (messengerJavaLangObjectNull) {




                    messenger.changeUserRoomNotifications();
                }
                break;
            }
        }
    }
}
