/*
 * Caches rating statistics per collection and object id, fetched from a remote ratings service,
 * and hands back cached entries for fifteen minutes before asking the service again. Each network
 * call blocks the calling thread on a private monitor until the service listener reports back.
 * getRating makes concurrent callers for the same collection/object pair take turns through a
 * per-key fair semaphore, then delegates to loadRatings, which splits the ids into cache hits and
 * ids to fetch. Fetched items and like toggles pass through cacheAddOrUpdate, which stamps the
 * time, stores the item and notifies listeners registered for that schema and object id on a
 * background thread.
 */
package com.garnetec.core.dal;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.NetworkUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.analytics.GoogleAnalyticsUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class RatingsManager {

    public static final String TAG = RatingsManager.class.getSimpleName();
    public static final String LOCALIZATION_LOAD_RATING_KEY = "LoadRating";
    public static final String LOCALIZATION_NETWORK_IGNORABLE_ERROR_KEY = "NetworkIgnorableError";

    /**
     * Creates the single instance on first use; synchronized on the class so two first callers
     * cannot each build one.
     */
    public static synchronized RatingsManager getInstance() {
        if (instance == null) instance = new RatingsManager();
        return instance;
    }

    /**
     * The per-key lock is held across the fetch, so a second caller for the same pair waits and
     * then finds the freshly cached item instead of sending its own request. Every return path
     * releases the lock before returning.
     */
    @Nullable
    public RatingsStats getRating(@Nonnull String collectionName, @Nonnull String objectId, boolean showNetworkError) {
        lockGetRating(collectionName, objectId);
        if (isActualItemCache(collectionName, objectId)) {
            unlockGetRating(collectionName, objectId);
            return ratingsItemsCache.get(collectionName).get(objectId);
        }
        // When offline, no request is attempted and nothing is cached, so the next call tries
        // again.
        if (!NetworkUtils.getInstance().isNetworkAvailable()) {
            unlockGetRating(collectionName, objectId);
            return null;
        }

        // Passing ignoreCache false makes loadRatings check the cache once more; when the service
        // returns several items, only the first is returned.
        List<RatingsStats> ratings = loadRatings(collectionName, new String[]{objectId}, showNetworkError, false);
        unlockGetRating(collectionName, objectId);

        if (ratings != null && ratings.size() > 0) return ratings.get(0);
        else return null;
    }

    /**
     * Releases the key permit taken in lockGetRating while holding the global semaphore, so map
     * changes cannot interleave with lockGetRating. The entry is dropped only when nobody waits on
     * or is about to acquire that key, which keeps the map from growing with every pair ever
     * requested.
     */
    private void unlockGetRating(@Nonnull String collectionName, @Nonnull String objectId) {
        try {
            lockGetRatingSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        String key = collectionName + "_" + objectId;
        SemaphoreWithPreAcquire getRatingSemaphore = null;
        if (getRatingSemaphores.containsKey(key)) {
            getRatingSemaphore = getRatingSemaphores.get(key);
        }
        // A count of zero means the permit is currently held; releasing only then keeps the count
        // from rising above one.
        if (getRatingSemaphore != null && getRatingSemaphore.availablePermits() == 0) {
            // The pre-acquire mark covers threads that registered in lockGetRating but have not
            // yet reached acquire(), which getQueueLength() cannot see; removing the entry then
            // would leave them looking up a key that is gone.
            if (getRatingSemaphore.getQueueLength() == 0 && !getRatingSemaphore.isPreAcquired()) {
                getRatingSemaphore.release();
                getRatingSemaphores.remove(key);
            } else {
                getRatingSemaphore.release();
            }
        }

        // The global permit is given back only when held, the same guard as for the key permit.
        if (lockGetRatingSemaphore.availablePermits() == 0) {
            lockGetRatingSemaphore.release();
        }
    }

    /**
     * Two-level locking: the global fair semaphore guards the map of per-key semaphores, and each
     * key's one-permit semaphore admits one getRating at a time for that pair. The global permit
     * is released before blocking on the key, so waiting on one pair does not stall other pairs or
     * the holder's unlock.
     */
    private void lockGetRating(@Nonnull String collectionName, @Nonnull String objectId) {
        try {
            lockGetRatingSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        // Joins collection name and object id with an underscore, for example "news" and "42" give
        // "news_42".
        String key = collectionName + "_" + objectId;
        // Created on first use of a key; fair, so waiters get the permit in arrival order.
        if (!getRatingSemaphores.containsKey(key) || getRatingSemaphores.get(key) == null) {
            getRatingSemaphores.put(key, new SemaphoreWithPreAcquire(1, true));
        }
        // Tells unlockGetRating that a thread is on its way to acquire, so the entry is kept. The
        // overridden acquire() withdraws this mark once the thread holds the permit.
        getRatingSemaphores.get(key).setPreAcquired(true);

        if (lockGetRatingSemaphore.availablePermits() == 0) {
            lockGetRatingSemaphore.release();
        }

        // Interrupts are logged and the acquire retried, so the method returns only while holding
        // the key permit that unlockGetRating later releases.
        while (true) {
            try {
                getRatingSemaphores.get(key).acquire();
                break;
            } catch (InterruptedException e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
    }

    /**
     * An item counts as fresh while now is before its update time plus ITEM_CACHE_TIME; an item
     * stamped at 1,000,000 ms stays fresh up to 1,899,999 ms. Missing collections, missing ids,
     * null items and null update times all count as stale.
     */
    private boolean isActualItemCache(@Nonnull String collectionName, @Nonnull String objectId) {
        boolean actual = false;
        Date currentTime = new Date();

        if (!ratingsItemsCache.containsKey(collectionName)) return actual;
        Map<String, RatingsStats> cacheItemsForCollection = ratingsItemsCache.get(collectionName);

        if (cacheItemsForCollection != null && cacheItemsForCollection.containsKey(objectId)) {
            RatingsStats cacheRatingItem = ratingsItemsCache.get(collectionName).get(objectId);
            if (cacheRatingItem != null && cacheRatingItem.getUpdateTime() != null) {
                if (cacheRatingItem.getUpdateTime().getTime() + ITEM_CACHE_TIME > currentTime.getTime()) actual = true;
            }
        }

        return actual;
    }

    /**
     * This overload shows network errors and skips the cache check.
     */
    @Nullable
    public List<RatingsStats> loadRatings(@Nonnull String collectionName, @Nonnull String[] objectIds) {
        return loadRatings(collectionName, objectIds, true, true);
    }

    /**
     * Blocks until the service listener runs. With ignoreCache false, fresh cache hits go straight
     * into the result and only the other ids are requested, with fetched items appended after the
     * hits. Returns null when nothing comes from either source.
     */
    @Nullable
    public List<RatingsStats> loadRatings(@Nonnull String collectionName, @Nonnull String[] objectIds, boolean showNetworkError, boolean ignoreCache) {
        // One-element arrays let the anonymous listener write back into these locals, which Java
        // requires to be effectively final.
        final List[] result = {null};
        final Object requestMonitor = new Object();
        final boolean[] awaitRequestMonitor = new boolean[]{false};
        final List<String> objectIdsForService = new LinkedList<>();

        if (ignoreCache) {
            objectIdsForService.addAll(Arrays.asList(objectIds));
        } else {
            for (int i = 0; i < objectIds.length; i++) {
                if (isActualItemCache(collectionName, objectIds[i])) {
                    if (result[0] == null) result[0] = new LinkedList<>();
                    result[0].add(ratingsItemsCache.get(collectionName).get(objectIds[i]));
                } else {
                    objectIdsForService.add(objectIds[i]);
                }
            }
        }

        // When every id was a cache hit no request is sent; an empty objectIds array returns null
        // here.
        if (objectIdsForService.size() == 0) {
            return result[0];
        }

        RestServiceRequest requestRating = GarnetecServiceClient.getRatingsRequest(collectionName, objectIdsForService.toArray(new String[objectIdsForService.size()]));

        // Set before sending, so if the listener answers before the wait loop starts, the loop
        // finds the flag already cleared and does not wait.
        awaitRequestMonitor[0] = true;
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(requestRating, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String originalUrl, @Nonnull RestServiceRequestResult requestResult) {
                synchronized (requestMonitor) {
                    if (requestResult.getSuccess()) {
                        List<RatingsStats> ratingItems = null;
                        try {
                            // The response must be a JSON array of stats; malformed JSON or a
                            // non-array root throws, is logged, and leaves only the cache hits in
                            // the result.
                            JsonElement root = new JsonParser().parse(requestResult.getResponse());
                            ratingItems = new Gson().fromJson(root.getAsJsonArray(), new TypeToken<List<RatingsStats>>() {
                            }.getType());
                        } catch (RuntimeException e) {
                            GarnetecLogger.logError(TAG, e);
                        }

                        if (ratingItems != null) {
                            // The returned objects are the same instances cacheAddOrUpdate stores,
                            // so a caller that changes them changes the cache entries.
                            if (result[0] == null) result[0] = ratingItems;
                            else ((List<RatingsStats>) result[0]).addAll(ratingItems);

                            for (RatingsStats ratingItem : ratingItems) {
                                cacheAddOrUpdate(ratingItem);
                            }
                        }
                    } else if (requestResult.getResponseCode() == 401 || requestResult.getResponseCode() == 404) {
                        // unauthorized and not found responses are silently ignored
                    } else {
                        // Any other failure is logged and, when requested, shown as an ignorable
                        // network error worded with the load-rating key.
                        GarnetecLogger.logError(TAG, requestResult.getWebException());
                        if (showNetworkError) {
                            NetworkErrorHandlingUtils.getInstance().showNetworkError(LocalizationManager.getCoreLocalizedString(LOCALIZATION_NETWORK_IGNORABLE_ERROR_KEY, LOCALIZATION_LOAD_RATING_KEY));
                        }
                    }

                    // Every outcome branch reaches this point, so the waiting caller is woken
                    // whatever the response.
                    awaitRequestMonitor[0] = false;
                    requestMonitor.notifyAll();
                }
            }
        });

        // The loop rechecks the flag after each wakeup; interrupts are logged and the wait
        // resumes, so the caller stays blocked until the listener has run.
        synchronized (requestMonitor) {
            while (awaitRequestMonitor[0]) {
                try {
                    requestMonitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        return result[0];
    }

    /**
     * Posts a grade and blocks until it is settled. Returns true on success, false on 401 or 404,
     * and for other errors shows a retry dialog and keeps the caller blocked until the user
     * chooses. A null grade is sent as is; toggleLikeState uses it to clear a like.
     */
    public boolean setRating(@Nonnull final String schemaId, @Nonnull final String objectId, final Integer grade) {
        final boolean[] result = {false};
        final Object requestMonitor = new Object();
        final boolean[] awaitRequestMonitor = new boolean[]{false};
        RestServiceRequest setRatingRequest = GarnetecServiceClient.postRatingsRequest(schemaId, objectId, grade);

        awaitRequestMonitor[0] = true;
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(setRatingRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String originalUrl, @Nonnull RestServiceRequestResult requestResult) {
                synchronized (requestMonitor) {
                    if (requestResult.getSuccess()) {
                        // Analytics label is objectId@schemaId and the value is the grade, or 0
                        // for a null grade.
                        GoogleAnalyticsUtils.getInstance().sendEvent("Rating", "Set", objectId + "@" + schemaId, (long) (grade == null ? 0 : grade));

                        result[0] = true;
                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
                    } else if (requestResult.getResponseCode() == 401 || requestResult.getResponseCode() == 404) {
                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
                    } else {
                        GarnetecLogger.logError(TAG, requestResult.getWebException());
                        // This branch leaves the flag set; only one of the dialog callbacks below
                        // wakes the waiting caller.
                        NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                synchronized (requestMonitor) {
                                    // The retry is a whole new blocking setRating with its own
                                    // monitor, so the outer caller wakes only after the retried
                                    // request and any further dialogs have finished.
                                    result[0] = setRating(schemaId, objectId, grade);
                                    awaitRequestMonitor[0] = false;
                                    requestMonitor.notifyAll();
                                }
                            }

                            @Override
                            public void onNegative() {
                                synchronized (requestMonitor) {
                                    awaitRequestMonitor[0] = false;
                                    requestMonitor.notifyAll();
                                }
                            }
                        }, setRatingRequest, requestResult);
                    }
                }
            }
        });

        synchronized (requestMonitor) {
            while (awaitRequestMonitor[0]) {
                try {
                    requestMonitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        return result[0];
    }

    /**
     * Finds the "ratings" service parameters in the current configuration, parses their string as
     * JSON and maps schemas.<collectionName> to RatingsSettings. For
     * {"schemas":{"news":{"type":"like","max":1}}}, "news" gives type "like" and max 1. Returns
     * null when any step finds nothing; parse errors are logged.
     */
    @Nullable
    public RatingsSettings getSettingsForCollection(@Nonnull String collectionName) {
        RatingsSettings result = null;
        AppConfiguration configuration = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (configuration != null && configuration.getServicesParams() != null) {
            ServiceParams serviceParams = IterableUtils.find(configuration.getServicesParams(), new Predicate<ServiceParams>() {
                @Override
                public boolean evaluate(ServiceParams object) {
                    if (object.getName().equals(JSON_SERVICE_KEY)) return true;
                    return false;
                }
            });
            if (serviceParams != null && serviceParams.getParamsString() != null && !serviceParams.getParamsString().isEmpty()) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement settingsJsonElement = parser.parse(serviceParams.getParamsString());
                    JsonObject settingsJsonRoot = settingsJsonElement.getAsJsonObject();
                    if (settingsJsonRoot.has(JSON_RATINGS_OBJECT_KEY)) {
                        JsonElement schemasElement = settingsJsonRoot.get(JSON_RATINGS_OBJECT_KEY);
                        if (schemasElement.isJsonObject()) {
                            JsonObject schemasJsonObject = schemasElement.getAsJsonObject();
                            if (schemasJsonObject != null && schemasJsonObject.has(collectionName)) {
                                result = new Gson().fromJson(schemasJsonObject.get(collectionName), RatingsSettings.class);
                            }
                        }
                    }
                } catch (Exception ex) {
                    GarnetecLogger.logError(TAG, ex);
                }
            }
        }
        return result;
    }

    /**
     * Runs in the background because getRating and setRating block. Sends 1 when the item is not
     * rated and null when it is, and only on success flips the rating and moves the count by one:
     * rating null with count 4 becomes rating 1 with count 5. A cached item is changed in place
     * before it is re-stamped and listeners are notified.
     */
    public void toggleLikeState(final DataBaseItem localizedItem) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                RatingsStats ratingItem = getRating(localizedItem.getCollectionName(), localizedItem.getId(), false);
                // No stats available: starts from a zero-count item with no rating, so the toggle
                // sends 1.
                if (ratingItem == null) {
                    ratingItem = new RatingsStats();
                    ratingItem.setCount(0);
                    ratingItem.setSchemaId(localizedItem.getCollectionName());
                    ratingItem.setObjectId(localizedItem.getId());
                }

                // getRating passes false for showNetworkError, so a failed read shows no dialog,
                // while a failed write still offers the setRating retry dialog.
                boolean changeResult = getInstance().setRating(localizedItem.getCollectionName(), localizedItem.getId(), ratingItem.getRating() == null ? 1 : null);
                if (changeResult) {
                    if (ratingItem.getRating() == null) {
                        ratingItem.setRating(1);
                        ratingItem.setCount(ratingItem.getCount() + 1);
                    } else {
                        ratingItem.setRating(null);
                        ratingItem.setCount(ratingItem.getCount() - 1);
                    }
                    cacheAddOrUpdate(ratingItem);
                }
            }
        });
    }

    /**
     * Only the stats cache is emptied; listeners and per-key semaphores are kept.
     */
    public void clear() {
        ratingsItemsCache.clear();
    }

    /**
     * Stamping the current time restarts the item's fifteen-minute freshness window. The cache
     * lock stops two writers from both creating the inner map for a new schema and losing one
     * entry. Listeners are called on a separate background thread, outside this lock and off the
     * caller's thread.
     */
    private void cacheAddOrUpdate(@Nonnull final RatingsStats ratingItem) {
        ratingItem.setUpdateTime(new Date());

        synchronized (ratingsItemsCache) {
            if (!ratingsItemsCache.containsKey(ratingItem.getSchemaId()))
                ratingsItemsCache.put(ratingItem.getSchemaId(), new ConcurrentHashMap<String, RatingsStats>() {{
                    put(ratingItem.getObjectId(), ratingItem);
                }});
            else if (!ratingsItemsCache.get(ratingItem.getSchemaId()).containsKey(ratingItem.getObjectId())) {
                ratingsItemsCache.get(ratingItem.getSchemaId()).put(ratingItem.getObjectId(), ratingItem);
            } else {
                // Replaces the stored entry for the pair, even when it is a different instance
                // from the one being stored.
                ratingsItemsCache.get(ratingItem.getSchemaId()).remove(ratingItem.getObjectId());
                ratingsItemsCache.get(ratingItem.getSchemaId()).put(ratingItem.getObjectId(), ratingItem);
            }
        }

        //notify item ui
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
            @Override
            public void run() {
                notifyRatingItemUpdate(ratingItem);
            }
        });
    }

    /**
     * Listeners are kept per schema and object id; the same listener added twice is held twice and
     * called twice per update. Uses the same instance lock under which notifyRatingItemUpdate
     * looks up the queue.
     */
    public synchronized void addRatingItemUpdateListener(@Nonnull String schemaId, @Nonnull String objectId, @Nonnull final RatingItemUpdateListener updateListener) {
        if (!ratingsItemsUpdateListeners.containsKey(schemaId))
            ratingsItemsUpdateListeners.put(schemaId, new HashMap<String, LinkedBlockingQueue<RatingItemUpdateListener>>() {{
                put(objectId, new LinkedBlockingQueue<RatingItemUpdateListener>() {{
                    add(updateListener);
                }});
            }});
        else if (!ratingsItemsUpdateListeners.get(schemaId).containsKey(objectId))
            ratingsItemsUpdateListeners.get(schemaId).put(objectId, new LinkedBlockingQueue<RatingItemUpdateListener>() {{
                add(updateListener);
            }});
        else ratingsItemsUpdateListeners.get(schemaId).get(objectId).add(updateListener);
    }

    /**
     * Removes one occurrence, then drops the emptied queue and emptied schema map, so later
     * updates for the pair find no entry.
     */
    public synchronized void removeRatingItemUpdateListener(@Nonnull String schemaId, @Nonnull String objectId, @Nonnull final RatingItemUpdateListener updateListener) {
        if (!ratingsItemsUpdateListeners.containsKey(schemaId) || !ratingsItemsUpdateListeners.get(schemaId).containsKey(objectId))
            return;
        ratingsItemsUpdateListeners.get(schemaId).get(objectId).remove(updateListener);
        if (ratingsItemsUpdateListeners.get(schemaId).get(objectId).size() == 0)
            ratingsItemsUpdateListeners.get(schemaId).remove(objectId);
        if (ratingsItemsUpdateListeners.get(schemaId).size() == 0)
            ratingsItemsUpdateListeners.remove(schemaId);
    }

    /**
     * Clears all listeners for the pair but leaves the empty queue and schema map in place.
     */
    public synchronized void removeRatingItemUpdateListener(@Nonnull String schemaId, @Nonnull String objectId) {
        if (!ratingsItemsUpdateListeners.containsKey(schemaId) || !ratingsItemsUpdateListeners.get(schemaId).containsKey(objectId))
            return;
        ratingsItemsUpdateListeners.get(schemaId).get(objectId).clear();
    }

    /**
     * The queue is looked up under the instance lock but listeners run outside it, so a listener
     * can add or remove listeners without deadlock; the queue's iterator is weakly consistent and
     * does not throw on concurrent changes.
     */
    private void notifyRatingItemUpdate(@Nonnull RatingsStats ratingItem) {
        LinkedBlockingQueue<RatingItemUpdateListener> updateListeners;
        synchronized (this) {
            if (!ratingsItemsUpdateListeners.containsKey(ratingItem.getSchemaId()) || !ratingsItemsUpdateListeners.get(ratingItem.getSchemaId()).containsKey(ratingItem.getObjectId()))
                return;
            updateListeners = ratingsItemsUpdateListeners.get(ratingItem.getSchemaId()).get(ratingItem.getObjectId());
        }
        for (RatingItemUpdateListener updateListener : updateListeners) {
            updateListener.onItemUpdate();
        }
    }

    /**
     * Fifteen minutes in milliseconds: 15 × 60 × 1000 = 900000.
     */
    private static final long ITEM_CACHE_TIME = 15 * 60 * 1000;

    /**
     * Name of the service-parameters entry searched by getSettingsForCollection;
     * JSON_RATINGS_OBJECT_KEY names its nested object keyed by collection name.
     */
    public static final String JSON_SERVICE_KEY = "ratings";
    public static final String JSON_RATINGS_OBJECT_KEY = "schemas";

    private static RatingsManager instance;
    /**
     * Static, keyed "collection_objectId", and changed only while lockGetRatingSemaphore is held.
     */
    private static HashMap<String, SemaphoreWithPreAcquire> getRatingSemaphores = new HashMap<>();
    private static Semaphore lockGetRatingSemaphore = new Semaphore(1, true);
    /**
     * Schema id to object id to listeners; plain HashMaps, reached only under the instance
     * monitor.
     */
    private Map<String, Map<String, LinkedBlockingQueue<RatingItemUpdateListener>>> ratingsItemsUpdateListeners = new HashMap<>();
    /**
     * Collection or schema name to object id to stats; the inner maps are ConcurrentHashMaps
     * created in cacheAddOrUpdate.
     */
    private Map<String, Map<String, RatingsStats>> ratingsItemsCache = new ConcurrentHashMap<>();

    /**
     * Stats for one object, filled by Gson from the service response or built by hand in
     * toggleLikeState, and used as the cache value.
     */
    public static class RatingsStats {

        public String getSchemaId() {
            return schemaId;
        }

        public void setSchemaId(@Nonnull String schemaId) {
            this.schemaId = schemaId;
        }

        public String getObjectId() {
            return objectId;
        }

        public void setObjectId(@Nonnull String objectId) {
            this.objectId = objectId;
        }

        public Integer getRating() {
            return rating;
        }

        public void setRating(Integer rating) {
            this.rating = rating;
        }

        public Integer getCount() {
            return count;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public Integer getAverage() {
            return average;
        }

        public void setAverage(Integer average) {
            this.average = average;
        }

        public Integer getMin() {
            return min;
        }

        public void setMin(Integer min) {
            this.min = min;
        }

        public Integer getMax() {
            return max;
        }

        public void setMax(Integer max) {
            this.max = max;
        }

        @Nonnull
        private String schemaId;

        public Date getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Date updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Transient, so Gson neither reads nor writes it; only cacheAddOrUpdate sets it, and
         * isActualItemCache treats null as stale.
         */
        private transient Date updateTime;

        @Nonnull
        private String objectId;

        private Integer rating;

        private Integer count;

        private Integer average;

        private Integer min;

        private Integer max;
    }

    /**
     * Per-collection settings that Gson fills from the schemas object of the ratings
     * configuration.
     */
    public class RatingsSettings {

        @Nonnull
        public String getType() {
            return type;
        }

        public void setType(@Nonnull String type) {
            this.type = type;
        }

        public Integer getMax() {
            return max;
        }

        public void setMax(Integer max) {
            this.max = max;
        }

        @Nonnull
        private String type;

        private Integer max;
    }

    /**
     * Adds a counter of threads that have announced an acquire but not yet finished it:
     * lockGetRating raises it before dropping the global lock, acquire() lowers it once the permit
     * is held, and unlockGetRating reads it to decide whether the key's entry may be removed.
     */
    private class SemaphoreWithPreAcquire extends Semaphore {

        public SemaphoreWithPreAcquire(int permits) {
            super(permits);
        }

        public SemaphoreWithPreAcquire(int permits, boolean fair) {
            super(permits, fair);
        }

        @Override
        public void acquire() throws InterruptedException {
            // Withdrawn only once the permit is held, so a waiting thread stays counted even
            // before getQueueLength() sees it.
            super.acquire();
            setPreAcquired(false);
        }

        public boolean isPreAcquired() {
            return pendingAcquires.get() > 0;
        }

        /**
         * True adds one and false subtracts one, so each announcement needs exactly one matching
         * withdrawal for isPreAcquired to become false again.
         */
        public void setPreAcquired(boolean preAcquired) {
            if (preAcquired) pendingAcquires.incrementAndGet();
            else pendingAcquires.decrementAndGet();
        }

        private final AtomicInteger pendingAcquires = new AtomicInteger();
    }

    /**
     * Called on a background thread after the cached item for the registered schema and object id
     * is added or replaced.
     */
    public static interface RatingItemUpdateListener {
        void onItemUpdate();
    }
}
