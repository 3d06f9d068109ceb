package com.garnetec.core.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.MessageItem;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.messenger.dto.MessengerRoom;
import com.garnetec.core.messenger.dto.RoomsUpdateTuple;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.base.BaseCatalogActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.sal.utils.ServiceQueryConverter;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

/**
 * The messenger room manager. It is used for getting information about available rooms, room creation, open room view.
 */
public class MessengerRoomManager
{
    /**
     * The constant TAG.
     */
    public static final String TAG = MessengerRoomManager.class.getName();

    private final String CACHE_AVAILABLE_ROOMS_COUNT_KEY = "availableRoomsCount";
    private final String CACHE_LAST_UPDATE_TIME_KEY = "lastUpdateTime";
    private final String CACHE_UPDATED_AT_KEY = "lastUpdatedAt";
    /**
     * 1000 * 60 * 15 = 900000 ms.
     */
    private final int CACHE_VALID_PERIOD_MS = 1000 * 60 * 15; // 15 min
    private final SimpleDateFormat dateFormat;
    private final SharedPreferences sharedPrefs;

    private static MessengerRoomManager instance = null;
    /**
     * These caches are static, so they outlive a re-init that replaces the instance. Their
     * declared type is HashMap, but the LinkedHashMap instances keep insertion order.
     */
    private static HashMap<String, Boolean> roomNotificationsCache = new LinkedHashMap<>();
    private static HashMap<String, MessengerRoomItem> availableRoomsCache = new LinkedHashMap<>();
    private static HashMap<String, MessengerRoomItem> availableChannelsCache = new LinkedHashMap<>();
    private MessengerRoomItem createdRoomItem;
    private RoomsUpdateTuple notReturnedRoomsUpdates = new RoomsUpdateTuple();

    public MessengerRoomManager(Context context) {
        // Only this class writes and parses this pattern. SimpleDateFormat treats S as
        // milliseconds, so 123 ms is written as "000123" and read back as 123 ms.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ");
        sharedPrefs = context.getSharedPreferences("messengerRoomManager", Context.MODE_PRIVATE);
    }

    /**
     * Init the instance of the class.
     * @param context the application context
     */
    public static void init(@Nonnull Context context) {
        // Each call replaces the instance and resets the per-instance state: the created room and
        // the pending updates. getInstance returns null until this has run.
        instance = new MessengerRoomManager(context);
    }

    /**
     * Gets the instance of the class.
     * @return The instance of the class
     */
    public static MessengerRoomManager getInstance() {
        return instance;
    }

    /**
     * Open chat screen of the room with the specified identifier asynchronously.
     * @param navigationController The navigation controller for navigation to the chat screen
     * @param roomId The room identifier
     *
     * @see MessengerChatActor
     */
    public void openRoom(NavigationController navigationController, final String roomId) {
        openRoom(navigationController, roomId, null, null);
    }

    /**
     * Open chat screen of the room with the specified identifier asynchronously.
     * @param navigationController The navigation controller for navigation to the chat screen
     * @param roomId The room identifier
     * @param onResumeClosure The closure which is called when the screen is resumed
     */
    public void openRoom(NavigationController navigationController, final String roomId, @Nullable final ExecuteOnViewClosure onResumeClosure) {
        openRoom(navigationController, roomId, onResumeClosure, null);
    }

    /**
     * Open chat screen of the room with the specified identifier asynchronously.
     * @param navigationController The navigation controller for navigation to the chat screen
     * @param roomId The room identifier
     * @param onResumeClosure The closure which is called when the screen is resumed
     * @param onRoomUpdatedClosure The closure which is called when the room parameters are updated
     */
    public void openRoom(NavigationController navigationController, final String roomId,
                         @Nullable final ExecuteOnViewClosure onResumeClosure, @Nullable final ExecuteWithParamOnViewClosure<MessengerRoomItem> onRoomUpdatedClosure) {
        // Runs on a background thread, so the method returns before navigation.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty(MessengerChatActor.JSON_ROOM_ID_KEY, roomId);
                BaseNavigationActor bna = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                    {
                        setName(MessengerChatActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }});
                if (onResumeClosure != null)
                    bna.addViewResumeListener(new ViewResumeListener() {
                        @Override
                        public boolean onResume() {
                            onResumeClosure.execute();
                            return true;
                        }
                    });
                // Only a MessengerChatActor takes the room-updated closure. For any other actor it
                // is dropped.
                if (onRoomUpdatedClosure != null && bna instanceof MessengerChatActor)
                    ((MessengerChatActor) bna).setOnRoomUpdatedClosure(onRoomUpdatedClosure);
                navigationController.navigateTo(bna);
            }
        });
    }

    /**
     * Get rooms updates.
     * @param isInternalUpdate  the flag indicating an internal update: a network error is shown without retry
     *                          and a parsing error does not discard the result
     * @return The data with updated messenger rooms
     */
    @Nullable
    public RoomsUpdateTuple getRoomsUpdate(final boolean isInternalUpdate) {
        // One-element arrays let the anonymous listener assign the result. Every listener branch
        // counts the latch down exactly once, and the caller blocks on it below.
        final RoomsUpdateTuple result[] = {new RoomsUpdateTuple()};
        final CountDownLatch latch = new CountDownLatch(1);
        // The group ids of the current profile are sent, or null when there is no profile. The
        // cursor comes from the stored updatedAt.
        final RestServiceRequest roomRequest = GarnetecServiceClient.createMessengerRoomsUpdatesRequest(UserProfileManager.getInstance().getCurrentUserProfile() != null ? UserProfileManager.getInstance().getCurrentUserProfile().getGroupIdsList() : null, getLastUpdatedAt());
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(roomRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    try {
                        Gson gson = new Gson();
                        Type tupleType = new TypeToken<RoomsUpdateTuple>(){}.getType();
                        result[0] = gson.fromJson(requestResult.getResponse(), tupleType);
                        if (result[0] != null) {
                            if (!result[0].getUpdated().isEmpty()) {
                                DataBaseManager.getInstance().addOrUpdateRealmItems(result[0].getUpdated());
                            }
                            if (!result[0].getDeleted().isEmpty()) {
                                for (String item : result[0].getDeleted()) {
                                    // Deleted entries are room ids, matched on the room key.
                                    DataBaseManager.getInstance().delete(MessengerRoomItem.class, MessengerRoomItem.REALM_KEY_TITLE, item);
                                }
                            }
                            // The server's updatedAt is stored as the cursor sent with the next
                            // request. It is written only after the database writes above succeed,
                            // so a failed write leaves the cursor where it was and the same delta
                            // is fetched again.
                            setLastUpdatedAt(result[0].getUpdatedAt());
                            // The local clock time, not the server value, drives
                            // isRoomCacheExpired.
                            setLastUpdatedTime(dateFormat.format(new Date()));
                            // putInt unboxes this Integer, so the tuple must carry a count.
                            setCachedAvailableRoomCount(result[0].getAvailableCount());
                        }
                    }
                    catch (Exception ex) {
                        GarnetecLogger.logError(TAG, ex);
                        // Internal updates keep whatever result[0] holds when the exception is
                        // thrown. That is the empty initial tuple if parsing failed, or the parsed
                        // tuple if a later write failed. Other callers get null.
                        if (!isInternalUpdate)
                            result[0] = null;
                    }
                    latch.countDown();
                }
                else if (requestResult.getResponseCode() != 401 && requestResult.getResponseCode() != 404) {
                    GarnetecLogger.logError(TAG, requestResult.getWebException());
                    if (isInternalUpdate) {
                        NetworkErrorHandlingUtils.getInstance().showNetworkError();
                        latch.countDown();
                    }
                    else {
                        NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                // The retry is a nested blocking call. This callback waits for it
                                // to finish and then releases the outer latch, so the outer caller
                                // gets the retried result.
                                result[0] = getRoomsUpdate(false);
                                latch.countDown();
                            }

                            @Override
                            public void onNegative() {
                                result[0] = null;
                                latch.countDown();
                            }
                        }, roomRequest, requestResult);
                    }
                }
                else
                    latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        return result[0];
    }

    /**
     * Get the messenger rooms for the current user.
     * @param isUpdateFromServer the flag indicating necessity of requesting room updates from the server first
     * @return The messenger rooms data
     *
     * @see RoomsUpdateTuple
     */
    @Nonnull
    public RoomsUpdateTuple getRooms(boolean isUpdateFromServer) {
        RoomsUpdateTuple result = new RoomsUpdateTuple();
        if (isUpdateFromServer) {
            getRoomsUpdate(true);
        }
        // The result is always the full database contents, not just the delta. A failed refresh
        // still returns what is stored locally.
        result.setUpdated(DataBaseManager.getInstance().getItems(MessengerRoomItem.class));
        result.setAvailableCount(getCachedAvailableRoomCount());
        return result;
    }

    private boolean isRoomCacheExpired() {
        Date currentDate = new Date();
        // This holds the absolute time of the last update in milliseconds, not a difference. 0
        // stands for "never updated" and for an unparseable stored value.
        long lastUpdateTimeMs = 0;
        if (getLastUpdatedTime() != null && !getLastUpdatedTime().isEmpty()) {
            try {
                Date cacheDate = dateFormat.parse(getLastUpdatedTime());
                lastUpdateTimeMs = cacheDate.getTime();
            }
            catch (ParseException ex) {
                GarnetecLogger.logError(TAG, ex);
                lastUpdateTimeMs = 0;
            }
        }
        // The stored value is the local time of the last successful update. With nothing stored
        // the base is 0, so the expiry lies near the epoch and the cache always counts as expired.
        // A stored 10:00:00.000 stays valid through 10:15:00.000 and expires from 10:15:00.001,
        // because the comparison is strict.
        return currentDate.getTime() > new Date(lastUpdateTimeMs + CACHE_VALID_PERIOD_MS).getTime();
    }

    /**
     * Get the available rooms for joining.
     * @param roomType The type of rooms to receive
     * @param take The capacity of the request
     * @param skip The request offset
     * @return The list of available messenger rooms
     *
     * @see MessengerRoomItem
     */
    @Nullable
    public List<MessengerRoomItem> getAvailableRooms(@Nonnull final MessengerRoomItem.MessengerRoomType roomType, @Nonnull final Integer take, @Nonnull final Integer skip) {
        final List<MessengerRoomItem> result[] = new List[]{new LinkedList<MessengerRoomItem>()};
        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest availableRoomsRequest = GarnetecServiceClient.createMessengerAvailableRoomsRequest(UserProfileManager.getInstance().getCurrentUserProfile() != null ? UserProfileManager.getInstance().getCurrentUserProfile().getGroupIdsList() : null, roomType, take, skip);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(availableRoomsRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    try {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<MessengerRoomItem>>(){}.getType();
                        List<MessengerRoomItem> items = gson.fromJson(requestResult.getResponse(), listType);
                        // An empty or null response leaves the empty list in place.
                        if (items != null && !items.isEmpty())
                            result[0].addAll(items);
                    }
                    catch (Exception ex) {
                        GarnetecLogger.logError(TAG, ex);
                        // A failure on the first page gives null. On later pages it gives an empty
                        // list, so pages already loaded stay usable.
                        if (skip == 0)
                            result[0] = null;
                    }
                    latch.countDown();
                }
                else if (requestResult.getResponseCode() != 401 && requestResult.getResponseCode() != 404) {
                    GarnetecLogger.logError(TAG, requestResult.getWebException());
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            // The retry blocks inside this callback, and its rooms are appended to
                            // the same result.
                            List<MessengerRoomItem> items = getAvailableRooms(roomType, take, skip);
                            if (items != null && !items.isEmpty())
                                result[0].addAll(items);
                            latch.countDown();
                        }

                        @Override
                        public void onNegative() {
                            // As with a parse failure, only the first page turns into null.
                            if (skip == 0)
                                result[0] = null;
                            latch.countDown();
                        }
                    }, availableRoomsRequest, requestResult);
                }
                else
                    latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        return result[0];
    }

    /**
     * Get a room with the specified identifier.
     * @param roomId The room identifier
     * @return The room data
     *
     * @see MessengerRoomItem
     */
    @Nullable
    public MessengerRoomItem getRoom(@Nonnull final String roomId) {
        return getRoom(roomId, true);
    }

    /**
     * Get a room with the specified identifier.
     * @param roomId            The room identifier
     * @param withServerRequest The value indicating the need to update the data from server
     * @return The room data
     *
     * @see MessengerRoomItem
     */
    @Nullable
    public MessengerRoomItem getRoom(@Nonnull final String roomId, boolean withServerRequest) {
        MessengerRoomItem result = null;
        // A server refresh runs when the cache has expired or when the room is known only from the
        // in-memory caches or as the room just created. Such a room may not be in the database
        // yet.
        if (withServerRequest && (isRoomCacheExpired() ||
                availableRoomsCache.containsKey(roomId) ||
                availableChannelsCache.containsKey(roomId) ||
                (getCreatedRoomItem() != null && getCreatedRoomItem().getId().equals(roomId)))) {
            // The update is consumed here. It is stashed so that a later
            // updateFromNotReturnedRoomsUpdates still hands the changes to its caller.
            setNotReturnedRoomsUpdates(getRoomsUpdate(true));
            result = DataBaseManager.getInstance().getObject(MessengerRoomItem.class, MessengerRoomItem.REALM_KEY_TITLE, roomId);
        } else {
            result = DataBaseManager.getInstance().getObject(MessengerRoomItem.class, MessengerRoomItem.REALM_KEY_TITLE, roomId);
            if (result == null) {
                // This is a non-internal update, so a network error offers a retry and a parse
                // failure gives null.
                RoomsUpdateTuple roomsUpdate = getRoomsUpdate(false);
                setNotReturnedRoomsUpdates(roomsUpdate);
                if (roomsUpdate != null) {
                    List<MessengerRoomItem> rooms = ListUtils.select(roomsUpdate.getUpdated(), new Predicate<MessengerRoomItem>() {
                        @Override
                        public boolean evaluate(MessengerRoomItem item) {
                            return item.getId().equals(roomId);
                        }
                    });
                    if (rooms != null && rooms.size() > 0)
                        result = rooms.get(0);
                }
            }
        }
        // Fallback order: joinable rooms, then channels, then the last created room.
        if (result == null) {
            if (availableRoomsCache.containsKey(roomId)) {
                result = availableRoomsCache.get(roomId);
            } else if (availableChannelsCache.containsKey(roomId)) {
                result = availableChannelsCache.get(roomId);
            } else if (getCreatedRoomItem() != null && getCreatedRoomItem().getId().equals(roomId)) {
                result = getCreatedRoomItem();
            }
        }
        return result;
    }

    /**
     * Sets the updated or the deleted rooms which were not returned before
     * @param result    Room update tuple
     */
    private void setNotReturnedRoomsUpdates(@Nullable RoomsUpdateTuple result) {
        if (result != null) {
            // This mutates the passed tuple. It keeps the last created room from being reported as
            // deleted.
            if (getCreatedRoomItem() != null && result.getDeleted().contains(getCreatedRoomItem().getId()))
                result.getDeleted().remove(getCreatedRoomItem().getId());
            // Updates accumulate across calls until drained. The same room can appear more than
            // once.
            notReturnedRoomsUpdates.getUpdated().addAll(result.getUpdated());
            notReturnedRoomsUpdates.getDeleted().addAll(result.getDeleted());
        }
    }

    /**
     * Update the update tuple from not returned data
     * @param roomsUpdateTuple    Room update tuple
     */
    public void updateFromNotReturnedRoomsUpdates(RoomsUpdateTuple roomsUpdateTuple) {
        // Pending updates are handed over once and then cleared, so each change reaches only one
        // caller.
        roomsUpdateTuple.getUpdated().addAll(notReturnedRoomsUpdates.getUpdated());
        roomsUpdateTuple.getDeleted().addAll(notReturnedRoomsUpdates.getDeleted());
        notReturnedRoomsUpdates.getUpdated().clear();
        notReturnedRoomsUpdates.getDeleted().clear();
    }

    /**
     * Create or open the room with the specified user asynchronously.
     * @param navigationController The navigation controller for final navigation to chat screen
     * @param userId The user identifier
     * @param onFinishClosure The closure which is called when the operation finishes
     */
    public void createOrOpenRoom(final NavigationController navigationController, final Integer userId,
                                 final ExecuteOnViewClosure onFinishClosure) {
        createOrOpenRoom(navigationController, userId, onFinishClosure, null);
    }

    /**
     * Create or open the room with the specified user asynchronously.
     * @param navigationController The navigation controller for final navigation to chat screen
     * @param userId The user identifier
     * @param onFinishClosure The closure which is called when the operation finishes
     * @param onResumeClosure The closure which is called when the view appears
     */
    public void createOrOpenRoom(final NavigationController navigationController, final Integer userId,
                                 final ExecuteOnViewClosure onFinishClosure, @Nullable final ExecuteOnViewClosure onResumeClosure) {
        // Returns without calling either closure when an argument is null.
        if (userId == null || navigationController == null)
            return;

        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                String roomId = getExistOrCreatedRoomId(userId);
                if (roomId != null) {
                    openRoom(navigationController, roomId, onResumeClosure);
                }
                else {
                    showRoomCreationError();
                    // The resume closure still runs when no chat screen opens, so the caller's
                    // resume work is not skipped.
                    if (onResumeClosure != null)
                        onResumeClosure.execute();
                }

                // openRoom only submits background work, so navigation may not have happened yet
                // when this runs.
                if (onFinishClosure != null)
                    onFinishClosure.execute();
            }
        });
    }

    /**
     * Get the identifier of the room by the opponent's identifier if it was created earlier.
     * If the room is not already existed, create a new room.
     * @param opponentId The identifier of the opposite side of communication
     * @return The room identifier
     */
    @Nullable
    public String getExistOrCreatedRoomId(final Integer opponentId) {
        String result = null;
        List<MessengerRoomItem> rooms = new LinkedList<>();
        // Both ids are unboxed into the array, so a null opponentId or user id throws here.
        int[] members = new int[]{AuthenticationManager.getInstance().getUserId(), opponentId};
        // This refreshes from the server first and then matches against every stored room.
        RoomsUpdateTuple update = getRooms(true);
        if (update != null)
            rooms = update.getUpdated();
        if (rooms.isEmpty())
            result = createRoom(members);
        else {
            List<MessengerRoomItem> directRooms = ListUtils.select(rooms, new Predicate<MessengerRoomItem>() {
                @Override
                public boolean evaluate(MessengerRoomItem item) {
                    // The first direct room whose user id matches the opponent is reused.
                    return item.getMessengerRoomType() == MessengerRoomItem.MessengerRoomType.direct &&
                            item.getUserId() != null && item.getUserId().equals(opponentId);
                }
            });
            if (directRooms == null || directRooms.isEmpty())
                result = createRoom(members);
            else {
                MessengerRoomItem room = directRooms.get(0);
                if (room == null)
                    result = createRoom(members);
                else {
                    result = room.getId();
                    // The room's notification flag is cached so roomNotificationsEnabled can
                    // answer without a lookup.
                    setOrUpdateRoomNotificationsCache(room);
                }
            }
        }
        return result;
    }

    /**
     * Change the certain parameters of the room with the specified identifier.
     * @param roomId The room identifier
     * @param paramsJsonString Json string with parameters to change
     * @return True if the changes were saved successfully and false otherwise
     */
    public boolean changeRoomParams(@Nonnull final String roomId, @Nonnull final String paramsJsonString) {
        final Boolean[] result = new Boolean[]{null};
        final CountDownLatch latch = new CountDownLatch(1);

        final RestServiceRequest updateRoomRequest = GarnetecServiceClient.updateMessengerRoomRequest(roomId, paramsJsonString);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(updateRoomRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    result[0] = true;
                    // The changed params may include notifications. Dropping the cached flag makes
                    // the next check read the room again.
                    removeRoomNotificationsCache(roomId);
                } else {
                    NetworkErrorHandlingUtils.getInstance().showNetworkError();
                    result[0] = false;
                }
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        // Both listener branches set the result before counting down.
        return result[0];
    }

    /**
     * The current user leaves the room with the specified identifier.
     * @param roomId The room identifier
     * @return True if the current user quits the room successfully and false otherwise
     */
    public boolean leaveRoom(@Nonnull final String roomId) {
        final Boolean[] result = new Boolean[]{null};
        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest leaveRoomRequest = GarnetecServiceClient.createLeaveRoomsRequest(roomId);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(leaveRoomRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    result[0] = true;
                    removeRoomNotificationsCache(roomId);
                    // A room is removed from at most one of the two caches.
                    if (availableRoomsCache.containsKey(roomId)) {
                        availableRoomsCache.remove(roomId);
                    }
                    else if (availableChannelsCache.containsKey(roomId)) {
                        availableChannelsCache.remove(roomId);
                    }
                    // The local copy goes only after the server confirms the leave.
                    DataBaseManager.getInstance().delete(MessengerRoomItem.class, MessengerRoomItem.REALM_KEY_TITLE, roomId);
                }
                else
                    result[0] = false;
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        return result[0];
    }

    /**
     * The current user joins to the room with the specified identifier.
     * @param roomId The room identifier
     * @return True if the current user have joined the room successfully and false otherwise
     */
    public boolean joinRoom(final String roomId) {
        final boolean[] result = {false};
        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest joinRoomRequest = GarnetecServiceClient.createJoinRoomsRequest(roomId);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(joinRoomRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult requestResult) {
                // Failure shows no dialog and leaves the result false.
                if (requestResult.getSuccess()) {
                    result[0] = true;
                    if (availableRoomsCache.containsKey(roomId)) {
                        availableRoomsCache.remove(roomId);
                    }
                    else if (availableChannelsCache.containsKey(roomId)) {
                        availableChannelsCache.remove(roomId);
                    }
                }
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        return result[0];
    }

    /**
     * Get the members list of the room with the specified identifier.
     * @param roomId The room identifier
     * @return The member identifiers list
     */
    @Nonnull
    public List<Integer> getRoomMembers(@Nonnull final String roomId) {
        final List<Integer> result = new LinkedList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest membersRequest = GarnetecServiceClient.createGetRoomsMembersRequest(roomId);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(membersRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Integer>>(){}.getType();
                    List<Integer> members = gson.fromJson(requestResult.getResponse(), listType);
                    if (members != null && !members.isEmpty())
                        result.addAll(members);
                    latch.countDown();
                }
                else {
                    // Every failure, including 401 and 404, offers a retry here.
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            List<Integer> members = getRoomMembers(roomId);
                            // The retried members are appended to the empty result list.
                            result.addAll(members);
                            latch.countDown();
                        }

                        @Override
                        public void onNegative() {
                            latch.countDown();
                        }
                    }, membersRequest, requestResult);
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        return result;
    }

    /**
     * Delete the user from the room with the specified identifier.
     * @param roomId The room identifier
     * @param memberId The user identifier
     * @return True if the user was deleted successfully and false otherwise
     */
    public boolean removeRoomMember(@Nonnull final String roomId, @Nonnull final int memberId) {
        final Boolean[] result = new Boolean[]{null};
        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest membersRequest = GarnetecServiceClient.createRemoveRoomsMemberRequest(roomId, new int[]{memberId});
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(membersRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    result[0] = true;
                    latch.countDown();
                }
                else if (requestResult.getResponseCode() != 401 && requestResult.getResponseCode() != 404) {
                    GarnetecLogger.logError(TAG, requestResult.getWebException());
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            // The retry runs the whole call again and blocks until it finishes.
                            result[0] = removeRoomMember(roomId, memberId);
                            latch.countDown();
                        }

                        @Override
                        public void onNegative() {
                            result[0] = false;
                            latch.countDown();
                        }
                    }, membersRequest, requestResult);
                }
                else {
                    result[0] = false;
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        return result[0];
    }

    /**
     * Add a user to the room with the specified identifier.
     * @param roomId The room identifier
     * @param memberId The user identifier
     * @return True if the user was added successfully and false otherwise
     */
    public boolean addRoomMember(@Nonnull final String roomId, @Nonnull final int memberId) {
        final Boolean[] result = new Boolean[]{null};
        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest membersRequest = GarnetecServiceClient.createAddRoomsMemberRequest(roomId, new int[]{memberId});
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(membersRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    result[0] = true;
                    latch.countDown();
                }
                else if (requestResult.getResponseCode() != 401 && requestResult.getResponseCode() != 404) {
                    GarnetecLogger.logError(TAG, requestResult.getWebException());
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            result[0] = addRoomMember(roomId, memberId);
                            latch.countDown();
                        }

                        @Override
                        public void onNegative() {
                            result[0] = false;
                            latch.countDown();
                        }
                    }, membersRequest, requestResult);
                }
                else {
                    result[0] = false;
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        return result[0];
    }

    /**
     * Add the specified users to the room with the specified identifier.
     * @param roomId The room identifier
     * @param membersIds The identifier array of users
     * @return True if the users have added successfully and false otherwise
     */
    public boolean addRoomMembers(@Nonnull final String roomId, @Nonnull final int[] membersIds) {
        final Boolean[] result = new Boolean[]{null};
        final CountDownLatch latch = new CountDownLatch(1);
        final RestServiceRequest membersRequest = GarnetecServiceClient.createAddRoomsMemberRequest(roomId, membersIds);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(membersRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    result[0] = true;
                    latch.countDown();
                }
                else if (requestResult.getResponseCode() != 401 && requestResult.getResponseCode() != 404) {
                    GarnetecLogger.logError(TAG, requestResult.getWebException());
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            result[0] = addRoomMembers(roomId, membersIds);
                            latch.countDown();
                        }

                        @Override
                        public void onNegative() {
                            result[0] = false;
                            latch.countDown();
                        }
                    }, membersRequest, requestResult);
                }
                else {
                    result[0] = false;
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        return result[0];
    }

    /**
     * Return the flag indicating whether notifications for the room are enabled.
     * @param roomId The room identifier
     * @return True if notifications for the room are enabled and false otherwise
     */
    public boolean roomNotificationsEnabled(@Nonnull String roomId) {
        // A cached flag wins. Otherwise getRoom may hit the server.
        if (roomNotificationsCache.containsKey(roomId) && roomNotificationsCache.get(roomId) != null)
            return roomNotificationsCache.get(roomId);
        else {
            MessengerRoomItem room = getRoom(roomId);
            if (room != null)
                return room.isNotifications();
        }
        return false;
    }

    @Nullable
    public MessengerRoom checkRoomAccess(String roomId) {
        return checkRoomAccess(roomId, true);
    }

    /**
     * Check whether user have access to communicate in the room with the specified identifier.
     * @param roomId The room identifier
     * @param withServerRequest The value indicating the need to update the data from server
     * @return The room wrapper
     *
     * @see MessengerRoom
     */
    @Nullable
    public MessengerRoom checkRoomAccess(String roomId, boolean withServerRequest) {
        MessengerRoom messengerRoom = null;
        MessengerRoomItem room = getRoom(roomId, withServerRequest);
        if (room != null) {
            messengerRoom = new MessengerRoom(room, null);
        }
        return messengerRoom;
    }

    /**
     * Check whether user have access to communicate in the room corresponding to the specified wrapper object.
     * @param messengerRoom The wrapper object corresponding to the room
     * @return True if the current user has access to communicate in the room and false otherwise
     */
    public boolean checkRoomAccessByGroup(MessengerRoom messengerRoom) {
        final MessengerRoom currentRoom = messengerRoom;
        boolean hasAccessToRoom = false;

        UserProfileItem profileItem = UserProfileManager.getInstance().getCurrentUserProfile();
        // A room without a group id is open to everyone, even with no profile.
        if (currentRoom.getMessengerRoomItem().getGroupId() == null || currentRoom.getMessengerRoomItem().getGroupId().isEmpty())
            return true;

        if (profileItem != null &&
                profileItem.getGroupIdsList() != null &&
                !profileItem.getGroupIdsList().isEmpty()) {
            List<String> selectedIds = (List<String>) CollectionUtils.select(profileItem.getGroupIdsList(), new Predicate<String>() {
                @Override
                public boolean evaluate(String object) {
                    return object.equals(currentRoom.getMessengerRoomItem().getGroupId());
                }
            });
            // Access needs at least one profile group id equal to the room's group id.
            hasAccessToRoom = selectedIds.size() > 0;
        }
        return hasAccessToRoom;
    }

    /**
     * Return the flag indicating whether the current user is the owner of the room.
     * @param messengerRoom The wrapper object corresponding to the room
     * @return True if the current user is the owner of the room and false otherwise
     */
    public boolean isGroupOwner(@Nullable MessengerRoom messengerRoom) {
        // This unboxes the current user id, so a user id must be present.
        if (messengerRoom != null && messengerRoom.getMessengerRoomItem().getOwnerId() == AuthenticationManager.getInstance().getUserId().intValue())
            return true;
        return false;
    }

    /**
     * Caching data about notifications of the room.
     * @param room The room
     *
     * @see MessengerRoomItem
     */
    public void setOrUpdateRoomNotificationsCache(@Nullable final MessengerRoomItem room) {
        if (room != null) {
            // Removing first moves the entry to the end of the LinkedHashMap's insertion order. A
            // put on an existing key alone would keep its old position.
            if (roomNotificationsCache.containsKey(room.getId())) {
                roomNotificationsCache.remove(room.getId());
            }
            roomNotificationsCache.put(room.getId(), room.isNotifications());
        }
    }

    /**
     * Clears the cache.
     */
    public void clearCache() {
        // Clears the stored rooms and both timestamps. The next check sees an expired cache, and
        // the next update is sent with a null cursor. The cached count and the in-memory caches
        // stay.
        DataBaseManager.getInstance().deleteAll(MessengerRoomItem.class);
        setLastUpdatedTime(null);
        setLastUpdatedAt(null);
    }

    /**
     * Creates the room with user identifiers.
     * @param membersIds    The user identifiers array
     * @return The room identifier
     */
    private String createRoom(final int[] membersIds) {
        final String result[] = new String[]{null};
        final CountDownLatch latch = new CountDownLatch(1);
        // A direct room with an empty title. membersIds holds the current user and the opponent.
        final RestServiceRequest createRoomRequest = GarnetecServiceClient.createMessengerRoomCreationRequest("", null,
                MessengerRoomItem.MessengerRoomType.direct, membersIds);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(createRoomRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    Gson gson = new Gson();
                    Type itemType = new TypeToken<MessengerRoomItem>(){}.getType();
                    MessengerRoomItem item = gson.fromJson(requestResult.getResponse(), itemType);
                    if (item != null) {
                        result[0] = item.getId();
                        // Remembering the new room lets getRoom resolve it before it arrives in an
                        // update. It also keeps the room out of the deleted lists.
                        setCreatedRoomItem(item);
                        setOrUpdateRoomNotificationsCache(item);
                    }
                    latch.countDown();
                } else if (requestResult.getResponseCode() != 401) {
                    GarnetecLogger.logError(TAG, requestResult.getWebException());
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            latch.countDown();
                        }

                        @Override
                        public void onNegative() {
                            latch.countDown();
                        }
                    }, false, true, createRoomRequest, requestResult, true);
                } else {
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        return result[0];
    }

    /**
     * Show error "room was not created" in dialog to user.
     */
    private void showRoomCreationError() {
        NetworkErrorHandlingUtils.getInstance().showNetworkError(LocalizationManager.getCoreLocalizedString("NetworkForbiddenError", "Message"));
    }

    /**
     * Remove the room notifications cache data by room wrapper object.
     * @param roomItemWrapper The room wrapper
     */
    private void removeRoomNotificationsCache(@Nullable final MessengerRoom roomItemWrapper) {
        if (roomItemWrapper != null) {
            removeRoomNotificationsCache(roomItemWrapper.getMessengerRoomItem().getId());
        }
    }

    /**
     * Remove the room notifications cache data by room identifier.
     * @param roomId The room identifier
     */
    private void removeRoomNotificationsCache(@Nullable final String roomId) {
        if (roomId != null && roomNotificationsCache.containsKey(roomId)) {
            roomNotificationsCache.remove(roomId);
        }
    }

    /**
     * Get the last update time of the cache.
     * @return The last update time
     */
    @Nullable
    private String getLastUpdatedTime() {
        // Returns null when no update has been stored.
        return sharedPrefs.getString(CACHE_LAST_UPDATE_TIME_KEY, null);
    }

    /**
     * The last update time setter.
     * @param lastUpdateTime The last update time
     */
    private void setLastUpdatedTime(@Nullable String lastUpdateTime) {
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        if (lastUpdateTime == null)
            editor.remove(CACHE_LAST_UPDATE_TIME_KEY);
        else
            editor.putString(CACHE_LAST_UPDATE_TIME_KEY, lastUpdateTime);
        // commit writes synchronously, so a following read sees the new value.
        editor.commit();
    }

    /**
     * Get the last room update time.
     * @return The last update time
     */
    @Nullable
    private String getLastUpdatedAt() {
        // Returns null when no cursor has been stored. This is sent as-is in the next update
        // request.
        return sharedPrefs.getString(CACHE_UPDATED_AT_KEY, null);
    }

    /**
     * The last room update time setter.
     * @param lastUpdatedAt The last room update time
     */
    private void setLastUpdatedAt(@Nullable String lastUpdatedAt) {
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        if (lastUpdatedAt == null)
            editor.remove(CACHE_UPDATED_AT_KEY);
        else
            editor.putString(CACHE_UPDATED_AT_KEY, lastUpdatedAt);
        editor.commit();
    }

    /**
     * Clears the cache of available rooms.
     */
    public void clearAvailableRooms() {
        if (availableRoomsCache != null)
            availableRoomsCache.clear();
    }

    /**
     * Set the cache of available rooms or update it.
     * @param rooms The available rooms list
     */
    public void setAvailableRooms(@Nonnull List<MessengerRoom> rooms) {
        for (MessengerRoom room : rooms) {
            // Entries already present are kept, not replaced.
            if (!availableRoomsCache.containsKey(room.getMessengerRoomItem().getId())) {
                availableRoomsCache.put(room.getMessengerRoomItem().getId(), room.getMessengerRoomItem());
            }
        }
    }

    /**
     * Set the cache of available channels or update it.
     * @param rooms The available channels list
     */
    public void setAvailableChannels(@Nonnull List<MessengerRoom> rooms) {
        for (MessengerRoom room : rooms) {
            if (!availableChannelsCache.containsKey(room.getMessengerRoomItem().getId())) {
                availableChannelsCache.put(room.getMessengerRoomItem().getId(), room.getMessengerRoomItem());
            }
        }
    }

    /**
     * Get the cache of available channels.
     * @return The available channel list
     */
    public List<MessengerRoomItem> getAvailableChannelsCache() {
        // A copy, so callers cannot change the cache through it.
        return new LinkedList<>(availableChannelsCache.values());
    }

    /**
     * Created room item setter.
     * @param createdRoomItem The created room
     */
    public void setCreatedRoomItem(MessengerRoomItem createdRoomItem) {
        this.createdRoomItem = createdRoomItem;
    }

    /**
     * Get the last created room.
     * @return The last created messenger room
     */
    public MessengerRoomItem getCreatedRoomItem() {
        return createdRoomItem;
    }

    /**
     * Set the available rooms count cache.
     * @param availableRoomsCount The available rooms count
     */
    public void setCachedAvailableRoomCount(Integer availableRoomsCount) {
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        // availableRoomsCount is unboxed here, so it must not be null.
        editor.putInt(CACHE_AVAILABLE_ROOMS_COUNT_KEY, availableRoomsCount);
        editor.commit();
    }

    /**
     * Get the available rooms count cache.
     * @return The available rooms count
     */
    public Integer getCachedAvailableRoomCount() {
        // The count is 0 when none has been stored yet.
        return sharedPrefs.getInt(CACHE_AVAILABLE_ROOMS_COUNT_KEY, 0);
    }

    /**
     * Delete the specified room.
     * @param messengerRoomItem The room to delete
     * @return True if the room was deleted successfully and false otherwise
     */
    public boolean deleteRoom(@Nullable final MessengerRoomItem messengerRoomItem) {
        if (messengerRoomItem == null)
            return false;

        final Boolean[] result = new Boolean[]{false};
        final CountDownLatch latch = new CountDownLatch(1);
        final String roomId = messengerRoomItem.getId();
        final RestServiceRequest deleteRoomRequest = GarnetecServiceClient.deleteMessengerRoomRequest(roomId);

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(deleteRoomRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    // The room and its messages are removed locally only after the server confirms
                    // the delete.
                    DataBaseManager.getInstance().delete(MessengerRoomItem.class, MessengerRoomItem.REALM_KEY_TITLE, roomId);
                    DataBaseManager.getInstance().deleteAll(MessageItem.class, MessageItem.REALM_ROOM_KEY_TITLE, roomId);
                    result[0] = true;
                    latch.countDown();
                } else if (requestResult.getResponseCode() != 401 && requestResult.getResponseCode() != 404) {
                    GarnetecLogger.logError(TAG, requestResult.getWebException());
                    NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                        @Override
                        public void onPositive() {
                            // The retry runs the whole delete again, including the local cleanup.
                            result[0] = deleteRoom(messengerRoomItem);
                            latch.countDown();
                        }

                        @Override
                        public void onNegative() {
                            result[0] = false;
                            latch.countDown();
                        }
                    }, deleteRoomRequest, requestResult);
                } else {
                    result[0] = false;
                    latch.countDown();
                }
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        return result[0];
    }

    /**
     * Wait for the search result according to the specified text with asynchronous request and adding skip and take operations.
     * @param roomId The room identifier
     * @param text Search text
     * @param skip Skip count
     * @param take Take count
     * @return User's list that can be an empty list
     *
     * @see UserProfileItem
     */
    @Nonnull
    public List<UserProfileItem> searchRoomMembers(@Nonnull String roomId, @Nonnull final String text, final int skip, final int take) {
        WhereQuery whereQuery = new WhereQuery();
        // With empty text, neither the name search nor the similarity ordering is added. Only
        // paging, the included fields and the base order apply.
        if (!text.isEmpty()) {
            String[] searchValues = {ServiceQueryConverter.escapeMetaCharacters(text)};
            whereQuery.search(new String[]{UserProfileItem.FIRST_NAME_FIELD, UserProfileItem.LAST_NAME_FIELD}, searchValues);
        }
        whereQuery.skip(skip).take(take).include(UserProfileItem.FIRST_NAME_FIELD,
                UserProfileItem.LAST_NAME_FIELD,
                UserProfileItem.USER_ID_FIELD,
                UserProfileItem.PHOTO_ID_FIELD,
                "id");
        // Base order by orderIndex, then lastName, then firstName. The similarity operation below
        // is added on top of it.
        String classOrderBy = "[{\"orderIndex\":true}, {\"lastName\":true}, {\"firstName\":true}]";
        OrderedQuery orderedQuery = BaseCatalogActor.setOrderByCondition(whereQuery, BaseCatalogActor.generateOrderArray(classOrderBy));

        if (!text.isEmpty()) {
            String[] similarityFields = new String[]{UserProfileItem.FIRST_NAME_FIELD, UserProfileItem.LAST_NAME_FIELD};
            // The coefficients pair with similarityFields by position: 2 for the first name, 3 for
            // the last name.
            Integer[] similarityCoefficients = new Integer[]{2, 3};
            orderedQuery.addSimilarityOperation("desc", similarityFields, similarityCoefficients, ServiceQueryConverter.escapeMetaCharacters(text));
        }
        return searchRoomMembers(roomId, orderedQuery);
    }

    /**
     * Wait for the search result according to the specified OrderedQuery with asynchronous request.
     * @param roomId        The room identifier
     * @param orderedQuery  Query with certain request parameters.
     * @return User's list that can be an empty list
     *
     * @see WhereQuery
     * @see UserProfileItem
     */
    @Nonnull
    public List<UserProfileItem> searchRoomMembers(@Nonnull String roomId, @Nonnull OrderedQuery orderedQuery) {
        final RestServiceRequest searchRequest = GarnetecServiceClient.createSearchRoomsMembersRequest(roomId);
        searchRequest.setBodyQuery(orderedQuery);
        final List<UserProfileItem> foundedRoomMembers = new LinkedList<>();
        // A flag plus monitor replaces the latch used elsewhere. The flag is checked under the
        // lock, so a result delivered before wait() is not missed, and the loop absorbs spurious
        // wakeups.
        final boolean[] awaitMonitor = new boolean[]{true};
        final Object monitor = new Object();

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(searchRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    if (requestResult.getSuccess()) {
                        JsonParser parser = new JsonParser();
                        JsonElement element = parser.parse(requestResult.getResponse());
                        Gson gson = new Gson();
                        Type itemType = new TypeToken<List<UserProfileItem>>(){}.getType();
                        List<UserProfileItem> model = gson.fromJson(element.getAsJsonArray(), itemType);
                        // An empty or null response leaves the list empty and writes nothing to
                        // the database.
                        if (model != null && model.size() > 0) {
                            foundedRoomMembers.clear();
                            foundedRoomMembers.addAll(model);
                            DataBaseManager.getInstance().addOrUpdate(model);
                        }
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    }
                    else if (requestResult.getResponseCode() != 401 && requestResult.getResponseCode() != 404) {
                        GarnetecLogger.logError(TAG, requestResult.getWebException());
                        NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                synchronized (monitor) {
                                    foundedRoomMembers.clear();
                                    // The retry replaces the list contents. getRoomMembers appends
                                    // its retry result instead.
                                    foundedRoomMembers.addAll(searchRoomMembers(roomId, orderedQuery));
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
                        }, true, false, searchRequest, requestResult, true);
                    }
                    else {
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    }
                }
            }
        });

        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    // An interrupt is only logged. The loop keeps waiting until the listener
                    // clears the flag.
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        return foundedRoomMembers;
    }
}
