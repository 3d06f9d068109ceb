/*
 * Coordinates background preloading of collections and lets other code wait for a collection that
 * is still pending. A static deque holds the names still to be preloaded. preloadCollections
 * filters settings by group access, then on a background thread, holding a single fair permit,
 * drains that deque from its head, either fully loading and saving each collection or, in runtime
 * mode, refreshing only the expired ones. Callers that need a pending collection register a
 * closure or block in waitForPreloadCollection; this moves the name to the head, and their
 * closures run once the name leaves the deque. checkExpirationAndUpdate serialises refreshes with
 * one semaphore per collection name, and clear resets all shared state.
 */
package com.garnetec.core.dal;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.DataCachingStrategy;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.dal.dto.CollectionUpdateInfo;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.classes.Entry;

import io.realm.RealmObject;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A collection loading manager. Consists of the functionality waiting collection loads, loading finishes, loading queue
 *
 */
public class PreloadCollectionManager {
    private static final String TAG = PreloadCollectionManager.class.getSimpleName();

    /**
     * Names awaiting preload, with the head processed next; addCollectionToQueue's check keeps
     * each name once, and moveToTopInQueue lets a waited-for name jump ahead.
     */
    private static LinkedBlockingDeque<String> preloadCollectionsDequeue = new LinkedBlockingDeque<String>();
    /**
     * Closures waiting for a named collection, paired with that name; several entries may share a
     * name, and all of them run when that collection leaves the deque.
     */
    private static LinkedBlockingDeque<Entry<String, ExecuteOnViewClosure>> collectionReadyClosures = new LinkedBlockingDeque<Entry<String, ExecuteOnViewClosure>>();
    /**
     * One fair permit, so only one preload loop drains the deque at a time; a task from a second
     * call blocks on acquire until the first loop finishes.
     */
    private static Semaphore preloadCollectionsSemaphore = new Semaphore(1, true);
    /**
     * One fair single-permit semaphore per collection name, created lazily in
     * checkExpirationAndUpdate, so refreshes of the same collection run one after another while
     * different collections can refresh in parallel.
     */
    private static final ConcurrentHashMap<String, Semaphore> updateCollectionSemaphores = new ConcurrentHashMap<>();

    /**
     * Null names are skipped, and a name already queued is not added again, so it keeps its
     * current position.
     */
    static void addCollectionToQueue(String collection) {
        if (collection != null && !preloadCollectionsDequeue.contains(collection))
            preloadCollectionsDequeue.addLast(collection);
    }

    static void removeCollectionFromQueue(String collection) {
        preloadCollectionsDequeue.remove(collection);
    }

    public static boolean hasCollectionInQueue(String collection) {
        return preloadCollectionsDequeue.contains(collection);
    }

    /**
     * Removing before adding keeps each name once, and a name that was not queued is still
     * inserted at the head. Example: deque [a, b, c] with moveToTopInQueue("c") becomes [c, a, b].
     */
    static void moveToTopInQueue(String collection) {
        if (preloadCollectionsDequeue.contains(collection)) {
            preloadCollectionsDequeue.remove(collection);
        }

        preloadCollectionsDequeue.addFirst(collection);
    }

    /**
     * While the collection is pending, the closure is queued and the name is moved to the head so
     * the preload loop serves it next; otherwise the closure runs at once on the calling thread. A
     * null closure for a pending collection is still queued and only raises its priority.
     */
    static void notifyWhenCollectionReady(String collectionName, ExecuteOnViewClosure closure) {
        if (hasCollectionInQueue(collectionName)) {
            collectionReadyClosures.addLast(new Entry<>(collectionName, closure));
            moveToTopInQueue(collectionName);
        } else if (closure != null) {
            closure.execute();
        }
    }

    /**
     * Runs and removes every closure registered under the name, in registration order, on the
     * preload thread; the deque's iterator is weakly consistent, so removing entries during the
     * loop does not throw.
     */
    private static void notifyCollectionReady(String collectionName) {
        for (Entry<String, ExecuteOnViewClosure> collectionReadyClosure : collectionReadyClosures) {
            if (collectionReadyClosure.getKey().equals(collectionName)) {
                ExecuteOnViewClosure closure = collectionReadyClosure.getValue();
                if (closure != null) {
                    closure.execute();
                }
                collectionReadyClosures.remove(collectionReadyClosure);
            }
        }
    }

    static void preloadCollections() {
        preloadCollections(null, false, null);
    }

    static void preloadCollections(ExecuteOnViewClosure onPreloadFinishClosure) {
        preloadCollections(null, false, onPreloadFinishClosure);
    }


    static void preloadCollections(List<DataSettings> preloadDataSettingses, boolean isInRunTime) {
        preloadCollections(preloadDataSettingses, isInRunTime, null);
    }

    /**
     * Settings passed in replace the stored preload list; a null or empty list falls back to the
     * preload-strategy settings. In runtime mode the access check is skipped and every listed
     * collection is queued. Otherwise, each inaccessible collection has its stored items deleted
     * unless its name equals the profile schema id.
     */
    static void preloadCollections(List<DataSettings> preloadDataSettingses, final boolean isInRunTime, @Nullable final ExecuteOnViewClosure onPreloadFinishClosure) {
        final List<String> collectionsNamesToLoad = new LinkedList<>();
        if (preloadDataSettingses == null || preloadDataSettingses.isEmpty()) {
            preloadDataSettingses = DataSettingsManager.getDataSettings(DataCachingStrategy.preload);
        }

        if (preloadDataSettingses != null && !preloadDataSettingses.isEmpty()) {
            for (int i = 0; i < preloadDataSettingses.size(); i++) {
                if (isInRunTime || AuthenticationManager.getInstance().checkAccessByGroup(preloadDataSettingses.get(i).getAllowedGroupsArray(), preloadDataSettingses.get(i).getForbiddenGroupsArray())) {
                    collectionsNamesToLoad.add(preloadDataSettingses.get(i).getCollectionName());
                } else {
                    if (!preloadDataSettingses.get(i).getCollectionName().equals(UserProfileManager.getInstance().getProfileSchemaId())) {
                        DataBaseManager.getInstance().deleteItems(preloadDataSettingses.get(i).getCollectionType().getObjectType(), preloadDataSettingses.get(i).getCollectionName());
                    }
                }
            }

            // When nothing passes the access check, there is nothing to load: onPreloadFinishClosure
            // runs at once on the caller's thread. The same holds when no preload settings exist.
            if (collectionsNamesToLoad.isEmpty()) {
                if (onPreloadFinishClosure != null) {
                    onPreloadFinishClosure.execute();
                }
                return;
            }

            //Run task
            ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) preloadCollectionsSemaphore.acquire :" + preloadCollectionsSemaphore.availablePermits());
                        // If interrupted, the error is logged and the loop goes on without a
                        // permit; the finally block releases only when no permits remain.
                        preloadCollectionsSemaphore.acquire();
                        GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) preloadCollectionsSemaphore.acquired :" + preloadCollectionsSemaphore.availablePermits());
                    } catch (InterruptedException e) {
                        GarnetecLogger.logError(TAG, e);
                    }

                    try {
                    // Names are queued only after the permit is held, and the loop below drains
                    // the whole shared deque, including names queued by other calls, not only this
                    // call's list.
                    for (String nameOfCollection : collectionsNamesToLoad) {
                        GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) addCollectionToQueue :" + nameOfCollection);
                        addCollectionToQueue(nameOfCollection);
                    }

                    while (!preloadCollectionsDequeue.isEmpty()) {
                        // getFirst reads the head without removing it, so hasCollectionInQueue
                        // stays true and waiters keep blocking until the collection is saved. A
                        // waiter moving another name to the head changes which collection the next
                        // iteration reads.
                        String collectionName = preloadCollectionsDequeue.getFirst();

                        GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) Start check collection:" + collectionName);
                        // Settings are reread from the database by name rather than taken from the
                        // list; when no record exists, the name is simply dropped and its waiters
                        // released.
                        final DataSettings settings = DataBaseManager.getInstance().getObject(DataSettings.class, DataSettings.COLLECTION_NAME_FIELD, collectionName);
                        if (settings != null) {
                            if (!isInRunTime) {
                                // false requests the collection without a stored updatedAt, so
                                // preload asks for a full load rather than updates since the last
                                // one.
                                RestServiceRequest request = prepareUpdateRequest(settings, false);
                                GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) call load collection for:" + settings.getCollectionName());
                                Class<? extends RealmObject> objectType = settings.getCollectionType().getObjectType();
                                CollectionUpdateInfo collectionUpdateInfo = CollectionManager.loadCollection(objectType, settings, request, false);

                                // On a network error updatedAt keeps its old value and only the
                                // load error flag is set; settings and items are saved in either
                                // case.
                                if (!collectionUpdateInfo.isNetworkError()) {
                                    settings.setUpdatedAt(collectionUpdateInfo.getUpdatedAt());
                                    settings.setLoadError(false);
                                } else {
                                    settings.setLoadError(true);
                                }

                                GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) start save collection:" + settings.getCollectionName());
                                CollectionManager.saveCollection(settings);

                                CollectionManager.saveCollectionItems(collectionUpdateInfo);
                                GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) end save collection:" + settings.getCollectionName());

                                CollectionManager.notifyCollectionLoaded(collectionName);
                            } else {
                                if (isCollectionExpired(settings.getCollectionName())) {
                                    GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) Check expiration for preload collection:" + settings.getCollectionName());
                                    // startedFromPreload is true so checkExpirationAndUpdate does
                                    // not wait on this collection's own queue entry, which would
                                    // block this thread on the very entry it is about to remove.
                                    checkExpirationAndUpdate(settings.getCollectionType().getObjectType(), settings, false, true);
                                }
                            }
                            // The collection is removed from the queue first, and only then do the
                            // waiting closures run.
                            removeCollectionFromQueue(settings.getCollectionName());
                            notifyCollectionReady(settings.getCollectionName());
                            GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) removeCollectionFromQueue:" + collectionName);
                        } else {
                            removeCollectionFromQueue(collectionName);
                            notifyCollectionReady(collectionName);
                        }
                    }

                    // Runs only once the shared deque is empty, which may include collections
                    // queued by later calls.
                    if (onPreloadFinishClosure != null) {
                        onPreloadFinishClosure.execute();
                    }

                    GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) End method");
                    } finally {
                    // Releasing only at zero permits keeps the count from rising above one when
                    // clear has already returned the permit.
                    if (preloadCollectionsSemaphore.availablePermits() == 0) {
                        GarnetecLogger.logInfo("DBG PCM", "\n(preloadCollections) preloadCollectionsSemaphore.release :" + preloadCollectionsSemaphore.availablePermits());
                        preloadCollectionsSemaphore.release();
                    }
                    }

                }
            });
        } else if (onPreloadFinishClosure != null) {
            onPreloadFinishClosure.execute();
        }
    }

    @Nonnull
    private static RestServiceRequest prepareUpdateRequest(@Nonnull DataSettings settings, boolean useUpdatedPropertyValue) {
        RestServiceRequest request;
        if (useUpdatedPropertyValue) {
            request = GarnetecServiceClient.loadCollectionUpdates(settings.getCollectionName(), settings.getUpdatedAt());
        } else {
            request = GarnetecServiceClient.loadCollectionUpdates(settings.getCollectionName(), null);
        }
        return request;
    }

    /**
     * Compares expiration time and current date. Updates collection if it is expired or the cache is ignored.
     * Items of a collection the user has no access to are deleted instead.
     *
     * @param objectType  A collection object type
     * @param settings    Collection settings
     * @param ignoreCache Update even if the cached collection is still valid
     */
    static <T extends RealmObject> void checkExpirationAndUpdate(@Nonnull Class<T> objectType, @Nonnull DataSettings settings, boolean ignoreCache) {
        checkExpirationAndUpdate(objectType, settings, ignoreCache, false);
    }

    /**
     * The map is checked and filled under a lock, so two threads arriving together share one
     * semaphore for a name. The steps run in order: wait for any pending preload of the
     * collection, take the per-collection permit, then recheck expiration under that permit.
     */
    private static <T extends RealmObject> void checkExpirationAndUpdate(@Nonnull Class<T> objectType, @Nonnull DataSettings settings, boolean ignoreCache, boolean startedFromPreload) {
        final String collectionName = settings.getCollectionName();
        synchronized (updateCollectionSemaphores) {
            if (!updateCollectionSemaphores.containsKey(collectionName)) {
                updateCollectionSemaphores.put(collectionName, new Semaphore(1, true));
                GarnetecLogger.logInfo("DBG PCM", "\n(checkExpirationAndUpdate) Create semaphore for collection:" + collectionName);
            }
        }

        final Semaphore updateCollectionSemaphore = updateCollectionSemaphores.get(collectionName);
        if (!startedFromPreload && hasCollectionInQueue(collectionName)) {
            PreloadCollectionManager.waitForPreloadCollection(collectionName);
        }

        try {
            // If interrupted, the error is logged and the update proceeds without the permit.
            updateCollectionSemaphore.acquire();
            GarnetecLogger.logInfo("DBG PCM", "\n(checkExpirationAndUpdate) updateCollectionSemaphore.acquired Collection:" + collectionName);
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }

        try {
        // Expiration is rechecked after the permit is taken, so a caller that queued behind
        // another refresh of the same collection sees the new update time and skips loading unless
        // ignoreCache is set.
        if (isCollectionExpired(collectionName) || ignoreCache) {
            if (!AuthenticationManager.getInstance().checkAccessByGroup(settings.getAllowedGroupsArray(), settings.getForbiddenGroupsArray())) {
                if (!settings.getCollectionName().equals(UserProfileManager.getInstance().getProfileSchemaId())) {
                    DataBaseManager.getInstance().deleteItems(settings.getCollectionType().getObjectType(), settings.getCollectionName());
                }
            } else {
                GarnetecLogger.logInfo("DBG PCM", "\n(checkExpirationAndUpdate) Prepare update request for collection:" + collectionName + " ignoreCache:" + ignoreCache);
                // true sends the stored updatedAt, unlike the full load done by preload.
                RestServiceRequest request = prepareUpdateRequest(settings, true);
                GarnetecLogger.logInfo("DBG PCM", "\n(checkExpirationAndUpdate) call load collection for:" + settings.getCollectionName());
                CollectionUpdateInfo collectionUpdateInfo = CollectionManager.loadCollection(objectType, settings, request, true);

                if (!collectionUpdateInfo.isNetworkError()) {
                    settings.setUpdatedAt(collectionUpdateInfo.getUpdatedAt());
                    settings.setLoadError(false);
                } else {
                    settings.setLoadError(true);
                }

                CollectionManager.saveCollection(settings);

                CollectionManager.saveCollectionItems(collectionUpdateInfo);

                CollectionManager.notifyCollectionUpdate(collectionName);
            }
        }
        } finally {
        // Same guard as in preloadCollections: release only when the permit is actually held, so
        // clear's release is not doubled.
        if (updateCollectionSemaphore.availablePermits() == 0) {
            GarnetecLogger.logInfo("DBG PCM", "\n(checkExpirationAndUpdate) updateCollectionSemaphore.release Collection:" + collectionName);
            updateCollectionSemaphore.release();
        }
        }
    }

    /**
     * The queues are replaced with new instances, and the preload permit is returned so a new
     * preload can start. Closures that were still waiting are run so their waiters are released.
     */
    public static void clear() {
        // A running preload task reads this field on each loop iteration, so after the swap it
        // sees the new, empty deque.
        preloadCollectionsDequeue = new LinkedBlockingDeque<>();
        // The old closure deque is kept so its waiters can still be released after the fields are
        // reset and the permit is returned.
        LinkedBlockingDeque<Entry<String, ExecuteOnViewClosure>> pendingClosures = collectionReadyClosures;
        collectionReadyClosures = new LinkedBlockingDeque<>();
        updateCollectionSemaphores.clear();
        if (preloadCollectionsSemaphore.availablePermits() == 0) {
            preloadCollectionsSemaphore.release();
        }
        for (Entry<String, ExecuteOnViewClosure> pendingClosure : pendingClosures) {
            if (pendingClosure.getValue() != null) {
                pendingClosure.getValue().execute();
            }
        }
    }

    /**
     * Blocks the caller until the collection leaves the queue, and returns at once when it is not
     * queued, because the closure then runs immediately. It must not be called on the preload
     * thread for a queued collection, since that thread's loop is what releases it.
     */
    public static void waitForPreloadCollection(String collectionName) {
        final CountDownLatch countDown = new CountDownLatch(1);
        final ExecuteOnViewClosure closure = new ExecuteOnViewClosure() {
            @Override
            public void execute() {
                countDown.countDown();
            }
        };
        PreloadCollectionManager.notifyWhenCollectionReady(collectionName, closure);
        try {
            // On interruption the error is logged and the method returns even though the
            // collection may still be loading.
            countDown.await();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
    }

    /**
     * Compares expiration time and current date.
     *
     * @return true if time exceeded, and vice versa
     */
    public static boolean isCollectionExpired(@Nonnull String collectionName) {
        GarnetecLogger.logInfo("DBG PCM", "\n(isCollectionExpired) Start check expiration for collection:" + collectionName);
        // A collection with no stored settings counts as expired and is therefore always
        // refreshed.
        final DataSettings settings = DataSettingsManager.getDataSettings(collectionName);
        if (settings == null) return true;
        long now = new Date().getTime();
        // cacheValidPeriod is in minutes. Example: update time 10:00 with a period of 30 gives an
        // expiration time of 10:30.
        long expirationTime = new Date(settings.getUpdateTime().getTime() + settings.getCacheValidPeriod() * CollectionManager.ONE_MINUTE_IN_MILLIS).getTime();
        GarnetecLogger.logInfo("DBG PCM", "\n(isCollectionExpired) Check expiration for collection:" + collectionName + " update time:" + settings.getUpdateTime());
        // An update time later than now also counts as expired. With the numbers above, now =
        // 10:31 is past 10:30, so the result is true; now = 09:50 is before 10:00, so it is also
        // true; now = 10:15 gives false.
        boolean isExpiration = now > expirationTime || now < settings.getUpdateTime().getTime();
        GarnetecLogger.logInfo("DBG PCM", "\n(isCollectionExpired) End check expiration for collection:" + collectionName);
        return isExpiration;
    }
}
