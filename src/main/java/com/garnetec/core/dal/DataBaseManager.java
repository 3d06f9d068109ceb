/*
 * Wraps one Realm database file behind a lazily created singleton that other classes use for every
 * store, read and delete. Each public operation opens its own Realm instance through getRealm,
 * does its work (writes inside a single executeTransaction), and closes that instance in a finally
 * block, so no instance outlives the call. Reads never hand out live objects: results are detached
 * with copyFromRealm before the instance closes, so callers may use them on any thread afterwards.
 * The allowCompactOnLaunch flag is the only mutable state shared between compactDB and the
 * configuration's compact-on-launch callback. It lets a compaction that failed now run the next
 * time Realm consults that callback.
 */
package com.garnetec.core.dal;

import android.os.Build;
import android.util.Pair;

import com.garnetec.core.GarnetecModule;
import com.garnetec.core.configuration.dto.ConfigurationDataBaseItem;
import com.garnetec.core.dal.dto.CompoundKeyItem;
import com.garnetec.core.dal.dto.DataBaseItem;
import com.garnetec.core.queries.BaseQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.gson.GsonPostProcessing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.realm.CompactOnLaunchCallback;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DataBaseManager {
    private static DataBaseManager instance;
    private static final String TAG = DataBaseManager.class.getSimpleName();
    /**
     * Shared by every JSON import; the GsonPostProcessing factory runs after each object is
     * deserialized in updateCollectionFromJson.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new GsonPostProcessing()).create();
    /**
     * Built once in the constructor and reused for every instance, compaction and instance-count
     * call, so all of them address the same file, schema version and migration.
     */
    private RealmConfiguration realmConfiguration;

    /**
     * Set only by compactDB when an immediate compaction fails, and cleared again by the
     * compact-on-launch callback once it agrees to compact.
     */
    private boolean allowCompactOnLaunch = false;

    /**
     * Private, so getInstance is the only way to obtain the manager and the configuration is built
     * exactly once per process.
     */
    private DataBaseManager() {
        realmConfiguration = new RealmConfiguration.Builder()
                .name("garnetec.realm")
                .schemaVersion(69)
                .migration(new GarnetecRealmMigration())
                .modules(new GarnetecModule())
                .compactOnLaunch(new CompactOnLaunchCallback() {
                    @Override
                    public boolean shouldCompact(long totalBytes, long usedBytes) {
                        // Compacts only if a previous compactDB attempt failed and the file has
                        // free space; clearing the flag first makes it a single retry rather than
                        // compacting on every open.
                        if (allowCompactOnLaunch && usedBytes < totalBytes) {
                            allowCompactOnLaunch = false;
                            return true;
                        }
                        return false;
                    }
                })
                .build();
    }

    /**
     * Synchronized so two threads calling it concurrently cannot each construct a manager with its
     * own configuration object.
     */
    public static synchronized DataBaseManager getInstance() {
        if (instance == null)
            instance = new DataBaseManager();
        return instance;
    }

    /**
     * Callers own the returned instance and must close it; every method in this class pairs this
     * call with close in a finally block.
     */
    public Realm getRealm() {
        Realm realm = Realm.getInstance(realmConfiguration);
        try {
            // Brings the instance up to the latest committed version so reads see writes made by
            // other threads; a refresh failure is only logged and the instance is still returned
            // usable.
            realm.refresh();
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        return realm;
    }

    /**
     * Inserts without checking for an existing record; with Realm a duplicate primary key throws,
     * and the transaction is rolled back as a whole.
     */
    public <T extends RealmObject> void add(final T item) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // copyToRealm stores a managed copy, so the caller's object stays unmanaged
                    // and later changes to it are not persisted.
                    realm.copyToRealm(item);
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * All items are inserted in one transaction, so one failing item leaves none of them stored.
     */
    public void add(final List<? extends RealmObject> items) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealm(items);
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Upsert by primary key: existing records are overwritten, new ones inserted; the model class
     * must declare a primary key for copyToRealmOrUpdate.
     */
    public void addOrUpdateItems(final List<? extends RealmObject> items) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(items);
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Single-object upsert; same primary-key requirement as addOrUpdateItems.
     */
    public <T extends RealmObject> void addOrUpdate(final T item) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(item);
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Converts the DataBaseItem to its Realm model inside the transaction, then upserts it.
     */
    public void addOrUpdate(final DataBaseItem item) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(item.getAsRealmObject());
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Converts every item to its Realm model before opening the Realm, so a conversion failure
     * aborts before any instance or transaction exists.
     */
    public void addOrUpdate(final List<? extends DataBaseItem> list) {
        Realm realm = null;
        try {
            // Raw LinkedList because the converted models may be of different Realm classes;
            // copyToRealmOrUpdate accepts them as one batch.
            final List realmItems = new LinkedList();
            for (DataBaseItem dbItem : list) {
                realmItems.add(dbItem.getAsRealmObject());
            }
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(realmItems);
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Same batch upsert as addOrUpdateItems, after copying the items into a fresh list; used by
     * updateCollectionFromJson.
     */
    public void addOrUpdateRealmItems(final List<? extends RealmObject> list) {
        Realm realm = null;
        try {
            final List realmItems = new LinkedList();
            for (RealmObject dbItem : list) {
                realmItems.add(dbItem);
            }
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(realmItems);
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Looks up one record by its compound key, the value DataBaseItemsUtils derives from
     * documentId and collectionId; returns null when nothing matches.
     */
    public <T extends RealmObject> T getItem(Class<T> type, String documentId, String collectionId) {
        Realm realm = null;
        try {
            realm = getRealm();
            // The query uses the field named compoundKey, so type must declare that field or Realm
            // throws.
            T realmObject = realm.where(type).equalTo("compoundKey", DataBaseItemsUtils.getCompoundKeyValue(documentId, collectionId)).findFirst();
            return getObjectClone(realm, realmObject);
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Returns a detached copy of the first record whose string field key equals objectId, or null
     * if none matches.
     */
    public <T extends RealmObject> T getObject(Class<T> type, String key, String objectId) {
        Realm realm = null;
        try {
            realm = getRealm();
            T realmObject = realm.where(type).equalTo(key, objectId).findFirst();
            return getObjectClone(realm, realmObject);
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Returns detached copies of every record whose string field key equals objectId; an empty
     * match yields an empty list, not null.
     */
    public <T extends RealmObject> List<T> getObjects(Class<T> type, String key, String objectId) {
        Realm realm = null;
        try {
            realm = getRealm();
            RealmResults<T> realmResults = realm.where(type).equalTo(key, objectId).findAll();
            return getObjectsClone(realm, realmResults);
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Builds one query by ANDing an equality condition for each map entry, dispatched on the
     * value's runtime type; String, Integer and Boolean values add a condition, any other type or
     * null is skipped, so an empty map returns every record of type.
     */
    public <T extends RealmObject> List<T> getObjects(Class<T> type, @Nonnull HashMap<String,Object> fields) {
        Realm realm = null;
        try {
            realm = getRealm();
            RealmQuery<T> realmQuery = realm.where(type);
            for (Map.Entry<String,Object> field : fields.entrySet()){
                if (field.getValue() instanceof  String){
                    realmQuery.equalTo(field.getKey(), (String)field.getValue());
                }else if (field.getValue() instanceof Integer){
                    realmQuery.equalTo(field.getKey(), (Integer)field.getValue());
                }else if (field.getValue() != null && field.getValue().getClass().equals(int.class)) {
                    realmQuery.equalTo(field.getKey(), (int)field.getValue());
                }
                else if (field.getValue() instanceof Boolean){
                    realmQuery.equalTo(field.getKey(), (Boolean)field.getValue());
                }
            }
            RealmResults<T> realmResults = realmQuery.findAll();
            return getObjectsClone(realm, realmResults);
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Integer-valued counterpart of getObjects by key, returning detached copies of all matches.
     */
    public <T extends RealmObject> List<T> getObjects(Class<T> type, String key, int objectId) {
        Realm realm = null;
        try {
            realm = getRealm();
            RealmResults<T> realmResults = realm.where(type).equalTo(key, objectId).findAll();
            return getObjectsClone(realm, realmResults);
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Returns detached copies of every stored record of type.
     */
    public <T extends RealmObject> List<T> getItems(Class<T> type) {
        Realm realm = null;
        try {
            realm = getRealm();
            RealmResults<T> realmResults = realm.where(type).findAll();
            return getObjectsClone(realm, realmResults);
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Filters on the field named collectionName, so type must declare it.
     */
    public <T extends RealmObject> List<T> getItems(Class<T> type, String collectionId) {
        Realm realm = null;
        try {
            realm = getRealm();
            RealmResults<T> realmResults = realm.where(type).equalTo("collectionName", collectionId).findAll();
            return getObjectsClone(realm, realmResults);
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Detaches query results with the caller's still-open Realm; returns null only if realm or
     * models is null, so an empty result becomes an empty list.
     */
    public <T extends RealmObject> List<T> getObjectsClone(Realm realm, List<T> models) {
        if (realm != null && models != null) {
            return realm.copyFromRealm(models);
        } else {
            return null;
        }
    }

    /**
     * Returns a detached copy of whichever record Realm lists first for type, or null when the
     * table is empty.
     */
    public <T extends RealmObject> T getFirstObject(Class<T> type) {
        Realm realm = null;
        try {
            realm = getRealm();
            T realmObject = realm.where(type).findFirst();
            return getObjectClone(realm, realmObject);
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Detaches a single object with the caller's still-open Realm so it remains usable after that
     * Realm closes.
     */
    public <T extends RealmObject> T getObjectClone(Realm realm, T model) {
        if (realm != null && model != null) {
            // A deleted or otherwise invalidated managed object yields null rather than a copy.
            if (model.isValid()) {
                // Unmanaged objects are already detached and are returned as the same reference.
                if (model.isManaged())
                    return realm.copyFromRealm(model);
                else {
                    return model;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Opens and closes its own Realm for the copy, unlike the two-argument overload that borrows
     * the caller's.
     */
    public <T extends RealmObject> List<T> getObjectsClone(List<T> models) {
        Realm realm = null;
        // A null or empty list returns null here, whereas the two-argument overload returns an
        // empty list for empty input.
        if (models != null && !models.isEmpty()) {
            try {
                realm = getRealm();
                return realm.copyFromRealm(models);
            } finally {
                if (realm != null)
                    realm.close();
            }
        } else {
            return null;
        }
    }

    /**
     * Removes every record of type in one transaction; an empty table is a no-op.
     */
    public <T extends RealmObject> void deleteAll(final Class<T> type) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults realmResults = realm.where(type).findAll();
                    if (realmResults != null && !realmResults.isEmpty())
                        realmResults.deleteAllFromRealm();
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Deletes all records whose string field key equals objectId, in a single transaction.
     */
    public <T extends RealmObject> void deleteAll(final Class<T> type, final String key, final String objectId) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults realmResults = realm.where(type).equalTo(key, objectId).findAll();
                    if (realmResults != null && !realmResults.isEmpty())
                        realmResults.deleteAllFromRealm();
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Integer-keyed variant of deleteAll; a null objectId is passed to Realm as an equality test
     * against null.
     */
    public <T extends RealmObject> void deleteAll(final Class<T> type, final String key, final Integer objectId) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults realmResults = realm.where(type).equalTo(key, objectId).findAll();
                    if (realmResults != null && !realmResults.isEmpty())
                        realmResults.deleteAllFromRealm();
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Deletes every record whose string field key equals any entry of keyValues, in one
     * transaction.
     */
    public <T extends RealmObject> void deleteAll(@Nonnull final Class<T> type, @Nonnull final String key, @Nullable final List<String> keyValues) {
        // Returns before opening a Realm, since an empty in clause matches nothing.
        if(keyValues == null || keyValues.isEmpty())
            return;

        Realm realm = null;
        try {
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // match any of the given values
                    RealmQuery realmQuery = realm.where(type).in(key, keyValues.toArray(new String[0]));
                    RealmResults realmResults = realmQuery.findAll();
                    if (realmResults != null && !realmResults.isEmpty())
                        realmResults.deleteAllFromRealm();
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Deletes at most one record: only the first match of key equals objectId is removed even if
     * several match.
     */
    public <T extends RealmObject> void delete(final Class<T> type, final String key, final String objectId) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmObject realmObject = realm.where(type).equalTo(key, objectId).findFirst();
                    if (realmObject != null)
                        realmObject.deleteFromRealm();
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Integer-keyed counterpart of delete, likewise removing only the first match.
     */
    public <T extends RealmObject> void delete(final Class<T> type, final String key, final Integer objectId) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmObject realmObject = realm.where(type).equalTo(key, objectId).findFirst();
                    if (realmObject != null)
                        realmObject.deleteFromRealm();
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Deletes every record whose compoundKey equals the key built from documentId and
     * collectionId; no match leaves the table unchanged.
     */
    public <T extends RealmObject> void deleteItem(final Class<T> type, final String documentId, final String collectionId) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults realmResults = realm.where(type).equalTo("compoundKey", DataBaseItemsUtils.getCompoundKeyValue(documentId, collectionId)).findAll();
                    realmResults.deleteAllFromRealm();
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Deletes the listed items in one transaction with a single in query on compoundKey; null or
     * empty input does nothing.
     */
    public void delete(@Nullable List<DataBaseItem> list) {
        if (list != null && !list.isEmpty()) {
            Realm realm = null;
            try {
                String[] keys = new String[list.size()];
                // One-element array holding the class taken from the first item; only that class's
                // table is queried, so every item in the list is expected to convert to the same
                // Realm class.
                Class<? extends RealmObject>[] typeArray = new Class[1];
                for (int i = 0; i < list.size(); i++) {
                    DataBaseItem item = list.get(i);
                    // getAsRealmObject is called only once, on the first item; later items
                    // contribute just their compound key.
                    if (typeArray[0] == null) {
                        typeArray[0] = item.getAsRealmObject().getClass();
                    }
                    keys[i] = item.getCompoundKey();
                }
                realm = getRealm();
                final String[] finalKeys = keys;
                final Class<? extends RealmObject> finalType = typeArray[0];
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmResults realmResults = realm.where(finalType).in("compoundKey", finalKeys).findAll();
                        realmResults.deleteAllFromRealm();
                    }
                });
            } finally {
                if (realm != null)
                    realm.close();
            }
        }
    }

    /**
     * RealmObject counterpart of delete(List): keys are read through CompoundKeyItem and the table
     * is chosen from the first item's class.
     */
    public void deleteRealmItems(List<? extends RealmObject> list) {
        if (list != null && !list.isEmpty()) {
            Realm realm = null;
            try {
                String[] keys = new String[list.size()];
                Class<? extends RealmObject>[] typeArray = new Class[1];
                for (int i = 0; i < list.size(); i++) {
                    RealmObject item = list.get(i);
                    if (typeArray[0] == null) {
                        typeArray[0] = item.getClass();
                    }
                    // Each item must implement CompoundKeyItem; any other item throws
                    // ClassCastException before the Realm is opened.
                    keys[i] = ((CompoundKeyItem) item).getCompoundKey();
                }
                realm = getRealm();
                final String[] finalKeys = keys;
                final Class<? extends RealmObject> finalType = typeArray[0];
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        RealmResults realmResults = realm.where(finalType).in("compoundKey", finalKeys).findAll();
                        realmResults.deleteAllFromRealm();
                    }
                });
            } finally {
                if (realm != null)
                    realm.close();
            }
        }
    }

    /**
     * Resolves the Realm class and compound key from the item before opening the Realm, then
     * deletes the first record with that key if one exists.
     */
    public void delete(final DataBaseItem item) {
        Realm realm = null;
        try {
            // Computed outside the transaction because the anonymous Transaction can only capture
            // final locals.
            final Class<? extends RealmObject> type = item.getAsRealmObject().getClass();
            final String key = item.getCompoundKey();
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmObject realmObject = realm.where(type).equalTo("compoundKey", key).findFirst();
                    if (realmObject != null)
                        realmObject.deleteFromRealm();
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Deletes every record of type whose collectionName equals collectionId, in one transaction.
     */
    public <T extends RealmObject> void deleteItems(final Class<T> type, final String collectionId) {
        Realm realm = null;
        try {
            realm = getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    RealmResults realmResults = realm.where(type).equalTo("collectionName", collectionId).findAll();
                    realmResults.deleteAllFromRealm();
                }
            });
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Applies a batch of JSON records to the table for type: each element is deserialized with
     * gson, then routed to deletion or upsert by its isDeleted flag; a record that fails to parse
     * or route is logged and skipped while the rest continue.
     */
    public <T extends RealmObject> void updateCollectionFromJson(JsonArray jsonArray, Class<T> type) {
        List<RealmObject> itemsToDelete = new ArrayList<>();
        List<RealmObject> itemsToAddOrUpdate = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();

            // On Android versions below M, a JSON null params value is replaced by an empty object
            // before deserialization; newer versions pass it through unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (jsonObject.has("params")) {
                    if (jsonObject.get("params").isJsonNull()) {
                        jsonObject.remove("params");
                        jsonObject.add("params", new JsonObject());
                    }
                }
            }

            try {
                T object = gson.fromJson(jsonObject, type);
                // Only a present, true isDeleted marks a deletion; a missing or false flag sends
                // the object to the upsert list.
                if (jsonObject.has("isDeleted") && jsonObject.get("isDeleted").getAsBoolean()) {
                    if (object instanceof ConfigurationDataBaseItem) {
                        ConfigurationDataBaseItem configItem = (ConfigurationDataBaseItem) object;
                        // Configuration items are deleted immediately by their declared primary
                        // key, one transaction each, and only for String or Integer key types; any
                        // other key type leaves the record in place.
                        if (configItem.getKeyType().equals(String.class)) {
                            delete(type, configItem.getPrimaryKeyName(), (String) configItem.getPrimaryKeyValue());
                        } else if (configItem.getKeyType().equals(Integer.class)) {
                            delete(type, configItem.getPrimaryKeyName(), (Integer) configItem.getPrimaryKeyValue());
                        }
                    } else if (object instanceof DataBaseItem) {
                        itemsToDelete.add(object);
                    }
                } else {
                    itemsToAddOrUpdate.add(object);
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        // Upserts run before the batched deletes, each in its own transaction, so a failure in the
        // delete batch does not undo the upserts already committed.
        addOrUpdateRealmItems(itemsToAddOrUpdate);
        deleteRealmItems(itemsToDelete);
    }

    /**
     * Delegates filtering to QueryRealmExecutor using this call's open Realm, then detaches the
     * results before that Realm closes.
     */
    public <T extends RealmObject> List<T> getItems(@Nonnull Class<T> type, @Nullable String collectionId, @Nullable BaseQuery baseQuery) {
        Realm realm = null;
        try {
            realm = getRealm();
            List<T> realmResults = QueryRealmExecutor.getQueryResults(type, collectionId, baseQuery, realm);
            return getObjectsClone(realm, realmResults);
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Counts through QueryRealmExecutor without materializing or copying any records.
     */
    public <T extends RealmObject> int getItemsCount(Class<T> type, String collectionId, BaseQuery baseQuery) {
        Realm realm = null;
        try {
            realm = getRealm();
            return QueryRealmExecutor.getQueryCount(type, collectionId, baseQuery, realm);
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Total number of stored records of type, with no filter applied.
     */
    public long getObjectsCount(@Nonnull Class<? extends RealmObject> type) {
        Realm realm = null;
        try {
            realm = getRealm();
            return realm.where(type).count();
        } finally {
            if (realm != null)
                realm.close();
        }
    }

    /**
     * Compaction needs every instance of this configuration closed; when it cannot run now, the
     * flag arms a single retry through the compact-on-launch callback.
     */
    public void compactDB() {
        GarnetecLogger.logInfo(TAG, "Request compact DB");
        // Realm.compactRealm returns true on success, so the flag ends up true only when this
        // attempt failed.
        allowCompactOnLaunch = !Realm.compactRealm(realmConfiguration);
		GarnetecLogger.logInfo(TAG, "Compact DB: " + allowCompactOnLaunch);
	}

    /**
     * First value counts instances open across all threads, second counts those open on the
     * calling thread; useful to confirm each getRealm call was paired with close.
     */
    public Pair<Integer, Integer> getInstancesCountInfo() {
        return new Pair<>(Realm.getGlobalInstanceCount(realmConfiguration), Realm.getLocalInstanceCount(realmConfiguration));
    }
}
