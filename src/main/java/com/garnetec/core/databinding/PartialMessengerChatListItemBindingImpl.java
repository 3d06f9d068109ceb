/*
 * Binds one chat-list row to a messenger room and a chat-list actor. setActor and setRoom store
 * the values, register them for change notices and set bits in mDirtyFlags; executeBindings later
 * takes those bits, reads only the room and actor properties they call for, and writes text,
 * visibility, gravity, max lines, picture and badge color into the row's views. Room property
 * notices each set their own bit, so one changed property rewrites only its own views. The actor's
 * channel-mode flag selects the row layout, and a click or long click on the inner row calls the
 * actor's openRoom or deleteRoom with the current room.
 */
package com.garnetec.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garnetec.core.BR;
import com.garnetec.core.R;
import com.garnetec.core.generated.callback.OnClickListener;
import com.garnetec.core.generated.callback.OnLongClickListener;

/**
 * Serves as the target of both callback objects built in the constructor; they route back by
 * source id into _internalCallbackOnClick and _internalCallbackOnLongClick.
 */
public class PartialMessengerChatListItemBindingImpl extends PartialMessengerChatListItemBinding implements  OnClickListener.Listener, OnLongClickListener.Listener {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no included layouts and no id-only views, both tables stay null and mapBindings
        // finds every view by its binding index alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    private final android.widget.FrameLayout mboundView0;
    /**
     * Index 1 receives the click handlers, index 2 the content gravity and index 6 the date-column
     * visibility.
     */
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.LinearLayout mboundView6;
    /**
     * Created once with source ids 1 and 2 and attached only on a full rebind; each reads the
     * actor and room when it fires, so it never needs replacing.
     */
    private final android.view.View.OnClickListener mCallback57;
    private final android.view.View.OnLongClickListener mCallback58;

    public PartialMessengerChatListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the number of bound views, indices 0 to 10, in the array that mapBindings returns
        // to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private PartialMessengerChatListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed slots: slot 0 for the actor and slot 1 for the room,
        // matching updateRegistration and onFieldChange. Indices 3, 4, 5, 7, 8, 9 and 10 become
        // the base class's public view fields.
        super(bindingComponent, root, 2
            , (com.garnetec.core.controls.VectorSimpleDraweeView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Each mapped view has its tag cleared once a field holds it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.simpledraweeDialogPicture.setTag(null);
        this.textDialogDateTime.setTag(null);
        this.textDialogMemberCount.setTag(null);
        this.textDialogSubtitle.setTag(null);
        this.textDialogTeaser.setTag(null);
        this.textDialogTitle.setTag(null);
        this.textUnreadMessageCount.setTag(null);
        // Ties this binding to the root view so it can be looked up from that view.
        setRootTag(root);
        // listeners
        mCallback57 = new OnClickListener(this, 1);
        mCallback58 = new OnLongClickListener(this, 2);
        // Replaces the all-ones starting mask with only the full-rebind bit and schedules the
        // first pass, which sets every view and attaches the listeners.
        invalidateAll();
    }

    /**
     * 0x400 is the full-rebind bit, and every top-level mask in executeBindings includes it
     * (0x503, 0x7ff, 0x443, 0x400 and the rest), so one bit refreshes all views.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed; executeBindings zeroes the field when it
            // starts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by BR id. Any other id returns false and changes nothing. A value of the wrong
     * type fails its cast with a ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.actor == variableId) {
            setActor((com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor) variable);
        }
        else if (BR.room == variableId) {
            setRoom((com.garnetec.core.messenger.dto.MessengerRoom) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setActor(@Nullable com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor Actor) {
        // Points observation slot 0 at the new actor, null included, before storing it. Bit 0x1
        // then marks every actor-driven view: mode layout, subtitle visibility and badge
        // visibility.
        updateRegistration(0, Actor);
        this.mActor = Actor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.actor);
        super.requestRebind();
    }
    public void setRoom(@Nullable com.garnetec.core.messenger.dto.MessengerRoom Room) {
        // Slot 1 and bit 0x2 play the same role for the room. 0x2 is in every mask that reads the
        // room, so a new room refreshes all room-driven views and the picture.
        updateRegistration(1, Room);
        this.mRoom = Room;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.room);
        super.requestRebind();
    }

    /**
     * Dispatches change notices by observation slot. Returning true means a bit was set and a pass
     * is needed. Other slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeActor((com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor) object, fieldId);
            case 1 :
                return onChangeRoom((com.garnetec.core.messenger.dto.MessengerRoom) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object notice (BR._all) on the actor sets a bit. A notice for a single actor
     * property returns false and triggers no pass.
     */
    private boolean onChangeActor(com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor Actor, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Maps each room property to its own bit, 0x4 for the title through 0x200 for the member
     * count. For example, a teaser notice sets 0x10, and only mask 0x412 (inside the outer 0x7ff)
     * matches it, so only the teaser text is rewritten. A whole-room notice sets 0x2 instead.
     */
    private boolean onChangeRoom(com.garnetec.core.messenger.dto.MessengerRoom Room, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.titleOrName) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.lastMessageOrCreateDate) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.teaser) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.unreadCountString) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.unreadCount) {
            // The unread count sets 0x40, which is in mask 0x443, so it recomputes badge
            // visibility as well as the count.
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.unreadCountColor) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.subtitle) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == BR.memberCount) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    /**
     * Copies and clears the pending bits under the lock, so a notice arriving during the pass sets
     * fresh bits for the next pass. The local copy then gains higher bits, such as 0x10000,
     * 0x20000 and 0x10000000, that only steer reads within this pass.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Either variable may be null. Each read below then keeps its default of 0, false or null.
        com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor actor = mActor;
        com.garnetec.core.messenger.dto.MessengerRoom room = mRoom;
        boolean actorIsShowAvailableChannelsMode = false;
        int dateTimeVisibility = 0;
        int titleMaxLines = 0;
        int roomMemberCountVisibility = 0;
        int contentGravity = 0;
        int roomUnreadCount = 0;
        boolean unreadCountNotPositive = false;
        java.lang.String roomMemberCount = null;
        java.lang.String roomLastMessageOrCreateDate = null;
        java.lang.String roomTeaser = null;
        java.lang.String roomSubtitle = null;
        java.lang.String titleOrName = null;
        int roomUnreadCountColor = 0;
        java.lang.String unreadCountString = null;
        boolean isShowAvailableRoomMode = false;
        boolean roomSubtitleNotNull = false;
        boolean channelsModeWithSubtitle = false;
        boolean hideUnreadMessageCount = false;
        int roomUnreadMessageCountVisibility = 0;
        boolean roomSubtitleNotEmpty = false;
        boolean showSubtitle = false;
        int roomSubtitleVisibility = 0;

        // Mask 0x503 covers actor, room, subtitle and full rebind, any of which can change the
        // layout or subtitle visibility, so the channel-mode flag is read first. A null actor
        // leaves it false, which selects the chat layout.
        if ((dirtyFlags & 0x503L) != 0) {

                if (actor != null) {
                    // read actor.isShowAvailableChannelsMode
                    actorIsShowAvailableChannelsMode = actor.isShowAvailableChannelsMode();
                }
                if ((dirtyFlags & 0x401L) != 0) {
                    if(actorIsShowAvailableChannelsMode) {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x2000000L;
                    }
                }
                // Bit 0x10000 records channel mode and gates the subtitle null check below.
                // Without it, that check is skipped and the subtitle stays hidden.
                if ((dirtyFlags & 0x503L) != 0) {
                    if(actorIsShowAvailableChannelsMode) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                // Example with a null actor: date VISIBLE, member count GONE, one title line,
                // gravity 16. Channel mode flips all four: date GONE, member count VISIBLE, two
                // lines, gravity 48.
                if ((dirtyFlags & 0x401L) != 0) {

                    // read actor.isShowAvailableChannelsMode ? View.GONE : View.VISIBLE
                    dateTimeVisibility = ((actorIsShowAvailableChannelsMode) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read actor.isShowAvailableChannelsMode ? 2 : 1
                    titleMaxLines = ((actorIsShowAvailableChannelsMode) ? (2) : (1));
                    // read actor.isShowAvailableChannelsMode ? View.VISIBLE : View.GONE
                    roomMemberCountVisibility = ((actorIsShowAvailableChannelsMode) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read actor.isShowAvailableChannelsMode ? 48 : 16
                    contentGravity = ((actorIsShowAvailableChannelsMode) ? (48) : (16));
                }
        }
        // 0x7ff is every stored bit. Each room read below runs only when its own property bit, the
        // room bit 0x2 or the full-rebind bit is set.
        if ((dirtyFlags & 0x7ffL) != 0) {

                // Badge visibility depends on both room and actor, so actor 0x1, room 0x2, count
                // 0x40 and full rebind all recompute it.
                if ((dirtyFlags & 0x443L) != 0) {

                        if (room != null) {
                            // read room.unreadCount
                            roomUnreadCount = room.getUnreadCount();
                        }

                        // read (room.unreadCount <= 0)
                        unreadCountNotPositive = ((roomUnreadCount) <= (0));
                        // A positive count sets 0x20000 so the actor's room-mode flag is read
                        // below. A count of zero or less skips that read, because the badge hides
                        // regardless.
                        if(unreadCountNotPositive) {
                                dirtyFlags |= 0x40000L;
                        }
                        else {
                                dirtyFlags |= 0x20000L;
                        }
                }
                if ((dirtyFlags & 0x602L) != 0) {

                        if (room != null) {
                            // read room.memberCount
                            roomMemberCount = room.getMemberCount();
                        }
                }
                if ((dirtyFlags & 0x40aL) != 0) {

                        if (room != null) {
                            // read room.lastMessageOrCreateDate
                            roomLastMessageOrCreateDate = room.getLastMessageOrCreateDate();
                        }
                }
                if ((dirtyFlags & 0x412L) != 0) {

                        if (room != null) {
                            // read room.teaser
                            roomTeaser = room.getTeaser();
                        }
                }
                // Reached through 0x502 only. An actor-only change misses this read, which is why
                // the 0x10000 and 0x10000000 branches fetch the subtitle again.
                if ((dirtyFlags & 0x502L) != 0) {

                        if (room != null) {
                            // read room.subtitle
                            roomSubtitle = room.getSubtitle();
                        }
                }
                if ((dirtyFlags & 0x406L) != 0) {

                        if (room != null) {
                            // read room.titleOrName
                            titleOrName = room.getTitleOrName();
                        }
                }
                if ((dirtyFlags & 0x482L) != 0) {

                        if (room != null) {
                            // read room.unreadCountColor
                            roomUnreadCountColor = room.getUnreadCountColor();
                        }
                }
                if ((dirtyFlags & 0x422L) != 0) {

                        if (room != null) {
                            // read room.unreadCountString
                            unreadCountString = room.getUnreadCountString();
                        }
                }
        }
        if ((dirtyFlags & 0x20000L) != 0) {

                if (actor != null) {
                    // read actor.isShowAvailableRoomMode
                    isShowAvailableRoomMode = actor.isShowAvailableRoomMode();
                }
        }
        // Runs only in channel mode. It fetches the subtitle itself because the read at 0x502 may
        // not have run.
        if ((dirtyFlags & 0x10000L) != 0) {

                if (room != null) {
                    // read room.subtitle
                    roomSubtitle = room.getSubtitle();
                }

                // read (room.subtitle) != (null)
                roomSubtitleNotNull = ((roomSubtitle) != (null));
        }
        // The subtitle may show only in channel mode with a non-null subtitle. True sets
        // 0x10000000 so emptiness is tested next.
        if ((dirtyFlags & 0x503L) != 0) {

                // read actor.isShowAvailableChannelsMode ? (room.subtitle) != (null) : false
                channelsModeWithSubtitle = ((actorIsShowAvailableChannelsMode) ? (roomSubtitleNotNull) : (false));
                if(channelsModeWithSubtitle) {
                        dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x8000000L;
                }
        }
        // Example: count 0 gives GONE without asking the actor. Count 3 with room mode off gives
        // VISIBLE. Count 3 with room mode on gives GONE.
        if ((dirtyFlags & 0x443L) != 0) {

                // read (room.unreadCount <= 0) ? true : actor.isShowAvailableRoomMode
                hideUnreadMessageCount = ((unreadCountNotPositive) ? (true) : (isShowAvailableRoomMode));
                if(hideUnreadMessageCount) {
                        dirtyFlags |= 0x400000L;
                }
                else {
                        dirtyFlags |= 0x200000L;
                }

                roomUnreadMessageCountVisibility = ((hideUnreadMessageCount) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Fetches the subtitle for the same reason as the 0x10000 branch, then tests whether it is
        // empty.
        if ((dirtyFlags & 0x10000000L) != 0) {

                if (room != null) {
                    // read room.subtitle
                    roomSubtitle = room.getSubtitle();
                }

                // read !room.subtitle.isEmpty()
                roomSubtitleNotEmpty = !((roomSubtitle != null) ? (roomSubtitle.isEmpty()) : (false));
        }
        if ((dirtyFlags & 0x503L) != 0) {

                // Example: channel mode with subtitle "abc" gives VISIBLE. An empty or null
                // subtitle, or any non-channel mode, gives GONE.
                showSubtitle = ((channelsModeWithSubtitle) ? (roomSubtitleNotEmpty) : (false));
                if(showSubtitle) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }

                roomSubtitleVisibility = ((showSubtitle) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Set only on a full rebind, because the callback objects never change.
        if ((dirtyFlags & 0x400L) != 0) {

            this.mboundView1.setOnClickListener(mCallback57);
            this.mboundView1.setOnLongClickListener(mCallback58);
        }
        if ((dirtyFlags & 0x401L) != 0) {

            // The date column in mboundView6 and the date text share one visibility. Both update
            // with the gravity, member-count visibility and title lines on an actor change or full
            // rebind.
            this.mboundView2.setGravity(contentGravity);
            this.mboundView6.setVisibility(dateTimeVisibility);
            this.textDialogDateTime.setVisibility(dateTimeVisibility);
            this.textDialogMemberCount.setVisibility(roomMemberCountVisibility);
            this.textDialogTitle.setMaxLines(titleMaxLines);
        }
        if ((dirtyFlags & 0x402L) != 0) {

            // Redrawn on any room change, using two dimension resources for the picture size and
            // the icon text size.
            com.garnetec.core.binding.BindingAdapters.setMessengerRoom(this.simpledraweeDialogPicture, room, this.simpledraweeDialogPicture.getResources().getDimension(R.dimen.messenger_list_item_dialog_picture_size), this.simpledraweeDialogPicture.getResources().getDimension(R.dimen.messenger_list_item_user_generated_icon_text_size));
        }
        if ((dirtyFlags & 0x40aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDialogDateTime, roomLastMessageOrCreateDate);
        }
        if ((dirtyFlags & 0x602L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDialogMemberCount, roomMemberCount);
        }
        if ((dirtyFlags & 0x502L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDialogSubtitle, roomSubtitle);
        }
        if ((dirtyFlags & 0x503L) != 0) {

            // Applied separately from the subtitle text because it also depends on the actor bit.
            this.textDialogSubtitle.setVisibility(roomSubtitleVisibility);
        }
        if ((dirtyFlags & 0x412L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDialogTeaser, roomTeaser);
        }
        if ((dirtyFlags & 0x406L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDialogTitle, titleOrName);
        }
        if ((dirtyFlags & 0x422L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textUnreadMessageCount, unreadCountString);
        }
        if ((dirtyFlags & 0x443L) != 0) {

            this.textUnreadMessageCount.setVisibility(roomUnreadMessageCountVisibility);
        }
        if ((dirtyFlags & 0x482L) != 0) {

            // Passes null as the adapter's third argument.
            com.garnetec.core.binding.BindingAdapters.setBadgeColor(this.textUnreadMessageCount, roomUnreadCountColor, (Integer) null);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // actor != null
        boolean actorJavaLangObjectNull = false;
        // room
        com.garnetec.core.messenger.dto.MessengerRoom room = mRoom;
        // actor
        com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor actor = mActor;



        // Reads both fields at click time, so the row acts on its current room. With no actor the
        // click does nothing. A null room is passed to openRoom unchanged.
        actorJavaLangObjectNull = (actor) != (null);
        if (actorJavaLangObjectNull) {


            actor.openRoom(room);
        }
    }
    public final boolean _internalCallbackOnLongClick(int sourceId , android.view.View callbackArg_0) {

        // actor
        com.garnetec.core.mvna.navigationactors.messenger.MessengerChatListActor actor = mActor;
        // actor != null
        boolean actorJavaLangObjectNull = false;
        // room
        com.garnetec.core.messenger.dto.MessengerRoom room = mRoom;



        // Returning deleteRoom's result lets the actor decide whether the long click is consumed.
        // With no actor, false leaves the event unconsumed.
        actorJavaLangObjectNull = (actor) != (null);
        if (actorJavaLangObjectNull) {


            return actor.deleteRoom(room);
        }
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
