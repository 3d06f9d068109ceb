/*
 * Holds a generic stored record as a Realm object: id, collection name, creation and update
 * timestamps, and a raw extern-params string. compoundKey, the primary key, is built from id and
 * collection name, and setId and setCollectionName each rebuild it from both current parts.
 * setExternParams stores the string before handing the item to DataBaseItemsUtils, while the
 * in-memory map is only filled lazily on read. Public methods go through realmGet$/realmSet$,
 * which read the fields on a plain instance and are overridden by Realm's proxy on a managed one.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_ItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.HashMap;

import javax.annotation.Nonnull;

public class Item extends RealmObject implements DataBaseItem<Item>, com_garnetec_core_dal_dto_ItemRealmProxyInterface {
    /**
     * Derived from id and collectionName whenever either is set through its public setter. As the
     * primary key, it cannot be changed once the object is stored.
     */
    @PrimaryKey
    private String compoundKey;
    private String id;
    private String collectionName;
    private String updatedAt;
    private String createdAt;
    private String externParams;
    /**
     * Neither persisted nor serialized, so it is empty after every load until getExternParamsMap
     * refills it.
     */
    @Ignore
    private transient HashMap<String, String> externParamsMap;

    public Item() {
        super();
        // Lets Realm's generated proxy subclass bind its object context during construction.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        externParamsMap = new HashMap<>();
    }

    @Override
    @Nonnull
    public Item getAsRealmObject() {
        return this;
    }

    @Nonnull
    @Override
    public String getCompoundKey() {
        return realmGet$compoundKey();
    }

    @Nonnull
    @Override
    public String getExternParams() {
        return realmGet$externParams();
    }

    @Override
    public void setExternParamsMap(@Nonnull HashMap<String, String> map) {
        externParamsMap = map;
    }

    @Override
    public void generateCompoundKey() {
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Override
    public void setExternParams(@Nonnull String externParamsValue) {
        realmSet$externParams(externParamsValue);
        // Item.this is this same object here. The helper is called only after the new string is
        // stored.
        DataBaseItemsUtils.updateExternParamsMap(Item.this);
    }

    @Override
    public void setCollectionName(@Nonnull String collectionNameValue) {
        realmSet$collectionName(collectionNameValue);
        // The key is rebuilt from the current id, so setting the collection first and the id
        // second still ends with a key built from both.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }


    @Override
    @Nonnull
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    /**
     * Bypasses derivation; the next setId or setCollectionName replaces this value.
     */
    public void setCompoundKey(@Nonnull String compoundKey) {
        realmSet$compoundKey(compoundKey);
    }

    @Nonnull
    @Override
    public String getId() {
        return realmGet$id();
    }

    @Override
    public void setId(@Nonnull String id) {
        realmSet$id(id);
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));

    }

    @Nonnull
    @Override
    public String getCollectionName() { return realmGet$collectionName(); }

    @Nonnull
    @Override
    public HashMap<String, String> getExternParamsMap() {
        // A size of zero stands for "not built yet": the first read fills the map. A params string
        // with no entries leaves it empty, so each later read repeats the call.
        if (externParamsMap.size() == 0) {
            DataBaseItemsUtils.updateExternParamsMap(Item.this);
        }
        return externParamsMap;
    }

    @Nonnull
    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(@Nonnull String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        realmSet$updatedAt(updatedAt);

    }

    /**
     * Plain field accessors for unmanaged use. A managed instance uses the proxy's overrides
     * instead, and its writes then require a Realm transaction.
     */
    @Override
    public String realmGet$collectionName() {
        return this.collectionName;
    }

    @Override
    public String realmGet$compoundKey() {
        return this.compoundKey;
    }

    @Override
    public String realmGet$createdAt() {
        return this.createdAt;
    }

    @Override
    public String realmGet$externParams() {
        return this.externParams;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$updatedAt() {
        return this.updatedAt;
    }

    @Override
    public void realmSet$collectionName(String value) {
        this.collectionName = value;
    }

    @Override
    public void realmSet$compoundKey(String value) {
        this.compoundKey = value;
    }

    @Override
    public void realmSet$createdAt(String value) {
        this.createdAt = value;
    }

    @Override
    public void realmSet$externParams(String value) {
        this.externParams = value;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public void realmSet$updatedAt(String value) {
        this.updatedAt = value;
    }
}
