/*
 * Keeps the user's favorite marks for items in named collections: a local database copy, a server
 * copy, and listeners told of changes. A change is written locally on a background thread, then
 * sent to the server through the authenticated session; failed sends are queued and retried later
 * by a timer task. Each successful send triggers update(), which pulls server changes since the
 * last stored timestamp and applies them locally. Listeners are kept per collection, and per
 * collection, item and actor hash, and are called from whatever thread makes the change.
 */
package com.garnetec.core.dal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.FavoriteItem;
import com.garnetec.core.dal.dto.FavoriteItemUpdateListener;
import com.garnetec.core.dal.dto.FavoritesUpdateListener;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.JsonUtilities;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;
import org.apache.commons.collections4.Transformer;

public class FavoritesManager {
    /**
     * Used both as the log tag and as the name of the private preferences file opened in the
     * constructor.
     */
    public static final String TAG = FavoritesManager.class.getSimpleName();
    public static final String JSON_SERVICE_KEY = "favorites";
    public static final String JSON_FAVORITES_ARRAY_KEY = "schemas";
    private static final String SETTING_LAST_UPDATED_AT_KEY = "LastUpdatedAt";
    private static final String ALREADY_ADDED_FAVORITE_KEY = "AlreadyAddedFavoriteForUser_";
    private static final String LOCALIZATION_MANDATORY_MESSAGE_KEY = "MandatoryFavoriteMessage";

    /**
     * Lazily created by getInstance(); the constructor is public, so other instances can exist,
     * but those get their own listener maps.
     */
    private static FavoritesManager instance;
    /**
     * Stays null when the resolved lifecycle manager is not an Activity; the timestamp helpers
     * check for that, and then update() always asks for a full list.
     */
    private SharedPreferences sharedPrefs = null;
    /**
     * Static queue of failed server requests shared by sendRequest() callbacks and the retry task;
     * the list object also serves as the lock for both.
     */
    private static final List<RestServiceRequest> awaitingRequests = new LinkedList<>();
    /**
     * One Timer thread runs every retry pass, one after another.
     */
    private static Timer awaitingRequestTimer = new Timer();
    /**
     * Non-null from the moment a retry is first scheduled until a pass ends with an empty queue;
     * sendRequest() only schedules a new task while this is null, which keeps at most one retry
     * chain going.
     */
    private static SendAwaitingRequest sendAwaitingRequestTask = null;

    /**
     * Keyed by collection, then item id, then actor hash; each leaf queue holds the listeners for
     * one item under one actor.
     */
    private Map<String, Map<String, Map<String, LinkedBlockingQueue<FavoriteItemUpdateListener>>>> favoriteItemsUpdateListeners;
    private Map<String, LinkedBlockingQueue<FavoritesUpdateListener>> favoritesUpdateListeners;

    public FavoritesManager() {
        favoriteItemsUpdateListeners = new HashMap<>();
        favoritesUpdateListeners = new HashMap<>();
        ApplicationLifecycleManager alm = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        if (alm instanceof Activity) {
            // MODE_PRIVATE keeps the file readable only by this app.
            sharedPrefs = ((Activity) alm).getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
    }

    public static FavoritesManager getInstance() {
        if (instance == null) {
            instance = new FavoritesManager();
        }

        return instance;
    }

    public FavoriteItem getItemFavorite(@Nonnull final String collectionName, @Nonnull final String objectId) {
        // The object id is the lookup key within the collection; toggleFavState() takes a null
        // result to mean the item is not a favorite.
        return DataBaseManager.getInstance().getItem(FavoriteItem.class, objectId, collectionName);
    }

    public void setItemFavorite(@Nonnull final String collectionName, @Nonnull final String objectId, final boolean isFavorite) {
        // All database and network work runs off the calling thread, so the method returns before
        // anything is stored and listeners are called on the background thread.
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                // The empty strings fill the item's other fields; the server-side values only
                // arrive later through update().
                final FavoriteItem item = new FavoriteItem();
                item.setObjectId(objectId);
                item.setCollectionName(collectionName);
                item.setExternParams("");
                item.setUpdatedAt("");
                item.setCreatedAt("");

                // The event value is 1 for adding and 0 for removing, and the label joins id and
                // collection, e.g. "42@news".
                GoogleAnalyticsUtils.getInstance().sendEvent("Favorites", "Set", objectId + "@" + collectionName,
                        (long) (isFavorite ? 1 : 0));

                // The local database changes first, so the UI sees the new state at once; the
                // server request follows and may be retried later.
                if (isFavorite) {
                    DataBaseManager.getInstance().addOrUpdate((DataBaseItem) item);
                    sendRequest(GarnetecServiceClient.createFavoriteRequest(collectionName, objectId));
                } else { // remove stuff
                    DataBaseManager.getInstance().delete(item);
                    sendRequest(GarnetecServiceClient.deleteFavoriteRequest(collectionName, objectId));
                }
                // Listeners are told right after the local change, whatever the server later
                // answers.
                notifyFavoriteItemUpdate(item, isFavorite);
                notifyFavoritesUpdate(item.getCollectionName(), isFavorite);
            }
        });
    }

    /**
     * A failed request is kept for retry instead of being dropped; a successful one is followed by
     * update() so the local copy picks up server fields such as timestamps and any changes made
     * elsewhere.
     */
    private synchronized void sendRequest(@Nonnull final RestServiceRequest request) {
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult result) {
                if (!result.getSuccess()) {
                    // Held against the retry task, which holds the same lock for a whole pass, so
                    // a failure arriving mid-pass is added once that pass is done.
                    synchronized (awaitingRequests) {
                        awaitingRequests.add(request);
                        if (sendAwaitingRequestTask == null) {
                            sendAwaitingRequestTask = new SendAwaitingRequest();
                            // A fresh task has count 0, so the first retry runs about 3000 ms
                            // after the first failure.
                            awaitingRequestTimer.schedule(sendAwaitingRequestTask, sendAwaitingRequestTask.awaitingRequestTimerInterval[0]);
                        }
                    }
                } else {
                    update();
                }
            }
        });
    }

    public void toggleFavState(final DataBaseItem dataBaseItem) {

        final FavoriteItem favoriteItem = getInstance().getItemFavorite(dataBaseItem.getCollectionName(), dataBaseItem.getId());
        // Mandatory favorites can't be removed by the user; trying shows a message and changes
        // nothing.
        if (favoriteItem != null && favoriteItem.isMandatory()) {
            showMandatoryFavoriteError();
        } else {
            // Passing favoriteItem == null turns the current state around: no stored row means
            // add, a stored row means remove.
            setItemFavorite(dataBaseItem.getCollectionName(), dataBaseItem.getId(), favoriteItem == null);
        }
    }

    public void showMandatoryFavoriteError() {
        ApplicationLifecycleManager alm = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        // A single localized OK dialog; both button callbacks do nothing, so closing it only
        // dismisses it.
        alm.showError(null, LocalizationManager.getCoreLocalizedString(LOCALIZATION_MANDATORY_MESSAGE_KEY), "OK",
                null, new ErrorDialogButtonClosure() {

                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }


    public String[] getFavoriteItems(@Nonnull String collectionName) {
        List<FavoriteItem> items = DataBaseManager.getInstance().getItems(FavoriteItem.class, collectionName);
        // Null from the database is passed on as null, while an empty list gives an empty array.
        if (items != null) {
            Collection<String> values = CollectionUtils.collect(items, new Transformer<FavoriteItem, String>() {
                @Override
                public String transform(FavoriteItem favoriteItem) {
                    return favoriteItem.getObjectId();
                }
            });
            // Only the object ids are returned, in the order the database gave the items.
            return values.toArray(new String[values.size()]);
        } else {
            return null;
        }
    }

    /**
     * Fetches only changes since the stored timestamp; an empty or missing timestamp, as after
     * clear(), asks for the whole list.
     */
    public void update() {
        final RestServiceRequest request = GarnetecServiceClient.getFavoritesRequest();

        final String lastUpdatedAt = getLastUpdatedAt();
        if (lastUpdatedAt != null && !lastUpdatedAt.isEmpty()) {
            request.addParameter("lastUpdatedAt", lastUpdatedAt);
        }

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult result) {
                if (result.getSuccess()) {
                    try {
                        JsonParser parser = new JsonParser();
                        JsonElement root = parser.parse(result.getResponse());
                        JsonDeserializer<DataBaseItem> deserializer = new JsonDeserializer<DataBaseItem>() {

                            @Override
                            public DataBaseItem deserialize(JsonElement json, Type typeOfT,
                                                            JsonDeserializationContext context) throws JsonParseException {
                                // Each updated element names its collection in "schemaId"; a
                                // missing field makes this throw, which the outer catch logs and
                                // skips.
                                String schemaId = json.getAsJsonObject().get("schemaId").getAsString();
                                FavoriteItem item = new FavoriteItem();
                                // Copies the element's fields into the item before collection name
                                // and compound key are set, since the key depends on them.
                                DataBaseItemsUtils.initializeDataBaseItem(item, JsonUtilities.toMap(json.toString()));
                                item.setCollectionName(schemaId);
                                item.generateCompoundKey();
                                return item;
                            }
                        };
                        // The custom adapter only applies to DataBaseItem, so every element of
                        // "updated" comes back as a FavoriteItem.
                        Gson customGson = new GsonBuilder().registerTypeAdapter(DataBaseItem.class, deserializer)
                                .create();

                        JsonObject fields = root.getAsJsonObject();
                        List<DataBaseItem> updated = customGson.fromJson(fields.get("updated").getAsJsonArray(), new TypeToken<List<DataBaseItem>>() {
                        }.getType());
                        Gson gson = new Gson();
                        List<String> deleted = gson.fromJson(fields.get("deleted").getAsJsonArray(), new TypeToken<List<String>>() {
                        }.getType());
                        // Stored before the database is written, so the next update() asks for
                        // changes after this point.
                        final String newLastUpdatedAt = fields.get("updatedAt").getAsString();
                        setLastUpdatedAt(newLastUpdatedAt);
                        // Added or changed items are stored silently; listeners are only called
                        // for deletions below.
                        if (updated != null && !updated.isEmpty()) {
                            DataBaseManager.getInstance().addOrUpdate(updated);
                        }

                        if (deleted != null && deleted.size() > 0) {
                            for (String keyToDelete : deleted) {
                                // Deleted entries are server ids matched against the "id" field,
                                // not object ids; an id with no local row is skipped.
                                FavoriteItem item = DataBaseManager.getInstance().getObject(FavoriteItem.class, "id", keyToDelete);
                                if (item != null) {
                                    DataBaseManager.getInstance().delete(item);
                                    notifyFavoriteItemUpdate(item, false);
                                    notifyFavoritesUpdate(item.getCollectionName(), false);
                                }

                            }
                        }
                    } catch (Exception e) {
                        // Any malformed response or failed write is only logged; the request isn't
                        // repeated until something calls update() again.
                        GarnetecLogger.logError(TAG, e);
                    }
                }
            }
        });
    }

    public boolean isFirstAddFavorite() {
        Integer userId = AuthenticationManager.getInstance().getUserId();
        // The flag is stored per user, e.g. user 42 reads "AlreadyAddedFavoriteForUser_42"; a null
        // user id turns into the text "null" in the key.
        return !sharedPrefs.getBoolean(ALREADY_ADDED_FAVORITE_KEY + userId, false);
    }

    public void setFirstAddFavorite() {
        Integer userId = AuthenticationManager.getInstance().getUserId();
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(ALREADY_ADDED_FAVORITE_KEY + userId, true);
        // commit() writes synchronously, so the flag is on disk before the method returns.
        editor.commit();
    }

    public void clear() {
        // Resetting the timestamp to empty makes the next update() fetch the full list again.
        setLastUpdatedAt("");
        // Local rows go without calling any listener.
        DataBaseManager.getInstance().deleteAll(FavoriteItem.class);
    }


    public boolean isEnabledForCollection(@Nonnull final String collectionName) {
        AppConfiguration appConfig = AppConfigurationManager.getInstance().getCurrentConfiguration();

        if (appConfig != null && appConfig.getServicesParams() != null) {
            // Only the first service entry named "favorites" is used.
            ServiceParams addParams = IterableUtils.find(appConfig.getServicesParams(), new Predicate<ServiceParams>() {
                @Override
                public boolean evaluate(ServiceParams object) {
                    return object.getName().equals(JSON_SERVICE_KEY);
                }
            });

            // The params are JSON such as {"schemas":["news","events"]}; for "events" the loop
            // below finds a match and returns true.
            if (addParams != null && addParams.getParamsString() != null && !addParams.getParamsString().isEmpty()) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject configObject = parser.parse(addParams.getParamsString()).getAsJsonObject();
                    if (configObject.has(JSON_FAVORITES_ARRAY_KEY)) {
                        JsonElement favorites = configObject.get(JSON_FAVORITES_ARRAY_KEY);
                        if (favorites.isJsonArray() && favorites.getAsJsonArray().size() > 0) {
                            for (JsonElement favorite : favorites.getAsJsonArray()) {
                                // Each element is compared as a string; an element that isn't a
                                // primitive makes getAsString throw, which ends in the catch and a
                                // false result.
                                if (favorite.getAsString().equals(collectionName)) {
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
        // No configuration, no "favorites" entry, no match or unreadable JSON all count as
        // disabled.
        return false;
    }

    public synchronized void addFavoriteItemUpdateListener(
            @Nonnull final String collectionId, @Nonnull final String itemId, @Nonnull final String actorHash,
            @Nonnull final FavoriteItemUpdateListener iul) {
        GarnetecLogger.logInfo(TAG, "Add FIUL, collectionId:" + collectionId + " itemId:" + itemId + " iul:" + iul);

        // Creates whatever levels are missing, from collection down to actor hash, and adds the
        // listener at the bottom; the same listener added twice is kept twice.
        if (!favoriteItemsUpdateListeners.containsKey(collectionId)) {
            favoriteItemsUpdateListeners.put(collectionId,
                    new HashMap<String, Map<String, LinkedBlockingQueue<FavoriteItemUpdateListener>>>() {
                        {
                            put(itemId, new HashMap<String, LinkedBlockingQueue<FavoriteItemUpdateListener>>() {
                                {
                                    put(actorHash, new LinkedBlockingQueue<FavoriteItemUpdateListener>() {
                                        {
                                            add(iul);
                                        }
                                    });
                                }
                            });
                        }
                    });
        } else if (!favoriteItemsUpdateListeners.get(collectionId).containsKey(itemId)) {
            favoriteItemsUpdateListeners.get(collectionId).put(itemId, new HashMap<String, LinkedBlockingQueue<FavoriteItemUpdateListener>>() {
                {
                    put(actorHash, new LinkedBlockingQueue<FavoriteItemUpdateListener>() {
                        {
                            add(iul);
                        }
                    });
                }
            });
        } else if (!favoriteItemsUpdateListeners.get(collectionId).get(itemId).containsKey(actorHash)) {
            favoriteItemsUpdateListeners.get(collectionId).get(itemId)
                    .put(actorHash, new LinkedBlockingQueue<FavoriteItemUpdateListener>() {
                        {
                            add(iul);
                        }
                    });
        } else {
            favoriteItemsUpdateListeners.get(collectionId).get(itemId).get(actorHash).add(iul);
        }
    }

    public synchronized void removeFavoriteItemUpdateListener(@Nonnull final String collectionId, @Nonnull final String itemId,
                                                 @Nonnull final String actorHash, @Nonnull final FavoriteItemUpdateListener iul) {
        GarnetecLogger.logInfo(TAG, "Start remove FIUL:\ncollectionId:" + collectionId + "\nitemId:" + itemId + "\niul:" + iul);

        if (favoriteItemsUpdateListeners.containsKey(collectionId) &&
                favoriteItemsUpdateListeners.get(collectionId) != null &&
                favoriteItemsUpdateListeners.get(collectionId).containsKey(itemId) &&
                favoriteItemsUpdateListeners.get(collectionId).get(itemId) != null &&
                favoriteItemsUpdateListeners.get(collectionId).get(itemId).containsKey(actorHash) &&
                favoriteItemsUpdateListeners.get(collectionId).get(itemId).get(actorHash) != null) {
            // Removes one occurrence, then prunes levels that became empty, from the innermost up,
            // so empty maps don't pile up and notify sees no stale keys.
            favoriteItemsUpdateListeners.get(collectionId).get(itemId).get(actorHash).remove(iul);
            if (favoriteItemsUpdateListeners.get(collectionId).get(itemId).get(actorHash).size() == 0) {
                favoriteItemsUpdateListeners.get(collectionId).get(itemId).remove(actorHash);
            }
            if (favoriteItemsUpdateListeners.get(collectionId).get(itemId).size() == 0) {
                favoriteItemsUpdateListeners.get(collectionId).remove(itemId);
            }
            if (favoriteItemsUpdateListeners.get(collectionId).size() == 0) {
                favoriteItemsUpdateListeners.remove(collectionId);
            }
        }
    }

    /**
     * Drops every listener under the actor hash but leaves the emptied queue and its map entries
     * in place.
     */
    public synchronized void removeFavoriteItemUpdateListener(@Nonnull final String collectionId, @Nonnull final String itemId, @Nonnull final String actorHash) {

        if (favoriteItemsUpdateListeners.containsKey(collectionId) &&
                favoriteItemsUpdateListeners.get(collectionId) != null &&
                favoriteItemsUpdateListeners.get(collectionId).containsKey(itemId) &&
                favoriteItemsUpdateListeners.get(collectionId).get(itemId) != null &&
                favoriteItemsUpdateListeners.get(collectionId).get(itemId).containsKey(actorHash) &&
                favoriteItemsUpdateListeners.get(collectionId).get(itemId).get(actorHash) != null) {
            favoriteItemsUpdateListeners.get(collectionId).get(itemId).get(actorHash).clear();
        }
    }

    private synchronized void notifyFavoriteItemUpdate(@Nonnull final FavoriteItem favItemToNotify, final boolean isFavorite) {
        String collectionId = favItemToNotify.getCollectionName();
        String itemId = favItemToNotify.getObjectId();
        if (favoriteItemsUpdateListeners.containsKey(collectionId) &&
                favoriteItemsUpdateListeners.get(collectionId) != null &&
                favoriteItemsUpdateListeners.get(collectionId).containsKey(itemId) &&
                favoriteItemsUpdateListeners.get(collectionId).get(itemId) != null) {
            // Iterates a copy of the actor queues, so a listener on the same thread that adds or
            // removes actors while being called doesn't disturb this loop; every actor's listeners
            // for the item are told.
            for (LinkedBlockingQueue<FavoriteItemUpdateListener> iuls :
                    new ArrayList<>(favoriteItemsUpdateListeners.get(collectionId).get(itemId).values())) {
                for (FavoriteItemUpdateListener iul : iuls) {
                    iul.onItemUpdate(isFavorite);
                }
            }
        }
    }

    public synchronized void addFavoritesUpdateListener(@Nonnull final String collectionId, @Nonnull final FavoritesUpdateListener updateListener) {
        GarnetecLogger.logInfo(TAG, "Add FUL, collectionId:" + collectionId + " ul:" + updateListener);

        if (!favoritesUpdateListeners.containsKey(collectionId)) {
            favoritesUpdateListeners.put(collectionId, new LinkedBlockingQueue<FavoritesUpdateListener>() {
                {
                    add(updateListener);
                }
            });
        } else {
            favoritesUpdateListeners.get(collectionId).add(updateListener);
        }
    }

    public synchronized void removeFavoritesUpdateListener(@Nonnull final String collectionId, @Nonnull final FavoritesUpdateListener updateListener) {
        GarnetecLogger.logInfo(TAG, "Start remove FUL, collectionId:" + collectionId + " ul:" + updateListener);

        if (favoritesUpdateListeners.containsKey(collectionId)
                && favoritesUpdateListeners.get(collectionId) != null) {
            favoritesUpdateListeners.get(collectionId).remove(updateListener);
            if (favoritesUpdateListeners.get(collectionId).size() == 0) {
                favoritesUpdateListeners.remove(collectionId);
            }
            GarnetecLogger.logInfo(TAG, "FUL removed");
        }
    }

    private synchronized void notifyFavoritesUpdate(@Nonnull final String collectionId, boolean isFavorite) {
        // Collections without listeners are skipped; the listener queue's iterator tolerates
        // changes made by the listeners themselves.
        if (!favoritesUpdateListeners.containsKey(collectionId))
            return;
        for (FavoritesUpdateListener ful : favoritesUpdateListeners.get(collectionId)) {
            ful.onFavoritesUpdate(isFavorite);
        }
    }

    private String getLastUpdatedAt() {
        // The empty default means no earlier sync, which update() treats like null.
        return sharedPrefs == null ? null : sharedPrefs.getString(SETTING_LAST_UPDATED_AT_KEY, "");
    }

    private void setLastUpdatedAt(String value) {
        if (sharedPrefs != null) {
            // commit() writes synchronously, so the timestamp is stored before update() moves on.
            sharedPrefs.edit().putString(SETTING_LAST_UPDATED_AT_KEY, value).commit();
        }
    }

    /**
     * Resends failed favorite requests with a growing delay between attempts.
     */
    private static class SendAwaitingRequest
            extends TimerTask {
        /**
         * Guards the hand-off between the sending thread and the request callback.
         */
        private final Object sendMonitor = new Object();
        /**
         * Static, so it is shared by all passes; true while a sent request hasn't answered yet.
         */
        private static boolean awaitSendMonitor;
        private int awaitingRequestTimerCount;

        /**
         * Delays in milliseconds by pass count: 3 s, 10 s, 30 s, 1 min and 2 min, with the last
         * repeated for every later pass.
         */
        private int[] awaitingRequestTimerInterval = {3000, 10000, 30000, 60000, 120000};

        public SendAwaitingRequest() {
            awaitingRequestTimerCount = 0;
        }

        /**
         * Takes the previous pass's count and moves one step on, stopping at the last index; e.g.
         * 0 gives 1 (10000 ms), 3 gives 4, and 4 stays 4 (120000 ms).
         */
        public SendAwaitingRequest(int timerNo) {
            if (timerNo < awaitingRequestTimerInterval.length - 1) {
                awaitingRequestTimerCount = timerNo + 1;
            } else {
                awaitingRequestTimerCount = awaitingRequestTimerInterval.length - 1;
            }
        }

        public void run() {
            // Holds the queue lock for the whole pass, so failures coming in meanwhile wait and
            // are queued after it.
            synchronized (awaitingRequests) {
                for (final Iterator<RestServiceRequest> ari = awaitingRequests.iterator(); ari.hasNext(); ) {
                    awaitSendMonitor = true;
                    RestServiceRequest ar = ari.next();
                    // Clears the listener stored on the request before it is resent, so only the
                    // callback below handles the answer.
                    ar.clearListener();
                    AuthenticationManager.getInstance().sendRequestWithGarnetecSession(ar, new RequestListener() {
                        @Override
                        public void requestResult(@Nonnull String requestId, @Nonnull RestServiceRequestResult result) {
                            synchronized (sendMonitor) {
                                if (result.getSuccess()) {
                                    // Only successful requests leave the queue; failed ones stay
                                    // for the next pass.
                                    ari.remove();
                                }
                                awaitSendMonitor = false;
                                sendMonitor.notifyAll();
                            }
                        }
                    });
                    // wait for the request to complete before sending the next one
                    synchronized (sendMonitor) {
                        // Sends one request at a time: the loop waits for the callback, so the
                        // iterator only moves on after the current element has been removed or
                        // kept. The while loop guards against spurious wake-ups.
                        while (awaitSendMonitor) {
                            try {
                                sendMonitor.wait();
                            } catch (InterruptedException e) {
                                GarnetecLogger.logError(TAG, e);
                            }
                        }
                    }
                }
                // Leftover requests schedule a new task with a longer delay;
                // sendAwaitingRequestTask still points to this task, so sendRequest() adds no
                // second chain.
                if (awaitingRequests.size() > 0) {
                    SendAwaitingRequest nextPass = new SendAwaitingRequest(awaitingRequestTimerCount);
                    awaitingRequestTimer.schedule(nextPass, nextPass.awaitingRequestTimerInterval[nextPass.awaitingRequestTimerCount]);
                } else {
                    // An empty queue ends the chain, so the next failure starts over at 3 seconds.
                    sendAwaitingRequestTask = null;
                }
            }
        }
    }

}
