/*
 * Keeps one shared messenger connection: a process-wide instance opens an OkHttp web socket, sends
 * outgoing chat frames on it, and routes incoming frames by event name to per-room listeners,
 * app-wide listeners, the unread badge and local notifications. Feature flags and group access
 * lists come from the messenger entry of the app configuration, read when the instance is created
 * and again on each updateService call. Message history comes from the local database and from
 * REST calls, and each REST call is made blocking by waiting on a private monitor or latch until
 * its callback fires. A fair one-permit semaphore lets only one socket opening run at a time; its
 * permit is given back in onOpen or onFailure. A second semaphore queues initial message loads,
 * and a newer load can cancel the one in progress.
 */
package com.garnetec.core.messenger;

import android.os.Looper;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.AuthenticationResultClosure;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.dto.InitMessagesTuple;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.PushChannelsManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.badges.MessengerBadgeManager;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.garnetec.core.utilities.localnotifications.LocalNotification;
import com.garnetec.core.utilities.localnotifications.LocalNotificationManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Extends WebSocketListener so the instance itself receives the callbacks of the socket it opens.
 * OkHttp delivers these callbacks on its own threads, so listeners called from them do not run on
 * the main thread unless they switch themselves.
 */
public class MessengerManager extends WebSocketListener {
    public static final String TAG = MessengerManager.class.getName();

    /**
     * Name of the service entry in the configuration list and the keys read from its params JSON
     * by updateService. A key missing from the JSON leaves the matching field at its default
     * below.
     */
    private static final String JSON_SERVICE_KEY = "messenger";
    private static final String JSON_MESSENGER_ENABLED_KEY = "isEnabled";
    private static final String JSON_MESSENGER_PRIVATE_ENABLED_KEY = "isPrivateGroupsEnabled";
    private static final String JSON_MESSENGER_PUBLIC_ENABLED_KEY = "isPublicGroupsEnabled";
    private static final String JSON_MESSENGER_CHANNELS_ENABLED_KEY = "isChannelsEnabled";
    private static final String JSON_MESSENGER_MAX_USER_IN_GROUP_KEY = "maxUsersInGroup";
    private static final String JSON_MESSENGER_ALLOWED_GROUPS_KEY = "allowedGroups";
    private static final String JSON_MESSENGER_FORBIDDEN_GROUPS_KEY = "forbiddenGroups";
    /**
     * Close code 1000, normal closure in the WebSocket protocol. It is sent by
     * appIsGoingBackground, and onClosing and onClosed use it to tell a requested close from an
     * abnormal one.
     */
    private static final int NORMAL_SOCKET_CLOSING_REASON = 1000;

    /**
     * Localization group and keys for the notification subtitle of a message with no text but with
     * attachments: one attachment picks the singular key, two or more pick the plural.
     */
    public static final String LOCALIZATION_MESSENGER_ATTACHMENTS_KEY = "Messenger.Attachments";
    public static final String LOCALIZATION_MESSENGER_ATTACHMENTS_PHOTOS_KEY = "Photos";
    public static final String LOCALIZATION_MESSENGER_ATTACHMENTS_PHOTO_KEY = "Photo";

    /**
     * initSemaphore is taken in initMessengerSocket and given back by onOpen, onFailure, the early
     * return for an existing socket, or the exception path. Each release is guarded by a
     * zero-permit check, so these paths only return a permit that is actually missing.
     * loadMessagesFromApiSemaphore queues getInitMessagesFromApi calls.
     */
    private static final Semaphore initSemaphore = new Semaphore(1, true);
    private static final Semaphore loadMessagesFromApiSemaphore = new Semaphore(1, true);

    private static MessengerManager instance;
    /**
     * Set only in onOpen and cleared on close or failure, so null means there is no usable
     * connection. The send methods then drop their frame without reporting an error.
     */
    private WebSocket messengerWebSocket;
    /**
     * The single listener is told about every open and about each failure that is not preceded by
     * appIsGoingBackground. The queue holds one-shot listeners that are removed after their first
     * notification.
     */
    private SocketOpenedListener socketOpenedListener;
    private LinkedBlockingQueue<SocketOpenedListener> socketOpenedListeners = new LinkedBlockingQueue<>();
    /**
     * Room listeners are keyed by room id and are looked up with the room id carried in each
     * incoming frame. Every closure in the queue of app-wide listeners receives every message
     * passed to notifyNewMessagesListeners.
     */
    private LinkedBlockingMap<String, ExecuteWithParamOnViewClosure> typingListeners = new LinkedBlockingMap<>();
    private LinkedBlockingMap<String, ExecuteWithParamOnViewClosure> newMessageListeners = new LinkedBlockingMap<>();
    private LinkedBlockingQueue<ExecuteWithParamOnViewClosure> newMessagesListeners = new LinkedBlockingQueue<>();

    /**
     * Future and monitor of the latest initial-load task, kept so a later getInitMessagesFromApi
     * call can cancel that task and wake its blocked caller. The monitor field is volatile because
     * the worker thread compares it with its own monitor before releasing the semaphore.
     */
    private Future getInitMessagesFromApiFuture;
    private volatile Object getInitMessagesFromApiMonitor;

    /**
     * Group access lists passed to checkAccessByGroup. They stay null until the configuration
     * supplies them.
     */
    private List<String> allowedGroups;
    private List<String> forbiddenGroups;

    public static final int TAKE_MESSAGES_COUNT = 50;

    /**
     * Defaults that apply until updateService finds the matching key: messenger off, all group
     * kinds and channels on, at most 100 users per group.
     */
    private boolean messengerEnabled = false;
    private boolean privateGroupsEnabled = true;
    private boolean publicGroupsEnabled = true;
    private boolean messengerChannelsEnabled = true;

    /**
     * Timer created by onFailure to retry the opening after five seconds. onOpen cancels and
     * clears it, so a retry that is still pending does not run after a successful open.
     */
    private Timer reinitSocketTimer;

    private int messengerMaxUsersInGroup = 100;

    /**
     * Set by appIsGoingBackground before it closes the socket. It is cleared by each
     * initMessengerSocket call that gets past the enabled checks. While it is set, onFailure
     * schedules no retry and tells no listener.
     */
    private boolean closeSocket;

    /**
     * Synchronized, so concurrent first calls still build a single instance, and its configuration
     * is loaded before the instance is returned.
     */
    public static synchronized MessengerManager getInstance() {
        if (instance == null) {
            instance = new MessengerManager();
            instance.updateService();
        }
        return instance;
    }

    /**
     * The frame is split by SocketJsonUtils into an event name at index 0 and a payload at index
     * 1. A frame with fewer than two parts, or with an event name not listed below, is ignored.
     */
    private void newSocketStringAvailable(String socketString) {
        String[] stringArray = SocketJsonUtils.getStringArray(socketString);
        if (stringArray == null || stringArray.length < 2) {
            return;
        }

        switch (stringArray[0]) {
            // Join and leave events go to the room's listener if one exists. The room is also
            // marked unread unless the current user caused the event, and the app-wide listeners
            // are told. Unlike new messages, these events never raise a notification.
            case "userLeft":
            case "newUser": {
                MessageItem message = SocketJsonUtils.parseNewMessage(stringArray[1]);
                if (message != null && message.getRoomId() != null) {
                    ExecuteWithParamOnViewClosure newMessageListener = newMessageListeners.get(message.getRoomId());
                    if (newMessageListener != null) {
                        newMessageListener.execute(message);
                    }
                    if (message.getUserId() != AuthenticationManager.getInstance().getUserId().intValue()) {
                        MessengerBadgeManager.getInstance().addRoomWithNotReadMessages(message.getRoomId());
                    }
                    notifyNewMessagesListeners(message);
                }
            }
            break;
            // When the room has a listener, only that listener gets the message: no notification,
            // no badge and no app-wide listeners. Otherwise a notification is shown if both the
            // messenger push channel and this room's notifications are enabled. The room is then
            // marked unread and the app-wide listeners are told in either case.
            case "newMessage": {
                MessageItem message = SocketJsonUtils.parseNewMessage(stringArray[1]);
                if (message != null && message.getRoomId() != null) {
                    ExecuteWithParamOnViewClosure newMessageListener = newMessageListeners.get(message.getRoomId());
                    if (newMessageListener != null) {
                        newMessageListener.execute(message);
                    } else {
                        if (PushChannelsManager.getInstance().isChannelEnabled(PushChannelsManager.Channels.messenger) && MessengerRoomManager.getInstance().roomNotificationsEnabled(message.getRoomId())) {
                            String messageText = message.getMessage();
                            // A message with empty text but attachments gets the localized photo
                            // label as its subtitle. For example, three attachments select the
                            // plural key and one selects the singular.
                            if ((messageText == null || messageText.isEmpty()) && message.getAttachments() != null && message.getAttachments().size() > 0) {
                                if (message.getAttachments().size() > 1) {
                                    messageText = LocalizationManager.getLocalizedString(MessengerManager.LOCALIZATION_MESSENGER_ATTACHMENTS_KEY, MessengerManager.LOCALIZATION_MESSENGER_ATTACHMENTS_PHOTOS_KEY);
                                } else {
                                    messageText = LocalizationManager.getLocalizedString(MessengerManager.LOCALIZATION_MESSENGER_ATTACHMENTS_KEY, MessengerManager.LOCALIZATION_MESSENGER_ATTACHMENTS_PHOTO_KEY);
                                }
                            }
                            // The notification id is the message id, and the URL carries the room
                            // id, for example "messenger:?roomId=42" for room 42.
                            LocalNotification.Builder notificationBuilder = new LocalNotification.Builder().setNotificationId(message.getId()).setUserProfileId(message.getUserId()).setSubtitle(messageText).setUrl("messenger:?roomId=" + message.getRoomId());
                            UserProfileItem userProfileItem = UserProfileManager.getInstance().getUserProfile(message.getUserId());
                            // The title starts as the sender's name, or empty if the profile is
                            // unknown. A titled room that is neither a channel nor direct gives
                            // "<sender> @ Sales" for a room titled Sales. A titled channel shows
                            // only its title. Direct rooms, and rooms with no title, keep the
                            // sender's name.
                            String messageTitle = (userProfileItem != null ? userProfileItem.getNameText() : "");
                            MessengerRoomItem roomItem = MessengerRoomManager.getInstance().getRoom(message.getRoomId());
                            if (roomItem != null && roomItem.getMessengerRoomType() != MessengerRoomItem.MessengerRoomType.channel && roomItem.getMessengerRoomType() != MessengerRoomItem.MessengerRoomType.direct && roomItem.getTitle() != null) {
                                messageTitle = messageTitle.concat(" @ ").concat(roomItem.getTitle());
                            } else if (roomItem != null && roomItem.getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.channel && roomItem.getTitle() != null) {
                                messageTitle = roomItem.getTitle();
                            }
                            notificationBuilder.setTitle(messageTitle);
                            LocalNotificationManager.showNotification(notificationBuilder.build());
                        }
                        MessengerBadgeManager.getInstance().addRoomWithNotReadMessages(message.getRoomId());
                        notifyNewMessagesListeners(message);
                    }
                }
            }
            break;
            // Typing events go only to the room's typing listener. Without one the event is
            // dropped, and nothing else reacts to it.
            case "sendTyping": {
                SendTyping sendTyping = SocketJsonUtils.parseSendTyping(stringArray[1]);
                if (sendTyping != null && sendTyping.getRoomId() != null) {
                    ExecuteWithParamOnViewClosure typingListener = typingListeners.get(sendTyping.getRoomId());

                    if (typingListener != null) {
                        typingListener.execute(sendTyping);
                    }
                }
            }
            break;
        }
    }

    /**
     * Reports false while an opening is still in progress, because the field is set only once
     * onOpen runs.
     */
    public boolean isSocketInitiated() {
        return messengerWebSocket != null;
    }

    /**
     * Returns at once when the messenger is disabled or the user lacks access. Otherwise it takes
     * the init permit and keeps it after the request starts, so a second call waits until onOpen
     * or onFailure ends the first attempt. That wait happens while the instance lock is held, so
     * other synchronized calls on this instance wait as well.
     */
    public synchronized void initMessengerSocket() {
        if (!isEnabled() || !isMessengerAccessible()) {
            return;
        }

        try {
            initSemaphore.acquire();

            // Cleared first so that failures of this new attempt trigger retries again. When a
            // socket already exists, the permit is handed back at once and nothing is opened.
            closeSocket = false;
            if (messengerWebSocket != null) {
                if (initSemaphore.availablePermits() == 0) {
                    initSemaphore.release();
                }
                return;
            }

            // Opening from the main thread is only logged, not refused.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                GarnetecLogger.logInfo(TAG, "Init socket from UI thread!");
            }

            OkHttpClient client = new OkHttpClient();
            // The socket field is set in onOpen
            client.newWebSocket(GarnetecServiceClient.messengerSocketRequest().buildRequest(), this);

            // Shutting down the executor stops this one-off client from accepting further calls.
            // Tasks already submitted to it still run.
            client.dispatcher().executorService().shutdown();
        } catch (Exception exc) {
            // Any exception before the request starts returns the permit, so later calls are not
            // blocked waiting for an onOpen or onFailure that will never come.
            GarnetecLogger.logError(TAG, exc);

            if (initSemaphore.availablePermits() == 0) {
                initSemaphore.release();
            }
        }
    }

    /**
     * Passing a null local id makes the full overload generate a random UUID.
     */
    public MessageItem sendMessage(String roomId, String text, @Nullable List<FileAttachment> attachments) {
        return sendMessage(roomId, text, attachments, null);
    }

    /**
     * Builds the outgoing item with type 1 and the current user as sender. A null or empty local
     * id becomes a random UUID, and an empty attachment list leaves attachments unset. The item is
     * returned whether or not a socket was open, so callers can show it locally even when nothing
     * was actually sent.
     */
    public MessageItem sendMessage(String roomId, String text, @Nullable List<FileAttachment> attachments, @Nullable String localId) {
        MessageItem messageItem = new MessageItem();
        messageItem.setRoomId(roomId);
        messageItem.setMessage(text);
        messageItem.setLocalId(localId == null || localId.isEmpty() ? UUID.randomUUID().toString() : localId);
        messageItem.setUserId(AuthenticationManager.getInstance().getUserId());
        messageItem.setType(1);

        if (attachments != null && attachments.size() > 0) {
            messageItem.setAttachments(attachments);
        }

        String message = SocketJsonUtils.makeSendMessageJson(messageItem);

        if (messengerWebSocket != null) {
            messengerWebSocket.send(message);
        }

        return messageItem;
    }

    public void sendTyping(String roomId, boolean isTyping) {
        if (messengerWebSocket != null) {
            // The typing flag travels as 1 for typing and 0 for stopped.
            String typingString = SocketJsonUtils.makeSendTypingJson(roomId, isTyping ? 1 : 0);

            messengerWebSocket.send(typingString);
        }
    }

    public void sendOpenMessage(String roomId) {
        if (roomId != null && messengerWebSocket != null) {
            // The single room id is wrapped in an array for the open-message frame. A null room or
            // a missing socket sends nothing.
            String messageString = SocketJsonUtils.makeOpenMessageJson(new String[]{roomId});

            messengerWebSocket.send(messageString);
        }
    }

    public void setSocketOpenedListener(SocketOpenedListener socketOpenedListener) {
        this.socketOpenedListener = socketOpenedListener;
    }

    /**
     * Runs on a background thread. Cached messages, if any, are delivered first, newest first and
     * flagged as cached. Then getInitMessagesFromApi runs with the newest cached timestamp, or
     * with an empty string when there is no cache. The completion can therefore run twice. isInit
     * is true only when the cache was delivered, and it is passed on as update, so a later API
     * error shows a plain error instead of a retry dialog.
     */
    public void getInitMessages(final String roomId, final ExecuteWithParamOnViewClosure<InitMessagesTuple> completion) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                String lastMessageAt = "";
                final List<MessageItem> cachedMessages = getCachedMessages(roomId);
                final boolean isInit;
                if (cachedMessages != null && cachedMessages.size() > 0) {
                    lastMessageAt = cachedMessages.get(0).getCreatedAt();
                    InitMessagesTuple tuple = new InitMessagesTuple() {{
                        setMessages(cachedMessages);
                        setCachedMessages(true);
                        setError(false);
                    }};
                    if (completion != null) {
                        completion.execute(tuple);
                    }
                    isInit = true;
                } else {
                    isInit = false;
                }

                getInitMessagesFromApi(lastMessageAt, roomId, completion, isInit);
            }
        });
    }

    @Nullable
    private List<MessageItem> getCachedMessages(final String roomId) {
        List<MessageItem> cachedMessages = DataBaseManager.getInstance().getObjects(MessageItem.class, MessageItem.REALM_ROOM_KEY_TITLE, roomId);
        if (cachedMessages != null && cachedMessages.size() > 0) {
            Collections.sort(cachedMessages, new Comparator<MessageItem>() {
                public int compare(MessageItem a, MessageItem b) {
                    if (a.getCreatedAtDate() != null && (b.getCreatedAtDate() == null || a.getCreatedAtDate().getTime() > b.getCreatedAtDate().getTime())) {
                        return -1;
                    } else if (b.getCreatedAtDate() != null && (a.getCreatedAtDate() == null || a.getCreatedAtDate().getTime() < b.getCreatedAtDate().getTime())) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        return cachedMessages;
    }

    /**
     * Blocks the caller until its background load finishes or is cancelled. With a non-null
     * lastMessageAt, a load already holding the semaphore is overtaken: its running future is
     * cancelled, its blocked caller is woken, and the permit is released on its behalf so this
     * call can take it right away. With a null lastMessageAt the call simply waits its turn at the
     * semaphore.
     */
    public void getInitMessagesFromApi(@Nullable String lastMessageAt, @Nonnull final String roomId, final ExecuteWithParamOnViewClosure<InitMessagesTuple> completion, final boolean update) {
        // One-element arrays let the anonymous Runnable update values that must be effectively
        // final here.
        final Object monitor = new Object();
        final boolean[] awaitMonitor = new boolean[]{true};
        final String[] finalLastMessageAt = {lastMessageAt};

        GarnetecLogger.logInfo(TAG, "call getInitMessagesFromApi --------------------------------------------");

        if (getInitMessagesFromApiFuture == null) {
            GarnetecLogger.logInfo(TAG, "getInitMessagesFromApiFuture.isCancelled:" + "null");
        } else {
            GarnetecLogger.logInfo(TAG, "getInitMessagesFromApiFuture.isCancelled:" + getInitMessagesFromApiFuture.isCancelled());
            GarnetecLogger.logInfo(TAG, "getInitMessagesFromApiFuture.isDone:" + getInitMessagesFromApiFuture.isDone());
        }


        if (lastMessageAt != null) {
            if (loadMessagesFromApiSemaphore.availablePermits() == 0) {
                if (getInitMessagesFromApiFuture != null && !getInitMessagesFromApiFuture.isCancelled() && !getInitMessagesFromApiFuture.isDone()) {
                    GarnetecLogger.logInfo(TAG, "getInitMessagesFromApi NEED DESTROY FUTURE!!!");
                    ThreadExecutorManager.getInstance().addCancelingThread(getInitMessagesFromApiFuture);
                    getInitMessagesFromApiFuture.cancel(true);
                    getInitMessagesFromApiFuture = null;
                    // The shared monitor is cleared before the old caller is notified. The
                    // cancelled worker's identity check then fails, so it does not release the
                    // permit this call is about to take.
                    final Object canceledMonitor = getInitMessagesFromApiMonitor;
                    getInitMessagesFromApiMonitor = null;
                    if (canceledMonitor != null) {
                        synchronized (canceledMonitor) {
                            canceledMonitor.notifyAll();
                        }
                    }
                }
                GarnetecLogger.logInfo(TAG, "getInitMessagesFromApi NEED RELEASE SEMAPHORE!!!");
                // The permit is released whenever it is held, even when there was no running
                // future to cancel.
                loadMessagesFromApiSemaphore.release();
            }
        }
        GarnetecLogger.logInfo(TAG, "loadMessagesFromApiSemaphore.acquire:" + loadMessagesFromApiSemaphore.availablePermits());
        GarnetecLogger.logInfo(TAG, "loadMessagesFromApiSemaphore.getQueueLength:" + loadMessagesFromApiSemaphore.getQueueLength());
        try {
            // An interrupt here is only logged, and the method goes on to start its load.
            loadMessagesFromApiSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        // This call's monitor is published before submitting, so the worker's identity check and
        // any later overtaking call both refer to it.
        getInitMessagesFromApiMonitor = monitor;
        final Future future = ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // A null timestamp is resolved from the cache on the worker thread, so the
                // database read does not happen on the calling thread.
                if (finalLastMessageAt[0] == null) {
                    List<MessageItem> cachedMessages = getCachedMessages(roomId);
                    if (cachedMessages != null && cachedMessages.size() > 0) {
                        finalLastMessageAt[0] = cachedMessages.get(0).getCreatedAt();
                    }
                }

                InitMessagesTuple tuple = loadInitMessages(roomId, finalLastMessageAt[0], update);
                if (tuple != null && tuple.getMessages() != null && tuple.getMessages().size() > 0) {
                    // Loaded messages are stored before the completion runs, so the next
                    // getCachedMessages call for this room already returns them. They are then
                    // sorted newest first with the same rule as the cache.
                    DataBaseManager.getInstance().addOrUpdateRealmItems(tuple.getMessages());

                    if (completion != null) {
                        Collections.sort(tuple.getMessages(), new Comparator<MessageItem>() {
                            public int compare(MessageItem a, MessageItem b) {
                                if (a.getCreatedAtDate() != null && (b.getCreatedAtDate() == null || a.getCreatedAtDate().getTime() > b.getCreatedAtDate().getTime())) {
                                    return -1;
                                } else if (b.getCreatedAtDate() != null && (a.getCreatedAtDate() == null || a.getCreatedAtDate().getTime() < b.getCreatedAtDate().getTime())) {
                                    return 1;
                                }
                                return 0;
                            }
                        });
                        completion.execute(tuple);
                    }
                } else {
                    if (completion != null) {
                        // Any result without messages reaches the completion as a new default
                        // tuple. This includes a null result and the 404 error tuple built by
                        // loadInitMessages.
                        completion.execute(new InitMessagesTuple());
                    }
                }

                // The permit, if this load still holds it, is released before the waiting caller
                // is woken, so a queued load can start straight away.
                if (getInitMessagesFromApiMonitor == monitor && loadMessagesFromApiSemaphore.availablePermits() == 0) {
                    GarnetecLogger.logInfo(TAG, "loadMessagesFromApiSemaphore.release:" + loadMessagesFromApiSemaphore.availablePermits());
                    loadMessagesFromApiSemaphore.release();
                }

                // The flag is set under the monitor before notifying. A caller that has not yet
                // started waiting therefore sees false and skips the wait entirely.
                synchronized (monitor) {
                    awaitMonitor[0] = false;
                    monitor.notifyAll();
                }
            }
        });
        // The future is stored only after submitting. A very fast task may already be done when a
        // later call checks it, and that call then only releases the permit.
        getInitMessagesFromApiFuture = future;

        // The caller blocks until the worker signals or its task is cancelled. The loop absorbs
        // spurious wakeups, and interrupts are logged without ending the wait.
        synchronized (monitor) {
            // The isCancelled test pairs with the notifyAll on the monitor of a cancelled load:
            // after that wake-up, the caller leaves even though its worker never cleared the flag.
            while (awaitMonitor[0] && !future.isCancelled()) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    /**
     * Sends the request with the session and blocks until the callback clears the flag. On success
     * the body is parsed as a MessageItem list, and a parse error leaves the result null. Other
     * failures, except 401, open a retry dialog: the positive button retries, the negative button
     * returns null. A 401 returns null without a dialog.
     */
    public List<MessageItem> loadMessages(final String roomId, String beginningMessage, @Nullable Boolean isNew, @Nullable Integer takeCount) {
        final Object monitor = new Object();
        final boolean[] awaitMonitor = new boolean[]{true};
        final List[] loadedMessages = new List[]{null};
        final RestServiceRequest request = GarnetecServiceClient.loadMessagesRequest(roomId, beginningMessage, isNew, takeCount);

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull final RestServiceRequestResult result) {
                synchronized (monitor) {
                    if (result.getSuccess()) {
                        try {
                            JsonParser parser = new JsonParser();
                            JsonElement rootElement = parser.parse(result.getResponse());

                            Type type = new TypeToken<List<MessageItem>>() {
                            }.getType();
                            loadedMessages[0] = new Gson().fromJson(rootElement, type);
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    } else if (result.getResponseCode() != 401) {
                        NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                synchronized (monitor) {
                                    // The retry is a nested loadMessages with its own monitor, run
                                    // while this monitor is held. The outer caller therefore wakes
                                    // only after the nested call has returned its list.
                                    loadedMessages[0] = loadMessages(roomId, beginningMessage, isNew, takeCount);
                                    awaitMonitor[0] = false;
                                    monitor.notifyAll();
                                }
                            }

                            @Override
                            public void onNegative() {
                                synchronized (monitor) {
                                    awaitMonitor[0] = false;
                                    monitor.notifyAll();
                                }
                            }
                        }, request, result);
                    } else {
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    }
                }
            }
        });

        //Wait for the response
        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        return loadedMessages[0];
    }

    @Nullable
    public InitMessagesTuple loadInitMessages(final String roomId, @Nullable String beginningMessage, final boolean update) {
        final Object monitor = new Object();
        final boolean[] awaitMonitor = new boolean[]{true};
        final InitMessagesTuple[] initMessagesTuple = new InitMessagesTuple[]{null};
        final RestServiceRequest request = GarnetecServiceClient.loadInitMessagesRequest(roomId, beginningMessage);

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull final RestServiceRequestResult result) {
                synchronized (monitor) {
                    if (result.getSuccess()) {
                        try {
                            JsonParser parser = new JsonParser();
                            JsonElement rootElement = parser.parse(result.getResponse());

                            Type type = new TypeToken<InitMessagesTuple>() {
                            }.getType();
                            initMessagesTuple[0] = new Gson().fromJson(rootElement, type);
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }

                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    } else if (result.getResponseCode() == 404) {
                        // The inner synchronized block uses the same monitor that the callback
                        // already holds. Java monitors are reentrant, so the block simply runs.
                        synchronized (monitor) {
                            initMessagesTuple[0] = new InitMessagesTuple() {{
                                setError(true);
                            }};
                            awaitMonitor[0] = false;
                            monitor.notifyAll();
                        }
                    } else if (result.getResponseCode() != 401) {
                        if (update) {
                            synchronized (monitor) {
                                NetworkErrorHandlingUtils.getInstance().showNetworkError();

                                awaitMonitor[0] = false;
                                monitor.notifyAll();
                            }
                        } else {
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                @Override
                                public void onPositive() {
                                    synchronized (monitor) {
                                        initMessagesTuple[0] = loadInitMessages(roomId, beginningMessage, update);
                                        awaitMonitor[0] = false;
                                        monitor.notifyAll();
                                    }
                                }

                                @Override
                                public void onNegative() {
                                    synchronized (monitor) {
                                        awaitMonitor[0] = false;
                                        monitor.notifyAll();
                                    }
                                }
                            }, request, result);
                        }
                    } else {
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    }
                }
            }
        });

        //Wait for the response
        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        return initMessagesTuple[0];
    }

    /**
     * Deletes the cached messages of every room, not just one.
     */
    public void clearCache() {
        DataBaseManager.getInstance().deleteAll(MessageItem.class);
    }

    public void addTypingListener(String roomId, ExecuteWithParamOnViewClosure<SendTyping> closure) {
        if (roomId != null) {
            // A null room id is ignored for typing listeners.
            typingListeners.put(roomId, closure);
        }
    }

    public void removeTypingListener(@Nullable String roomId) {
        if (roomId != null) {
            typingListeners.removeKey(roomId);
        }
    }

    public void addNewMessageListener(String roomId, ExecuteWithParamOnViewClosure<MessageItem> closure) {
        newMessageListeners.put(roomId, closure);
    }

    public void removeNewMessageListener(@Nullable String roomId) {
        if (roomId != null) {
            newMessageListeners.removeKey(roomId);
        }
    }

    public void addNewMessagesListener(@Nonnull ExecuteWithParamOnViewClosure<MessageItem> closure) {
        // The contains check compares with equals, so each closure is registered and called at
        // most once per message.
        if (!newMessagesListeners.contains(closure)) {
            newMessagesListeners.add(closure);
        }
    }

    public void removeNewMessagesListener(@Nonnull ExecuteWithParamOnViewClosure<MessageItem> closure) {
        if (newMessagesListeners.contains(closure)) {
            newMessagesListeners.remove(closure);
        }
    }

    private void notifyNewMessagesListeners(@Nonnull MessageItem messageItem) {
        // The concurrent queue's iterator is weakly consistent, so a listener that adds or removes
        // listeners during notification does not cause an exception.
        for (ExecuteWithParamOnViewClosure closure : newMessagesListeners) {
            closure.execute(messageItem);
        }
    }

    private void notifySocketOpenedListeners(@Nullable WebSocket webSocket, @Nullable Exception exception) {
        // Each queued listener gets exactly one callback, for the next open or for a failure, and
        // is then removed. This makes addSocketOpenedListener a one-shot subscription.
        for (Iterator<SocketOpenedListener> iterator = socketOpenedListeners.iterator(); iterator.hasNext(); ) {
            SocketOpenedListener listener = iterator.next();
            if (webSocket != null) {
                listener.onSocketOpened(webSocket);
            } else {
                listener.onSocketOpeningError(exception);
            }

            iterator.remove();
        }
    }

    /**
     * Written and read by onFailure and onOpen to keep and cancel the pending retry.
     */
    public void setReinitSocketTimer(Timer reinitSocketTimer) {
        this.reinitSocketTimer = reinitSocketTimer;
    }

    public Timer getReinitSocketTimer() {
        return reinitSocketTimer;
    }

    public void addSocketOpenedListener(SocketOpenedListener listener) {
        if (!socketOpenedListeners.contains(listener)) {
            socketOpenedListeners.add(listener);
        }
    }

    public boolean isPrivateGroupsEnabled() {
        return privateGroupsEnabled;
    }

    public boolean isPublicGroupsEnabled() {
        return publicGroupsEnabled;
    }

    public boolean isGroupsEnabled() {
        // True when at least one of the two group kinds is enabled.
        return isPrivateGroupsEnabled() || isPublicGroupsEnabled();
    }

    /**
     * closeSocket is set first, so the failure that may follow triggers no retry and no listener.
     * close returns false when a close is already underway or the socket is closed or cancelled,
     * and cancel then drops the connection at once. The field itself is cleared later, by the
     * close or failure callbacks.
     */
    public void appIsGoingBackground() {
        if (messengerWebSocket != null) {
            closeSocket = true;
            if (!messengerWebSocket.close(NORMAL_SOCKET_CLOSING_REASON, null)) {
                messengerWebSocket.cancel();
            }
        }
    }

    public boolean isEnabled() {
        return messengerEnabled;
    }

    public boolean isChannelsEnabled() {
        return messengerChannelsEnabled;
    }

    public int getMaxUsersInGroup() {
        return messengerMaxUsersInGroup;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        messengerWebSocket = webSocket;

        if (initSemaphore.availablePermits() == 0) {
            initSemaphore.release();
        }

        if (getReinitSocketTimer() != null) {
            getReinitSocketTimer().cancel();
            setReinitSocketTimer(null);
        }

        if (socketOpenedListener != null) {
            socketOpenedListener.onSocketOpened(webSocket);
        }

        notifySocketOpenedListeners(webSocket, null);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        if (code == NORMAL_SOCKET_CLOSING_REASON) {
            webSocket.close(code, reason);
            messengerWebSocket = null;
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (code != NORMAL_SOCKET_CLOSING_REASON) {
            messengerWebSocket = null;
            initMessengerSocket();
        } else {
            messengerWebSocket = null;
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
        messengerWebSocket = null;

        if (initSemaphore.availablePermits() == 0) {
            initSemaphore.release();
        }

        if (!closeSocket) {
            if (response != null && response.code() == 401) {
                AuthenticationManager.getInstance().refreshSession(new AuthenticationResultClosure() {
                    @Override
                    public void authenticationResult(@Nonnull AuthenticationResult result) {
                        if (result.isAuthenticationSuccess()) {
                            initMessengerSocket();
                        } else {
                            NetworkErrorHandlingUtils.getInstance().showTokenError();
                        }
                    }
                });
            } else {
                Timer checkTimer = new Timer();
                checkTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        initMessengerSocket();
                    }
                }, 5000);

                setReinitSocketTimer(checkTimer);
            }
            if (socketOpenedListener != null) {
                socketOpenedListener.onSocketOpeningError(new Exception(t.getMessage()));
            }
            notifySocketOpenedListeners(null, new Exception(t.getMessage()));
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        newSocketStringAvailable(text);
    }


    /**
     * Finds the configuration entry whose name is "messenger" and parses its params string as a
     * JSON object. Each key overwrites its field only when present. For example,
     * {"isEnabled":true,"maxUsersInGroup":20} turns the messenger on, sets the limit to 20 and
     * leaves everything else unchanged. A parse error is logged, and any keys already applied
     * before the error stay applied.
     */
    public void updateService() {
        AppConfiguration appConfiguration = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (appConfiguration != null && appConfiguration.getServicesParams() != null) {
            ServiceParams messengerService = IterableUtils.find(appConfiguration.getServicesParams(), new Predicate<ServiceParams>() {
                @Override
                public boolean evaluate(ServiceParams serviceParams) {
                    return serviceParams.getName().equals(JSON_SERVICE_KEY);
                }
            });

            if (messengerService != null && messengerService.getParamsString() != null && !messengerService.getParamsString().isEmpty()) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject rootJson = parser.parse(messengerService.getParamsString()).getAsJsonObject();

                    if (rootJson.has(JSON_MESSENGER_ENABLED_KEY)) {
                        messengerEnabled = rootJson.get(JSON_MESSENGER_ENABLED_KEY).getAsBoolean();
                    }

                    if (rootJson.has(JSON_MESSENGER_PUBLIC_ENABLED_KEY)) {
                        publicGroupsEnabled = rootJson.get(JSON_MESSENGER_PUBLIC_ENABLED_KEY).getAsBoolean();
                    }

                    if (rootJson.has(JSON_MESSENGER_PRIVATE_ENABLED_KEY)) {
                        privateGroupsEnabled = rootJson.get(JSON_MESSENGER_PRIVATE_ENABLED_KEY).getAsBoolean();
                    }

                    if (rootJson.has(JSON_MESSENGER_CHANNELS_ENABLED_KEY)) {
                        messengerChannelsEnabled = rootJson.get(JSON_MESSENGER_CHANNELS_ENABLED_KEY).getAsBoolean();
                    }

                    if (rootJson.has(JSON_MESSENGER_MAX_USER_IN_GROUP_KEY)) {
                        messengerMaxUsersInGroup = rootJson.get(JSON_MESSENGER_MAX_USER_IN_GROUP_KEY).getAsInt();
                    }

                    if (rootJson.has(JSON_MESSENGER_ALLOWED_GROUPS_KEY)) {
                        allowedGroups = new Gson().fromJson(rootJson.get(JSON_MESSENGER_ALLOWED_GROUPS_KEY), new TypeToken<List<String>>() {
                        }.getType());
                    }

                    if (rootJson.has(JSON_MESSENGER_FORBIDDEN_GROUPS_KEY)) {
                        forbiddenGroups = new Gson().fromJson(rootJson.get(JSON_MESSENGER_FORBIDDEN_GROUPS_KEY), new TypeToken<List<String>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    /**
     * Checked by initMessengerSocket before opening. It is false until AuthenticationManager is
     * initialized.
     */
    public boolean isMessengerAccessible() {
        return AuthenticationManager.isInitialized() && AuthenticationManager.getInstance().checkAccessByGroup(allowedGroups, forbiddenGroups);
    }

    /**
     * Blocks on the latch until the request callback, or the retry dialog, decides the outcome. On
     * success the cached copy is deleted by message id and true is returned. Other failures except
     * 401 are logged and open a retry dialog: the positive button repeats the whole delete and
     * returns its result, the negative button returns false. A 401 returns false.
     */
    public boolean deleteMessage(@Nullable final MessageItem messageItem) {
        if (messageItem == null) {
            return false;
        }

        final Boolean[] successful = {false};
        final CountDownLatch latch = new CountDownLatch(1);

        final String messageId = messageItem.getId();
        final RestServiceRequest request = GarnetecServiceClient.deleteMessengerMessageRequest(messageId);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult result) {
                if (result.getSuccess()) {
                    DataBaseManager.getInstance().delete(MessageItem.class, MessageItem.REALM_KEY_TITLE, messageId);
                    successful[0] = true;
                    latch.countDown();
                } else if (result.getResponseCode() != 401) {
                    GarnetecLogger.logError(TAG, result.getWebException());
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            successful[0] = deleteMessage(messageItem);
                            latch.countDown();
                        }

                        @Override
                        public void onNegative() {
                            successful[0] = false;
                            latch.countDown();
                        }
                    }, request, result);
                } else {
                    successful[0] = false;
                    latch.countDown();
                }
            }
        });

        try {
            latch.await();
        } catch (InterruptedException exc) {
            GarnetecLogger.logError(TAG, exc);
        }

        return successful[0];
    }

    /**
     * Receives the outcome of an opening attempt. The single listener set with
     * setSocketOpenedListener is called on every attempt, while queued listeners are called once
     * and then dropped.
     */
    public interface SocketOpenedListener {
        void onSocketOpened(WebSocket webSocket);

        void onSocketOpeningError(Exception exception);
    }
}
