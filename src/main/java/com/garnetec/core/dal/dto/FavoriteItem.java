/*
 * A Realm-stored favourite that points at another object through objectId. Unlike the other items,
 * its compound key comes from objectId and collectionName rather than id. As a result, setObjectId
 * and setCollectionName recompute the key and setId leaves it alone. The mandatory flag is stored
 * as a string and read back as a boolean. externParams works as in the other items: a stored
 * string plus a transient map refreshed by DataBaseItemsUtils.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.HashMap;

import javax.annotation.Nonnull;

public class FavoriteItem extends RealmObject implements DataBaseItem<FavoriteItem> {

    /**
     * Name of the objectId field as a string.
     */
    public static String OBJECT_ID_FIELD = "objectId";

    /**
     * Derived from objectId and collectionName, so two favourites of the same object in one
     * collection yield the same key.
     */
    @PrimaryKey private String compoundKey;

    private String id;

    private String collectionName;

    @Ignore
    private transient HashMap<String, String> externParamsMap;
    private String externParams;

    private String createdAt;
    private String updatedAt;

    private String objectId;
    /**
     * Stored as text; isMandatory converts it to a boolean on each read.
     */
    private String isMandatory;

    public FavoriteItem() {
        externParamsMap = new HashMap<>();
    }

    @Override
    @Nonnull
    public String getCompoundKey() {
        return compoundKey;
    }

    @Override
    @Nonnull
    public String getExternParams() {
        return externParams;
    }

    @Override
    public void setExternParamsMap(@Nonnull HashMap<String, String> externParamsMap) {
        this.externParamsMap = externParamsMap;
    }

    @Override
    public void generateCompoundKey() {
        // Uses objectId rather than id, matching setObjectId and setCollectionName.
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(objectId, collectionName);
    }

    @Override
    public void setExternParams(@Nonnull final String externParams) {
        this.externParams = externParams;
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        this.collectionName = collectionName;
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(objectId, this.collectionName);
    }

    @Nonnull
    @Override
    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setCompoundKey(@Nonnull String compoundKey) {
        this.compoundKey = compoundKey;
    }

    @Nonnull
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(@Nonnull String id) {
        // Leaves compoundKey unchanged because the key does not depend on id.
        this.id = id;
    }

    @Nonnull
    @Override
    public String getCollectionName() {
        return collectionName;
    }

    @Nonnull
    @Override
    public HashMap<String, String> getExternParamsMap() {
        // An empty map is refilled from externParams before it is returned.
        if (externParamsMap.size() == 0) {
            DataBaseItemsUtils.updateExternParamsMap(this);
        }
        return externParamsMap;
    }

    @Nonnull
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(@Nonnull String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        this.updatedAt = updatedAt;
    }


    @Nonnull
    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(@Nonnull String objectId) {
        this.objectId = objectId;
        // Recomputes the key from the new objectId and the current collectionName, which may still
        // be null if that is set later.
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(this.objectId, collectionName);
    }

    public boolean isMandatory() {
        // A missing value counts as false. Otherwise Boolean.parseBoolean gives true only for
        // "true" in any letter case, so "yes" or "1" read as false.
        if (isMandatory == null) {
            return false;
        } else {
            return Boolean.parseBoolean(isMandatory);
        }
    }

    public void setIsMandatory(String isMandatory) {
        this.isMandatory = isMandatory;
    }

    @Nonnull
    @Override
    public FavoriteItem getAsRealmObject() {
        return this;
    }
}
