/*
 * Keeps a local Realm cache of collections that load "on demand": a list of item ids with their
 * updatedAt stamps is fetched from the server and cached per request URL, and only items that are
 * missing or stale locally are then downloaded in full. loadOnDemandCollectionItems drives the
 * whole collection path: getOnDemandInfo fetches the id list through loadOnDemandItemsInfo,
 * deletes what vanished from the list, and reloads what changed through CollectionManager. getItem
 * and getOnDemandItemUpdatedAt do the same for one item, keeping a per-item OnDemandItemInfo
 * record. The cached records share one expiry rule: stale once cacheValidPeriod minutes have
 * passed since updateTime, or when the clock reads earlier than updateTime. loadItemsCount blocks
 * the caller until an asynchronous request delivers its count header.
 */
package com.garnetec.core.dal;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.dal.dto.CollectionItems;
import com.garnetec.core.dal.dto.CollectionUpdateInfo;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.dal.dto.OnDemandInfo;
import com.garnetec.core.dal.dto.OnDemandItemInfo;
import com.garnetec.core.dal.dto.RemovingFromBaseItem;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.gson.GsonPostProcessing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;
import io.realm.RealmObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.Equator;
import org.apache.commons.collections4.IterableUtils;

/**
 * <p>
 * Manages OnDemand collections.
 * </p>
 */
class OnDemandCollectionManager {
    private final static String TAG = OnDemandCollectionManager.class.getSimpleName();

    /**
     * Loads collection items with OnDemand principle.
     *
     * @param itemClass         Class of collection items, derived from {@link DataBaseItem}.
     * @param settings          Reference to {@link DataSettings} instance.
     * @param request           Reference to {@link RestServiceRequest} instance.
     * @param forceRefresh      True if don't use cached values, and load them from server.
     * @param <T>               Class of collection items, it must derive from {@link DataBaseItem}.
     * @return                  collection items with state.
     */
    @Nonnull
    static <T extends RealmObject> CollectionItems<T> loadOnDemandCollectionItems(@Nonnull final Class<T> itemClass,
                                                                                             @Nonnull DataSettings settings,
                                                                                             @Nonnull RestServiceRequest request,
                                                                                             boolean forceRefresh) {

        // Ids whose cached copy is missing, unreadable or carries a different updatedAt than the
        // server list.
        List<String> itemsToLoad = new LinkedList<>();
        // Keyed by id in server-list order, so the returned list keeps that order whether an item
        // came from the cache or from the network.
        LinkedHashMap<String, T> items = new LinkedHashMap<>();
        CollectionItems<T> result = new CollectionItems<>();

        // To process modified or uncached items we put their IDs to itemsToLoad list

        // Get actual or cached OnDemandInfo
        OnDemandInfo onDemandInfo = getOnDemandInfo(settings, request, forceRefresh);
        if (onDemandInfo != null) {
            // A network error while fetching the id list still lets cached items be returned; only
            // the flag is raised.
            result.setLoadError(onDemandInfo.isNetworkError());

            // Load cached items
            if (onDemandInfo.getItems() != null) {
                GarnetecLogger.logInfo("DBG ODCM", "\n(loadCollection) Start get cached items and check equals updatedAt for collection:" + settings.getCollectionName());
                // Opened by hand and closed after the loop, since every item in this loop is read
                // from this one Realm instance.
                Realm realm = DataBaseManager.getInstance().getRealm();
                for (OnDemandItemInfo updateItemInfo : onDemandInfo.getItems()) {
                    // Reserves the id's slot in server order first; the slot is later filled by
                    // the cached copy or by the reloaded item, and an id filled by neither keeps
                    // null in the returned list.
                    items.put(updateItemInfo.getId(), null);
                    try {
                        // Rows are looked up by compoundKey, which combines the item id with the
                        // collection name, so equal ids in different collections do not collide.
                        T item = realm.where(itemClass).equalTo("compoundKey",
                                DataBaseItemsUtils.getCompoundKeyValue(updateItemInfo.getId(), settings.getCollectionName())).findFirst();
                        // A clone is used so the item is still usable after the Realm is closed
                        // below.
                        T copyItem = DataBaseManager.getInstance().getObjectClone(realm, item);
                        // Freshness is plain string equality of updatedAt, so any difference in
                        // the server value, including formatting, triggers a reload.
                        if (copyItem == null || !((DataBaseItem) copyItem).getUpdatedAt().equals(updateItemInfo.getUpdatedAt()))
                            itemsToLoad.add(updateItemInfo.getId());
                        else
                            items.put(updateItemInfo.getId(), copyItem);
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                        // Any failure reading the cached row falls back to reloading that item
                        // from the server.
                        itemsToLoad.add(updateItemInfo.getId());
                    }
                }
                if (realm != null)
                    realm.close();
                GarnetecLogger.logInfo("DBG ODCM", "\n(loadCollection) End get cached items and check equals updatedAt for collection:" + settings.getCollectionName());
            }

            if (onDemandInfo.getDeleteItems() != null) {
                // Each deleted id is removed from the local base and from the pending list, so the
                // info saved below holds no deletions to repeat on the next load.
                Iterator<OnDemandItemInfo> iterator = onDemandInfo.getDeleteItems().iterator();
                while (iterator.hasNext()) {
                    OnDemandItemInfo deleteItemInfo = iterator.next();
                    if (deleteItemInfo != null)
                        DataBaseManager.getInstance().deleteItem(itemClass, deleteItemInfo.getId(), settings.getCollectionName());
                    iterator.remove();
                }

                DataBaseManager.getInstance().addOrUpdate(onDemandInfo);
            }
        } else {
            result.setLoadError(true);
        }

        // Load updated items
        if (itemsToLoad.size() > 0) {
            // The paged request is turned into a single id-in query for just the stale ids; the
            // caller's request object is changed in place, losing its take and skip parameters.
            WhereQuery query = new WhereQuery();
            query.skip(0);
            query.take(-1);
            query.in("id", itemsToLoad.toArray(new String[itemsToLoad.size()]));
            request.setBodyQuery(query);
            request.removeParameter("take");
            request.removeParameter("skip");
            // The final false is passed through to CollectionManager.loadCollection unchanged.
            CollectionUpdateInfo<T> updateInfo = CollectionManager.loadCollection(itemClass, settings, request, false);
            if (updateInfo.isNetworkError())
                result.setLoadError(true);

            if (updateInfo.getUpdated() != null) {
                GarnetecLogger.logInfo("DBG ODCM", "\n(loadCollection) Start save loaded items for collection:" + settings.getCollectionName());
                // The collection record and the fetched items are both written before the fetched
                // items are put into the result.
                CollectionManager.saveCollection(settings);
                CollectionManager.saveCollectionItems(updateInfo);
                GarnetecLogger.logInfo("DBG ODCM", "\n(loadCollection) End save loaded items for collection:" + settings.getCollectionName());

                List<T> updatedItems = updateInfo.getUpdated();
                // Reloaded items overwrite their null placeholders; an id the server did not
                // return keeps null.
                for (T updatedItem : updatedItems)
                    items.put(((DataBaseItem) updatedItem).getId(), updatedItem);
            }
        }

        result.setItems(new ArrayList<>(items.values()));
        return result;
    }

    /**
     * Get information if OnDemand information about collection items expired.
     *
     * @param settings  Reference to {@link DataSettings} instance.
     * @param request   Reference to {@link RestServiceRequest} instance.
     * @return          true if OnDemand information about collection items expired.
     */
    public static boolean onDemandItemsInfoExpired(@Nonnull DataSettings settings,
                                                   @Nonnull RestServiceRequest request){
        // 0. Get current date time
        Date currentDate = new Date();

        // 1. Calculate cached OnDemand items info expiration
        Date expirationDate = new Date(0);
        // The full URL including the body is the cache key, so the same endpoint with a different
        // query has its own OnDemandInfo.
        String itemsInfoUrl = request.getRequestFullUrlWithBody();
        OnDemandInfo onDemandInfo = DataBaseManager.getInstance().getObject(OnDemandInfo.class,
                OnDemandInfo.REALM_KEY_TITLE, itemsInfoUrl);
        if (onDemandInfo != null) {
            // For example, a period of 5 minutes with updateTime T gives an expiry of T + 300000
            // ms.
            expirationDate = new Date(onDemandInfo.getUpdateTime().getTime() + settings.getCacheValidPeriod() * CollectionManager.ONE_MINUTE_IN_MILLIS);
        }

        // 2. Compare
        if (currentDate.getTime() > expirationDate.getTime() ||
                (onDemandInfo != null && currentDate.getTime() < onDemandInfo.getUpdateTime().getTime())) {

            return true;
        }
        return false;
    }

    /**
     * Gets {@link OnDemandInfo} from cache or fetches it from server.
     * Fetched data is saved to cache.
     *
     * @param settings          Reference to {@link DataSettings} instance.
     * @param request           Reference to {@link RestServiceRequest} instance.
     * @param forceRefresh      True if don't use cached values, and load them from server.
     * @return                  Information about collection items.
     *                          Network failure is flagged as network error.
     */
    @Nullable
    protected static OnDemandInfo getOnDemandInfo(@Nonnull DataSettings settings,
                                                   @Nonnull RestServiceRequest request,
                                                   boolean forceRefresh) {
       // Always saves the fetched info to Realm.
       return getOnDemandInfo(settings, request, forceRefresh, true);
    }

    /**
     * Gets {@link OnDemandInfo} from cache or fetches it from server.
     *
     * @param settings          Reference to {@link DataSettings} instance.
     * @param request           Reference to {@link RestServiceRequest} instance.
     * @param forceRefresh      True if don't use cached values, and load them from server.
     * @param shouldSave        Whether data should be saved to Realm DB.
     * @return                  Information about collection items.
     *                          Network failure is flagged as network error.
     */
    @Nullable
    protected static OnDemandInfo getOnDemandInfo(@Nonnull DataSettings settings,
                                                   @Nonnull RestServiceRequest request,
                                                   boolean forceRefresh,
                                                   boolean shouldSave) {
        // 0. Get current date time
        Date currentDate = new Date();

        // 1. Calculate cached OnDemand items info expiration
        Date expirationDate = new Date(0);
        String itemsInfoUrl = request.getRequestFullUrlWithBody();
        GarnetecLogger.logInfo("DBG ODCM", "\n(getOnDemandInfo) Start get cached OnDemandInfo and check expiration for collection:" + settings.getCollectionName());
        OnDemandInfo cachedOnDemandInfo = DataBaseManager.getInstance().getObject(OnDemandInfo.class,
                OnDemandInfo.REALM_KEY_TITLE, itemsInfoUrl);
        // Without a cached record the expiry stays at the epoch, so the first check below always
        // forces a fetch.
        if (cachedOnDemandInfo != null) {
            // Minutes to milliseconds, for example 30 * 60000 = 1800000 ms. The long constant
            // keeps the product in long arithmetic.
            expirationDate = new Date(cachedOnDemandInfo.getUpdateTime().getTime() + settings.getCacheValidPeriod() * CollectionManager.ONE_MINUTE_IN_MILLIS);
        }

        // 2. Get collection items update information if expired
        OnDemandInfo result = cachedOnDemandInfo;
        // Same expiry rule as onDemandItemsInfoExpired, with forceRefresh added; otherwise the
        // cached record is returned as is.
        if (currentDate.getTime() > expirationDate.getTime() ||
                (cachedOnDemandInfo != null && currentDate.getTime() < cachedOnDemandInfo.getUpdateTime().getTime()) ||
                forceRefresh) {

            GarnetecLogger.logInfo("DBG ODCM", "\n(getOnDemandInfo) End get cached OnDemandInfo and check expiration for collection:" + settings.getCollectionName());

            // The difference flag is true whenever a cached record exists or nothing will be
            // saved, so only a first-time saving load passes false.
            List<OnDemandItemInfo> loadedItemsInfo = loadOnDemandItemsInfo(request, cachedOnDemandInfo != null || !shouldSave);
            // Network error recovery
            result = new OnDemandInfo();
            result.setRequestUrl(itemsInfoUrl);
            if (loadedItemsInfo != null) {
                if (loadedItemsInfo.size() > 0) {
                    result.getItems().addAll(loadedItemsInfo);
                    // Calculate deleted items
                    if (cachedOnDemandInfo != null) {
                        // A cached id absent from the fresh list is marked for deletion; for
                        // example cached {a, b, c} against fetched {a, c} deletes b.
                        for (OnDemandItemInfo cachedItemInfo : cachedOnDemandInfo.getItems()) {
                            boolean isDeleted = !IterableUtils.contains(result.getItems(), cachedItemInfo, new Equator<OnDemandItemInfo>() {
                                @Override
                                public boolean equate(OnDemandItemInfo onDemandItemInfo, OnDemandItemInfo onDemandItemInfo2) {
                                    // Items match by id alone, so an item whose updatedAt changed
                                    // is not counted as deleted.
                                    return onDemandItemInfo.getId().equals(onDemandItemInfo2.getId());
                                }

                                @Override
                                public int hash(OnDemandItemInfo o) {
                                    return 0;
                                }
                            });

                            if (isDeleted) {
                                result.getDeleteItems().add(cachedItemInfo);
                            }
                        }
                    }
                }
                else if (cachedOnDemandInfo != null && cachedOnDemandInfo.getItems() != null){
                    // An empty fresh list means every cached item is to be deleted.
                    result.getDeleteItems().addAll(cachedOnDemandInfo.getItems());
                }
            }
            else {
                result.setNetworkError(true);
            }

            // Save to cache
            if (shouldSave) {
                GarnetecLogger.logInfo("DBG ODCM", "\n(getOnDemandInfo) Start save OnDemandInfo for collection:" + settings.getCollectionName());
                // updateTime is set only on the saving path; it restarts the validity period from
                // this fetch.
                result.setUpdateTime(currentDate);
                // Saved under the same request URL key, replacing the previous record for that
                // query.
                DataBaseManager.getInstance().addOrUpdate(result);
                GarnetecLogger.logInfo("DBG ODCM", "\n(getOnDemandInfo) End save OnDemandInfo for collection:" + settings.getCollectionName());
            }
        } else {
            GarnetecLogger.logInfo("DBG ODCM", "\n(getOnDemandInfo) End get cached OnDemandInfo and check expiration for collection:" + settings.getCollectionName());
        }

        return result;
    }

    /**
     * Returns null when the request fails or the response cannot be deserialized. An empty array
     * gives an empty list.
     */
    @Nullable
    private static List<OnDemandItemInfo> loadOnDemandItemsInfo(@Nonnull RestServiceRequest request, boolean getCollectionDifference) {
        List<OnDemandItemInfo> result = new LinkedList<>();

        // A null array means the request failed, which callers flag as a network error; an empty
        // array is a valid empty list.
        JsonArray updateItemsInfo = CollectionManager.loadItemsUpdateInfo(request, getCollectionDifference);
        if (updateItemsInfo == null)
            return null;

        if (updateItemsInfo.size() > 0) {
            // Convert JSON to List<OnDemandItemInfo>

            GarnetecLogger.logInfo("DBG ODCM", "\n(loadOnDemandItemsInfo) Start deserialization loaded OnDemandInfo");
            try {
                // GsonPostProcessing is registered so the deserialized items go through its
                // post-processing step.
                Gson gson = (new GsonBuilder()).registerTypeAdapterFactory(new GsonPostProcessing()).create();
                Type listType = new TypeToken<List<OnDemandItemInfo>>() {
                }.getType();
                List<OnDemandItemInfo> fetchedOnDemandItems = gson.fromJson(updateItemsInfo, listType);
                if (fetchedOnDemandItems != null) {
                    result.addAll(fetchedOnDemandItems);
                }
            } catch (Exception ex) {
                GarnetecLogger.logError(TAG, ex);
                // A malformed response is treated like a failed request rather than as an empty
                // list.
                return null;
            }
            GarnetecLogger.logInfo("DBG ODCM", "\n(loadOnDemandItemsInfo) End deserialization loaded OnDemandInfo");
        }

        return result;
    }

    /**
     * Sends the request with a session and blocks the calling thread until the listener answers,
     * returning the item count from the response header.
     */
    static int loadItemsCount(@Nonnull RestServiceRequest request) {
        // One-element arrays let the anonymous listener write values the waiting thread reads; the
        // flag and the result are only touched under the monitor.
        final boolean[] awaitMonitor = {true};
        final Object monitor = new Object();
        final int[] result = {0};

        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(request, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestContext, @Nonnull RestServiceRequestResult requestResult) {
                synchronized (monitor) {
                    // Process response
                    if (requestResult.getSuccess()) {
                        try {
                            String itemsCount = requestResult.getHeaders().get(GarnetecServiceClient.ITEMS_COUNT_HEADER);
                            // For example a header value of "42" gives 42; a missing or
                            // non-numeric header is logged and leaves the count at 0.
                            result[0] = Integer.parseInt(itemsCount);
                        } catch (Exception ex) {
                            GarnetecLogger.logError(TAG, ex);
                        }
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    }
                    // Network failure
                    else {
                        // A failed request also releases the waiter, reporting 0 items.
                        result[0] = 0;
                        awaitMonitor[0] = false;
                        monitor.notifyAll();
                    }
                }
            }
        });

        synchronized (monitor) {
            // The flag is checked in a loop under the monitor, so a callback that finishes before
            // wait is reached is not missed, and spurious wake-ups go back to waiting.
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    // An interrupt is logged and waiting resumes; the method returns only after
                    // the callback sets the flag.
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        return result[0];
    }

    @Nullable
    static <T extends RealmObject> DataBaseItem getItem(@Nonnull final Class<T> itemClass, @Nonnull DataSettings settings, @Nonnull String itemId, boolean forceRefresh) {
        // The cached copy is returned unless the item's server updatedAt is known and differs from
        // it.
        DataBaseItem result = (DataBaseItem) DataBaseManager.getInstance().getItem(itemClass, itemId, settings.getCollectionName());
        if (result != null) {
            // Check update time
            String actualUpdateTime = getOnDemandItemUpdatedAt(settings, itemId, forceRefresh, false);
            if (actualUpdateTime != null && !result.getUpdatedAt().equals(actualUpdateTime)) {
                // The true flag here marks the cached-item path; the uncached path below passes
                // false.
                DataBaseItem item = CollectionManager.loadItem(settings, itemId, true);
                // Keep the cached item if loading failed
                if (item != null) {
                    // Remove item from base if it don't exist on backend
                    if (item instanceof RemovingFromBaseItem) {
                        // A RemovingFromBaseItem result means the item no longer exists on the
                        // server, so it is dropped locally and null is returned.
                        DataBaseManager.getInstance().deleteItem(itemClass, itemId, settings.getCollectionName());
                        result = null;
                    }
                    else {
                        CollectionManager.saveItem(item);
                        result = item;
                    }
                }
            }
        }
        else {
            // No local copy: the item is loaded directly, and its OnDemandItemInfo is recorded so
            // later calls can check it against the server.
            DataBaseItem item = CollectionManager.loadItem(settings, itemId, false);
            if (item != null) {
                // Save item info only if it exist on backend
                if (!(item instanceof RemovingFromBaseItem)) {
                    OnDemandItemInfo onDemandItemInfo = new OnDemandItemInfo();
                    onDemandItemInfo.setId(item.getId());
                    onDemandItemInfo.setUpdatedAt(item.getUpdatedAt());
                    // Starts the item's validity period now, so getOnDemandItemUpdatedAt will not
                    // refetch its stamp until the cache period runs out.
                    onDemandItemInfo.setUpdateTime(new Date());
                    DataBaseManager.getInstance().addOrUpdate(onDemandItemInfo);
                    result = item;
                }
            }
            // Called whether or not the item exists on the server or loaded at all.
            CollectionManager.saveItem(item);
        }

        return result;
    }

    public static String getOnDemandItemUpdatedAt(@Nonnull DataSettings settings,
                                                  @Nonnull String itemId,
                                                  boolean forceRefresh,
                                                  boolean suppressResult) {
        // 0. Get current date time
        Date currentDate = new Date();

        // 1. Calculate cached info expiration
        Date expirationDate = new Date(0);
        // Per-item record keyed by item id alone, not combined with the collection name.
        OnDemandItemInfo onDemandItemInfo = DataBaseManager.getInstance().getObject(OnDemandItemInfo.class,
                OnDemandItemInfo.REALM_KEY_TITLE, itemId);
        if (onDemandItemInfo != null) {
            expirationDate = new Date(onDemandItemInfo.getUpdateTime().getTime() + settings.getCacheValidPeriod() * CollectionManager.ONE_MINUTE_IN_MILLIS);
        }

        // 2. Get item update date if expired
        OnDemandItemInfo result = onDemandItemInfo;
        // Same expiry rule as the collection records: no record, an elapsed period, a clock
        // earlier than updateTime or forceRefresh all fetch a fresh stamp.
        if (currentDate.getTime() > expirationDate.getTime() ||
                (onDemandItemInfo != null && currentDate.getTime() < onDemandItemInfo.getUpdateTime().getTime()) ||
                forceRefresh) {

            String actualUpdateTime = CollectionManager.loadItemUpdatedAt(settings, itemId);

            // Update in data base
            onDemandItemInfo = new OnDemandItemInfo();
            onDemandItemInfo.setId(itemId);
            onDemandItemInfo.setUpdateTime(currentDate);
            if (!actualUpdateTime.isEmpty()) {
                onDemandItemInfo.setUpdatedAt(actualUpdateTime);
                DataBaseManager.getInstance().addOrUpdate(onDemandItemInfo);
                // A fresh non-empty stamp is returned even when suppressResult is true;
                // suppression affects only the cached and empty-stamp paths.
                return actualUpdateTime;
            }
            else
                DataBaseManager.getInstance().addOrUpdate(onDemandItemInfo);

            result = onDemandItemInfo;
        }

        if (!suppressResult && result != null) {
            // Returns the cached stamp when the record is still valid, or the new record's stamp
            // after an empty response.
            return result.getUpdatedAt();
        }

        return null;
    }
}
