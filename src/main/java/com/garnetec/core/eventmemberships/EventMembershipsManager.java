/*
 * Serves event participant lists and the current user's event memberships. It answers from Realm
 * cache rows while they are younger than the schema's cache period, and otherwise asks the server.
 * Cache rows are kept per user: participant lists per event object and schema, lists of the user's
 * event ids per schema, and one membership row per user, object and schema. Every server call goes
 * through a private loader that sends the request with the session and blocks the calling thread
 * on a monitor until the listener answers, possibly after an error dialog and nested retries. init
 * registers listeners for preload schemas that rebuild a schema's participant cache whenever its
 * collection is updated or loaded, and clearCache removes those listeners and the cached rows and
 * memberships stored here.
 */
package com.garnetec.core.eventmemberships;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.dto.CollectionType;
import com.garnetec.core.configuration.dto.DataCachingStrategy;
import com.garnetec.core.configuration.dto.DataSettings;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.DataSettingsManager;
import com.garnetec.core.dal.dto.CollectionUpdateListener;
import com.garnetec.core.dal.dto.UserProfileItem;
import com.garnetec.core.eventmemberships.dto.EventMemberships;
import com.garnetec.core.eventmemberships.dto.ParticipantsCacheInfo;
import com.garnetec.core.eventmemberships.dto.UserEventsCacheInfo;
import com.garnetec.core.mvna.interfaces.ErrorDialogButtonClosure;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.RestServiceRequest;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.NetworkErrorHandlingUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

public class EventMembershipsManager {
    private static final String TAG = EventMembershipsManager.class.getSimpleName();

    /**
     * Message key for the plain error dialog that loadUserMemberships shows when showNetworkDialog
     * is true.
     */
    private static final String LOCALIZATION_LOAD_PARTICIPATION_ERROR = "NetworkIgnorableError.LoadParticipationStatus";

    private static EventMembershipsManager instance;
    /**
     * Listeners registered by init, keyed by collection name; a second put for the same name
     * replaces the stored one, so only the last listener per name can later be removed through
     * this map.
     */
    private static HashMap<String, CollectionUpdateListener> collectionUpdateListeners = new HashMap<>();

    /**
     * Lazily creates the single instance on the first call and returns the same one afterwards.
     */
    public static EventMembershipsManager getInstance() {
        if (instance == null) {
            instance = new EventMembershipsManager();
        }

        return instance;
    }

    /**
     * Registers a refresh listener for each data setting whose type is an event catalog or agenda
     * item and whose strategy is preload. Listeners from an earlier call are removed first, so
     * calling init again does not leave two listeners refreshing the same collection.
     */
    public void init() {
        GarnetecLogger.logInfo(TAG, "Init");

        clearCollectionUpdateListeners();

        // Matches settings of either type; or() joins the two equality conditions.
        WhereQuery dataSettingsQuery = new WhereQuery()
                .equals(DataSettings.TYPE_FIELD, CollectionType.eventCatalogItem.toString()).or()
                .equals(DataSettings.TYPE_FIELD, CollectionType.agendaItem.toString());
        List<DataSettings> dataSettings = DataSettingsManager.getDataSettings(dataSettingsQuery);
        for (final DataSettings item : dataSettings) {
            // Schemas with any other caching strategy get no listener and are only loaded on
            // demand by getParticipants.
            if (item.getDataCachingStrategy() != DataCachingStrategy.preload) continue;

            // One listener object is registered for both the update and the loaded events of the
            // collection, and it is kept in the map so clearCollectionUpdateListeners can detach
            // it from both lists.
            CollectionUpdateListener updateListener = new CollectionUpdateListener() {
                @Override
                public void onCollectionUpdate() {
                    // The collection name is used as the schema id, and true makes a failed load
                    // show a plain error dialog and return instead of offering a retry.
                    preloadParticipants(item.getCollectionName(), true);
                }
            };
            CollectionManager.addCollectionUpdateListener(item.getCollectionName(), updateListener);
            CollectionManager.addCollectionLoadedListener(item.getCollectionName(), updateListener);
            collectionUpdateListeners.put(item.getCollectionName(), updateListener);
        }
    }

    /**
     * Removes the listeners, then deletes the stored caches. Two transactions delete the profile
     * items held in participant caches and the event id values held in user event caches. After
     * that, the cache rows themselves and the stored memberships are deleted. Realm does not
     * cascade deletes, so the linked objects are removed explicitly before the rows that reference
     * them.
     */
    public void clearCache() {
        GarnetecLogger.logInfo(TAG, "Clear cache");

        clearCollectionUpdateListeners();


        // Starts as null so that the finally block closes the Realm and deletes the cache rows
        // only if getRealm succeeded.
        Realm realm = null;
        try {
            realm = DataBaseManager.getInstance().getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<ParticipantsCacheInfo> results = realm.where(ParticipantsCacheInfo.class).findAll();
                    if (results != null) {
                        for (ParticipantsCacheInfo cacheInfo : results) {
                            RealmList<UserProfileItem> objects = cacheInfo.getParticipants();
                            // deleteAllFromRealm removes the listed objects themselves from the
                            // database, not just the list entries; empty lists are skipped.
                            if (!objects.isEmpty()) objects.deleteAllFromRealm();
                        }
                    }
                }
            });

            // A separate transaction does the same for the string lists of event ids in user event
            // caches.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<UserEventsCacheInfo> results = realm.where(UserEventsCacheInfo.class).findAll();
                    if (results != null) {
                        for (UserEventsCacheInfo cacheInfo : results) {
                            RealmList<String> objects = cacheInfo.getEventObjectIds();
                            if (!objects.isEmpty()) objects.deleteAllFromRealm();
                        }
                    }
                }
            });

        } finally {
            if (realm != null) {
                realm.close();
                // The rows are deleted after close, through DataBaseManager; if getRealm threw,
                // these deletes are skipped and the exception propagates.
                DataBaseManager.getInstance().deleteAll(ParticipantsCacheInfo.class);
                DataBaseManager.getInstance().deleteAll(UserEventsCacheInfo.class);
            }
        }
        // Reached only when no exception escaped the block above.
        DataBaseManager.getInstance().deleteAll(EventMemberships.class);
    }

    /**
     * Detaches every stored listener from both the update and the loaded listener lists of its
     * collection, then empties the map. Clearing after the loop keeps the entry set from changing
     * while it is iterated.
     */
    private void clearCollectionUpdateListeners() {
        // Удаляем прежних обработчиков, если они уже есть
        Set<Map.Entry<String, CollectionUpdateListener>> updateListeners = collectionUpdateListeners.entrySet();
        for (Map.Entry<String, CollectionUpdateListener> entry : updateListeners) {
            CollectionManager.removeCollectionUpdateListener(entry.getKey(), entry.getValue());
            CollectionManager.removeCollectionLoadedListener(entry.getKey(), entry.getValue());
        }

        collectionUpdateListeners.clear();
    }

    /**
     * Same as the three-argument overload with force false, so a valid cache is used.
     */
    @Nonnull
    public List<UserProfileItem> getParticipantsList(@Nonnull String schemaId, @Nonnull String objectId) {
        return getParticipantsList(schemaId, objectId, false);
    }

    /**
     * Fetches the participants of one event object through getParticipants and returns them sorted
     * by orderParticipants. A missing or null entry yields a new empty list, so callers never
     * receive null.
     */
    @Nonnull
    public List<UserProfileItem> getParticipantsList(@Nonnull String schemaId, @Nonnull String objectId, boolean force) {
        // The anonymous subclass's initializer block adds the single id, giving getParticipants
        // the list it expects.
        final List<String> objectIds = new LinkedList<String>() {
            {
                add(objectId);
            }
        };
        Map<String, List<UserProfileItem>> participantsMap = getParticipants(schemaId, objectIds, force);
        if (participantsMap.containsKey(objectId) && participantsMap.get(objectId) != null) {
            List<UserProfileItem> participants = participantsMap.get(objectId);
            // The map's list is sorted in place and returned, so the caller gets the same list
            // object that was in the map.
            return orderParticipants(participants);
        }

        return new LinkedList<>();
    }

    /**
     * Sorts the given list in place and returns it. Participants with an orderIndex come before
     * those without, in ascending index. Ties, including two missing indexes, fall back to last
     * name and then first name, both compared ignoring case.
     */
    @Nonnull
    private List<UserProfileItem> orderParticipants(@Nonnull List<UserProfileItem> participants) {
        if (participants.size() > 0) {
            Collections.sort(participants, new Comparator<UserProfileItem>() {
                @Override
                public int compare(UserProfileItem lhs, UserProfileItem rhs) {

                    // Example: indexes 2 and null give -1, so the indexed one comes first; indexes
                    // 1 and 3 also give -1; equal indexes match neither branch and go on to the
                    // name comparison.
                    if ((rhs.getOrderIndex() == null && lhs.getOrderIndex() != null) || (lhs.getOrderIndex() != null && rhs.getOrderIndex() != null && lhs.getOrderIndex() < rhs.getOrderIndex())) {
                        return -1;
                    } else if ((lhs.getOrderIndex() == null && rhs.getOrderIndex() != null) || (rhs.getOrderIndex() != null && lhs.getOrderIndex() != null && lhs.getOrderIndex() > rhs.getOrderIndex())) {
                        return 1;
                    }

                    // If either last name is null, the result stays 0 and the first names decide.
                    // If a first name is also null, the pair compares equal and keeps its relative
                    // order, since Collections.sort is stable.
                    int result = 0;
                    if (lhs.getLastName() != null && rhs.getLastName() != null) {
                        result = lhs.getLastName().compareToIgnoreCase(rhs.getLastName());
                    }

                    if (result == 0 && lhs.getFirstName() != null && rhs.getFirstName() != null) {
                        result = lhs.getFirstName().compareToIgnoreCase(rhs.getFirstName());

                    }
                    return result;
                }
            });
        }
        return participants;
    }

    /**
     * Same as the three-argument overload with force false.
     */
    @Nonnull
    public List<Integer> getParticipantsIdsList(@Nonnull String schemaId, @Nonnull List<String> objectIds) {
        return getParticipantsIdsList(schemaId, objectIds, false);
    }

    /**
     * Collects the distinct user ids of all participants of the given event objects. The order
     * follows iteration over a HashMap, so it is not tied to the order of objectIds. A user
     * appearing under two objects is listed once, at its first occurrence.
     */
    @Nonnull
    public List<Integer> getParticipantsIdsList(@Nonnull String schemaId, @Nonnull List<String> objectIds, boolean force) {
        List<Integer> speakersIds = new LinkedList<>();
        Map<String, List<UserProfileItem>> participantsMap = getParticipants(schemaId, objectIds, force);
        for (List<UserProfileItem> participants : participantsMap.values()) {
            for (UserProfileItem item : participants) {
                if ((!speakersIds.contains(item.getUserId()))) speakersIds.add(item.getUserId());
            }
        }

        return speakersIds;
    }

    /**
     * Returns participants per event object id, reading the current user's cache rows unless force
     * is set or the schema has no settings. Fresh rows, and under preload any row, are used
     * directly. Expired rows are kept as a fallback and requested again. Missing rows are
     * requested, except under preload, where they count as having no participants. Server results
     * are written back to the cache before they are returned.
     */
    @Nonnull
    public Map<String, List<UserProfileItem>> getParticipants(@Nonnull String schemaId, @Nonnull List<String> objectIds, boolean force) {

        // Result map; cache entries go in directly, and server entries are merged at the end.
        Map<String, List<UserProfileItem>> speakers = new HashMap<>();
        // Expired cache lists, used when the server returns nothing for that object.
        Map<String, List<UserProfileItem>> staleSpeakers = new HashMap<>();
        // Object ids that need a server request.
        List<String> objectsForLoad = new LinkedList<>();
        DataSettings dataSettings = DataSettingsManager.getDataSettings(schemaId);

        // Stays true only if every object needing a load has an expired cache row to fall back on.
        // It is passed to loadParticipants as showNetworkDialog. With fallback data, a failure
        // shows a plain error; without it, the user is offered a retry.
        boolean isStaleCacheValid = false;

        if (dataSettings != null && !force) {

            Realm realm = DataBaseManager.getInstance().getRealm();
            isStaleCacheValid = true;
            for (String objectId : objectIds) {
                // Cache rows are keyed per user: the current user's id combined with the compound
                // of object id and schema id, so each user has separate participant caches.
                ParticipantsCacheInfo dbCache = realm.where(ParticipantsCacheInfo.class).equalTo(ParticipantsCacheInfo.PRIMARY_KEY, DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(AuthenticationManager.getInstance().getUserId()), DataBaseItemsUtils.getCompoundKeyValue(objectId, schemaId))).findFirst();
                dbCache = DataBaseManager.getInstance().getObjectClone(realm, dbCache);

                if (dbCache != null && dbCache.getCacheUpdatedAt() != null) {
                    long currentTime = new Date().getTime();
                    long cacheTime = dbCache.getCacheUpdatedAt().getTime();
                    int cacheAliveMinutes = dataSettings.getCacheValidPeriod();
                    // For example, a period of 30 minutes adds 30 * 60000 = 1,800,000 ms to the
                    // cache time. The long constant makes the product a long, so large periods
                    // cannot overflow int. Under preload, a cached entry is used at any age,
                    // because init refreshes the whole schema on every collection update.
                    if (currentTime < (new Date(cacheTime + cacheAliveMinutes * CollectionManager.ONE_MINUTE_IN_MILLIS)).getTime() || dataSettings.getDataCachingStrategy() == DataCachingStrategy.preload) {
                        // Keyed by the id stored in the row; the participants are copied into a
                        // new list, so later sorting reorders the copy rather than the stored
                        // list.
                        speakers.put(dbCache.getEventObjectId(), new LinkedList<UserProfileItem>(dbCache.getParticipants()));
                    } else {
                        // Stale entries are kept as a fallback and reloaded
                        staleSpeakers.put(dbCache.getEventObjectId(), new LinkedList<UserProfileItem>(dbCache.getParticipants()));
                        objectsForLoad.add(objectId);
                    }
                } else {
                    // An object with no row in a preloaded schema is taken to have no participants
                    // and gets an empty list without a request.
                    if (dataSettings.getDataCachingStrategy() == DataCachingStrategy.preload) {
                        speakers.put(objectId, new LinkedList<UserProfileItem>());
                    } else {
                        // Without a fallback for this object, a failed load will offer a retry
                        // instead of a plain error.
                        isStaleCacheValid = false;
                        objectsForLoad.add(objectId);
                    }
                }
            }

            if (realm != null) {
                realm.close();
            }
        } else {
            // When forced or without settings, every object is requested and no fallback lists
            // exist.
            objectsForLoad.addAll(objectIds);
        }

        Map<String, List<UserProfileItem>> itemsFromServer;
        // Nothing to request, so no network call is made.
        if (objectsForLoad.isEmpty()) {
            itemsFromServer = new HashMap<>();
        } else {
            // Errors are ignored silently when the schema uses preload. That can only apply here
            // when force is set, since without force a preloaded schema never adds objects to the
            // load list.
            itemsFromServer = loadParticipants(schemaId, objectsForLoad, isStaleCacheValid, dataSettings != null && dataSettings.getDataCachingStrategy() == DataCachingStrategy.preload);
        }

        List<ParticipantsCacheInfo> cachedSpeakers = new LinkedList<>();
        Integer currentUserId = AuthenticationManager.getInstance().getUserId();
        // Each requested object takes the server's list, else its expired cache list, else an
        // empty list.
        for (String objectId : objectsForLoad) {
            List<UserProfileItem> participants;
            if (itemsFromServer.containsKey(objectId)) {
                participants = itemsFromServer.get(objectId);
            } else if (staleSpeakers.containsKey(objectId)){
                participants = staleSpeakers.get(objectId);
            } else {
                participants = new LinkedList<UserProfileItem>();
            }

            // When the server returned any entry, every requested object gets a new cache row
            // stamped now, even objects the server left out. Example: requesting A and B with the
            // reply {A: [p1]} caches A with [p1] and B with its expired list or an empty one, yet
            // only A is added to the result below. With an empty reply, nothing is cached and each
            // object's fallback goes straight into the result.
            if (!itemsFromServer.isEmpty()) {
                ParticipantsCacheInfo cacheInfo = new ParticipantsCacheInfo();
                cacheInfo.setUserId(currentUserId);
                cacheInfo.setEventSchemaId(schemaId);
                cacheInfo.setEventObjectId(objectId);
                cacheInfo.setParticipants(participants);
                cacheInfo.setCacheUpdatedAt(new Date());
                cachedSpeakers.add(cacheInfo);
            } else {
                speakers.put(objectId, participants);
            }
        }

        if (!cachedSpeakers.isEmpty()) {
            // Writes all new rows in one call.
            DataBaseManager.getInstance().addOrUpdateRealmItems(cachedSpeakers);
            cachedSpeakers.clear();
        }

        // Server entries replace any cache entry under the same id.
        if (!itemsFromServer.isEmpty()) speakers.putAll(itemsFromServer);
        return speakers;
    }

    /**
     * Rebuilds the participant cache of a whole schema: it deletes the schema's rows, requests the
     * participants of all its objects and stores one row per object returned. If the request
     * fails, the result is empty and the schema is left without rows, which getParticipants reads,
     * for a preload schema, as empty participant lists.
     */
    @Nonnull
    public void preloadParticipants(@Nonnull String schemaId, boolean showNetworkDialog) {
        GarnetecLogger.logInfo(TAG, "Preload speakers for shemaId:" + schemaId);

        clearPartipiantsCache(schemaId);

        // A null id list asks for every object of the schema and bypasses the empty-list shortcut
        // in loadParticipants; errors are not ignored here.
        Map<String, List<UserProfileItem>> itemsFromServer = loadParticipants(schemaId, null, showNetworkDialog, false);
        Integer currentUserId = AuthenticationManager.getInstance().getUserId();
        for (Map.Entry<String, List<UserProfileItem>> entry : itemsFromServer.entrySet()) {
            ParticipantsCacheInfo cacheInfo = new ParticipantsCacheInfo();
            cacheInfo.setUserId(currentUserId);
            cacheInfo.setEventSchemaId(schemaId);
            cacheInfo.setEventObjectId(entry.getKey());
            cacheInfo.setParticipants(entry.getValue());
            cacheInfo.setCacheUpdatedAt(new Date());
            // Each row is written with its own call.
            DataBaseManager.getInstance().addOrUpdate(cacheInfo);
        }
    }

    /**
     * Deletes the participant cache rows of one schema, for all users, together with the profile
     * items their lists hold. As in clearCache, the linked items are deleted in a transaction
     * first and the rows after the Realm is closed.
     */
    private void clearPartipiantsCache(@Nonnull final String schemaId) {
        Realm realm = null;
        try {
            realm = DataBaseManager.getInstance().getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults<ParticipantsCacheInfo> results = realm.where(ParticipantsCacheInfo.class).equalTo(ParticipantsCacheInfo.EVENT_SCHEMAID_KEY, schemaId).findAll();
                    if (results != null) {
                        for (ParticipantsCacheInfo cacheInfo : results) {
                            RealmList<UserProfileItem> objects = cacheInfo.getParticipants();
                            if (!objects.isEmpty())
                                objects.deleteAllFromRealm();
                        }
                    }
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
                DataBaseManager.getInstance().deleteAll(ParticipantsCacheInfo.class, ParticipantsCacheInfo.EVENT_SCHEMAID_KEY, schemaId);
            }
        }
    }

    /**
     * Shortcut for speaker memberships restricted to actual events; the int is boxed, so the user
     * id passed on is never null.
     */
    @Nonnull
    public HashMap<String, List<String>> getSpeakerEventsIds(@Nonnull List<String> eventsSchemasIds, @Nonnull int userId) {
        return getUserEventsIds(eventsSchemasIds, userId, true, EventMemberships.MembershipType.speaker);
    }

    /**
     * Maps each schema id to the ids of event objects in which the user has a membership. Schemas
     * whose cached id list is present, non-empty and fresh are answered from the cache. All others
     * are collected and requested in a single loadMemberships call, whose results are stored both
     * as memberships and as new per-schema id lists.
     */
    @Nonnull
    public HashMap<String, List<String>> getUserEventsIds(@Nonnull List<String> eventsSchemasIds, @Nullable Integer userId, boolean isOnlyActual, @Nullable EventMemberships.MembershipType membershipType) {

        List<String> schemasWithoutCache = new LinkedList<>();
        HashMap<String, List<String>> userSchemaEventsIds = new HashMap<>();

        // A null user id means the current user; the value is unboxed when it is passed to
        // loadMemberships.
        if (userId == null) userId = AuthenticationManager.getInstance().getUserId();


        for (String schemaId : eventsSchemasIds) {
            DataSettings dataSettings = DataSettingsManager.getDataSettings(schemaId);

            if (dataSettings != null) {
                UserEventsCacheInfo dbCache = DataBaseManager.getInstance().getObject(UserEventsCacheInfo.class, UserEventsCacheInfo.PRIMARY_KEY, DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(userId), schemaId));
                // An empty cached id list counts as no cache, so a schema in which the user has no
                // events is requested every time.
                if (dbCache != null && dbCache.getCacheUpdatedAt() != null && dbCache.getEventObjectIds() != null && !dbCache.getEventObjectIds().isEmpty()) {
                    long currentTime = new Date().getTime();
                    long cacheTime = dbCache.getCacheUpdatedAt().getTime();
                    int cacheAliveMinutes = dataSettings.getCacheValidPeriod();
                    // The comparison is strict, so an entry expires exactly at the end of its
                    // period, and a period of zero makes every entry expired at once.
                    if (currentTime < (new Date(cacheTime + cacheAliveMinutes * CollectionManager.ONE_MINUTE_IN_MILLIS)).getTime()) {
                        userSchemaEventsIds.put(dbCache.getEventSchemaId(), dbCache.getEventObjectIds());
                    } else {
                        schemasWithoutCache.add(schemaId);
                    }
                } else {
                    schemasWithoutCache.add(schemaId);
                }
            } else {
                // A schema without settings cannot be checked against its cache, so it is requested.
                schemasWithoutCache.add(schemaId);
            }
        }

        // Called even when every schema was served from cache; in that case the request carries an
        // empty array.
        List<EventMemberships> eventsForSchema = loadMemberships(userId, schemasWithoutCache.toArray(new String[schemasWithoutCache.size()]), isOnlyActual, membershipType);
        // New cache rows per schema, built from the server reply and written after the loop.
        HashMap<String, UserEventsCacheInfo> schemaEventIds = new HashMap<>();

        if (eventsForSchema != null && !eventsForSchema.isEmpty()) {
            for (EventMemberships eventMemberships : eventsForSchema) {

                // Each membership is stamped and given its key before it is stored.
                eventMemberships.setCacheUpdatedAt(new Date());
                eventMemberships.generateCompoundKey();

                // A schema gets a result entry the first time the reply mentions it; requested
                // schemas with no membership in the reply get neither an entry nor a cache row.
                if (!userSchemaEventsIds.containsKey(eventMemberships.getEventSchemaId()))
                    userSchemaEventsIds.put(eventMemberships.getEventSchemaId(), new LinkedList<String>());

                if (!schemaEventIds.containsKey(eventMemberships.getEventSchemaId())) {
                    UserEventsCacheInfo cacheInfo = new UserEventsCacheInfo();
                    cacheInfo.setUserId(userId);
                    cacheInfo.setEventSchemaId(eventMemberships.getEventSchemaId());
                    schemaEventIds.put(eventMemberships.getEventSchemaId(), cacheInfo);
                }

                schemaEventIds.get(eventMemberships.getEventSchemaId()).getEventObjectIds().add(eventMemberships.getEventObjectId());
                schemaEventIds.get(eventMemberships.getEventSchemaId()).setCacheUpdatedAt(new Date());

                userSchemaEventsIds.get(eventMemberships.getEventSchemaId()).add(eventMemberships.getEventObjectId());
            }

            // Both the memberships and the rebuilt id lists are stored, so the next call within
            // the cache period can skip the request.
            DataBaseManager.getInstance().addOrUpdateItems(eventsForSchema);
            DataBaseManager.getInstance().addOrUpdateItems(new LinkedList<UserEventsCacheInfo>(schemaEventIds.values()));
        }

        return userSchemaEventsIds;
    }

    /**
     * Returns the user's memberships in one schema, keyed by event object id. The cached id list
     * only decides freshness. When it is fresh, the memberships themselves are read from stored
     * rows filtered by user and schema; otherwise they are loaded and stored as in
     * getUserEventsIds.
     */
    @Nonnull
    public HashMap<String, EventMemberships> getUserEventsIdsAndMemberships(@Nonnull String eventsSchemasId, @Nullable Integer userId, boolean isOnlyActual, @Nullable EventMemberships.MembershipType membershipType, boolean force) {

        HashMap<String, EventMemberships> userSchemaEventsIds = new HashMap<>();

        if (userId == null) userId = AuthenticationManager.getInstance().getUserId();

        List<EventMemberships> dbMemberships = null;
        List<EventMemberships> eventsForSchema = null;
        DataSettings dataSettings = DataSettingsManager.getDataSettings(eventsSchemasId);

        if (dataSettings != null && !force) {
            UserEventsCacheInfo dbCache = DataBaseManager.getInstance().getObject(UserEventsCacheInfo.class, UserEventsCacheInfo.PRIMARY_KEY, DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(userId), eventsSchemasId));
            if (dbCache != null && dbCache.getCacheUpdatedAt() != null && dbCache.getEventObjectIds() != null && !dbCache.getEventObjectIds().isEmpty()) {
                long currentTime = new Date().getTime();
                long cacheTime = dbCache.getCacheUpdatedAt().getTime();
                int cacheAliveMinutes = dataSettings.getCacheValidPeriod();
                if (currentTime < (new Date(cacheTime + cacheAliveMinutes * CollectionManager.ONE_MINUTE_IN_MILLIS)).getTime()) {
                    // Copied into a final local so the anonymous map initializer can use it.
                    final Integer cacheUserId = userId;
                    dbMemberships = DataBaseManager.getInstance().getObjects(EventMemberships.class, new HashMap<String, Object>() {
                        {
                            put(EventMemberships.USER_ID_KEY, cacheUserId);
                            put(EventMemberships.EVENT_SCHEMA_ID_KEY, eventsSchemasId);
                        }
                    });
                }
            }
        }

        // A request is made only when no stored memberships were read; if getObjects returns an
        // empty list rather than null, the result is empty and no request is made.
        if (dbMemberships == null) eventsForSchema = loadMemberships(userId, new String[]{eventsSchemasId}, isOnlyActual, membershipType);

        HashMap<String, UserEventsCacheInfo> schemaEventIds = new HashMap<>();

        if (eventsForSchema != null && !eventsForSchema.isEmpty()) {
            for (EventMemberships eventMemberships : eventsForSchema) {
                eventMemberships.setCacheUpdatedAt(new Date());
                eventMemberships.generateCompoundKey();

                // Keyed by object id; a later membership for the same object replaces an earlier
                // one.
                userSchemaEventsIds.put(eventMemberships.getEventObjectId(), eventMemberships);

                if (!schemaEventIds.containsKey(eventMemberships.getEventSchemaId())) {
                    UserEventsCacheInfo cacheInfo = new UserEventsCacheInfo();
                    cacheInfo.setUserId(userId);
                    cacheInfo.setEventSchemaId(eventMemberships.getEventSchemaId());
                    schemaEventIds.put(eventMemberships.getEventSchemaId(), cacheInfo);
                }

                schemaEventIds.get(eventMemberships.getEventSchemaId()).getEventObjectIds().add(eventMemberships.getEventObjectId());
                schemaEventIds.get(eventMemberships.getEventSchemaId()).setCacheUpdatedAt(new Date());
            }

            DataBaseManager.getInstance().addOrUpdateItems(eventsForSchema);
            DataBaseManager.getInstance().addOrUpdateItems(new LinkedList<UserEventsCacheInfo>(schemaEventIds.values()));
        } else if (dbMemberships != null) {
            for (EventMemberships eventMemberships : dbMemberships) {
                userSchemaEventsIds.put(eventMemberships.getEventObjectId(), eventMemberships);
            }
        }

        return userSchemaEventsIds;
    }

    /**
     * Same as the three-argument overload with force false.
     */
    @Nullable
    public EventMemberships getUserEventMembership(@Nonnull String eventSchemaId, @Nonnull String eventObjectId) {
        return getUserEventMembership(eventSchemaId, eventObjectId, false);
    }

    /**
     * Returns the current user's membership in one event object. A stored membership is returned
     * while it is fresh, unless force is set; otherwise the user's own membership is requested,
     * with a plain error dialog on failure. A reply with a membership replaces the stored one. An
     * empty reply keeps the stored one or, if none exists, creates a blank membership. In every
     * such case the result is stamped now and stored, so the next call within the cache period
     * returns it without a request.
     */
    @Nullable
    public EventMemberships getUserEventMembership(@Nonnull String eventSchemaId, @Nonnull String eventObjectId, boolean force) {
        // Same key layout as the participant cache: the user id combined with the compound of
        // object id and schema id.
        EventMemberships dbMembership = DataBaseManager.getInstance().getObject(EventMemberships.class, EventMemberships.PRIMARY_KEY, DataBaseItemsUtils.getCompoundKeyValue(String.valueOf(AuthenticationManager.getInstance().getUserId()), DataBaseItemsUtils.getCompoundKeyValue(eventObjectId, eventSchemaId)));

        // Without settings the age of the stored membership cannot be judged, so it is requested
        // again.
        if (!force && dbMembership != null && dbMembership.getCacheUpdatedAt() != null) {
            DataSettings dataSettings = DataSettingsManager.getDataSettings(eventSchemaId);
            if (dataSettings != null) {
                long currentTime = new Date().getTime();
                long cacheTime = dbMembership.getCacheUpdatedAt().getTime();
                int cacheAliveMinutes = dataSettings.getCacheValidPeriod();
                if (currentTime < (new Date(cacheTime + cacheAliveMinutes * CollectionManager.ONE_MINUTE_IN_MILLIS)).getTime())
                    return dbMembership;
            }
        }

        // Returns null when the request failed, was unauthorized or could not be parsed; then the
        // stored membership, possibly expired, is returned as is and nothing is written.
        List<EventMemberships> eventMemberships = loadUserMemberships(eventSchemaId, new String[]{eventObjectId}, true, true);
        EventMemberships userMembership = null;
        if (eventMemberships != null) {
            if (!eventMemberships.isEmpty()) {
                // Only the first membership of the reply is used.
                userMembership = eventMemberships.get(0);
            } else if (dbMembership == null) {
                // A blank membership records that the user has none, so this object is not
                // requested again until the row expires.
                userMembership = new EventMemberships();
                userMembership.setUserId(AuthenticationManager.getInstance().getUserId());
                userMembership.setEventObjectId(eventObjectId);
                userMembership.setEventSchemaId(eventSchemaId);
            } else {
                userMembership = dbMembership;
            }

            userMembership.setCacheUpdatedAt(new Date());
            userMembership.generateCompoundKey();
            DataBaseManager.getInstance().addOrUpdate(userMembership);
        } else if (dbMembership != null) {
            userMembership = dbMembership;
        }

        return userMembership;
    }

    @Nonnull
    public List<EventMemberships> getUserEventsMemberships(@Nonnull final String eventSchemaId, @Nonnull final List<String> eventObjectIds) {
        return getUserEventsMemberships(eventSchemaId, eventObjectIds, false);
    }

    @Nonnull
    public List<EventMemberships> getUserEventsMemberships(@Nonnull final String eventSchemaId, @Nonnull final List<String> eventObjectIds, boolean loadIfNotFound) {
        List<String> objectsIdsForLoad = new LinkedList<>();
        List<EventMemberships> userMemberships = new LinkedList<>();
        List<EventMemberships> dbMemberships = DataBaseManager.getInstance().getObjects(EventMemberships.class, new HashMap<String, Object>() {
            {
                put(EventMemberships.USER_ID_KEY, AuthenticationManager.getInstance().getUserId());
                put(EventMemberships.EVENT_SCHEMA_ID_KEY, eventSchemaId);
            }
        });

        DataSettings dataSettings = DataSettingsManager.getDataSettings(eventSchemaId);
        // With no stored memberships for this user and schema, or no settings to judge their age,
        // every id is requested.
        if (dbMemberships == null || dbMemberships.size() <= 0 || dataSettings == null) {
            objectsIdsForLoad.addAll(eventObjectIds);
        } else {
            for (final String eventObjectId : eventObjectIds) {

                // find returns the first stored membership for this object, or null if there is
                // none.
                final EventMemberships memberships = IterableUtils.find(dbMemberships, new Predicate<EventMemberships>() {
                    @Override
                    public boolean evaluate(EventMemberships object) {
                        return object.getEventObjectId().equals(eventObjectId);
                    }
                });

                // A membership without a timestamp cannot be judged and is requested like a
                // missing one.
                if (memberships == null || memberships.getCacheUpdatedAt() == null) {
                    objectsIdsForLoad.add(eventObjectId);
                    continue;
                }

                long currentTime = new Date().getTime();
                long cacheTime = memberships.getCacheUpdatedAt().getTime();
                int cacheAliveMinutes = dataSettings.getCacheValidPeriod();
                if (currentTime < (new Date(cacheTime + cacheAliveMinutes * CollectionManager.ONE_MINUTE_IN_MILLIS)).getTime() || loadIfNotFound) {
                    userMemberships.add(memberships);
                } else {
                    objectsIdsForLoad.add(eventObjectId);
                }

            }
        }

        if (!objectsIdsForLoad.isEmpty()) {
            List<EventMemberships> eventMemberships = loadUserMemberships(eventSchemaId, objectsIdsForLoad.toArray(new String[objectsIdsForLoad.size()]), true, true);
            if (eventMemberships != null && !eventMemberships.isEmpty()) {
                for (EventMemberships membership : eventMemberships) {
                    membership.setCacheUpdatedAt(new Date());
                    membership.generateCompoundKey();
                    userMemberships.add(membership);

                    // Ids the server answered are removed, leaving only ids without a membership
                    // in the reply.
                    if (objectsIdsForLoad.contains(membership.getEventObjectId()))
                        objectsIdsForLoad.remove(membership.getEventObjectId());
                }

                DataBaseManager.getInstance().addOrUpdateRealmItems(eventMemberships);
            }

            // Remaining ids get blank memberships stamped now, so later calls treat them as
            // cached. If the request returned nothing, the id list is unchanged and every
            // requested id is stored as blank.
            if (!objectsIdsForLoad.isEmpty()) {
                List<EventMemberships> emptyMemberships = new LinkedList<>();
                for (String eventObjectId : objectsIdsForLoad) {
                    EventMemberships membership = new EventMemberships();
                    membership.setUserId(AuthenticationManager.getInstance().getUserId());
                    membership.setEventObjectId(eventObjectId);
                    membership.setEventSchemaId(eventSchemaId);
                    membership.setCacheUpdatedAt(new Date());
                    membership.generateCompoundKey();
                    emptyMemberships.add(membership);
                }

                DataBaseManager.getInstance().addOrUpdateRealmItems(emptyMemberships);
            }
        }

        return userMemberships;
    }

    /**
     * Sends a registration request and stores the returned membership with a fresh timestamp and
     * key. It returns null when the request failed, was cancelled or could not be parsed, and
     * nothing is stored then.
     */
    @Nullable
    public EventMemberships registerToEvent(String eventSchemaId, String eventObjectId) {
        EventMemberships membership = sendEventRegistrationRequest(eventSchemaId, eventObjectId, true);
        if (membership != null) {
            membership.setCacheUpdatedAt(new Date());
            membership.generateCompoundKey();
            DataBaseManager.getInstance().addOrUpdate(membership);

        }

        return membership;
    }

    /**
     * Sends an unregistration request; on success sendEventRegistrationRequest builds a blank
     * membership for the current user, which is stored here under the key generateCompoundKey
     * gives it.
     */
    @Nullable
    public EventMemberships unregisterFromEvent(String eventSchemaId, String eventObjectId) {
        EventMemberships membership = sendEventRegistrationRequest(eventSchemaId, eventObjectId, false);
        if (membership != null) {
            membership.setCacheUpdatedAt(new Date());
            membership.generateCompoundKey();
            DataBaseManager.getInstance().addOrUpdate(membership);

        }

        return membership;
    }

    /**
     * Fetches memberships for a schema, optionally limited to object ids and to the user's own,
     * and blocks until the listener has answered. It returns the parsed list, or null on an
     * unparsable reply, an unauthorized response, a shown error or a cancelled retry. With
     * showNetworkDialog true, an error only shows the localized message. Otherwise the user may
     * retry, and each retry calls this method again with showNetworkDialog false.
     */
    @Nullable
    private List<EventMemberships> loadUserMemberships(@Nonnull final String eventsSchemasId, @Nullable final String[] eventsObjectsIds, @Nullable final Boolean isOnlyOwn, final boolean showNetworkDialog) {
        GarnetecLogger.logInfo("ECA_DBG", "Start load user Memberships");
        // A one-element array lets the anonymous listener hand its result back; it starts as null,
        // which is what failures return.
        final List[] loadedMemberships = {null};

        final Object requestMonitor = new Object();
        final boolean[] awaitRequestMonitor = {false};

        final RestServiceRequest membershipsRequest = GarnetecServiceClient.getMembershipsRequest(eventsSchemasId, eventsObjectsIds, isOnlyOwn);

        // The flag is set before sending, so a reply that arrives before the wait loop clears it
        // and the loop does not wait at all.
        awaitRequestMonitor[0] = true;
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(membershipsRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult result) {
                // Every branch below clears the flag and calls notifyAll while holding the
                // monitor, which is what ends the wait at the end of the method.
                synchronized (requestMonitor) {
                    GarnetecLogger.logInfo("ECA_DBG", "Receive load user Memberships response");
                    if (result.getSuccess()) {
                        // A reply that fails to parse is logged and leaves the result null, but
                        // still ends the wait.
                        try {
                            JsonParser parser = new JsonParser();
                            JsonElement resultElement = parser.parse(result.getResponse());

                            Gson gson = new Gson();
                            loadedMemberships[0] = gson.fromJson(resultElement, new TypeToken<List<EventMemberships>>() {
                            }.getType());
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }

                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
                    } else if (result.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                        GarnetecLogger.logError(TAG, result.getWebException());
                        if (showNetworkDialog) {
                            NetworkErrorHandlingUtils.getInstance().showNetworkError(LocalizationManager.getCoreLocalizedString(LOCALIZATION_LOAD_PARTICIPATION_ERROR));
                            awaitRequestMonitor[0] = false;
                            requestMonitor.notifyAll();
                        } else {
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                @Override
                                public void onPositive() {
                                    synchronized (requestMonitor) {
                                        // The retry is a full nested call with its own monitor and
                                        // flag; this callback holds the outer monitor until the
                                        // nested call finishes, then passes its result on.
                                        loadedMemberships[0] = loadUserMemberships(eventsSchemasId, eventsObjectsIds, isOnlyOwn, false);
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
                            }, true, true, membershipsRequest, result, false);
                        }
                    } else {
                        // An unauthorized response ends the wait silently with a null result.
                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
                    }
                }
            }
        });

        // wait releases the monitor so the listener can enter it. The while loop rechecks the flag
        // after each wake-up, and an interrupt is only logged, after which waiting continues.
        synchronized (requestMonitor) {
            while (awaitRequestMonitor[0]) {
                try {
                    requestMonitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }

        GarnetecLogger.logInfo("ECA_DBG", "End load user Memberships");
        return loadedMemberships[0];
    }

    /**
     * Fetches a user's memberships across the given schemas, filtered to actual events and to a
     * membership type as requested, with the same blocking pattern as loadUserMemberships. The
     * result starts as an empty list, so failures, unauthorized responses and cancelled retries
     * return an empty list. Any error other than unauthorized always offers a retry.
     */
    private List<EventMemberships> loadMemberships(int userId, @Nullable String[] eventsSchemasIds, boolean isOnlyActual, @Nullable EventMemberships.MembershipType membershipType) {
        GarnetecLogger.logInfo("ECA_DBG", "Start load Memberships");
        final List[] loadedMemberships = {new LinkedList<>()};

        final Object requestMonitor = new Object();
        final boolean[] awaitRequestMonitor = {false};

        // A final copy of the id for use in the retry callback.
        final int finalUserId = userId;
        final RestServiceRequest membershipsRequest = GarnetecServiceClient.getMembershipsForUserRequest(userId, eventsSchemasIds, isOnlyActual, membershipType);

        awaitRequestMonitor[0] = true;
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(membershipsRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult result) {
                synchronized (requestMonitor) {
                    GarnetecLogger.logInfo("ECA_DBG", "Receive load Memberships response");
                    if (result.getSuccess()) {
                        try {
                            JsonParser parser = new JsonParser();
                            JsonElement resultElement = parser.parse(result.getResponse());

                            Gson gson = new Gson();
                            loadedMemberships[0] = gson.fromJson(resultElement, new TypeToken<List<EventMemberships>>() {
                            }.getType());
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }

                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
                    } else if (result.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                        GarnetecLogger.logError(TAG, result.getWebException());

                        NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                synchronized (requestMonitor) {
                                    // A retry replaces the empty default with the nested call's
                                    // result.
                                    loadedMemberships[0] = loadMemberships(finalUserId, eventsSchemasIds, isOnlyActual, membershipType);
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
                        }, true, true, membershipsRequest, result, false);
                    } else {
                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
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

        GarnetecLogger.logInfo("ECA_DBG", "End load Memberships");
        return loadedMemberships[0];
    }

    /**
     * Fetches participant lists keyed by event object id for a schema, for the given ids or, with
     * null, for all its objects, blocking as the other loaders do. The result starts as an empty
     * map, which every failure returns. An unauthorized response or ingoreError ends the wait
     * without any dialog; otherwise showNetworkDialog chooses between a plain error and a retry
     * dialog.
     */
    @Nonnull
    private HashMap<String, List<UserProfileItem>> loadParticipants(@Nonnull final String eventsSchemasId, @Nullable final List<String> eventsObjectsIds, final boolean showNetworkDialog, final boolean ingoreError) {
        GarnetecLogger.logInfo("ECRA_DBG", "Start load Participants");
        final HashMap[] loadedParticipants = {new HashMap<>()};

        final Object requestMonitor = new Object();
        final boolean[] awaitRequestMonitor = {false};

        // An empty id list returns before any request is built, so no network call is made; null
        // is not treated as empty.
        if (eventsObjectsIds != null && eventsObjectsIds.isEmpty()) return loadedParticipants[0];

        final RestServiceRequest participantsRequest = GarnetecServiceClient.getParticipantsRequest(eventsSchemasId, eventsObjectsIds != null ? eventsObjectsIds.toArray(new String[eventsObjectsIds.size()]) : null);

        awaitRequestMonitor[0] = true;
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(participantsRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult result) {
                synchronized (requestMonitor) {
                    GarnetecLogger.logInfo("ECA_DBG", "Receive load Participants response");
                    if (result.getSuccess()) {
                        try {
                            JsonParser parser = new JsonParser();
                            JsonElement resultElement = parser.parse(result.getResponse());

                            Gson gson = new Gson();
                            loadedParticipants[0] = gson.fromJson(resultElement, new TypeToken<HashMap<String, List<UserProfileItem>>>() {
                            }.getType());
                        } catch (Exception e) {
                            GarnetecLogger.logError(TAG, e);
                        }

                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
                    } else if (result.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED && !ingoreError) {
                        GarnetecLogger.logError(TAG, result.getWebException());
                        if (showNetworkDialog) {
                            // This plain error carries no message key, unlike the one in
                            // loadUserMemberships.
                            NetworkErrorHandlingUtils.getInstance().showNetworkError();
                            awaitRequestMonitor[0] = false;
                            requestMonitor.notifyAll();
                        } else {
                            NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                                @Override
                                public void onPositive() {
                                    synchronized (requestMonitor) {
                                        // Retries always allow further retries and never ignore
                                        // errors, whatever the original flags were.
                                        loadedParticipants[0] = loadParticipants(eventsSchemasId, eventsObjectsIds, false, false);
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
                            }, true, true, participantsRequest, result, false);
                        }

                    } else {
                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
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

        GarnetecLogger.logInfo("ECRA_DBG", "End load Participants");
        return loadedParticipants[0];
    }

    /**
     * Registers or unregisters the current user for one event object and blocks until the reply. A
     * successful registration returns the membership parsed from the reply, or null if parsing
     * fails. A successful unregistration ignores the reply body and returns a blank membership for
     * the current user. A failure other than unauthorized always offers a retry, and each retry
     * calls this method again; cancelling or an unauthorized response returns null.
     */
    @Nullable
    private EventMemberships sendEventRegistrationRequest(final String eventsSchemasId, final String eventsObjectsId, final boolean register) {
        final EventMemberships[] eventMemberships = {null};

        final Object requestMonitor = new Object();
        final boolean[] awaitRequestMonitor = {false};

        final RestServiceRequest membershipsRequest = GarnetecServiceClient.getEventRegistrationRequest(eventsSchemasId, eventsObjectsId, register);

        awaitRequestMonitor[0] = true;
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(membershipsRequest, new RequestListener() {
            @Override
            public void requestResult(@Nonnull String key, @Nonnull RestServiceRequestResult result) {
                synchronized (requestMonitor) {
                    if (result.getSuccess()) {
                        if (register) {
                            try {
                                JsonParser parser = new JsonParser();
                                JsonElement resultElement = parser.parse(result.getResponse());

                                Gson gson = new Gson();
                                eventMemberships[0] = gson.fromJson(resultElement, new TypeToken<EventMemberships>() {
                                }.getType());
                            } catch (Exception e) {
                                GarnetecLogger.logError(TAG, e);
                            }
                        } else {
                            // The reply is not read when unregistering; the blank membership has
                            // only its user, object and schema set.
                            eventMemberships[0] = new EventMemberships();
                            eventMemberships[0].setEventObjectId(eventsObjectsId);
                            eventMemberships[0].setEventSchemaId(eventsSchemasId);
                            eventMemberships[0].setUserId(AuthenticationManager.getInstance().getUserId());
                        }

                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
                    } else if (result.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED) {
                        GarnetecLogger.logError(TAG, result.getWebException());

                        NetworkErrorHandlingUtils.getInstance().showNetworkErrorWithRetry(new ErrorDialogButtonClosure() {
                            @Override
                            public void onPositive() {
                                synchronized (requestMonitor) {
                                    eventMemberships[0] = sendEventRegistrationRequest(eventsSchemasId, eventsObjectsId, register);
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
                        }, true, true, membershipsRequest, result, false);
                    } else {
                        awaitRequestMonitor[0] = false;
                        requestMonitor.notifyAll();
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

        return eventMemberships[0];
    }
}
