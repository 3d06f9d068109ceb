/*
 * Maps the SelectedTagsInfo model onto a Realm table that has a nullable string primary key
 * column, actorHash, and a list-of-links column, tagItems, which points at TagItem rows. A managed
 * instance gets its realm, row and column indices in realm$injectObjectContext. That method reads
 * the thread-local BaseRealm.objectContext, which each creation site here fills with set() just
 * before calling the constructor and empties with clear() right after. The static helpers import
 * from a JSONObject or a JsonReader stream, copy unmanaged graphs into the realm (copyOrUpdate
 * hands off to copy or update), bulk-write rows through the native table pointer, and build
 * detached copies. Every helper threads a cache keyed by the source object, so an object met twice
 * in one graph maps to a single row or copy. These helpers pass nested TagItem values to the
 * TagItem proxy method of the same kind.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.garnetec.core.dal.dto.SelectedTagsInfo;
import com.garnetec.core.dal.dto.TagItem;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy extends SelectedTagsInfo
    implements RealmObjectProxy, com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface {

    /**
     * Holds the table's column indices, found by property name, so accessors and builders never
     * look columns up by name again; copy(boolean) yields a separate instance that can be changed
     * without touching the original.
     */
    static final class SelectedTagsInfoColumnInfo extends ColumnInfo {
        long actorHashIndex;
        long tagItemsIndex;
        /**
         * Passed to OsObjectBuilder in copy and update so the builder can size its per-column
         * storage.
         */
        long maxColumnIndexValue;

        /**
         * The names looked up here must match those declared in createExpectedObjectSchemaInfo, or
         * addColumnDetails cannot resolve them in the "SelectedTagsInfo" object schema.
         */
        SelectedTagsInfoColumnInfo(OsSchemaInfo schemaInfo) {
            super(2);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("SelectedTagsInfo");
            this.actorHashIndex = addColumnDetails("actorHash", "actorHash", objectSchemaInfo);
            this.tagItemsIndex = addColumnDetails("tagItems", "tagItems", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * The superclass copies the shared ColumnInfo state, and copy(src, this) then fills in the
         * three index fields this subclass adds.
         */
        SelectedTagsInfoColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new SelectedTagsInfoColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final SelectedTagsInfoColumnInfo src = (SelectedTagsInfoColumnInfo) rawSrc;
            final SelectedTagsInfoColumnInfo dst = (SelectedTagsInfoColumnInfo) rawDst;
            dst.actorHashIndex = src.actorHashIndex;
            dst.tagItemsIndex = src.tagItemsIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once, when the class loads, and handed out unchanged by getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Stays null until realm$injectObjectContext runs; it points at the same column indices the
     * realm holds for this class.
     */
    private SelectedTagsInfoColumnInfo columnInfo;
    private ProxyState<SelectedTagsInfo> proxyState;
    /**
     * Caches the RealmList wrapper over the native list so repeated getter calls return one
     * instance and don't allocate a new wrapper each time.
     */
    private RealmList<TagItem> tagItemsRealmList;

    /**
     * The body dereferences proxyState, so a value must already be there when it runs; each
     * creation site in this class sets the thread-local object context before `new`. Setters
     * called before this line see isUnderConstruction() as true, and those after it see false.
     */
    com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * The null check makes a second call a no-op, so an existing binding is never replaced by
     * whatever the thread-local context holds later.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The context is only meaningful between a caller's objectContext.set and
        // objectContext.clear; reading it outside that window would bind this proxy to stale or
        // empty data.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (SelectedTagsInfoColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<SelectedTagsInfo>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The acceptDefaultValue and excludeFields values copied here control whether
        // realmSet$tagItems applies values assigned during construction.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$actorHash() {
        // Throws if the realm is closed or used from another thread before the row is touched; a
        // null return means the stored key is null, which the schema allows.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.actorHashIndex);
    }

    public void realmSet$actorHash(String value) {
        // During construction the call is silently ignored, because the key was already written
        // when the row was created; after construction every call throws.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field must be used at the object initialization because it
            // is part of the index
        } else {
            proxyState.getRealm$realm().checkIfValid();
            throw new RealmException("Primary key field 'actorHash' cannot be changed after object was created.");
        }
    }

    @SuppressWarnings("cast")
    public RealmList<TagItem> realmGet$tagItems() {
        // Validity is checked even when the cached list is returned, so a closed realm fails here
        // rather than later inside the list.
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (tagItemsRealmList != null) {
            return tagItemsRealmList;
        } else {
            // The OsList is a live view of the row's link column, so the returned RealmList
            // reflects later changes made through any path.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.tagItemsIndex);
            tagItemsRealmList = new RealmList<TagItem>(TagItem.class, osList, proxyState.getRealm$realm());
            return tagItemsRealmList;
        }
    }

    public void realmSet$tagItems(RealmList<TagItem> value) {
        // Assignments made while the proxy is still being built are honoured only when the creator
        // asked for default values and did not exclude this field. Otherwise they return early, so
        // no linked rows are created as a side effect.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // if the list contains unmanaged RealmObjects, convert them to managed.
            if (proxyState.getExcludeFields$realm().contains("tagItems")) {
                return;
            }
            // An unmanaged list is rebuilt so each element is a managed object: nulls and
            // already-managed items are kept as they are, and the rest are copied with
            // copyToRealm, which needs the realm to be a Realm rather than a plain BaseRealm.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<TagItem> original = value;
                value = new RealmList<TagItem>();
                for (TagItem item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.tagItemsIndex);
        // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
        if (value == null || value.size() != osList.size()) {
            // The sizes differ or the value is null, so the link list is emptied and rebuilt by
            // appending. For example, 3 stored links and a 2-item value leave exactly those 2
            // links; a null value leaves the list empty.
            osList.removeAll();
            if (value == null) {
                return;
            }
            for (TagItem linkedObject : value) {
                proxyState.checkValidObject(linkedObject);
                // Each element is cast to RealmObjectProxy to read its row index, so by this point
                // it must be a managed object; checkValidObject is run on it first.
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Same length, so each slot is overwritten in place. For example, stored [a, b] and
            // value [b, a] become setRow(0, b) then setRow(1, a), which stays correct even when
            // value is this very list.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                TagItem linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares the class name, two persisted properties and zero computed ones.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("SelectedTagsInfo", 2, 0);
        // The flags mark actorHash as the primary key, indexed and not required, which is why
        // every lookup below has a separate path for a null key.
        builder.addPersistedProperty("actorHash", RealmFieldType.STRING, true, true, false);
        // Declares tagItems as a list of links to the "TagItem" class.
        builder.addPersistedLinkProperty("tagItems", RealmFieldType.LIST, "TagItem");
        return builder.build();
    }

    @SuppressWarnings("cast")
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    @SuppressWarnings("cast")
    public static SelectedTagsInfoColumnInfo createColumnInfo(OsSchemaInfo osSchemaInfo) {
        return new SelectedTagsInfoColumnInfo(osSchemaInfo);
    }

    @SuppressWarnings("cast")
    public static String getSimpleClassName() {
        return "SelectedTagsInfo";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "SelectedTagsInfo";
    }

    /**
     * Finds or creates the managed object by primary key, then fills tagItems from the JSON. With
     * update set, an existing row whose actorHash matches is reused. Otherwise a new row is
     * created, and a missing "actorHash" key raises IllegalArgumentException. Nested items are
     * created or updated with the same update flag.
     */
    @SuppressWarnings("cast")
    public static SelectedTagsInfo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = new ArrayList<String>(1);
        com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(SelectedTagsInfo.class);
            long pkColumnIndex = ((SelectedTagsInfoColumnInfo) realm.getSchema().getColumnInfo(SelectedTagsInfo.class)).actorHashIndex;
            long rowIndex = Table.NO_MATCH;
            // org.json reports isNull as true for an absent key too, so with update set, JSON
            // lacking actorHash matches the row whose key is null, if there is one.
            if (json.isNull("actorHash")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("actorHash"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Default values are refused and nothing is excluded, so binding to the
                    // existing row changes none of its columns; the finally block clears the
                    // thread-local even if construction throws.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(SelectedTagsInfo.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // Excluding tagItems makes realmSet$tagItems skip any value assigned during
            // construction, because the list is filled from the JSON just below.
            if (json.has("tagItems")) {
                excludeFields.add("tagItems");
            }
            if (json.has("actorHash")) {
                if (json.isNull("actorHash")) {
                    obj = (io.realm.com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy) realm.createObjectInternal(SelectedTagsInfo.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy) realm.createObjectInternal(SelectedTagsInfo.class, json.getString("actorHash"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'actorHash'.");
            }
        }
        com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface objProxy = (com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) obj;
        // An absent "tagItems" key leaves any existing list untouched. An explicit null empties
        // the link list through the setter, and an array replaces the list's contents in array
        // order.
        if (json.has("tagItems")) {
            if (json.isNull("tagItems")) {
                objProxy.realmSet$tagItems(null);
            } else {
                objProxy.realmGet$tagItems().clear();
                JSONArray array = json.getJSONArray("tagItems");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    // Each array element must be a JSON object; getJSONObject throws JSONException
                    // for anything else, including null entries.
                    TagItem tagItemObj = com_garnetec_core_dal_dto_TagItemRealmProxy.createOrUpdateUsingJsonObject(realm, item, update);
                    objProxy.realmGet$tagItems().add(tagItemObj);
                }
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object into an unmanaged SelectedTagsInfo and only then copies it into the
     * realm, so the primary key is known before any row exists. Unknown names are skipped. If a
     * name repeats, a later "actorHash" value wins, and a later "tagItems" array replaces the list
     * built from an earlier one.
     */
    @SuppressWarnings("cast")
    public static SelectedTagsInfo createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        SelectedTagsInfo obj = new SelectedTagsInfo();
        com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface objProxy = (com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) obj;
        boolean foundPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("actorHash")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$actorHash((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$actorHash(null);
                }
                foundPrimaryKey = true;
            } else if (name.equals("tagItems")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$tagItems(null);
                } else {
                    // A fresh list is installed first so items read from the stream are appended
                    // to it rather than to whatever the object held before.
                    objProxy.realmSet$tagItems(new RealmList<TagItem>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        TagItem item = com_garnetec_core_dal_dto_TagItemRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$tagItems().add(item);
                    }
                    reader.endArray();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check runs only after the whole object has been read, so the stream is left
        // positioned after it even when the key is missing.
        if (!foundPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'actorHash'.");
        }
        // copyToRealm turns the unmanaged graph, nested items included, into managed rows and
        // returns the managed proxy.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a new proxy by loading the thread-local context, constructing the
     * proxy and clearing the context; used by copy right after it creates the row.
     */
    private static com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(SelectedTagsInfo.class), false, Collections.<String>emptyList());
        io.realm.com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy obj = new io.realm.com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed object for the given one. If it is already managed by this realm file it
     * is returned as is, and if it is managed on another thread an exception is thrown. A cached
     * result is reused. With update set and an existing row for its actorHash, that row is
     * overwritten through update; in every other case a new row is created through copy.
     */
    @SuppressWarnings("cast")
    public static SelectedTagsInfo copyOrUpdate(Realm realm, SelectedTagsInfoColumnInfo columnInfo, SelectedTagsInfo object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = objectProxy.realmGet$proxyState().getRealm$realm();
                // Objects from another thread are refused, while objects from another realm file
                // on this thread fall through and are copied.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to managed proxies already produced in this operation, so
        // a shared or cyclic reference resolves to one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SelectedTagsInfo) cachedRealmObject;
        }
        io.realm.com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(SelectedTagsInfo.class);
            long pkColumnIndex = columnInfo.actorHashIndex;
            long rowIndex = Table.NO_MATCH;
            String value = ((com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) object).realmGet$actorHash();
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            // No row with this key exists yet, so the flow drops to copy even though update was
            // requested; copy still gets the original update flag for nested items.
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy();
                    // The proxy is cached before update runs, so nested references back to this
                    // source object resolve to the existing row instead of recursing.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (canUpdate) {
            return update(realm, columnInfo, realmObject, object, cache, flags);
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Creates a new row from the unmanaged source. The primary key is written when the row is
     * built, the proxy is cached, and only then are links filled, each taken from the cache or
     * passed through the TagItem copyOrUpdate. A row that already holds this key cannot be created
     * a second time.
     */
    @SuppressWarnings("cast")
    public static SelectedTagsInfo copy(Realm realm, SelectedTagsInfoColumnInfo columnInfo, SelectedTagsInfo newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SelectedTagsInfo) cachedRealmObject;
        }
        com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface realmObjectSource = (com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) newObject;
        Table table = realm.getTable(SelectedTagsInfo.class);
        // The flags passed in reach the builder, so options given to the outer copy call also
        // govern how this row is written.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.actorHashIndex, realmObjectSource.realmGet$actorHash());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        io.realm.com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        RealmList<TagItem> tagItemsList = realmObjectSource.realmGet$tagItems();
        if (tagItemsList != null) {
            RealmList<TagItem> tagItemsManagedCopy = realmObjectCopy.realmGet$tagItems();
            // Emptying first makes the managed list match the source exactly in length and order,
            // with one entry appended per source element.
            tagItemsManagedCopy.clear();
            for (int i = 0; i < tagItemsList.size(); i++) {
                TagItem item = tagItemsList.get(i);
                // An item already copied earlier in this operation is linked by its cached proxy
                // rather than copied again.
                TagItem cacheitem = (TagItem) cache.get(item);
                if (cacheitem != null) {
                    tagItemsManagedCopy.add(cacheitem);
                } else {
                    tagItemsManagedCopy.add(com_garnetec_core_dal_dto_TagItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_TagItemRealmProxy.TagItemColumnInfo) realm.getSchema().getColumnInfo(TagItem.class), item, update, cache, flags));
                }
            }
        }

        return realmObjectCopy;
    }

    /**
     * Writes one object and returns its row index without building proxies. An object already
     * managed by the same realm file returns its own row index. Otherwise a row is created for its
     * actorHash, and an existing row with that key raises the duplicate-primary-key exception.
     * Items already in the cache are linked by their cached index, and the rest are inserted with
     * the TagItem insert.
     */
    public static long insert(Realm realm, SelectedTagsInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            // Only the realm path is compared here, so an object managed by a different realm file
            // is written as a new row.
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(SelectedTagsInfo.class);
        long tableNativePtr = table.getNativePtr();
        SelectedTagsInfoColumnInfo columnInfo = (SelectedTagsInfoColumnInfo) realm.getSchema().getColumnInfo(SelectedTagsInfo.class);
        long pkColumnIndex = columnInfo.actorHashIndex;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) object).realmGet$actorHash();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before the list is written so items pointing back at this object
        // resolve to it.
        cache.put(object, rowIndex);
        RealmList<TagItem> tagItemsList = ((com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) object).realmGet$tagItems();
        if (tagItemsList != null) {
            // The row is new, so its link list starts empty and items are only appended; no
            // clearing is needed.
            OsList tagItemsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.tagItemsIndex);
            for (TagItem tagItemsItem : tagItemsList) {
                Long cacheItemIndextagItems = cache.get(tagItemsItem);
                if (cacheItemIndextagItems == null) {
                    cacheItemIndextagItems = com_garnetec_core_dal_dto_TagItemRealmProxy.insert(realm, tagItemsItem, cache);
                }
                tagItemsOsList.addRow(cacheItemIndextagItems);
            }
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, native pointer and column info are resolved once for the
     * whole iteration. Objects already in the cache are skipped, so an instance listed twice is
     * written once. Two different instances with the same actorHash still raise the
     * duplicate-primary-key exception on the second one.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(SelectedTagsInfo.class);
        long tableNativePtr = table.getNativePtr();
        SelectedTagsInfoColumnInfo columnInfo = (SelectedTagsInfoColumnInfo) realm.getSchema().getColumnInfo(SelectedTagsInfo.class);
        long pkColumnIndex = columnInfo.actorHashIndex;
        SelectedTagsInfo object = null;
        while (objects.hasNext()) {
            object = (SelectedTagsInfo) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy) object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // A managed object from the same realm file is only recorded with its own
                        // row index, so later links to it resolve without writing anything.
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                String primaryKeyValue = ((com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) object).realmGet$actorHash();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                RealmList<TagItem> tagItemsList = ((com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) object).realmGet$tagItems();
                if (tagItemsList != null) {
                    OsList tagItemsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.tagItemsIndex);
                    for (TagItem tagItemsItem : tagItemsList) {
                        Long cacheItemIndextagItems = cache.get(tagItemsItem);
                        if (cacheItemIndextagItems == null) {
                            cacheItemIndextagItems = com_garnetec_core_dal_dto_TagItemRealmProxy.insert(realm, tagItemsItem, cache);
                        }
                        tagItemsOsList.addRow(cacheItemIndextagItems);
                    }
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same actorHash is reused instead of raising an
     * error, and its link list is made to match the source. A null source list empties the stored
     * list; a list of equal length is overwritten slot by slot, and any other length is cleared
     * and rebuilt. The key column is never rewritten, since a matching row already holds that
     * value.
     */
    public static long insertOrUpdate(Realm realm, SelectedTagsInfo object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getIndex();
            }
        }
        Table table = realm.getTable(SelectedTagsInfo.class);
        long tableNativePtr = table.getNativePtr();
        SelectedTagsInfoColumnInfo columnInfo = (SelectedTagsInfoColumnInfo) realm.getSchema().getColumnInfo(SelectedTagsInfo.class);
        long pkColumnIndex = columnInfo.actorHashIndex;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) object).realmGet$actorHash();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        // The OsList is created before the source list is read so its current size can pick
        // between overwriting slots and rebuilding.
        OsList tagItemsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.tagItemsIndex);
        RealmList<TagItem> tagItemsList = ((com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) object).realmGet$tagItems();
        if (tagItemsList != null && tagItemsList.size() == tagItemsOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objects = tagItemsList.size();
            for (int i = 0; i < objects; i++) {
                TagItem tagItemsItem = tagItemsList.get(i);
                Long cacheItemIndextagItems = cache.get(tagItemsItem);
                if (cacheItemIndextagItems == null) {
                    cacheItemIndextagItems = com_garnetec_core_dal_dto_TagItemRealmProxy.insertOrUpdate(realm, tagItemsItem, cache);
                }
                tagItemsOsList.setRow(i, cacheItemIndextagItems);
            }
        } else {
            // Reached for a null source or a length mismatch; for example, 4 stored links and a
            // 2-item source end as exactly those 2 links.
            tagItemsOsList.removeAll();
            if (tagItemsList != null) {
                for (TagItem tagItemsItem : tagItemsList) {
                    Long cacheItemIndextagItems = cache.get(tagItemsItem);
                    if (cacheItemIndextagItems == null) {
                        cacheItemIndextagItems = com_garnetec_core_dal_dto_TagItemRealmProxy.insertOrUpdate(realm, tagItemsItem, cache);
                    }
                    tagItemsOsList.addRow(cacheItemIndextagItems);
                }
            }
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate that resolves the table and column info once and skips any
     * object the cache already holds. An actorHash repeated across different instances updates the
     * same row, so the last one in the iteration decides its links.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(SelectedTagsInfo.class);
        long tableNativePtr = table.getNativePtr();
        SelectedTagsInfoColumnInfo columnInfo = (SelectedTagsInfoColumnInfo) realm.getSchema().getColumnInfo(SelectedTagsInfo.class);
        long pkColumnIndex = columnInfo.actorHashIndex;
        SelectedTagsInfo object = null;
        while (objects.hasNext()) {
            object = (SelectedTagsInfo) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy) {
                    RealmObjectProxy objectProxy = (RealmObjectProxy) object;
                    if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getIndex());
                        continue;
                    }
                }
                long rowIndex = Table.NO_MATCH;
                String primaryKeyValue = ((com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) object).realmGet$actorHash();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                OsList tagItemsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.tagItemsIndex);
                RealmList<TagItem> tagItemsList = ((com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) object).realmGet$tagItems();
                if (tagItemsList != null && tagItemsList.size() == tagItemsOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectsCount = tagItemsList.size();
                    for (int i = 0; i < objectsCount; i++) {
                        TagItem tagItemsItem = tagItemsList.get(i);
                        Long cacheItemIndextagItems = cache.get(tagItemsItem);
                        if (cacheItemIndextagItems == null) {
                            cacheItemIndextagItems = com_garnetec_core_dal_dto_TagItemRealmProxy.insertOrUpdate(realm, tagItemsItem, cache);
                        }
                        tagItemsOsList.setRow(i, cacheItemIndextagItems);
                    }
                } else {
                    tagItemsOsList.removeAll();
                    if (tagItemsList != null) {
                        for (TagItem tagItemsItem : tagItemsList) {
                            Long cacheItemIndextagItems = cache.get(tagItemsItem);
                            if (cacheItemIndextagItems == null) {
                                cacheItemIndextagItems = com_garnetec_core_dal_dto_TagItemRealmProxy.insertOrUpdate(realm, tagItemsItem, cache);
                            }
                            tagItemsOsList.addRow(cacheItemIndextagItems);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy limited to maxDepth levels of links. Past maxDepth, or for null
     * input, it returns null. The cache keeps one copy per managed object together with the
     * shallowest depth at which that copy was filled. At currentDepth equal to maxDepth the copy
     * gets null for tagItems rather than an empty list; with maxDepth 0, for example, the root
     * carries only actorHash.
     */
    public static SelectedTagsInfo createDetachedCopy(SelectedTagsInfo realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        SelectedTagsInfo unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new SelectedTagsInfo();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (SelectedTagsInfo)cachedObject.object;
            }
            unmanagedObject = (SelectedTagsInfo)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface unmanagedCopy = (com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) unmanagedObject;
        com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface realmSource = (com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$actorHash(realmSource.realmGet$actorHash());

        // Deep copy of tagItems
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$tagItems(null);
        } else {
            RealmList<TagItem> managedtagItemsList = realmSource.realmGet$tagItems();
            RealmList<TagItem> unmanagedtagItemsList = new RealmList<TagItem>();
            // The new list is attached before it is filled, so a cycle that leads back here
            // through the cache finds the list already in place.
            unmanagedCopy.realmSet$tagItems(unmanagedtagItemsList);
            int nextDepth = currentDepth + 1;
            // Each item is copied one level deeper, so items near the limit come back with their
            // own links cut off or as null.
            int size = managedtagItemsList.size();
            for (int i = 0; i < size; i++) {
                TagItem item = com_garnetec_core_dal_dto_TagItemRealmProxy.createDetachedCopy(managedtagItemsList.get(i), nextDepth, maxDepth, cache);
                unmanagedtagItemsList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Overwrites the bound row with the source's values and returns the same managed object it was
     * given. A null source list writes an empty list. Items not in the cache go through the
     * TagItem copyOrUpdate with update forced to true, so matching TagItem rows are overwritten
     * too.
     */
    static SelectedTagsInfo update(Realm realm, SelectedTagsInfoColumnInfo columnInfo, SelectedTagsInfo realmObject, SelectedTagsInfo newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface realmObjectTarget = (com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) realmObject;
        com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface realmObjectSource = (com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxyInterface) newObject;
        Table table = realm.getTable(SelectedTagsInfo.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // The key is written again with the same value the row already holds, since the row was
        // found by that value.
        builder.addString(columnInfo.actorHashIndex, realmObjectSource.realmGet$actorHash());
        RealmList<TagItem> tagItemsList = realmObjectSource.realmGet$tagItems();
        if (tagItemsList != null) {
            RealmList<TagItem> tagItemsManagedCopy = new RealmList<TagItem>();
            for (int i = 0; i < tagItemsList.size(); i++) {
                TagItem tagItemsItem = tagItemsList.get(i);
                TagItem cachetagItems = (TagItem) cache.get(tagItemsItem);
                if (cachetagItems != null) {
                    tagItemsManagedCopy.add(cachetagItems);
                } else {
                    tagItemsManagedCopy.add(com_garnetec_core_dal_dto_TagItemRealmProxy.copyOrUpdate(realm, (com_garnetec_core_dal_dto_TagItemRealmProxy.TagItemColumnInfo) realm.getSchema().getColumnInfo(TagItem.class), tagItemsItem, true, cache, flags));
                }
            }
            // The whole list is handed to the builder, so the stored links are replaced as one
            // step when updateExistingObject runs.
            builder.addObjectList(columnInfo.tagItemsIndex, tagItemsManagedCopy);
        } else {
            builder.addObjectList(columnInfo.tagItemsIndex, new RealmList<TagItem>());
        }

        builder.updateExistingObject();
        return realmObject;
    }

    /**
     * An object that is no longer valid prints as "Invalid object"; otherwise only the list's size
     * is shown. For example, "SelectedTagsInfo =
     * proxy[{actorHash:abc},{tagItems:RealmList<TagItem>[3]}]".
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SelectedTagsInfo = proxy[");
        stringBuilder.append("{actorHash:");
        stringBuilder.append(realmGet$actorHash() != null ? realmGet$actorHash() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tagItems:");
        stringBuilder.append("RealmList<TagItem>[").append(realmGet$tagItems().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Built from the realm path, table name and row index, the same three values equals compares,
     * so equal proxies always hash alike. The long index is folded to an int by xoring its high
     * and low halves; index 5 contributes 5 ^ 0 = 5.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are of the same class and point at the same row of the same
     * table in the same realm file, even when they are separate instances; an unmanaged
     * SelectedTagsInfo is never equal to a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy aSelectedTagsInfo = (com_garnetec_core_dal_dto_SelectedTagsInfoRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSelectedTagsInfo.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSelectedTagsInfo.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null)
            return false;

        if (proxyState.getRow$realm().getIndex() != aSelectedTagsInfo.proxyState.getRow$realm().getIndex())
            return false;

        return true;
    }

}
