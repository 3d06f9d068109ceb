/*
 * Runs a single messenger room screen. It resolves and checks the room, loads messages into one
 * list of list items with the newest at index 0 and older pages toward the end, and reacts to
 * socket events for new messages and typing. It also sends text and attachments. The view passes
 * in closures through the setters and the actor calls them to show pages, added items, dialogs and
 * progress, while the observable fields carry input, counters and flags to the bindings.
 * initMessenger registers room listeners, requests the first page once and starts the socket.
 * Initial, socket-triggered and send-time reloads all end in loadInitMessagesClosure, which
 * prepends items while holding a one-permit semaphore.
 */
package com.garnetec.core.mvna.navigationactors.messenger;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.garnetec.core.attachments.AttachmentsManager;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.LastMessageItem;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.messenger.SendTyping;
import com.garnetec.core.messenger.dto.InitMessagesTuple;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.mvna.actorviews.adapters.base.BaseListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.AttachmentPreviewItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.BaseMessageListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.HeaderListItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.IncomingMessageItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.MembersChangeMessageItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.OutgoingMessageItem;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamReturnOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamsOnViewClosure;
import com.garnetec.core.mvna.interfaces.ViewDestroyListener;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.badges.MessengerBadgeManager;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.WebSocket;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Fields of this actor are read and written from the UI callbacks, from background runnables, from
 * timer threads and from socket listeners, so the order of updates in the methods below matters
 * more than their locking.
 */
@SuppressWarnings("ConstantConditions")
public class MessengerChatActor extends BaseNavigationActor {
    /**
     * Bound to the input box. Every change runs the callback registered in afterInit, which
     * re-evaluates send permission and emits typing signals.
     */
    public final ObservableField<String> messageText = new ObservableField<>();
    public final ObservableField<String> messagePlaceholder = new ObservableField<>();
    public final ObservableField<Integer> messageAccentColor = new ObservableField<>();
    public final ObservableField<Boolean> showMembersPicker = new ObservableField<>();
    /**
     * Updated by setUserTyping and by its expiry task from the contents of currentlyTypingUsers.
     */
    public final ObservableBoolean isTyping = new ObservableBoolean();
    public final ObservableBoolean showNoItems = new ObservableBoolean();
    public final ObservableBoolean userIsRoomMember = new ObservableBoolean();
    /**
     * True only after checkRoom has passed both the access check and the group access check. While
     * it is false, checkRoom passes true as the second argument to checkRoomAccess.
     */
    public final ObservableBoolean isRoomChecked = new ObservableBoolean();
    /**
     * Recomputed by checkAllowSendMessage. sendMessage returns without doing anything while this
     * is false.
     */
    public final ObservableBoolean allowSendMessage = new ObservableBoolean();
    public final ObservableField<String> typingText = new ObservableField<>();
    /**
     * Filled by setAttachCount from the attachments manager, both as a number and as display text.
     */
    public final ObservableField<Integer> attachCount = new ObservableField<>();
    public final ObservableField<String> attachCountText = new ObservableField<>();
    /**
     * Empty for zero or a negative count, the number itself up to 99, and "99+" above that.
     */
    public final ObservableField<String> unreadMessagesCountText = new ObservableField<>();
    public final ObservableBoolean showScrollToBottomButton = new ObservableBoolean();
    public final ObservableBoolean roomIsChannel = new ObservableBoolean();
    public final ObservableBoolean roomIsPrivateGroup = new ObservableBoolean();
    public final ObservableBoolean userIsRoomOwner = new ObservableBoolean();
    /**
     * Holds the mute label while room notifications are on and the unmute label while they are
     * off, in both checkRoom and changeUserRoomNotifications.
     */
    public final ObservableField<String> channelNotificationButtonText = new ObservableField<>();
    /**
     * Localization keys resolved through getActorLocalizedString. initStrings caches several of
     * them when the actor is set up.
     */
    public final static String LOCALIZATION_USER_REMOVED_MESSAGE_KEY = "UserRemovedMessage";
    public final static String LOCALIZATION_NO_MESSAGES_KEY = "NoMessages";
    public final static String LOCALIZATION_TODAY_KEY = "Date.Today";
    public final static String LOCALIZATION_YESTERDAY_KEY = "Date.Yesterday";
    public final static String LOCALIZATION_2_DAYS_AGO_KEY = "Date.2DaysAgo";
    public final static String LOCALIZATION_3_4_DAYS_AGO_KEY = "Date.3-4DaysAgo";
    public final static String LOCALIZATION_5_7_DAYS_AGO_KEY = "Date.5-7DaysAgo";
    public final static String LOCALIZATION_PHOTO_KEY = "Photo";
    public final static String LOCALIZATION_IS_TYPING_KEY = "IsTyping";
    public final static String LOCALIZATION_TWO_ARE_TYPING_KEY = "TwoAreTyping";
    public final static String LOCALIZATION_SEVERAL_ARE_TYPING_KEY = "SeveralAreTyping";
    public final static String LOCALIZATION_TYPING_UNION_KEY = "TypingNotificationUnion";
    public final static String LOCALIZATION_MESSAGE_KEY = "Message";
    public final static String LOCALIZATION_NOT_READ_HEADER_TITLE_KEY = "UnreadMessages";
    public final static String LOCALIZATION_MUTE_BUTTON_KEY = "MuteButton";
    public final static String LOCALIZATION_UNMUTE_BUTTON_KEY = "UnmuteButton";
    /**
     * A stop-typing signal is sent 3000 ms after the last edit. Divided by 1000 the same value
     * gives the 3-second minimum gap between start signals.
     */
    private static final int SET_SEND_TYPE_FALSE_DELAY = 3000;    //ms
    /**
     * Incoming messages from one author less than this many seconds apart are joined into a visual
     * group by groupIncomingMessages.
     */
    private static final int SECONDS_DIFF_FOR_GROUP_MESSAGE = 5;
    private static final String MIN_LAST_READ_DATE = "0001-01-01T00:00:00Z";
    /**
     * Parameter keys read by initParams. The notifications key names the property sent in the
     * changeRoomParams body.
     */
    public static final String JSON_FILTERED_GROUP_KEY = "filteredGroup";
    public static String JSON_ROOM_ID_KEY = "roomId";
    public static String JSON_USER_ID_KEY = "userId";
    public static final String JSON_ROOM_NOTIFICATIONS_KEY = "notifications";
    /**
     * Day keys, in epoch milliseconds, for which parseMessages has already emitted a header in the
     * current call. The list is cleared at the end of each call, so it only removes duplicates
     * within one parse.
     */
    private List<Long> existMessageHeadersTime = new LinkedList<>();
    private String noMessagesString;
    /**
     * Set by the view through the setters further down. Each closure is null until its setter has
     * been called.
     */
    private ExecuteOnViewClosure scrollToBottomClosure;
    private ExecuteWithParamsOnViewClosure onInitialItemsLoadedClosure;
    private ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure> showDeleteDialogClosure;
    /**
     * When set, its result replaces messageText as the text that is sent.
     */
    private ExecuteWithParamReturnOnViewClosure<String, String> originalMessageTextClosure;
    private ExecuteWithParamOnViewClosure<MessengerRoomItem> onMessagesChangedClosure;
    private ExecuteWithParamOnViewClosure onNewMessageAddedClosure;
    private ExecuteWithParamOnViewClosure onRefreshItemsLoadedClosure;
    private ExecuteWithParamOnViewClosure<Boolean> showLoadingProgressFrameClosure;    //true - show frame, false - hide frame
    private ExecuteOnViewClosure clearPreviewAttachClosure;
    private ExecuteWithParamOnViewClosure addPreviewAttachClosure;
    private ExecuteWithParamOnViewClosure<Boolean> changeAttachCountDrawableColorClosure; //true - attach limit not reached
    private ExecuteOnViewClosure onRoomCheckedClosure;
    private ExecuteOnViewClosure showErrorClosure;
    /**
     * Replaced with a fresh Timer after each cancel, because a cancelled java.util.Timer accepts
     * no further tasks.
     */
    private Timer sendTypingTimer = new Timer();
    private Timer receivedTypingTimer = new Timer();
    /**
     * Null means the next non-empty edit sends a start-typing signal immediately.
     */
    private Date lastTypingSentDate;
    private String groupId;
    private boolean userLeavesRoom;
    /**
     * True until the first page has been requested. initMessenger(true) sets it again so that the
     * page is requested anew.
     */
    private boolean initiatingMessenger = true;
    /**
     * Serialises runs of loadInitMessagesClosure, so pages that arrive from the socket, the API
     * and scroll reloads are never prepended at the same time.
     */
    private final Semaphore initialLoadingSemaphore = new Semaphore(1, true); //true - fair ordering of waiting threads
    private String twoAreTypingString, severalAreTypingString, isTypingString, unionTypingString, title;
    /**
     * Set once an old-items page comes back empty or shorter than the page size. After that,
     * paging toward older items has nothing more to fetch.
     */
    private boolean isAllOldItemsLoaded;
    /**
     * False while newer messages may exist beyond the head of the list. In that state, new socket
     * messages are ignored and sending or scrolling reloads the first page.
     */
    private boolean isAllNewItemsLoaded;
    /**
     * Set by deleteRoom so that the removal notice for the current user is not shown while the
     * room is being deleted.
     */
    private boolean deleteRoomProcess;
    /**
     * Filled only from parameters. When present, initMessenger resolves roomId from it.
     */
    private Integer userId;
    private MessengerManager.SocketOpenedListener socketOpenedListener;
    private static final String TAG = MessengerChatActor.class.getSimpleName();
    /**
     * Maps a user id to the time of that user's latest start-typing signal. Only other users are
     * added.
     */
    private LinkedBlockingMap<Integer, Date> currentlyTypingUsers = new LinkedBlockingMap<>();
    private List<BaseListItem> messages;
    private MessengerRoom currentRoom;
    private AttachmentsManager attachmentsManager;
    private int unreadMessagesCount;
    /**
     * Optimistic outgoing items sent from this device and not yet echoed by the socket. They are
     * matched by local id. The queue type lets the socket listener, the senders and the timers
     * touch it concurrently.
     */
    private LinkedBlockingQueue<OutgoingMessageItem> sentMessagesQueue = new LinkedBlockingQueue<>();
    private String roomId;
    /**
     * Upper bound for attachments. addAttach stops at it, and the drawable colour closure receives
     * whether the count is still below it.
     */
    private static final int MAX_ATTACH_COUNT = 10;
    /**
     * True while sendBackgroundMessage runs. While set, checkAllowSendMessage keeps the send
     * button disabled.
     */
    private boolean messageSending = false;
    //set when an own message from the socket triggers reloading from the api;
    // the reloaded copy of that message is then dropped from the loaded items
    private String potentialOutgoingDuplicateMessageId = null;

    @Override
    protected boolean initParams() {
        super.initParams();
        // Becomes false when neither a user id nor a room id can be read. The filtered group is
        // still applied in that case.
        boolean result = true;

        // The user id takes priority: when that key is present, the room id key is not read at all
        // and roomId is resolved later in initMessenger. A value that is not numeric makes the
        // parse throw, which is logged and turns the result false.
        if (jsonDictionary.containsKey(JSON_USER_ID_KEY)) {
            try {
                userId = Integer.valueOf(jsonDictionary.get(JSON_USER_ID_KEY));
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
                result = false;
            }
        } else {
            if (jsonDictionary.containsKey(JSON_ROOM_ID_KEY)) {
                roomId = jsonDictionary.get(JSON_ROOM_ID_KEY);
            } else {
                result = false;
            }
        }

        // Optional. The group filter is only stored here.
        if (jsonDictionary.containsKey(JSON_FILTERED_GROUP_KEY)) {
            setGroupId(jsonDictionary.get(JSON_FILTERED_GROUP_KEY));
        }

        return result;
    }

    @Override
    protected void afterInit() {
        // Resets the view flags before any data arrives, so neither the empty-state text nor the
        // scroll button flashes on a reused actor.
        showScrollToBottomButton.set(false);
        showNoItems.set(false);

        initStrings();

        // Runs on every change of the input text. It emits at most one start signal per 3 seconds,
        // and it sends a stop signal either 3 seconds after the last edit or at once when the text
        // is cleared. Example: edits at 0 s, 1 s and 3.5 s send start signals at 0 s and 3.5 s,
        // and if nothing follows, a stop signal is sent at 6.5 s.
        messageText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            // The last text value seen by this callback. It is needed to tell a real clearing of
            // the box from a repeated empty value.
            private String previousValue;

            @Override
            public void onPropertyChanged(Observable observable, int i) {
                checkAllowSendMessage();

                // Only the transition from text to empty sends an immediate stop. Repeated empty
                // values send nothing.
                if (messageText.get().isEmpty()) {
                    if (previousValue != null && !previousValue.isEmpty()) {
                        previousValue = messageText.get();
                        // Cancels the pending delayed stop so it does not fire a second time after
                        // the immediate one. Resetting the date lets the next keystroke send a
                        // start signal right away.
                        sendTypingTimer.cancel();
                        sendTyping(false);
                        lastTypingSentDate = null;
                    }
                } else {
                    previousValue = messageText.get();

                    final Date now = new Date();

                    // Throttles start signals. The seconds since the last signal must reach 3000 /
                    // 1000 = 3 before another is sent.
                    if (lastTypingSentDate == null || DateUtils.getDateDiffInSeconds(lastTypingSentDate, now) >= (SET_SEND_TYPE_FALSE_DELAY / 1000)) {
                        sendTyping(true);

                        lastTypingSentDate = now;
                    }

                    // Each edit restarts the 3-second countdown, so the delayed stop fires only
                    // after the user pauses.
                    sendTypingTimer.cancel();
                    sendTypingTimer = new Timer();
                    sendTypingTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            sendTyping(false);
                        }
                    }, SET_SEND_TYPE_FALSE_DELAY);
                }
            }
        });
    }

    /**
     * Mirrors the manager's count into both bound fields. Called on navigation and on every count
     * change.
     */
    private void setAttachCount() {
        attachCount.set(attachmentsManager.getAttachCount());
        attachCountText.set(String.valueOf(attachmentsManager.getAttachCount()));
    }

    /**
     * Reads the localized strings once. The typing strings are used later by
     * makeUsersTypingString.
     */
    private void initStrings() {
        messagePlaceholder.set(getActorLocalizedString(LOCALIZATION_MESSAGE_KEY));
        twoAreTypingString = getActorLocalizedString(LOCALIZATION_TWO_ARE_TYPING_KEY);
        unionTypingString = getActorLocalizedString(LOCALIZATION_TYPING_UNION_KEY);
        severalAreTypingString = getActorLocalizedString(LOCALIZATION_SEVERAL_ARE_TYPING_KEY);
        isTypingString = getActorLocalizedString(LOCALIZATION_IS_TYPING_KEY);
        noMessagesString = getActorLocalizedString(LOCALIZATION_NO_MESSAGES_KEY);
    }

    @Override
    public void onNavigatedTo() {
        super.onNavigatedTo();

        // initMessenger may leave currentRoom null when the messenger is unavailable or the room
        // check fails. The attachments setup below is then skipped.
        initMessenger(false);
        messageAccentColor.set(getAccentColor());

        if (getCurrentRoom() == null) return;

        //init attachments manager
        attachmentsManager = new AttachmentsManager(getCurrentRoom().getMessengerRoomItem().getId());

        // The view may have set its preview closure before the manager existed, so it is handed
        // over here. setAddPreviewAttachClosure covers the opposite order.
        if (addPreviewAttachClosure != null) {
            attachmentsManager.setAddPreviewAttachClosure(addPreviewAttachClosure);
        }

        // The initial evaluation runs before the change callbacks are installed, so the button
        // state is correct straight away.
        setAttachCount();
        checkAllowSendMessage();

        attachmentsManager.setOnAttachCountChangedClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                setAttachCount();
                checkAllowSendMessage();

                if (changeAttachCountDrawableColorClosure != null) {
                    changeAttachCountDrawableColorClosure.execute(attachmentsManager.getAttachCount() < MAX_ATTACH_COUNT);
                }
            }
        });

        attachmentsManager.setOnAttachStateChangedClosure(new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                checkAllowSendMessage();
            }
        });
    }

    /**
     * Synchronized so that navigation and the join flow cannot register listeners or request the
     * first page twice at the same time. It returns early, leaving the room unchecked, when the
     * messenger is disabled or not accessible.
     */
    public synchronized void initMessenger(boolean recreatingSocket) {
        if (!MessengerManager.getInstance().isEnabled() || !MessengerManager.getInstance().isMessengerAccessible()) {
            return;
        }

        // Forces a fresh first-page request, which is used after joining the room.
        if (recreatingSocket) {
            initiatingMessenger = true;
        }

        //get the room id if the actor was initiated with userId
        if (userId != null) {
            roomId = MessengerRoomManager.getInstance().getExistOrCreatedRoomId(userId);
        }

        // checkRoom sets currentRoom and the room flags. On failure it schedules a navigation back
        // but does not stop the listener setup that follows.
        checkRoom();

        //set socket listeners and send initMessengerSocket request
        final MessengerManager messengerManager = MessengerManager.getInstance();

        // Both listeners are keyed by room id and removed again when the view is destroyed.
        messengerManager.addTypingListener(roomId, typingListener);
        messengerManager.addNewMessageListener(roomId, newMessageListener);

        addViewDestroyListener(new ViewDestroyListener() {
            @Override
            public boolean onDestroy() {
                messengerManager.removeTypingListener(roomId);
                messengerManager.removeNewMessageListener(roomId);
                return true;
            }
        });

        // In both branches the first page is requested at most once, guarded by
        // initiatingMessenger. The second branch also installs a socket-opened listener and starts
        // the socket on a background thread.
        if (messengerManager.isSocketInitiated() && initiatingMessenger) {
            messengerManager.getInitMessages(roomId, loadInitMessagesClosure);
            initiatingMessenger = false;
        } else {
            if (initiatingMessenger) {
                messengerManager.getInitMessages(roomId, loadInitMessagesClosure);
                initiatingMessenger = false;
            }

            // When the socket opens, the first page is reloaded from the API. This only happens
            // while the list already reaches the newest message, which avoids overwriting a
            // scrolled-back history.
            socketOpenedListener = new MessengerManager.SocketOpenedListener() {
                @Override
                public void onSocketOpeningError(Exception e) {
                }

                @Override
                public void onSocketOpened(WebSocket webSocket) {
                    ThreadExecutorManager.getInstance().submitBackgroundThread(getActor(), new Runnable() {
                        @Override
                        public void run() {
                            if (!isAllNewItemsLoaded()) {
                                return;
                            }

                            MessengerManager.getInstance().getInitMessagesFromApi(null, roomId, loadInitMessagesClosure, true);
                        }
                    });
                }
            };

            messengerManager.setSocketOpenedListener(socketOpenedListener);

            // Detaches the socket-opened listener with the view, so a later socket opening does
            // not call into a destroyed screen.
            addViewDestroyListener(new ViewDestroyListener() {
                @Override
                public boolean onDestroy() {
                    messengerManager.setSocketOpenedListener(null);
                    socketOpenedListener = null;
                    return true;
                }
            });

            ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
                @Override
                public void run() {
                    messengerManager.initMessengerSocket();
                }
            });
        }
    }

    /**
     * Handles a message pushed by the socket for this room. When the message's previous id is
     * absent from the database, the list has a gap, so the first page is reloaded from the API
     * instead of appending. Otherwise the message is stored and added. At the end, the room's last
     * message is updated and saved whichever branch ran.
     */
    private ExecuteWithParamOnViewClosure<MessageItem> newMessageListener = new ExecuteWithParamOnViewClosure<MessageItem>() {
        @Override
        public void execute(@Nullable final MessageItem message) {
            // While newer history has not been fully loaded, appending would put the message next
            // to an older page, so it is dropped. The later reload brings it in.
            if (message == null || !isAllNewItemsLoaded()) {
                return;
            }

            showNoItems.set(false);

            final LastMessageItem lastMessage = new LastMessageItem(message);
            BaseMessageListItem newItem = null;

            // Types 1000 and 1001 become members-change items. All other types are treated as chat
            // messages.
            if (message.getType() == 1000 || message.getType() == 1001) {
                newItem = new MembersChangeMessageItem();
                newItem.setMessageItem(message);

                if (message.getPreviousMessageId() != null && !message.getPreviousMessageId().isEmpty()
                        && DataBaseManager.getInstance().getObject(MessageItem.class, MessageItem.REALM_KEY_TITLE, message.getPreviousMessageId()) == null) {
                    ThreadExecutorManager.getInstance().submitBackgroundThread(getActor(), new Runnable() {
                        @Override
                        public void run() {
                            MessengerManager.getInstance().getInitMessagesFromApi(null, roomId, loadInitMessagesClosure, true);
                        }
                    });
                } else {
                    DataBaseManager.getInstance().addOrUpdate(message);

                    getMessages().add(newItem);

                    onNewMessageAddedClosure.execute(newItem);
                }

                //members change concerns the current user
                if (message.getUserId() == AuthenticationManager.getInstance().getUserId()) {
                    if (!message.isSeen()) {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(getActor(), new Runnable() {
                            @Override
                            public void run() {
                                MessengerManager.getInstance().sendOpenMessage(message.getId());
                            }
                        });

                        message.setSeen(true);

                        lastMessage.setSeen(true);

                        GarnetecLogger.logInfo(TAG, "Call decreaseUnreadMessagesCount from NewMessageListener");
                        decreaseUnreadMessagesCount();
                    }

                    // For type 1001 about the current user, a dialog is shown and its negative
                    // button leaves the screen. The dialog is skipped while the user is leaving
                    // the room or deleting it.
                    if (message.getType() == 1001 && !isUserLeavesRoom() && !isDeleteRoomProcess()) {
                        GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(
                                null,
                                getActorLocalizedString(LOCALIZATION_USER_REMOVED_MESSAGE_KEY),
                                null,
                                "OK",
                                new ErrorDialogButtonClosure() {
                                    @Override
                                    public void onPositive() {
                                    }

                                    @Override
                                    public void onNegative() {
                                        if (getNavigationController() != null) {
                                            getNavigationController().navigateBack();
                                        }
                                    }
                                });
                    }
                }
            } else {
                // Messages written by the current user, including those sent from another device,
                // become outgoing items.
                if (message.getUserId() == AuthenticationManager.getInstance().getUserId()) {
                    OutgoingMessageItem sentOutgoingMessage = null;

                    newItem = new OutgoingMessageItem();
                    newItem.setMessageItem(message);

                    if (!message.isSeen()) {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(getActor(), new Runnable() {
                            @Override
                            public void run() {
                                MessengerManager.getInstance().sendOpenMessage(message.getId());
                            }
                        });

                        message.setSeen(true);

                        GarnetecLogger.logInfo(TAG, "Call decreaseUnreadMessagesCount from NewMessageListener");
                        decreaseUnreadMessagesCount();
                    }

                    //the message may still be waiting in the queue of messages sent from this device
                    boolean fromQueue = false;

                    // Replaces the optimistic item with the server copy. It sets status 0 and the
                    // created time, and removes the item from the queue so the failure timer
                    // leaves it alone.
                    for (OutgoingMessageItem outgoingMessage : sentMessagesQueue) {
                        if (outgoingMessage.getLocalId().equals(message.getLocalId())) {
                            sentMessagesQueue.remove(outgoingMessage);

                            sentOutgoingMessage = outgoingMessage;

                            fromQueue = true;

                            sentOutgoingMessage.setStatus(0);
                            sentOutgoingMessage.setMessageItem(message);

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            sentOutgoingMessage.setCreatedAt(message.getCreatedAt());
                        }
                    }

                    // A message that is not in the queue was sent elsewhere. It is added and shown
                    // as a new item.
                    if (!fromQueue) {
                        final OutgoingMessageItem finalNewItem = (OutgoingMessageItem) newItem;

                        if (message.getPreviousMessageId() != null && !message.getPreviousMessageId().isEmpty()
                                && DataBaseManager.getInstance().getObject(MessageItem.class, MessageItem.REALM_KEY_TITLE, message.getPreviousMessageId()) == null) {
                            ThreadExecutorManager.getInstance().submitBackgroundThread(getActor(), new Runnable() {
                                @Override
                                public void run() {
                                    MessengerManager.getInstance().getInitMessagesFromApi(null, roomId, loadInitMessagesClosure, true);
                                }
                            });
                        } else {
                            lastMessage.setSeen(true);

                            getMessages().add(finalNewItem);

                            DataBaseManager.getInstance().addOrUpdate(message);

                            finalNewItem.prepareMessage();

                            onNewMessageAddedClosure.execute(finalNewItem);
                        }
                    } else {
                        // An echoed message from this device that comes after a gap triggers a
                        // reload. Its id is remembered so that loadInitMessagesClosure drops the
                        // reloaded copy, because the optimistic item was already shown when it was
                        // sent.
                        if (message.getPreviousMessageId() != null && !message.getPreviousMessageId().isEmpty()
                                && DataBaseManager.getInstance().getObject(MessageItem.class, MessageItem.REALM_KEY_TITLE, message.getPreviousMessageId()) == null) {
                            potentialOutgoingDuplicateMessageId = message.getId();
                            ThreadExecutorManager.getInstance().submitBackgroundThread(getActor(), new Runnable() {
                                @Override
                                public void run() {
                                    MessengerManager.getInstance().getInitMessagesFromApi(null, roomId, loadInitMessagesClosure, true);
                                }
                            });
                        } else {
                            // The queued item was already passed to onNewMessageAddedClosure by
                            // sendBackgroundMessage, so here it is only put into the list and
                            // stored, without notifying the view again.
                            lastMessage.setSeen(true);
                            getMessages().add(sentOutgoingMessage);
                            DataBaseManager.getInstance().addOrUpdate(message);
                        }
                    }
                } else {
                    // Items from other users are built with the room's group flag and the accent
                    // colour so that author details can be shown in groups.
                    newItem = new IncomingMessageItem(isGroupRoom(), getAccentColor());
                    newItem.setMessageItem(message);
                    newItem.prepareMessage();

                    if (message.getPreviousMessageId() != null && !message.getPreviousMessageId().isEmpty()
                            && DataBaseManager.getInstance().getObject(MessageItem.class, MessageItem.REALM_KEY_TITLE, message.getPreviousMessageId()) == null) {
                        ThreadExecutorManager.getInstance().submitBackgroundThread(getActor(), new Runnable() {
                            @Override
                            public void run() {
                                MessengerManager.getInstance().getInitMessagesFromApi(null, roomId, loadInitMessagesClosure, true);
                            }
                        });
                    } else {
                        DataBaseManager.getInstance().addOrUpdate(message);

                        getMessages().add(newItem);

                        onNewMessageAddedClosure.execute(newItem);
                    }
                }
            }

            // The room's last message is updated even when a reload was requested instead of
            // appending.
            currentRoom.getMessengerRoomItem().setLastMessage(lastMessage);

            DataBaseManager.getInstance().addOrUpdate(currentRoom.getMessengerRoomItem());
        }
    };

    /**
     * Ignores null payloads and typing signals from the current user, so the user never sees their
     * own typing indicator.
     */
    private ExecuteWithParamOnViewClosure<SendTyping> typingListener = new ExecuteWithParamOnViewClosure<SendTyping>() {
        @Override
        public void execute(@Nullable SendTyping sendTyping) {
            if (sendTyping == null) return;

            if (AuthenticationManager.getInstance().getUserId() == sendTyping.getUserId()) return;

            setUserTyping(sendTyping);
        }
    };

    /**
     * Receives the first page, or a reloaded one. Items that are already in the list are skipped
     * during parsing, and the new items are prepended. It then computes the index of the last read
     * message and hands both to the view. A semaphore permit is held for the whole run.
     */
    private ExecuteWithParamOnViewClosure loadInitMessagesClosure = new ExecuteWithParamOnViewClosure<InitMessagesTuple>() {
        @Override
        public void execute(@Nullable InitMessagesTuple initMessagesTuple) {
            GarnetecLogger.logInfo(TAG, "loadInitMessagesClosure called");

            try {
                // Blocks until any earlier run has finished. On interruption, the flag is restored
                // and the page is discarded.
                initialLoadingSemaphore.acquire();
            } catch (InterruptedException ex) {
                GarnetecLogger.logError(TAG, ex);
                Thread.currentThread().interrupt();
                return;
            }

            List<BaseListItem> loadedItems = new LinkedList<>();
            int scrollIndex = -1;

            if (initMessagesTuple != null) {
                // An error result shows the removal dialog and ends the run. Its negative button
                // navigates back.
                if (initMessagesTuple.getError()) {
                    GarnetecIoC.resolve(ApplicationLifecycleManager.class).showError(
                            null,
                            getActorLocalizedString(LOCALIZATION_USER_REMOVED_MESSAGE_KEY),
                            null,
                            "OK",
                            new ErrorDialogButtonClosure() {
                                @Override
                                public void onNegative() {
                                    if (getNavigationController() != null) {
                                        getNavigationController().navigateBack();
                                    }
                                }

                                @Override
                                public void onPositive() {
                                }
                            });

                    // Releases only when the permit is taken, so the semaphore never holds more
                    // than one permit even if release were reached twice.
                    if (initialLoadingSemaphore.availablePermits() == 0) {
                        initialLoadingSemaphore.release();
                    }

                    return;
                }

                GarnetecLogger.logInfo(TAG, "Call setUnreadMessagesCount from loadInitMessagesClosure");
                setUnreadMessagesCount(initMessagesTuple.getUnreadCount());

                //all new messages are loaded if the page is not full, the messages are cached
                //or the first loaded message is the last message of the room
                isAllNewItemsLoaded = initMessagesTuple.getMessages().size() < MessengerManager.TAKE_MESSAGES_COUNT
                        || initMessagesTuple.isCachedMessages()
                        || (initMessagesTuple.getMessages().size() > 0 && initMessagesTuple.getMessages().get(0) != null &&
                        getCurrentRoom().getMessengerRoomItem() != null && getCurrentRoom().getMessengerRoomItem().getLastMessage() != null &&
                        initMessagesTuple.getMessages().get(0).getId().equals(getCurrentRoom().getMessengerRoomItem().getLastMessage().getId()));

                loadedItems.addAll(parseMessages(initMessagesTuple.getMessages()));

                // The first header already in the list belongs to the newest day shown. A header
                // with the same title in the loaded items would duplicate it, so that header is
                // removed.
                List<BaseListItem> headers = ListUtils.select(new LinkedList<>(getMessages()), new Predicate<BaseListItem>() {
                    @Override
                    public boolean evaluate(BaseListItem messageListItem) {
                        return messageListItem instanceof HeaderListItem;
                    }
                });

                if (headers != null && headers.size() > 0) {
                    final HeaderListItem lastHeader = (HeaderListItem) headers.get(0);

                    int index = ListUtils.indexOf(loadedItems, new Predicate<BaseListItem>() {
                        @Override
                        public boolean evaluate(BaseListItem messageListItem) {
                            return messageListItem instanceof HeaderListItem && ((HeaderListItem) messageListItem).getTitle().equals(lastHeader.getTitle());
                        }
                    });

                    if (index >= 0) {
                        loadedItems.remove(index);
                    }
                }
            }

            // Set by newMessageListener for an echoed message that arrived after a gap. Its
            // reloaded copy is removed because the optimistic item already stands for it.
            if (potentialOutgoingDuplicateMessageId != null) {
                int index = ListUtils.indexOf(loadedItems, new Predicate<BaseListItem>() {
                    @Override
                    public boolean evaluate(BaseListItem messageListItem) {
                        return messageListItem instanceof OutgoingMessageItem && ((OutgoingMessageItem) messageListItem).getMessageId().equals(potentialOutgoingDuplicateMessageId);
                    }
                });

                if (index >= 0) {
                    loadedItems.remove(index);
                }
            }

            // Prepending keeps the newest items at index 0. Header and duplicate removal must run
            // before this step, because both search only the loaded items.
            getMessages().addAll(0, loadedItems);

            // After a reload that adds nothing to an empty list, the empty state is shown.
            showNoItems.set(getMessages().isEmpty());

            // The scroll index is the position of the item whose created date equals the last read
            // time exactly. It stays -1 when there is no such item or no last-read time.
            if (initMessagesTuple != null && initMessagesTuple.getLastReadAt() != null) {
                final Date lastReadDate = DateUtils.parseDate(initMessagesTuple.getLastReadAt());

                scrollIndex = ListUtils.indexOf(getMessages(), new Predicate<BaseListItem>() {
                    @Override
                    public boolean evaluate(BaseListItem messageListItem) {
                        if (messageListItem instanceof BaseMessageListItem) {
                            BaseMessageListItem message = (BaseMessageListItem) messageListItem;
                            return message.getMessageItem() != null && message.getMessageItem().getCreatedAtDate() != null &&
                                    message.getMessageItem().getCreatedAtDate().equals(lastReadDate);
                        }

                        return false;
                    }
                });
            }

            // Opening the room clears its unread badge whether or not anything was loaded.
            MessengerBadgeManager.getInstance().removeRoomWithNotReadMessages(roomId);

            if (onInitialItemsLoadedClosure != null) {
                onInitialItemsLoadedClosure.execute(loadedItems, scrollIndex);
            }

            // A page has been handled, so later initMessenger calls do not request it again unless
            // they are recreating the socket.
            initiatingMessenger = false;

            if (initialLoadingSemaphore.availablePermits() == 0) {
                initialLoadingSemaphore.release();
            }
        }
    };

    /**
     * Tracks which other users are typing. A type-1 signal adds the user or refreshes their time.
     * Any other type removes the user. New users are removed automatically after 5 seconds.
     */
    private void setUserTyping(SendTyping sendTyping) {
        final Date now = new Date();

        // A known user is updated in place and the method returns, so no second expiry task is
        // scheduled for them.
        for (final Map.Entry<Integer, Date> typingUser : currentlyTypingUsers) {
            if (typingUser.getKey() == sendTyping.getUserId()) {
                if (sendTyping.getType() == 1) {
                    typingUser.setValue(now);
                } else {
                    currentlyTypingUsers.removeKey(typingUser.getKey());

                    if (currentlyTypingUsers.size() > 0) {
                        typingText.set(makeUsersTypingString());
                        isTyping.set(true);
                    } else {
                        isTyping.set(false);
                    }
                }

                return;
            }
        }

        // A non-1 signal for a user who is not tracked changes nothing.
        if (sendTyping.getType() == 1) {
            isTyping.set(true);

            currentlyTypingUsers.put(sendTyping.getUserId(), now);

            typingText.set(makeUsersTypingString());

            // After 5000 ms the task compares the time captured when the user was added with the
            // current time, removes the user, and rebuilds the text or hides the indicator.
            receivedTypingTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    final Date after5Seconds = new Date();

                    if (DateUtils.getDateDiffInSeconds(now, after5Seconds) < 5) {
                        return;
                    }

                    for (Map.Entry<Integer, Date> typingUser : currentlyTypingUsers) {
                        if (typingUser.getKey() == sendTyping.getUserId()) {
                            currentlyTypingUsers.removeKey(typingUser.getKey());

                            break;
                        }
                    }

                    if (currentlyTypingUsers.size() > 0) {
                        typingText.set(makeUsersTypingString());
                        isTyping.set(true);
                    } else {
                        isTyping.set(false);
                    }
                }
            }, 5000);
        }
    }

    /**
     * Builds the indicator text. Up to two users are joined by the union word and followed by the
     * two-users or one-user phrase. More than two users give only the several-users phrase.
     * Example: users A and B give "A <union> B <twoAreTyping>". Users without a loaded profile are
     * left out, and the phrase is chosen from those that were named.
     */
    private String makeUsersTypingString() {
        StringBuilder typingText = new StringBuilder();

        if (currentlyTypingUsers.size() <= 2) {
            int usersCount = 0;

            for (Map.Entry<Integer, Date> typingUser : currentlyTypingUsers) {
                UserProfileItem userProfile = UserProfileManager.getInstance().getUserProfile(typingUser.getKey().intValue());

                if (userProfile != null) {
                    if (usersCount > 0) {
                        typingText.append(" ").append(unionTypingString).append(" ");
                    }

                    typingText.append(userProfile.getNameText()).append(" ");

                    usersCount++;
                }
            }

            typingText.append(usersCount > 1 ? twoAreTypingString : isTypingString);
        } else {
            typingText.append(severalAreTypingString);
        }

        return typingText.toString();
    }

    //Here we divide message array by date and set messages listItem type
    private List<BaseListItem> parseMessages(List<MessageItem> messages) {
        // Iterates over a copy so that the caller's list is not touched.
        final List<MessageItem> copiedList = new LinkedList<>(messages);

        List<BaseListItem> result = new ArrayList<>();

        // Buckets items by calendar day, using the created date without its time as the key in
        // milliseconds.
        HashMap<Long, ArrayList<BaseListItem>> sortedMessages = new HashMap<>();

        // These are collected so that all profiles are fetched in one batch before items are
        // prepared and author profiles are loaded.
        List<Integer> userIdsToAdd = new ArrayList<>();
        List<BaseMessageListItem> messageItemsToPrepare = new ArrayList<>();
        List<IncomingMessageItem> incomingItemsToLoadAuthorProfile = new ArrayList<>();

        for (int index = 0; index < copiedList.size(); index++) {
            final MessageItem message = copiedList.get(index);

            //If message is already exist in messages - skip it
            if (IterableUtils.matchesAny(new LinkedList<>(getMessages()), new Predicate<BaseListItem>() {
                @Override
                public boolean evaluate(BaseListItem messageListItem) {
                    if (messageListItem instanceof BaseMessageListItem) {
                        final BaseMessageListItem baseMessage = (BaseMessageListItem) messageListItem;
                        return baseMessage.getMessageItem() != null && baseMessage.getMessageItem().getId().equals(message.getId());
                    }
                    return false;
                }
            })) {
                continue;
            }

            // Messages without a creation time cannot be bucketed by day, so they are skipped.
            if (message.getCreatedAt() == null || message.getCreatedAt().isEmpty()) continue;

            final Long messageDate = DateUtils.parseDateWithoutTime(message.getCreatedAt()).getTime();

            if (!sortedMessages.containsKey(messageDate)) {
                sortedMessages.put(messageDate, new ArrayList<BaseListItem>());
            }

            int messageUserId = message.getUserId();
            int currentUserId = AuthenticationManager.getInstance().getUserId();

            if (!userIdsToAdd.contains(messageUserId)) {
                userIdsToAdd.add(messageUserId);
            }

            BaseMessageListItem newItem;

            if (message.getType() == 1000 || message.getType() == 1001) {
                newItem = new MembersChangeMessageItem();
            } else {
                if (messageUserId == currentUserId) {
                    newItem = new OutgoingMessageItem();

                    ((OutgoingMessageItem) newItem).setStatus(0);
                } else {
                    //Grouping incoming messages
                    newItem = new IncomingMessageItem(isGroupRoom(), getAccentColor());

                    // In group rooms, an incoming item is compared with the item added just before
                    // it on the same day. The first item of a day is never grouped.
                    if (isGroupRoom() && !sortedMessages.get(messageDate).isEmpty()) {
                        groupIncomingMessages(message, newItem, sortedMessages.get(messageDate).get(sortedMessages.get(messageDate).size() - 1));
                    }
                }
            }

            newItem.setMessageItem(message);

            sortedMessages.get(messageDate).add(newItem);

            // Members-change items are not prepared and need no mentioned-user profiles.
            if (newItem instanceof OutgoingMessageItem || newItem instanceof IncomingMessageItem) {
                final List<Integer> mentionedUsers = newItem.getMentionedUsers();

                if (mentionedUsers != null && mentionedUsers.size() > 0) {
                    for (Integer userId : mentionedUsers) {
                        if (!userIdsToAdd.contains(userId)) {
                            userIdsToAdd.add(userId);
                        }
                    }
                }

                if (newItem instanceof IncomingMessageItem) {
                    if (!userIdsToAdd.contains(message.getUserId())) {
                        userIdsToAdd.add(message.getUserId());
                    }

                    incomingItemsToLoadAuthorProfile.add((IncomingMessageItem) newItem);
                }

                messageItemsToPrepare.add(newItem);
            }
        }

        // Days are processed in descending order. Each day's messages are followed by that day's
        // header, which keeps the newest day at the front.
        List<Long> sortedDateKeys = new ArrayList<>(sortedMessages.keySet());

        Collections.sort(sortedDateKeys, Collections.reverseOrder());

        //fill result array with pairs: messages and headers with corresponding dates
        for (Long key : sortedDateKeys) {
            String messageDate = DateUtils.convertToMessengerDateOnlyString(new Date(key));
            final HeaderListItem headerListItem = new HeaderListItem(messageDate);

            result.addAll(sortedMessages.get(key));

            // A header is added only once per day in this call, and only when the list does not
            // already hold a header with the same title. This stops pages that overlap on a day
            // from repeating the header.
            if (!existMessageHeadersTime.contains(key)) {
                if (ListUtils.select(getMessages(), new Predicate<BaseListItem>() {
                    @Override
                    public boolean evaluate(BaseListItem messageListItem) {
                        return messageListItem instanceof HeaderListItem && ((HeaderListItem) messageListItem).getTitle().equals(messageDate);
                    }
                }).isEmpty()) {
                    result.add(headerListItem);
                }
                existMessageHeadersTime.add(key);
            }
        }

        // Profiles are requested before prepareMessage and loadAuthorProfile run below, which lets
        // those steps use profile data for authors and mentions.
        if (userIdsToAdd.size() > 0) {
            UserProfileManager.getInstance().getUserProfiles(userIdsToAdd.toArray(new Integer[userIdsToAdd.size()]));
        }

        for (BaseMessageListItem messageItem : messageItemsToPrepare) {
            messageItem.prepareMessage();
        }

        for (IncomingMessageItem incomingMessageItem : incomingItemsToLoadAuthorProfile) {
            incomingMessageItem.loadAuthorProfile();
        }

        userIdsToAdd.clear();
        messageItemsToPrepare.clear();
        // Clearing the header keys means the next parse relies only on the titles already in the
        // list.
        existMessageHeadersTime.clear();

        return result;
    }

    /*
    * Grouping incoming messages if there are less than 5 seconds between current item and previous.
    * Both items must be IncomingMessageItem.
    * */
    public boolean groupIncomingMessages(@Nullable MessageItem currentMessage, @Nonnull BaseListItem currentItem, @Nonnull BaseListItem previousItem) {
        // Returns true and clears the first flag on the previous item and the last flag on the
        // current item when both are incoming items from the same author with created dates and
        // less than 5 whole seconds apart. Example: previous at 12:00:07 and current at 12:00:03
        // give a difference of 4000 ms, which is 4 seconds, so the two are grouped.
        if (currentItem instanceof IncomingMessageItem && previousItem instanceof IncomingMessageItem) {
            IncomingMessageItem previousIncomingItem = (IncomingMessageItem) previousItem;

            if (previousIncomingItem.getMessageItem() != null && (currentMessage != null || ((IncomingMessageItem) currentItem).getMessageItem() != null)) {
                MessageItem previousMessage = previousIncomingItem.getMessageItem();

                //without a passed message the current item's message is used
                if (currentMessage == null) {
                    currentMessage = ((IncomingMessageItem) currentItem).getMessageItem();
                }

                if (previousMessage.getUserId() == currentMessage.getUserId() && previousMessage.getCreatedAtDate() != null && currentMessage.getCreatedAtDate() != null) {
                    // The difference is previous minus current, truncated to whole seconds by
                    // toSeconds.
                    final long difference = previousMessage.getCreatedAtDate().getTime() - currentMessage.getCreatedAtDate().getTime();

                    if (TimeUnit.MILLISECONDS.toSeconds(difference) < SECONDS_DIFF_FOR_GROUP_MESSAGE) {
                        previousIncomingItem.setIsFirstGroupedMessage(false);
                        ((IncomingMessageItem) currentItem).setIsLastGroupedMessage(false);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Fetches the room and applies the access rules. A missing room navigates back. Failing the
     * group check shows the view's error closure, or navigates back if there is none. Only a room
     * that passes both checks fills the room flags.
     */
    public void checkRoom() {
        // Asks for a full access check only while the room has not yet been checked.
        currentRoom = MessengerRoomManager.getInstance().checkRoomAccess(roomId, !isRoomChecked.get());

        if (currentRoom == null) {
            isRoomChecked.set(false);
            // Navigation back is posted to a background thread rather than run inside the check
            // itself.
            ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
                @Override
                public void run() {
                    getNavigationController().navigateBack();
                }
            });
            return;
        }

        if (!MessengerRoomManager.getInstance().checkRoomAccessByGroup(currentRoom)) {
            isRoomChecked.set(false);
            if (showErrorClosure != null) {
                showErrorClosure.execute();
            } else {
                if (getNavigationController() != null) {
                    ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
                        @Override
                        public void run() {
                            getNavigationController().navigateBack();
                        }
                    });
                }
            }

            return;
        }

        // The view is notified before the flags below are set.
        if (onRoomCheckedClosure != null) {
            onRoomCheckedClosure.execute();
        }

        userIsRoomOwner.set(MessengerRoomManager.getInstance().isGroupOwner(currentRoom));
        roomIsChannel.set(isChannel());
        roomIsPrivateGroup.set(isPrivateGroup());
        // With notifications on, the button offers mute. With them off, it offers unmute.
        channelNotificationButtonText.set(currentRoom.getMessengerRoomItem().isNotifications() ? getActorLocalizedString(LOCALIZATION_MUTE_BUTTON_KEY) : getActorLocalizedString(LOCALIZATION_UNMUTE_BUTTON_KEY));
        userIsRoomMember.set(currentRoom.getMessengerRoomItem().isMember());
        isRoomChecked.set(true);
    }

    /**
     * Joins the room and, on success, reruns initMessenger with a forced first-page load. On
     * failure, the progress frame is hidden. On success it is left visible here.
     */
    public void addUserToRoomMembers() {
        if (showLoadingProgressFrameClosure != null) {
            showLoadingProgressFrameClosure.execute(true);
        }

        // The manager is told the app is going to the background before joining.
        MessengerManager.getInstance().appIsGoingBackground();

        if (MessengerRoomManager.getInstance().joinRoom(roomId)) {
            userIsRoomMember.set(true);
            // The cached room item is updated too, so later checks see the membership without a
            // reload.
            currentRoom.getMessengerRoomItem().setMember(true);

            initMessenger(true);
        } else {
            if (showLoadingProgressFrameClosure != null) {
                showLoadingProgressFrameClosure.execute(false);
            }
        }
    }

    /**
     * Asks the view for confirmation. On confirm, the room is deleted on a new thread behind a
     * progress frame, and a successful deletion navigates back. Nothing happens while no dialog
     * closure is set.
     */
    public void deleteRoom() {
        if (showDeleteDialogClosure == null) {
            return;
        }

        showDeleteDialogClosure.execute(getClassLocalizedString(MessengerChatListActor.class, "DeleteRoomConfirm"), new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                Thread deleteRoomThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the request, so a members-change message for the current user
                        // that arrives during deletion does not show the removal dialog.
                        setDeleteRoomProcess(true);
                        showLoadingProgressFrameClosure.execute(true);
                        if (MessengerRoomManager.getInstance().deleteRoom(currentRoom.getMessengerRoomItem())) {
                            if (getNavigationController() != null) {
                                getNavigationController().navigateBack();
                            }
                        } else {
                            showLoadingProgressFrameClosure.execute(false);
                        }
                    }
                });
                deleteRoomThread.start();
            }
        });
    }

    /**
     * Flips the room's notification flag on the server with a body of the form {"notifications":
     * true or false}. Only on success are the local item, the notifications cache, the database
     * and the button label updated.
     */
    public void changeUserRoomNotifications() {
        final boolean newNotifications = !currentRoom.getMessengerRoomItem().isNotifications();

        final JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty(JSON_ROOM_NOTIFICATIONS_KEY, newNotifications);

        if (MessengerRoomManager.getInstance().changeRoomParams(getCurrentRoom().getMessengerRoomItem().getId(), jsonObject.toString())) {
            currentRoom.getMessengerRoomItem().setNotifications(newNotifications);

            MessengerRoomManager.getInstance().setOrUpdateRoomNotificationsCache(currentRoom.getMessengerRoomItem());

            DataBaseManager.getInstance().addOrUpdate(currentRoom.getMessengerRoomItem());

            channelNotificationButtonText.set(newNotifications ? getActorLocalizedString(LOCALIZATION_MUTE_BUTTON_KEY) : getActorLocalizedString(LOCALIZATION_UNMUTE_BUTTON_KEY));
        }
    }

    /**
     * Loads the page older than the last message in the list and appends it at the end. The
     * closure receives null when the request failed or returned nothing, and the loading flag
     * wraps the work.
     */
    public void loadMoreOldItems(final ExecuteWithParamOnViewClosure<List<BaseListItem>> loadOldItemsClosure) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                setIsLoadingData(true);

                List<MessageItem> items = MessengerManager.getInstance().loadMessages(roomId, getLastMessageId(), null, MessengerManager.TAKE_MESSAGES_COUNT);
                List<BaseListItem> parsedResult = null;

                if (items != null) {
                    // An empty page or a page shorter than the page size means no older messages
                    // remain. Example: 7 items with a page size of 20 set the flag, and those 7
                    // are still added.
                    if (items.size() == 0) {
                        isAllOldItemsLoaded = true;
                    } else {
                        if (items.size() < MessengerManager.TAKE_MESSAGES_COUNT) {
                            isAllOldItemsLoaded = true;
                        }

                        parsedResult = parseMessages(items);

                        getMessages().addAll(parsedResult);
                    }
                }

                loadOldItemsClosure.execute(parsedResult);

                setIsLoadingData(false);
            }
        });
    }

    /**
     * Uses the manager's default page size.
     */
    public void loadMoreNewItems(final ExecuteWithParamOnViewClosure<List<BaseListItem>> loadNewItemsClosure) {
        loadMoreNewItems(loadNewItemsClosure, MessengerManager.TAKE_MESSAGES_COUNT);
    }

    /**
     * Loads messages newer than the first message in the list and prepends them. A short or empty
     * page marks the newest history as complete, after which socket messages are appended
     * directly.
     */
    public void loadMoreNewItems(final ExecuteWithParamOnViewClosure<List<BaseListItem>> loadNewItemsClosure, final int messagesPageSize) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                setIsLoadingData(true);

                List<MessageItem> items = MessengerManager.getInstance().loadMessages(roomId, getFirstMessageId(), true, messagesPageSize);
                List<BaseListItem> parsedResult = null;

                if (items != null) {
                    if (items.size() == 0) {
                        isAllNewItemsLoaded = true;
                    } else {
                        if (items.size() < messagesPageSize) {
                            isAllNewItemsLoaded = true;
                        }

                        // The order returned by the manager is reversed before parsing, so the
                        // prepended block follows the list's newest-first layout.
                        Collections.reverse(items);

                        parsedResult = parseMessages(items);

                        getMessages().addAll(0, parsedResult);
                    }
                }

                loadNewItemsClosure.execute(parsedResult);

                setIsLoadingData(false);
            }
        });
    }

    //value of message Id we use to get old items
    private String getLastMessageId() {
        return getLastMessageId(getMessages());
    }

    /**
     * Scans from the end and returns the id of the first message item found, skipping headers.
     * Returns "" when the list holds no message item.
     */
    private String getLastMessageId(List<BaseListItem> messages) {
        for (int index = messages.size() - 1; index >= 0; index--) {
            BaseListItem message = messages.get(index);

            if (message instanceof BaseMessageListItem) {
                return ((BaseMessageListItem) message).getMessageId();
            }
        }

        return "";
    }

    //value of message Id we use to get new items
    private String getFirstMessageId() {
        return getFirstMessageId(getMessages());
    }

    /**
     * Scans from the front for the first message item, skipping headers. Returns "" when there is
     * none.
     */
    private String getFirstMessageId(List<BaseListItem> messages) {
        for (int index = 0; index < messages.size(); index++) {
            BaseListItem message = messages.get(index);

            if (message instanceof BaseMessageListItem) {
                return ((BaseMessageListItem) message).getMessageId();
            }
        }

        return "";
    }

    public boolean isAllOldItemsLoaded() {
        return isAllOldItemsLoaded;
    }

    /**
     * Creates the list lazily, so callers never get null. The same list instance is shared by
     * every method that reads or changes the items.
     */
    @Nonnull
    public List<BaseListItem> getMessages() {
        if (messages == null) {
            messages = new LinkedList<>();
        }

        return messages;
    }

    public void setMessages(List<BaseListItem> messages) {
        this.messages = messages;
    }

    public void sendTyping(boolean sendTyping) {
        MessengerManager.getInstance().sendTyping(roomId, sendTyping);
    }

    /**
     * Does nothing once 10 attachments are attached. Otherwise the manager is given the limit for
     * its selection.
     */
    public void addAttach() {
        if (attachmentsManager.getAttachCount() == MAX_ATTACH_COUNT) {
            return;
        }

        attachmentsManager.selectAttachment(MAX_ATTACH_COUNT);
    }

    /**
     * Ignored while sending is not allowed. The real work runs on a background thread, with
     * messageSending set first so the button stays disabled.
     */
    public void sendMessage() {
        if (!allowSendMessage.get()) return;

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                if (showNoItems.get()) {
                    showNoItems.set(false);
                }

                setMessageSending(true);

                sendBackgroundMessage();
            }
        });
    }

    /**
     * Brings the newest history in first when it is incomplete, then collects the attachments,
     * clears the previews and input, sends the message and shows an optimistic outgoing item.
     */
    private void sendBackgroundMessage() {
        // The loop body runs only once, either breaking immediately or reloading the first page
        // and then breaking.
        while (true) {
            if (isAllNewItemsLoaded()) {
                break;
            }

            MessengerManager.getInstance().getInitMessagesFromApi(null, roomId, loadInitMessagesClosure, true);
            break;
        }

        List<FileAttachment> attachments = null;

        // Attachments are copied out before the manager is cleared below, because clearing empties
        // its list.
        if (attachmentsManager.getAttachCount() > 0) {
            attachments = new LinkedList<>();

            for (AttachmentPreviewItem attachmentPreviewItem : attachmentsManager.getAttachments()) {
                attachments.add(attachmentPreviewItem.getFileAttachment());
            }
        }

        clearPreviewAttachClosure.execute();
        attachmentsManager.clearAttachments();

        String sendMessageText = (messageText.get() != null ? messageText.get() : "");

        // When the view supplies the original text through this closure, that text replaces the
        // bound field's value.
        if (getOriginalMessageTextClosure() != null) {
            sendMessageText = getOriginalMessageTextClosure().execute(null);
        }

        // Emptying the input fires the text callback, which sends an immediate stop-typing signal
        // when there was text before.
        messageText.set("");

        final OutgoingMessageItem newMessage = new OutgoingMessageItem();

        // Status 1 is set on the new optimistic item. The timer below changes it to 2 if the echo
        // has not arrived, and newMessageListener sets 0 when it does.
        newMessage.setStatus(1);
        newMessage.setMessageText(trimText(sendMessageText));
        newMessage.prepareMessage();
        newMessage.setAttachments(attachments);
        // The local id returned by the manager is stored on the item, and newMessageListener uses
        // it to match the echoed message.
        newMessage.setLocalId(MessengerManager.getInstance().sendMessage(roomId, trimText(sendMessageText), attachments).getLocalId());

        sentMessagesQueue.add(newMessage);

        // The wait grows with the queue length. Example: with three queued items, this item is
        // marked status 2 after 15000 ms if it is still queued.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (sentMessagesQueue.contains(newMessage)) {
                    newMessage.setStatus(2);
                }
            }
        }, 5000 * sentMessagesQueue.size());

        // The item is shown now but is put into the list only when the echo arrives.
        if (onNewMessageAddedClosure != null) {
            onNewMessageAddedClosure.execute(newMessage);
        }

        setMessageSending(false);
    }


    /**
     * Sets the item back to status 1 and resends it, opening the socket first when needed. A
     * failure to open the socket sets status 2 and shows the network error.
     */
    public void retrySendMessage(final BaseMessageListItem messageListItem) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                final OutgoingMessageItem outgoingMessageItem = (OutgoingMessageItem) messageListItem;

                outgoingMessageItem.setStatus(1);

                if (MessengerManager.getInstance().isSocketInitiated()) {
                    sendMessageAgain(outgoingMessageItem);
                } else {
                    MessengerManager.getInstance().addSocketOpenedListener(new MessengerManager.SocketOpenedListener() {
                        @Override
                        public void onSocketOpeningError(Exception e) {
                            outgoingMessageItem.setStatus(2);

                            NetworkErrorHandlingUtils.getInstance().showNetworkError();
                        }

                        @Override
                        public void onSocketOpened(WebSocket webSocket) {
                            sendMessageAgain(outgoingMessageItem);
                        }
                    });

                    MessengerManager.getInstance().initMessengerSocket();
                }
            }
        });
    }

    /**
     * Resends with the item's original local id, so the echo still matches the queued item. A new
     * failure timer scaled by queue length is started.
     */
    private void sendMessageAgain(final OutgoingMessageItem outgoingMessageItem) {
        MessengerManager.getInstance().sendMessage(roomId, outgoingMessageItem.getMessageText(), outgoingMessageItem.getAttachments(), outgoingMessageItem.getLocalId());

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (sentMessagesQueue.contains(outgoingMessageItem)) {
                    outgoingMessageItem.setStatus(2);
                }
            }
        }, 5000 * sentMessagesQueue.size());
    }

    /**
     * On a background thread it hides the button and zeroes the unread counter, reloads the first
     * page when newer history is missing, and then asks the view to scroll.
     */
    public void scrollToBottom() {

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {


                showScrollToBottomButton.set(false);

                GarnetecLogger.logInfo(TAG, "Call setUnreadMessagesCount from scrollToBottom");

                setUnreadMessagesCount(0);

                if (!isAllNewItemsLoaded()) {
                    MessengerManager.getInstance().getInitMessagesFromApi(null, roomId, loadInitMessagesClosure, true);
                }

                if (getScrollToBottomClosure() != null) {
                    getScrollToBottomClosure().execute();
                }
            }
        });
    }

    public void setOnInitialItemsLoadedClosure(ExecuteWithParamsOnViewClosure onInitialItemsLoadedClosure) {
        this.onInitialItemsLoadedClosure = onInitialItemsLoadedClosure;
    }

    public void setOnNewMessageAddedClosure(ExecuteWithParamOnViewClosure onNewMessageAddedClosure) {
        this.onNewMessageAddedClosure = onNewMessageAddedClosure;
    }

    /**
     * Removes both room listeners, the same ones the view-destroy listener removes.
     */
    public void stopListeningToEvents() {
        final MessengerManager messengerManager = MessengerManager.getInstance();

        messengerManager.removeTypingListener(roomId);
        messengerManager.removeNewMessageListener(roomId);
    }

    public String getNoMessagesString() {
        return noMessagesString;
    }

    /**
     * Computes the title once and caches it. A room title wins. Otherwise the other participant's
     * name is used, or the unknown-user title when the participant is the current user or has no
     * profile. An empty result is recomputed on the next call.
     */
    @Nonnull
    public String getPageTitle() {
        if (title == null || title.isEmpty()) {
            title = "";

            if (currentRoom != null && currentRoom.getMessengerRoomItem() != null) {
                if (currentRoom.getMessengerRoomItem().getTitle() != null && !currentRoom.getMessengerRoomItem().getTitle().isEmpty()) {
                    title = currentRoom.getMessengerRoomItem().getTitle();
                } else {
                    final Integer roomUserId = currentRoom.getMessengerRoomItem().getUserId();

                    if (roomUserId != null && roomUserId.intValue() != AuthenticationManager.getInstance().getUserId().intValue()) {
                        UserProfileItem userProfileItem = UserProfileManager.getInstance().getUserProfile(roomUserId);

                        if (userProfileItem != null) {
                            title = userProfileItem.getNameText();
                        } else {
                            title = UserProfileManager.getInstance().getUnknownUserTitle();
                        }
                    } else {
                        title = UserProfileManager.getInstance().getUnknownUserTitle();
                    }
                }
            }
        }

        return title;
    }

    /**
     * Removes each attachment through the manager on a background thread. Iterating over a copy
     * keeps removal from changing the list being walked.
     */
    public void clearAttachments() {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                if (attachmentsManager != null && attachmentsManager.getAttachCount() > 0) {
                    List<AttachmentPreviewItem> attachments = new LinkedList<>(attachmentsManager.getAttachments());

                    for (AttachmentPreviewItem attachmentPreviewItem : attachments) {
                        attachmentsManager.removeAttachment(attachmentPreviewItem);
                    }
                }
            }
        });
    }

    /**
     * Sending is allowed only when the manager exists, no send is running, all uploads are
     * finished, and there is trimmed text or at least one attachment. Example: an empty text with
     * one uploaded attachment allows sending.
     */
    public void checkAllowSendMessage() {
        if (attachmentsManager == null) {
            allowSendMessage.set(false);
            return;
        }

        allowSendMessage.set(!isMessageSending() && attachmentsManager.allAttachmentsUploaded() && ((getTrimmedMessageText() != null && !getTrimmedMessageText().isEmpty()) || attachmentsManager.getAttachCount() > 0));
    }

    public void setOnRoomCheckedClosure(ExecuteOnViewClosure onRoomCheckedClosure) {
        this.onRoomCheckedClosure = onRoomCheckedClosure;
    }

    public MessengerRoom getCurrentRoom() {
        return currentRoom;
    }

    /**
     * Private and public groups count as group rooms. Any other type, or a missing room, does not.
     */
    public boolean isGroupRoom() {
        if (currentRoom != null && currentRoom.getMessengerRoomItem() != null) {
            return currentRoom.getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.privateGroup ||
                    currentRoom.getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.publicGroup;
        }

        return false;
    }

    /**
     * Unlike isGroupRoom, this and the next two methods read currentRoom without a null check, so
     * they require a room to be set.
     */
    public boolean isChannel() {
        return currentRoom.getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.channel;
    }

    public boolean isPrivateGroup() {
        return currentRoom.getMessengerRoomItem().getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.privateGroup;
    }

    public boolean roomMaxUsersNotReached() {
        return currentRoom.getMessengerRoomItem().getMembersCount() < MessengerManager.getInstance().getMaxUsersInGroup();
    }

    public void setUserLeavesRoom(boolean userLeavesRoom) {
        this.userLeavesRoom = userLeavesRoom;
    }

    public boolean isUserLeavesRoom() {
        return userLeavesRoom;
    }

    public boolean isAllNewItemsLoaded() {
        return isAllNewItemsLoaded;
    }

    public void setOnRefreshItemsLoadedClosure(ExecuteWithParamOnViewClosure onRefreshItemsLoadedClosure) {
        this.onRefreshItemsLoadedClosure = onRefreshItemsLoadedClosure;
    }

    public void setShowLoadingProgressFrameClosure(ExecuteWithParamOnViewClosure<Boolean> showLoadingProgressFrameClosure) {
        this.showLoadingProgressFrameClosure = showLoadingProgressFrameClosure;
    }

    public void setClearPreviewAttachClosure(ExecuteOnViewClosure clearPreviewAttachClosure) {
        this.clearPreviewAttachClosure = clearPreviewAttachClosure;
    }

    /**
     * Also passes the closure on to a manager that already exists, which covers a view that
     * registers it after navigation.
     */
    public void setAddPreviewAttachClosure(ExecuteWithParamOnViewClosure addPreviewAttachClosure) {
        this.addPreviewAttachClosure = addPreviewAttachClosure;
        if (attachmentsManager != null) {
            attachmentsManager.setAddPreviewAttachClosure(addPreviewAttachClosure);
        }
    }

    public void setChangeAttachCountDrawableColorClosure(ExecuteWithParamOnViewClosure<Boolean> changeAttachCountDrawableColorClosure) {
        this.changeAttachCountDrawableColorClosure = changeAttachCountDrawableColorClosure;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setShowErrorClosure(ExecuteOnViewClosure showErrorClosure) {
        this.showErrorClosure = showErrorClosure;
    }

    public void setShowDeleteDialogClosure(ExecuteWithParamsOnViewClosure<String, ExecuteOnViewClosure> showDeleteDialogClosure) {
        this.showDeleteDialogClosure = showDeleteDialogClosure;
    }

    private void setDeleteRoomProcess(boolean deleteRoomProcess) {
        this.deleteRoomProcess = deleteRoomProcess;
    }

    private boolean isDeleteRoomProcess() {
        return deleteRoomProcess;
    }

    /**
     * Replaces the counter and refreshes its text. scrollToBottom uses this to reset the counter
     * to zero.
     */
    private void setUnreadMessagesCount(int unreadMessagesCount) {
        GarnetecLogger.logInfo(TAG, "setUnreadMessagesCount:" + unreadMessagesCount);

        this.unreadMessagesCount = unreadMessagesCount;

        setUnreadMessagesCountText();
    }

    private void setUnreadMessagesCountText() {
        if (unreadMessagesCount <= 0) {
            unreadMessagesCountText.set("");
        } else {
            // Example: with 2 characters, the limit is 10^2 - 1 = 99, so 100 unread shows "99+"
            // and 99 shows "99".
            final int MAX_NUMBER_OF_CHARS = 2;

            if (unreadMessagesCount > Math.pow(10, MAX_NUMBER_OF_CHARS) - 1) {
                unreadMessagesCountText.set("99+");
            } else {
                unreadMessagesCountText.set(String.valueOf(unreadMessagesCount));
            }
        }
    }

    /**
     * A negative count is raised to 0 before incrementing, so the counter starts again from 1.
     */
    public void increaseUnreadMessagesCount() {
        if (unreadMessagesCount < 0) {
            unreadMessagesCount = 0;
        }

        unreadMessagesCount++;

        GarnetecLogger.logInfo(TAG, "increaseUnreadMessagesCount:" + unreadMessagesCount);

        setUnreadMessagesCountText();
    }

    /**
     * The counter never goes below zero. When it is already zero, the text is not refreshed.
     */
    public void decreaseUnreadMessagesCount() {
        if (unreadMessagesCount > 0) {
            unreadMessagesCount--;

            GarnetecLogger.logInfo(TAG, "decreaseUnreadMessagesCount:" + unreadMessagesCount);

            setUnreadMessagesCountText();
        }
    }

    public void setScrollToBottomClosure(ExecuteOnViewClosure scrollToBottomClosure) {
        this.scrollToBottomClosure = scrollToBottomClosure;
    }

    public ExecuteOnViewClosure getScrollToBottomClosure() {
        return scrollToBottomClosure;
    }

    public String getTrimmedMessageText() {
        return trimText(messageText.get() != null ? messageText.get().toString() : "");
    }

    /**
     * Empty text is returned unchanged. Other text is trimmed of surrounding whitespace and then
     * passed through two replaceAll calls.
     */
    public String trimText(@Nonnull String text) {
        if (!text.isEmpty()) {
            text = text.trim().replaceAll("^\n", "").replaceAll("$\n", "");
        }

        return text;
    }

    /**
     * Every change of the sending state re-evaluates the send button.
     */
    public void setMessageSending(boolean messageSending) {
        this.messageSending = messageSending;

        checkAllowSendMessage();
    }

    public boolean isMessageSending() {
        return messageSending;
    }


    public void setOriginalMessageTextClosure(ExecuteWithParamReturnOnViewClosure<String, String> originalMessageTextClosure) {
        this.originalMessageTextClosure = originalMessageTextClosure;
    }

    public ExecuteWithParamReturnOnViewClosure<String, String> getOriginalMessageTextClosure() {
        return originalMessageTextClosure;
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Stores the closure in onMessagesChangedClosure, which getOnMessagesChangedClosure returns.
     */
    public void setOnRoomUpdatedClosure(ExecuteWithParamOnViewClosure<MessengerRoomItem> onMessagesChangedClosure) {
        this.onMessagesChangedClosure = onMessagesChangedClosure;
    }

    public ExecuteWithParamOnViewClosure<MessengerRoomItem> getOnMessagesChangedClosure() {
        return onMessagesChangedClosure;
    }
}
