/*
 * Serves collection items, counts and update-time info through static methods, choosing a path by
 * each collection's caching strategy. Preload collections are read from the local database after
 * waiting for a queued preload or letting PreloadCollectionManager check expiration and refresh.
 * OnDemand collections are handed to OnDemandCollectionManager with a request built by
 * prepareRequest. The network loaders send an asynchronous request and block the calling thread on
 * a private monitor until the listener clears a flag; some failures open a retry dialog whose
 * positive button runs the same loader again. Static listener registries keyed by collection name
 * are notified after collection loads, updates and per-item saves or deletes.
 */
package com.garnetec.core.dal;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.CollectionType;
import com.garnetec.core.configuration.dto.DataCachingStrategy;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.dal.dto.CollectionItemUpdateListener;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.CollectionUpdateInfo;
import com.garnetec.core.dal.dto.CollectionUpdateListener;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.ItemUpdateInfo;
import com.garnetec.core.dal.dto.MessengerRoomItem;
import com.garnetec.core.dal.dto.OnDemandInfo;
import com.garnetec.core.dal.dto.OnDemandItemInfo;
import com.garnetec.core.dal.dto.RemovingFromBaseItem;
import com.garnetec.core.dal.dto.UpdateInfo;
import com.garnetec.core.messenger.MessengerRoomManager;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;

public class CollectionManager {

    private static final String TAG = CollectionManager.class.getSimpleName();
    /**
     * 60 * 1000 = 60000 milliseconds.
     */
    public static final long ONE_MINUTE_IN_MILLIS = 60 * 1000;
    /**
     * Item classes whose stored objects removeRequestedItems deletes and whose preload collections
     * it reloads. addRemoveOnStartItemsByType keeps each class at most once.
     */
    private static LinkedBlockingQueue<Class<? extends RealmObject>> removingOnStartItemTypes = new LinkedBlockingQueue<>();
    /**
     * Read by notifyCollectionItemUpdate, which needs both the collection key and the item id key
     * to be present before it calls anything.
     */
    private static LinkedBlockingMap<String, Map<String, List<CollectionItemUpdateListener>>> itemUpdateListeners = new LinkedBlockingMap<>(); // Collectionname, <ItemId, List<CollectionItemUpdateListener>
    /**
     * Lists are created lazily by addCollectionUpdateListener and walked by
     * notifyCollectionUpdate.
     */
    private static LinkedBlockingMap<String, List<CollectionUpdateListener>> collectionUpdateListeners = new LinkedBlockingMap<>(); // Collectionname, List<CollectionUpdateListener>
    /**
     * Kept apart from collectionUpdateListeners so that load events and update events reach
     * different listeners, although both use the same listener type and callback.
     */
    private static LinkedBlockingMap<String, List<CollectionUpdateListener>> collectionLoadListeners = new LinkedBlockingMap<>(); // Collectionname, List<CollectionUpdateListener>
    /**
     * Preload all collections that has preload caching strategy
     */
    public static void preloadCollections() {
        PreloadCollectionManager.preloadCollections();
    }

    /**
     * Preload all collections that has preload caching strategy
     *
     * @param closure to execute after preload complete
     */
    public static void preloadCollections(ExecuteOnViewClosure closure) {
        PreloadCollectionManager.preloadCollections(closure);
    }
    /**
     * Preload all collections that has preload caching strategy but exceeded the cache time with cache checking
     */
    public static void updateExpiredCache() {
        // Only collections with the preload strategy are considered, so onDemand caches are never
        // refreshed here.
        List<DataSettings> collections = DataSettingsManager.getDataSettings(DataCachingStrategy.preload);
        if (collections != null && !collections.isEmpty()) {
            List<DataSettings> expiredCollections = new ArrayList<>();
            for (DataSettings dataSettings : collections) {
                // A collection already waiting in the preload queue is skipped, so it is not
                // queued a second time even if it has expired.
                if (!PreloadCollectionManager.hasCollectionInQueue(dataSettings.getCollectionName())
                        && PreloadCollectionManager.isCollectionExpired(dataSettings.getCollectionName())) {
                    expiredCollections.add(dataSettings);
                }
            }
            if (!expiredCollections.isEmpty()) {
                // The flag passed here is true, while removeRequestedItems passes false for its
                // reload.
                PreloadCollectionManager.preloadCollections(expiredCollections, true);
            }
        }

    }

    /**
     * clear all collections cache
     */
    public static void clearCache() {
        // Clears the preload bookkeeping first, then deletes all stored onDemand info records and
        // their per-item records, then resets every typed collection.
        PreloadCollectionManager.clear();
        DataBaseManager.getInstance().deleteAll(OnDemandInfo.class);
        DataBaseManager.getInstance().deleteAll(OnDemandItemInfo.class);
        List<DataSettings> collections = DataSettingsManager.getDataSettings();
        if (collections != null && !collections.isEmpty()) {
            for (DataSettings dataSettings : collections) {
                // Settings without a collection type are skipped because the object class needed
                // by deleteItems comes from that type.
                if (dataSettings != null && dataSettings.getCollectionType() != null) {
                    // Both timestamps are set to the epoch (time 0), the oldest possible value,
                    // and saved before the collection's stored items are deleted.
                    dataSettings.setUpdateTime(new Date(0));
                    dataSettings.setUpdatedAt(new Date(0));
                    DataBaseManager.getInstance().addOrUpdate(dataSettings);
                    DataBaseManager.getInstance().deleteItems(dataSettings.getCollectionType().getObjectType(), dataSettings.getCollectionName());
                }
            }
        }
    }

    /**
     * Get collection Ids list by collection type
     *
     * @param collectionType of collections
     * @return collections Id list
     */
    @Nullable
    public static List<String> getCollectionIdsByType(@Nonnull CollectionType collectionType) {
        // Returns null only when there are no settings at all. If settings exist but none match,
        // the result is an empty list.
        List<DataSettings> collections = DataSettingsManager.getDataSettings();
        if (collections != null && !collections.isEmpty()) {
            List<String> collectionIds = new ArrayList<>();
            for (DataSettings dataSettings : collections) {
                // The contains check removes duplicates: two settings named "news" of the matching
                // type add "news" once.
                if (dataSettings != null && dataSettings.getCollectionType() != null && dataSettings.getCollectionType().equals(collectionType) && !collectionIds.contains(dataSettings.getCollectionName())) {
                    collectionIds.add(dataSettings.getCollectionName());
                }
            }
            return collectionIds;
        }
        return null;
    }

    /**
     * @param objectType     - response items class type
     * @param collectionName - collection Id
     * @param <T>            - RealmObject with DataBaseItem interface
     * @return collected collection items
     */
    @Nonnull
    public static <T extends RealmObject> CollectionItems<T> getItems(@Nonnull Class<T> objectType, @Nonnull String collectionName) {
        // Same as the three-argument form with no query, which in turn passes false for the forced
        // update.
        return getItems(objectType, collectionName, null);
    }

    /**
     * @param objectType     - response items class type
     * @param collectionName - collection Id
     * @param query          - query for items
     * @param <T>            - RealmObject with DataBaseItem interface
     * @return collected collection items
     */
    @Nonnull
    public static <T extends RealmObject> CollectionItems<T> getItems(@Nonnull Class<T> objectType, @Nonnull String collectionName, @Nullable BaseQuery query) {
        // Passing false means expired-cache handling follows the normal path and no forced refresh
        // is requested.
        return getItems(objectType, collectionName, query, false);
    }

    /**
     * @param objectType         - response items class type
     * @param collectionName     - collection Id
     * @param query              - query for items
     * @param isUpdateCollectionItem - force update cache
     * @param <T>                - RealmObject with DataBaseItem interface
     * @return collected collection items
     */
    @Nonnull
    public static <T extends RealmObject> CollectionItems<T> getItems(@Nonnull Class<T> objectType, @Nonnull final String collectionName, @Nullable BaseQuery query, boolean isUpdateCollectionItem) {
        // An unknown collection, or a strategy other than preload or onDemand, yields an empty
        // CollectionItems rather than null.
        List<T> collectionItems = null;
        DataSettings collection = DataSettingsManager.getDataSettings(collectionName);
        CollectionItems<T> items = new CollectionItems<>();
        if (collection == null) {
            return items;
        }
        switch (collection.getDataCachingStrategy()) {
            case preload: {
                // A collection already in the preload queue is waited for instead of being
                // checked, so two callers do not start two loads for it.
                if (PreloadCollectionManager.hasCollectionInQueue(collectionName)) {
                    PreloadCollectionManager.waitForPreloadCollection(collectionName);
                } else {
                    GarnetecLogger.logInfo("DBG CM", "\n(getItems) Check expiration for preload collection:" + collection.getCollectionName());
                    // This call may reload the collection when it has expired; it returns before
                    // the database read below, so the read sees the refreshed data.
                    PreloadCollectionManager.checkExpirationAndUpdate(objectType, collection, isUpdateCollectionItem);
                }
                collectionItems = DataBaseManager.getInstance().getItems(objectType, collectionName, query);
                // Settings are fetched again after the wait or refresh so that the load error flag
                // reflects that load, not the settings read before it.
                DataSettings curCollection = DataSettingsManager.getDataSettings(collectionName);
                boolean hasError = curCollection != null && curCollection.getLoadError();
                items.setItems(collectionItems);
                items.setLoadError(hasError);
                return items;
            }
            case onDemand:
                // The query becomes the body of a new collection request;
                // OnDemandCollectionManager decides whether the result comes from cache or
                // network.
                return OnDemandCollectionManager.loadOnDemandCollectionItems(objectType, collection, prepareRequest(collection, query), isUpdateCollectionItem);
            default:
                break;
        }
        return items;
    }

    /**
     * @param objectType       - response item class type
     * @param collectionName   - collection Id
     * @param itemId           - item Id
     * @return collection item
     */
    @Nullable
    public static <T extends RealmObject> T getItem(@Nonnull Class<T> objectType, @Nonnull String collectionName, @Nonnull String itemId) {
        return getItem(objectType, collectionName, itemId, false);
    }

    /**
     * @param objectType       - response item class type
     * @param collectionName   - collection Id
     * @param itemId           - item Id
     * @param isUpdateCollectionItem - force update cache
     * @return collection item
     */
    @Nullable
    public static <T extends RealmObject> T getItem(@Nonnull Class<T> objectType, @Nonnull String collectionName, @Nonnull String itemId, boolean isUpdateCollectionItem) {
        // Held as Object because the onDemand path may return a RemovingFromBaseItem marker, which
        // is filtered out before the cast below.
        Object item = null;
        DataSettings collection = DataSettingsManager.getDataSettings(collectionName);
        if (collection != null) {
            switch (collection.getDataCachingStrategy()) {
                case preload: {
                    // a missing item is requested again with a forced update only when the cache was still valid
                    boolean updateItem = false;
                    // Three cases: a queued preload is waited for; a fresh cache without a forced
                    // update sets updateItem; otherwise expiration is checked and the collection
                    // may be reloaded.
                    if (PreloadCollectionManager.hasCollectionInQueue(collectionName)) {
                        PreloadCollectionManager.waitForPreloadCollection(collectionName);
                    } else if (!PreloadCollectionManager.isCollectionExpired(collection.getCollectionName()) && !isUpdateCollectionItem) {
                        updateItem = true;
                    } else {
                        GarnetecLogger.logInfo("DBG CM", "\n(getItem) Check expiration for preload collection:" + collection.getCollectionName());
                        PreloadCollectionManager.checkExpirationAndUpdate(objectType, collection, isUpdateCollectionItem);
                    }
                    // The stored object is assumed to implement DataBaseItem; the lookup uses both
                    // item id and collection name.
                    DataBaseItem baseItem = (DataBaseItem) DataBaseManager.getInstance().getItem(objectType, itemId, collectionName);
                    if (baseItem == null && updateItem) {
                        // The recursive call passes true, so in it the fresh-cache branch cannot
                        // be taken and updateItem stays false. The recursion is therefore at most
                        // one level deep: for example, a missing id "42" in a fresh cache triggers
                        // one forced pass, then the result of that pass is returned.
                        item = getItem(objectType, collectionName, itemId, true);
                    } else {
                        item = baseItem;
                    }
                    break;
                }
                case onDemand:
                    item = OnDemandCollectionManager.getItem(objectType, collection, itemId, isUpdateCollectionItem);
                    break;
                default:
                    break;
            }
        }
        T result = null;
        try {
            // A RemovingFromBaseItem marks an item the server reported as gone, so it is returned
            // to callers as null.
            if (item != null && !(item instanceof RemovingFromBaseItem)) {
                result = objectType.cast(item);
            }
        } catch (Exception e) {
            // A cast failure is logged and the method returns null instead of throwing.
            GarnetecLogger.logError(TAG, e);
        }
        return result;
    }

    /**
     * @param itemClass      - items class
     * @param collectionName - collection Id
     * @param query          - query for items that will be counted
     * @param <T>            - RealmObject with DataBaseItem interface
     * @return count of collection items
     */
    public static <T extends RealmObject> int getItemsCount(@Nonnull Class<T> itemClass, @Nonnull String collectionName, @Nullable BaseQuery query) {
        // Returns 0 for an unknown collection or an unhandled strategy.
        int itemsCount = 0;
        if (query != null) {
            // The caller's query is replaced by its counting form; a null query stays null and is
            // passed on as is.
            query = query.count();
        }
        DataSettings collection = DataSettingsManager.getDataSettings(collectionName);
        if (collection == null) {
            return itemsCount;
        }
        switch (collection.getDataCachingStrategy()) {
            case preload: {
                if (PreloadCollectionManager.hasCollectionInQueue(collectionName)) {
                    PreloadCollectionManager.waitForPreloadCollection(collectionName);
                } else {
                    GarnetecLogger.logInfo("DBG CM", "\n(getItemsCount) Check expiration for preload collection:" + collection.getCollectionName());
                    // Counting never forces a refresh; it only lets an expired preload collection
                    // reload.
                    PreloadCollectionManager.checkExpirationAndUpdate(itemClass, collection, false);
                }
                return DataBaseManager.getInstance().getItemsCount(itemClass, collectionName, query);
            }
            case onDemand: {
                // OnDemand counts are asked for with the counting query as the request body.
                return OnDemandCollectionManager.loadItemsCount(prepareRequest(collection, query));
            }
            default:
                break;
        }
        return itemsCount;
    }

    /**
     * return updateInfo for collection item from DB
     *
     * @param collectionName of collection
     * @param itemId         id of item for update information
     * @return updateInfo or null
     */

    @Nullable
    public static ItemUpdateInfo getItemUpdateInfo(@Nonnull String collectionName, @Nonnull String itemId) {
        // Returns null when the collection is unknown, when no updatedAt value is found, or when
        // the strategy is neither onDemand nor preload.
        DataSettings dataSettings = DataSettingsManager.getDataSettings(collectionName);
        String updatedAt = null;
        if (dataSettings != null) {
            switch (dataSettings.getDataCachingStrategy()) {
                case onDemand:
                    // For onDemand collections the timestamp comes from OnDemandCollectionManager
                    // with the two flags set to false and true.
                    updatedAt = OnDemandCollectionManager.getOnDemandItemUpdatedAt(dataSettings, itemId, false, true);
                    break;
                case preload:
                    if (PreloadCollectionManager.hasCollectionInQueue(collectionName)) {
                        PreloadCollectionManager.waitForPreloadCollection(collectionName);
                    } else {
                        PreloadCollectionManager.checkExpirationAndUpdate(dataSettings.getCollectionType().getObjectType(), dataSettings, false);
                    }
                    // For preload collections the timestamp is read from the stored item after the
                    // wait or the expiration check, so a reload is seen first.
                    DataBaseItem item = (DataBaseItem) DataBaseManager.getInstance().getItem(dataSettings.getCollectionType().getObjectType(), itemId, collectionName);
                    if (item != null) {
                        updatedAt = item.getUpdatedAt();
                    }
                    break;
            }

        }
        if (updatedAt == null) {
            return null;
        }
        ItemUpdateInfo itemUpdateInfo = new ItemUpdateInfo();
        itemUpdateInfo.setId(itemId);
        itemUpdateInfo.setUpdatedAt(updatedAt);
        return itemUpdateInfo;
    }

    /**
     * return updateInfo for collection items
     *
     * @param collectionName of collection
     * @param query          query for items to update information
     * @param <T>            should extend RealmObject
     * @return updateInfo list or null
     */
    @Nullable
    public static <T extends RealmObject> List<UpdateInfo> getItemsUpdateInfo(@Nonnull final String collectionName, @Nullable final LinkedList<OrderedQuery> query) {
        // Returns null for a null or empty query list and an empty list for an unknown collection,
        // so callers must handle both.
        final List<UpdateInfo> result = new LinkedList<>();
        if (query == null || query.isEmpty()) {
            return null;
        }
        // The first and last queries are expected to be the first and last pages of one ordered
        // listing.
        OrderedQuery lastQuery = query.getLast();
        OrderedQuery firstItemsQuery = query.getFirst();
        DataSettings dataSettings = DataSettingsManager.getDataSettings(collectionName);
        if (dataSettings != null) {
            Integer skip = lastQuery.getSkipCount();
            Integer take = lastQuery.getTakeCount();
            // Builds one query covering all pages: it copies the first query and, when the last
            // has both skip and take, sets take to their sum. Example: pages at skip 0, 20 and 40
            // with take 20 give take 40 + 20 = 60.
            OrderedQuery loadedQuery = new OrderedQuery(firstItemsQuery);
            if (skip != null && take != null) {
                loadedQuery.take(skip + take);
            }
            switch (dataSettings.getDataCachingStrategy()) {
                case onDemand:
                    // Each page is checked for expired onDemand info and the loop stops at the
                    // first expired one. If none has expired, nothing is fetched and an empty list
                    // is returned.
                    boolean needRefresh = false;
                    LinkedList<OrderedQuery> orderedQueries = new LinkedList<>(query);
                    for (OrderedQuery orderedQuery : orderedQueries) {
                        needRefresh = OnDemandCollectionManager.onDemandItemsInfoExpired(dataSettings, prepareRequest(dataSettings, orderedQuery));
                        if (needRefresh) break;
                    }
                    if (needRefresh) {
                        // One server call with the merged query and the forced flag set replaces
                        // the info of all pages at once.
                        result.addAll(getItemsUpdateInfo(dataSettings, loadedQuery, true));
                    }
                    break;
                case preload:
                    if (PreloadCollectionManager.hasCollectionInQueue(collectionName)) {
                        PreloadCollectionManager.waitForPreloadCollection(collectionName);
                    } else {
                        PreloadCollectionManager.checkExpirationAndUpdate(dataSettings.getCollectionType().getObjectType(), dataSettings, false);
                    }
                    // Preload data is read locally with the merged query; elements that are not
                    // DataBaseItem instances are skipped.
                    List items = DataBaseManager.getInstance().getItems(dataSettings.getCollectionType().getObjectType(), collectionName, loadedQuery);
                    for (int i = 0; i < items.size(); i++) {
                        if (!(items.get(i) instanceof DataBaseItem)) {
                            continue;
                        }
                        final DataBaseItem item = (DataBaseItem) items.get(i);
                        // Each entry is an anonymous subclass of ItemUpdateInfo filled by an
                        // instance initializer, so its runtime class is not ItemUpdateInfo itself.
                        result.add(new ItemUpdateInfo() {
                            {
                                setId(item.getId());
                                setUpdatedAt(item.getUpdatedAt());
                            }
                        });
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * return updateInfo for collection items
     *
     * @param collectionName of collection
     * @param query          query for items to update information
     * @return updateInfo list or null
     */
    @Nullable
    public static List<UpdateInfo> getItemsUpdateInfo(@Nonnull final String collectionName, @Nullable final OrderedQuery query) {
        // Returns null only for a null query. An unknown collection gives an empty list.
        final List<UpdateInfo> result = new LinkedList<>();
        if (query == null) {
            return null;
        }
        DataSettings dataSettings = DataSettingsManager.getDataSettings(collectionName);
        if (dataSettings != null) {
            switch (dataSettings.getDataCachingStrategy()) {
                case onDemand:
                    // The onDemand path reads the stored OnDemandInfo for this query, with both
                    // flags false, and copies each item's id and updatedAt.
                    OnDemandInfo onDemandInfo = OnDemandCollectionManager.getOnDemandInfo(dataSettings, prepareRequest(dataSettings, query), false, false);
                    if (onDemandInfo != null && !onDemandInfo.getItems().isEmpty()) {
                        for (final OnDemandItemInfo itemInfo : onDemandInfo.getItems()) {
                            result.add(new ItemUpdateInfo() {
                                {
                                    setId(itemInfo.getId());
                                    setUpdatedAt(itemInfo.getUpdatedAt());
                                }
                            });
                        }
                    }
                    break;
                case preload:
                    if (PreloadCollectionManager.hasCollectionInQueue(collectionName)) {
                        PreloadCollectionManager.waitForPreloadCollection(collectionName);
                    } else {
                        PreloadCollectionManager.checkExpirationAndUpdate(dataSettings.getCollectionType().getObjectType(), dataSettings, false);
                    }
                    // The preload path uses the query directly, after the same wait or expiration
                    // check as the other readers.
                    List items = DataBaseManager.getInstance().getItems(dataSettings.getCollectionType().getObjectType(), collectionName, query);
                    for (int i = 0; i < items.size(); i++) {
                        if (!(items.get(i) instanceof DataBaseItem)) {
                            continue;
                        }
                        final DataBaseItem item = (DataBaseItem) items.get(i);
                        result.add(new ItemUpdateInfo() {
                            {
                                setId(item.getId());
                                setUpdatedAt(item.getUpdatedAt());
                            }
                        });
                    }
                    break;
            }
        }
        return result;
    }

    /**
     * @param collectionName of collection
     * @param query          query for items to update
     * @param <T>            should extend RealmObject
     * @return list of UpdateInfo objects
     */
    @Nullable
    public static <T extends RealmObject> List<UpdateInfo> getBatchItemsUpdateInfo(@Nonnull final String collectionName, @Nullable final LinkedList<OrderedQuery> query) {
        // Same null and empty rules as the paged variant, but each query is handled separately
        // instead of being merged into one.
        final List<UpdateInfo> result = new LinkedList<>();
        if (query == null || query.isEmpty()) {
            return null;
        }
        DataSettings dataSettings = DataSettingsManager.getDataSettings(collectionName);
        if (dataSettings != null) {
            boolean needUpdate = false;
            switch (dataSettings.getDataCachingStrategy()) {
                case onDemand:
                    // The first expired query decides that the whole batch is refreshed; with no
                    // expired query the onDemand result stays empty.
                    for (BaseQuery baseQuery : query) {
                        needUpdate = OnDemandCollectionManager.onDemandItemsInfoExpired(dataSettings, prepareRequest(dataSettings, baseQuery));
                        if (needUpdate) {
                            break;
                        }
                    }
                    if (needUpdate) {
                        // A single batch request covers all queries, each one limited to id and
                        // updatedAt.
                        result.addAll(getBatchItemsUpdateInfo(dataSettings, query, true));
                    }
                    break;
                case preload:
                    if (PreloadCollectionManager.hasCollectionInQueue(collectionName)) {
                        PreloadCollectionManager.waitForPreloadCollection(collectionName);
                    } else {
                        PreloadCollectionManager.checkExpirationAndUpdate(dataSettings.getCollectionType().getObjectType(), dataSettings, false);
                    }
                    // Results of all queries are concatenated in query order, so an item matched
                    // by two overlapping queries appears twice.
                    for (OrderedQuery baseQuery : query) {
                        List items = DataBaseManager.getInstance().getItems(dataSettings.getCollectionType().getObjectType(), collectionName, baseQuery);
                        for (int i = 0; i < items.size(); i++) {
                            if (!(items.get(i) instanceof DataBaseItem)) {
                                continue;
                            }
                            final DataBaseItem item = (DataBaseItem) items.get(i);
                            result.add(new ItemUpdateInfo() {
                                {
                                    setId(item.getId());
                                    setUpdatedAt(item.getUpdatedAt());
                                }
                            });
                        }
                    }
                    break;
            }

        }
        return result;
    }

    /**
     * Get collection items that related with collection items by reference name
     *
     * @param objectType     - response item class type
     * @param collectionName - collection Id
     * @param referenceName  - name of reference
     * @param query          - query for items
     * @param <T>            - response item class type
     * @return collection
     */
    @Nullable
    public static <T extends RealmObject> CollectionItems<T> getRefCollectionItems(@Nonnull Class<T> objectType, @Nonnull String collectionName, @Nullable String referenceName, @Nullable BaseQuery query) {
        // Returns null when no collection is linked under that reference name; otherwise the
        // linked collection is read with the ordinary getItems rules and no forced update.
        String refCollectionName = ReferencesManager.getReferencedCollectionName(collectionName, referenceName);
        if (refCollectionName == null) {
            return null;
        }
        return getItems(objectType, refCollectionName, query);
    }

    /**
     * Get collection items that related with collection items by reference name
     *
     * @param objectType     - response item class type
     * @param collectionName - collection Id
     * @param referenceName  - name of reference
     * @param <T>            - response item class type
     * @return collection
     */
    @Nullable
    public static <T extends RealmObject> CollectionItems<T> getRefCollectionItems(@Nonnull Class<T> objectType, @Nonnull String collectionName, @Nullable String referenceName) {
        return getRefCollectionItems(objectType, collectionName, referenceName, null);
    }

    /**
     * Load items update info from server using prepared request
     *
     * @param preparedRequest     - request with correct query
     * @param isUpdateCollectionItem - force update cache
     * @return response json array from server
     */
    @Nullable
    public static JsonArray loadItemsUpdateInfo(@Nonnull final RestServiceRequest preparedRequest, final boolean isUpdateCollectionItem) {
        // Single-element arrays let the anonymous listener write results into locals it captures;
        // the monitor object guards both arrays.
        final JsonArray[] result = {null};
        final boolean[] awaitMonitor = {true};
        final Object monitor = new Object();

        // The caller's query is kept so it can be put back after the call. The copy asks only for
        // id and updatedAt, and take is set to -1 when the query has none, the same value
        // loadCollection sends for full loads.
        final BaseQuery baseQuery = preparedRequest.getQuery();
        OrderedQuery updateInfoQuery = new OrderedQuery(baseQuery);
        updateInfoQuery.include("id", "updatedAt");
        if (updateInfoQuery.getTakeCount() == null) {
            updateInfoQuery.take(-1);
        }
        preparedRequest.setBodyQuery(updateInfoQuery);
        GarnetecLogger.logInfo("DBG CM", "\n(loadCollection) Send request for load ItemsUpdateInfo");
        // The listener may run on another thread, so every write to result and awaitMonitor
        // happens inside synchronized blocks on the monitor.
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(preparedRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    GarnetecLogger.logInfo("DBG CM", "\n(loadCollection) Receive response for load ItemsUpdateInfo");
                    if (requestResult.getSuccess()) {
                        try {
                            // A response that is not a JSON array, or that fails to parse, is
                            // logged and leaves the result null; the wait still ends.
                            result[0] = (JsonArray) new JsonParser().parse(requestResult.getResponse());
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    } else if (requestResult.getResponseCode() == 401 || requestResult.getResponseCode() == 404) {
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    } else {
                        // With a forced update a plain error is shown and the method returns null.
                        // Otherwise a retry dialog is offered.
                        if (isUpdateCollectionItem) {
                            NetworkErrorHandlingUtils.getInstance().showNetworkError();
                            awaitMonitor[0] = false;
                            monitor.notifyAll();
                        } else {
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                @Override
                                public void onPositive() {
                                    synchronized (monitor) {
                                        // Retry calls this method again with the request's
                                        // listener cleared and blocks inside the dialog callback
                                        // until that nested call finishes; its result becomes this
                                        // call's result.
                                        result[0] = loadItemsUpdateInfo(preparedRequest.clearListener(), isUpdateCollectionItem);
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
                            }, preparedRequest, requestResult);
                        }
                    }
                }
            }
        });
        synchronized (monitor) {
            // The flag is checked before each wait, so a response that arrives before the wait is
            // not missed. An interrupt is only logged and the thread keeps waiting, so
            // interruption does not end the call.
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
            // The original query and a cleared listener are put back so the caller can reuse the
            // request object.
            preparedRequest.setBodyQuery(baseQuery);
            preparedRequest.clearListener();
            return result[0];
        }
    }

    /**
     * Load items using prepared request
     *
     * @param preparedRequest        - request with correct batch query
     * @param isUpdateCollectionItem - force update cache
     * @return response json array from server
     */
    @Nullable
    public static JsonArray loadBatchRequest(@Nonnull final RestServiceRequest preparedRequest, final boolean isUpdateCollectionItem) {
        // Same blocking and retry pattern as loadItemsUpdateInfo, but the request is sent as
        // given: the caller must already have set the batch body.
        final JsonArray[] result = {null};
        final boolean[] awaitMonitor = {true};
        final Object monitor = new Object();

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(preparedRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    if (requestResult.getSuccess()) {
                        try {
                            result[0] = (JsonArray) new JsonParser().parse(requestResult.getResponse());
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    } else if (requestResult.getResponseCode() == 401 || requestResult.getResponseCode() == 404) {
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    } else {
                        if (isUpdateCollectionItem) {
                            NetworkErrorHandlingUtils.getInstance().showNetworkError();
                            awaitMonitor[0] = false;
                            monitor.notifyAll();
                        } else {
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                @Override
                                public void onPositive() {
                                    synchronized (monitor) {
                                        result[0] = loadBatchRequest(preparedRequest.clearListener(), isUpdateCollectionItem);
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
                            }, preparedRequest, requestResult);
                        }
                    }
                }
            }
        });

        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
            return result[0];
        }
    }

    /**
     * Describes ArrayList of a runtime Class so Gson can build a typed list for a class known only
     * at run time, which a TypeToken written against a type variable cannot express.
     */
    static class ListParameterizedType implements ParameterizedType {
        private Type type;

        public ListParameterizedType(Type type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            // The single type argument is the element class given to the constructor.
            return new Type[]{type};
        }

        @Override
        public Type getOwnerType() {
            // Null because the described type is top-level, not a member of another type.
            return null;
        }

        @Override
        public Type getRawType() {
            return ArrayList.class;
        }

        /**
         * Null-safe equality: two nulls are equal, a null and a non-null are not.
         */
        static boolean eq(Object a, Object b) {
            return a == null ? b == null
                    : a.equals(b);
        }

        @Override
        public boolean equals(Object other) {
            if (other instanceof ListParameterizedType) {
                ListParameterizedType otherType = (ListParameterizedType) other;
                return (eq(getRawType(), otherType.getRawType())
                        && eq(getOwnerType(), otherType.getOwnerType()));
            }
            return false;
        }
    }

    @Nonnull
    static RestServiceRequest prepareRequest(@Nonnull DataSettings collection, @Nullable BaseQuery query) {
        // Each call builds a new request for the collection endpoint with the query as its body; a
        // null query is set as well.
        RestServiceRequest request = GarnetecServiceClient.loadCollectionWithQuery(collection.getCollectionName());
        request.setBodyQuery(query);
        return request;
    }

    @Nonnull
    private static List<ItemUpdateInfo> getItemsUpdateInfo(@Nonnull final DataSettings collection, @Nonnull final BaseQuery query, boolean isUpdateCollectionItem) {
        List<ItemUpdateInfo> itemUpdateInfoList = new LinkedList<>();
        JsonArray itemsUpdateInfo = loadItemsUpdateInfo(prepareRequest(collection, query), isUpdateCollectionItem);
        if (itemsUpdateInfo != null && itemsUpdateInfo.size() > 0) {
            try {
                // The anonymous TypeToken subclass keeps the generic type List of ItemUpdateInfo
                // at run time for Gson.
                List<ItemUpdateInfo> itemUpdateInfos = new Gson().fromJson(itemsUpdateInfo, new TypeToken<List<ItemUpdateInfo>>() {
                }.getType());
                if (itemUpdateInfos != null) {
                    itemUpdateInfoList.addAll(itemUpdateInfos);
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return itemUpdateInfoList;
    }

    @Nonnull
    private static List<ItemUpdateInfo> getBatchItemsUpdateInfo(@Nonnull final DataSettings collection, @Nonnull final LinkedList<OrderedQuery> query, boolean isUpdateCollectionItem) {
        List<ItemUpdateInfo> itemUpdateInfoList = new LinkedList<>();
        List<BaseQuery> updateInfoQueries = new LinkedList<>();
        // Each query is copied, so the caller's queries are not changed by include or take.
        for (OrderedQuery baseQuery : query) {
            OrderedQuery updateInfoQuery = new OrderedQuery(baseQuery);
            updateInfoQuery.include("id", "updatedAt");
            if (updateInfoQuery.getTakeCount() == null) {
                updateInfoQuery.take(-1);
            }
            updateInfoQueries.add(updateInfoQuery);
        }
        // All restricted queries go out in one batch request to the collection's batch endpoint.
        RestServiceRequest batchRequest = GarnetecServiceClient.loadCollectionWithBatchQuery(collection.getCollectionName());
        batchRequest.setBatchBodyQuery(updateInfoQueries);
        JsonArray batchResponseArray = loadBatchRequest(batchRequest, isUpdateCollectionItem);
        if (batchResponseArray != null && batchResponseArray.size() > 0) {
            try {
                // Each batch entry holds a count and a list; the lists are joined in response
                // order.
                List<BatchRequestResultObject<ItemUpdateInfo>> responseObjectList = new Gson().fromJson(batchResponseArray, new TypeToken<List<BatchRequestResultObject<ItemUpdateInfo>>>() {
                }.getType());
                if (responseObjectList != null && responseObjectList.size() > 0) {
                    for (BatchRequestResultObject<ItemUpdateInfo> batchResultObject : responseObjectList) {
                        itemUpdateInfoList.addAll(batchResultObject.getList());
                    }
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return itemUpdateInfoList;
    }

    /**
     * Listeners are called one after another on the calling thread, in the order they were added.
     */
    public static void notifyCollectionUpdate(@Nonnull String collectionName) {
        if (collectionUpdateListeners.containsKey(collectionName)) {
            for (CollectionUpdateListener listener : collectionUpdateListeners.get(collectionName)) {
                listener.onCollectionUpdate();
            }
        }
    }

    /**
     * The list is created on first use. Adding the same listener twice makes it notified twice.
     */
    public static void addCollectionUpdateListener(@Nonnull String collectionName, CollectionUpdateListener listener) {
        if (!collectionUpdateListeners.containsKey(collectionName)) {
            collectionUpdateListeners.put(collectionName, new LinkedList<CollectionUpdateListener>());
        }
        collectionUpdateListeners.get(collectionName).add(listener);
    }

    /**
     * List.remove drops only the first matching entry; an unknown collection name is ignored.
     */
    public static void removeCollectionUpdateListener(@Nonnull String collectionName, CollectionUpdateListener listener) {
        if (collectionUpdateListeners.containsKey(collectionName)) {
            collectionUpdateListeners.get(collectionName).remove(listener);
        }
    }

    /**
     * Load listeners receive the same onCollectionUpdate callback as update listeners.
     */
    public static void notifyCollectionLoaded(@Nonnull String collectionName) {
        if (collectionLoadListeners.containsKey(collectionName)) {
            for (CollectionUpdateListener listener : collectionLoadListeners.get(collectionName)) {
                listener.onCollectionUpdate();
            }
        }
    }

    public static void addCollectionLoadedListener(@Nonnull String collectionName, CollectionUpdateListener listener) {
        if (!collectionLoadListeners.containsKey(collectionName)) {
            collectionLoadListeners.put(collectionName, new LinkedList<CollectionUpdateListener>());
        }
        collectionLoadListeners.get(collectionName).add(listener);
    }

    public static void removeCollectionLoadedListener(@Nonnull String collectionName, CollectionUpdateListener listener) {
        if (collectionLoadListeners.containsKey(collectionName)) {
            collectionLoadListeners.get(collectionName).remove(listener);
        }
    }

    /**
     * Each listener gets the item cast to the type it declares. A failed cast is logged and the
     * loop goes on with the next listener.
     */
    private static void notifyCollectionItemUpdate(@Nonnull DataBaseItem item) {
        if (itemUpdateListeners.containsKey(item.getCollectionName()) && itemUpdateListeners.get(item.getCollectionName()).containsKey(item.getId())) {
            for (CollectionItemUpdateListener listener : itemUpdateListeners.get(item.getCollectionName()).get(item.getId())) {
                try {
                    listener.onItemUpdate(listener.getItemType().cast(item));
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    @Nonnull
    protected static <T extends RealmObject> CollectionUpdateInfo<T> loadCollection(@Nonnull final Class<T> objectType, @Nonnull final DataSettings collectionDataSettings, @Nonnull final RestServiceRequest preparedRequest, final boolean isUpdateCollectionItem) {
        // The holder starts with an empty CollectionUpdateInfo, so paths that do not parse still
        // return a non-null object.
        final CollectionUpdateInfo<T>[] collectionItems = new CollectionUpdateInfo[]{new CollectionUpdateInfo<T>()};
        final boolean[] awaitMonitor = {true};
        final String collectionName = collectionDataSettings.getCollectionName();
        final Object monitor = new Object();
        // take=-1 is added as a parameter only when the request has no take parameter and no body
        // query, since a body query carries its own paging.
        if (!preparedRequest.getRequestParameters().containsKey("take") && !preparedRequest.isBodyQuery()) {
            preparedRequest.addParameter("take", "-1");
        }
        GarnetecLogger.logInfo("DBG CM", "\n(loadCollection) Send update request for collection:" + collectionDataSettings.getCollectionName());
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(preparedRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    GarnetecLogger.logInfo("DBG CM", "\n(loadCollection) Receive response for collection:" + collectionDataSettings.getCollectionName());
                    if (requestResult.getSuccess()) {
                        try {
                            GarnetecLogger.logInfo("DBG CM", "\n(loadCollection) Start deserialization for collection:" + collectionDataSettings.getCollectionName());
                            JsonElement collectionObject = new JsonParser().parse(requestResult.getResponse());
                            // Settings are read again by name inside the callback, and that
                            // instance receives the parsed result's strategy check and updatedAt.
                            DataSettings collection = DataSettingsManager.getDataSettings(collectionName);
                            collectionItems[0] = parseCollectionItems(objectType, requestResult.getResponse(), collection);
                            if (collection.getDataCachingStrategy() != DataCachingStrategy.onDemand) {
                                // Only non-onDemand responses carry a top-level updatedAt. It is
                                // set on the settings object here; this method does not persist
                                // it.
                                collection.setUpdatedAt(collectionObject.getAsJsonObject().get("updatedAt").getAsString());
                            }
                            GarnetecLogger.logInfo("DBG CM", "\n(loadCollection) End deserialization for collection:" + collectionDataSettings.getCollectionName());
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    } else if (requestResult.getResponseCode() == 401 || requestResult.getResponseCode() == 404) {
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    } else {
                        GarnetecLogger.logError(TAG, requestResult.getWebException());
                        if (isUpdateCollectionItem) {
                            NetworkErrorHandlingUtils.getInstance().showNetworkError();
                            // With a forced update the result is flagged as a network error and no
                            // retry is offered.
                            collectionItems[0].setNetworkError(true);
                            awaitMonitor[0] = false;
                            monitor.notifyAll();
                        } else {
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                @Override
                                public void onPositive() {
                                    synchronized (monitor) {
                                        GarnetecLogger.logInfo("DBG CM", "\n(loadCollection) call load collection for:" + collectionDataSettings.getCollectionName());
                                        // Retry reloads with a cleared listener and replaces the
                                        // result with that load's result.
                                        collectionItems[0] = loadCollection(objectType, collectionDataSettings, preparedRequest.clearListener(), isUpdateCollectionItem);
                                        awaitMonitor[0] = false;
                                        monitor.notifyAll();
                                    }
                                }

                                @Override
                                public void onNegative() {
                                    synchronized (monitor) {
                                        // Declining the retry keeps the empty result but flags it
                                        // as a network error.
                                        collectionItems[0].setNetworkError(true);
                                        awaitMonitor[0] = false;
                                        monitor.notifyAll();
                                    }
                                }
                            }, preparedRequest, requestResult);
                        }
                    }
                }
            }
        });

        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
            return collectionItems[0];
        }
    }

    /**
     * Stamps the current time as the update time before writing the settings.
     */
    protected static void saveCollection(@Nonnull DataSettings collection) {
        collection.setUpdateTime(new Date());
        DataBaseManager.getInstance().addOrUpdate(collection);
    }

    /**
     * Null input is ignored. Updated items are written and then each one's listeners are notified;
     * deleted items follow the same write-then-notify order, so listeners see the stored state.
     */
    protected static <T extends RealmObject> void saveCollectionItems(@Nullable CollectionUpdateInfo<T> collectionUpdateInfo) {
        if (collectionUpdateInfo != null) {
            List<T> updatedItems = collectionUpdateInfo.getUpdated();
            List<T> deletedItems = collectionUpdateInfo.getDeleted();
            if (updatedItems != null && updatedItems.size() > 0) {
                DataBaseManager.getInstance().addOrUpdateRealmItems(updatedItems);
                for (T updatedItem : updatedItems) {
                    notifyCollectionItemUpdate((DataBaseItem) updatedItem);
                }
            }
            if (deletedItems != null && deletedItems.size() > 0) {
                DataBaseManager.getInstance().deleteRealmItems(deletedItems);
                for (T deletedItem : deletedItems) {
                    // Deleted items are placeholders built in parseCollectionItems, holding only
                    // id and collection name, and listeners receive these placeholders.
                    notifyCollectionItemUpdate((DataBaseItem) deletedItem);
                }
            }
        }
    }

    @Nonnull
    private static <T extends RealmObject> CollectionUpdateInfo<T> parseCollectionItems(Class<T> objectType, @Nonnull String responseString, @Nonnull DataSettings collection) {
        JsonElement collectionObject = new JsonParser().parse(responseString);
        CollectionUpdateInfo<T> collectionItemsWithParams = new CollectionUpdateInfo<>();
        String updatedAt = null;
        List<T> updatedItems = null;
        List<T> deletedItems = null;
        ListParameterizedType listParameterizedType = new ListParameterizedType(objectType);
        // The deserializer for the collection type and name is registered for objectType, so every
        // element of the list goes through it.
        Gson gson = new GsonBuilder().
                registerTypeAdapter(objectType, DataBaseItemsUtils.getDeserializer(collection.getCollectionType(), collection.getCollectionName())).
                create();
        // Preload responses are objects with "updated", "deleted" and "updatedAt"; other
        // strategies get a plain array, leaving deleted and updatedAt null. Example: "deleted"
        // holding "a" and "b" yields two placeholder items with those ids.
        if (collection.getDataCachingStrategy() == DataCachingStrategy.preload) {
            JsonObject jsonObject = collectionObject.getAsJsonObject();
            updatedItems = gson.fromJson(jsonObject.get("updated").getAsJsonArray(), listParameterizedType);
            List<String> deleted = new Gson().fromJson(jsonObject.get("deleted").getAsJsonArray(), new TypeToken<List<String>>() {
            }.getType());
            if (deleted != null && deleted.size() > 0) {
                deletedItems = new LinkedList<>();
                for (final String deletedItemId : deleted) {
                    // A blank instance of the collection type's class is created per deleted id;
                    // the cast to T is unchecked.
                    DataBaseItem deletedItem = CollectionType.getObjectInstance(collection.getCollectionType());
                    deletedItem.setId(deletedItemId);
                    deletedItem.setCollectionName(collection.getCollectionName());
                    deletedItems.add((T) deletedItem);
                }
            }
            updatedAt = jsonObject.get("updatedAt").getAsString();
        } else {
            updatedItems = gson.fromJson(collectionObject.getAsJsonArray(), listParameterizedType);
        }
        collectionItemsWithParams.setUpdated(updatedItems);
        collectionItemsWithParams.setDeleted(deletedItems);
        collectionItemsWithParams.setUpdatedAt(updatedAt);
        return collectionItemsWithParams;
    }

    public static <T extends RealmObject> void addRemoveOnStartItemsByType(Class<T> classType) {
        // The contains check keeps each class in the queue at most once.
        if (!removingOnStartItemTypes.contains(classType)) {
            removingOnStartItemTypes.add(classType);
        }
    }

    /**
     * Does nothing when the queue is empty. When there are no preload settings, nothing is deleted
     * and the queued types stay for a later call.
     */
    public static <T extends RealmObject> void removeRequestedItems() {
        if (removingOnStartItemTypes != null && removingOnStartItemTypes.size() > 0) {
            List<DataSettings> collections = DataSettingsManager.getDataSettings(DataCachingStrategy.preload);

            if (collections != null && !collections.isEmpty()) {
                List<DataSettings> forupdateCollections = new ArrayList<>();
                for (DataSettings dataSettings : collections) {
                    // Affected preload collections are collected before deletion so they can be
                    // reloaded afterwards.
                    if (dataSettings.getCollectionType() != null && removingOnStartItemTypes.contains(dataSettings.getCollectionType().getObjectType())) {
                        forupdateCollections.add(dataSettings);
                    }
                }
                for (Class<? extends RealmObject> removingType : removingOnStartItemTypes) {
                    // Messenger rooms are cleared through MessengerRoomManager; other types are
                    // deleted directly from the database.
                    if (removingType.equals(MessengerRoomItem.class)) {
                        MessengerRoomManager.getInstance().clearCache();
                    } else {
                        DataBaseManager.getInstance().deleteAll(removingType);
                    }
                    // Removing while iterating is allowed because a LinkedBlockingQueue iterator
                    // is weakly consistent and does not throw ConcurrentModificationException.
                    removingOnStartItemTypes.remove(removingType);
                }
                if (!forupdateCollections.isEmpty()) {
                    // The reload runs only for collections whose item type was removed, with the
                    // flag false.
                    PreloadCollectionManager.preloadCollections(forupdateCollections, false);
                }
            }
        }
    }

    static void saveItem(@Nullable DataBaseItem item) {
        // A null item is ignored.
        if (item != null) {
            DataBaseManager.getInstance().addOrUpdate(item);
        }
    }

    @Nullable
    static DataBaseItem loadItem(@Nonnull final DataSettings collection, @Nonnull final String itemId, final boolean isUpdateCollectionItem) {
        final DataBaseItem[] collectionItem = {null};
        final boolean[] awaitMonitor = {true};
        final Object monitor = new Object();
        RestServiceRequest loadCollectionItemRequest = GarnetecServiceClient.loadCollectionItem(collection.getCollectionName(), itemId);
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(loadCollectionItemRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    if (requestResult.getSuccess()) {
                        try {
                            JsonObject collectionObject = (JsonObject) new JsonParser().parse(requestResult.getResponse());
                            // The deserializer is registered for DataBaseItem itself, so the
                            // concrete class comes from the deserializer for this collection type.
                            Gson gson = new GsonBuilder().
                                    registerTypeAdapter(DataBaseItem.class, DataBaseItemsUtils.getDeserializer(collection.getCollectionType(), collection.getCollectionName())).
                                    create();
                            collectionItem[0] = gson.fromJson(collectionObject, DataBaseItem.class);
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    } else if (requestResult.getResponseCode() == 401) {
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    } else {
                        GarnetecLogger.logError(TAG, requestResult.getWebException());
                        // A 404 reaches the retry dialog even during a forced update, so the user
                        // can confirm the removal.
                        if (isUpdateCollectionItem && requestResult.getResponseCode() != 404) {
                            NetworkErrorHandlingUtils.getInstance().showNetworkError();
                            awaitMonitor[0] = false;
                            monitor.notifyAll();
                        } else {
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                @Override
                                public void onPositive() {
                                    synchronized (monitor) {
                                        // Retry calls this method again and waits inside the
                                        // dialog callback for its result.
                                        collectionItem[0] = loadItem(collection, itemId, isUpdateCollectionItem);
                                        awaitMonitor[0] = false;
                                        monitor.notifyAll();
                                    }
                                }

                                @Override
                                public void onNegative() {
                                    synchronized (monitor) {
                                        // Declining after a 404 returns a RemovingFromBaseItem
                                        // marker, which getItem turns into null.
                                        if (requestResult.getResponseCode() == 404) {
                                            collectionItem[0] = new RemovingFromBaseItem(collection.getCollectionName(), itemId);
                                        }
                                        awaitMonitor[0] = false;
                                        monitor.notifyAll();
                                    }
                                }
                            }, loadCollectionItemRequest, requestResult);
                        }
                    }
                }
            }
        });
        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
            return collectionItem[0];
        }
    }

    @Nonnull
    static String loadItemUpdatedAt(DataSettings collection, final String itemId) {
        final String[] updatedAtString = {""};
        final boolean[] isWaiting = {true};
        final Object monitor = new Object();
        RestServiceRequest loadCollectionItemRequest = GarnetecServiceClient.loadCollectionItem(collection.getCollectionName(), itemId);
        // The org.json array with one element serializes to ["updatedAt"], so the server is asked
        // for that single field.
        loadCollectionItemRequest.addParameter("include", new JSONArray() {
            {
                put("updatedAt");
            }
        }.toString());
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(loadCollectionItemRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    if (requestResult.getSuccess()) {
                        try {
                            JsonObject collectionObject = (JsonObject) new JsonParser().parse(requestResult.getResponse());
                            if (collectionObject.has("updatedAt")) {
                                updatedAtString[0] = collectionObject.get("updatedAt").getAsString();
                            }
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }
                    } else if (requestResult.getResponseCode() == 404) {
                        GarnetecLogger.logError(TAG, requestResult.getWebException());
                        NetworkErrorHandlingUtils.getInstance().showNetworkError();
                        updatedAtString[0] = "-1";
                    } else if (requestResult.getResponseCode() != 401) {
                        GarnetecLogger.logError(TAG, requestResult.getWebException());
                        NetworkErrorHandlingUtils.getInstance().showNetworkError();
                    }
                    // A single notify after all branches ends the wait whatever the outcome.
                    isWaiting[0] = false;
                    monitor.notifyAll();
                }
            }
        });
        synchronized (monitor) {
            while (isWaiting[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
            return updatedAtString[0];
        }
    }

    /**
     * Gson fills count and list by field name for each entry of a batch response.
     */
    public static class BatchRequestResultObject<T> {
        private int count;
        private List<T> list;

        public List<T> getList() {
            return list;
        }

        public void setList(List<T> list) {
            this.list = list;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

}
