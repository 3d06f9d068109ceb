/*
 * A Realm-stored catalog entry for an area that implements DataBaseItem, so the shared utilities
 * can key it and load its parameters. Its primary key compoundKey comes from id and collectionName
 * through DataBaseItemsUtils. setId and setCollectionName each recompute it, so the key is built
 * from both whichever is set last. The persisted form of the parameters is the externParams
 * string; a transient map is refilled from it when externParams is set or when the map is read
 * while empty. Several getters turn a missing or literal "null" value into an empty string and
 * store that back in the field.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AreaCatalogItem extends RealmObject implements DataBaseItem<AreaCatalogItem> {

    /**
     * Literal text that getDescription, getAddress and getCoordinates treat as absent, the same as
     * a real null.
     */
    @Ignore private static final String STRING_NULL_VALUE = "null";
    /**
     * getCoordinates also treats coordinates equal to an empty JSON array as absent.
     */
    @Ignore private static final String STRING_EMPTY_ARRAY = "[]";

    /**
     * Name of the title field as a string, matching the field declared below.
     */
    public static String TITLE_FIELD = "title";

    /**
     * Recomputed by setId, setCollectionName and generateCompoundKey; setCompoundKey overwrites it
     * directly with no check against id or collectionName.
     */
    @PrimaryKey private String compoundKey;

    private String id;

    private String collectionName;

    @Ignore
    private transient HashMap<String, String> externParamsMap;
    private String externParams;

    private String createdAt;
    private String updatedAt;

    private String title;
    private String description;
    private Integer orderIndex;
    private String parentId;
    private String address;

    private String coordinates;

    public AreaCatalogItem() {
        // getExternParamsMap calls size() on this map, so it must never be null.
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
        // Gives a full key only once both id and collectionName are in place.
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, collectionName);
    }

    @Override
    public void setExternParams(@Nonnull final String externParams) {
        this.externParams = externParams;
        // The field is assigned before the utility runs, so the map is rebuilt from the new
        // string.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        this.collectionName = collectionName;
        // Recomputed here and in setId, so an early call may combine with a still-null id, and the
        // final key is fixed by whichever setter runs last.
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, this.collectionName);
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
        this.id = id;
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(this.id, collectionName);
    }

    @Nonnull
    @Override
    public String getCollectionName() {
        return collectionName;
    }

    @Nonnull
    @Override
    public HashMap<String, String> getExternParamsMap() {
        // An empty map triggers a reload from externParams, so parameters that produce no entries
        // cause the utility call on every read.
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


    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nonnull String title) {
        this.title = title;
    }

    @Nonnull
    public String getDescription() {
        // The normalised value is written back, so a stored "null" becomes "" and later reads skip
        // the conversion.
        if (description == null || description.equals(STRING_NULL_VALUE)) {
            description = "";
        }
        return description;
    }

    public void setDescription(@Nonnull String description) {
        this.description = description;
    }

    @Nullable
    public String getParentId() {
        return parentId;
    }

    public void setParentId(@Nonnull String parentId) {
        this.parentId = parentId;
    }

    @Nonnull
    public String getAddress() {
        if (address == null || address.equals(STRING_NULL_VALUE)) {
            address = "";
        }

        return address;
    }

    public void setAddress(@Nonnull String address) {
        this.address = address;
    }

    @Nonnull
    public String getCoordinates() {
        // Three absent forms, null, "null" and "[]", all collapse to "".
        if (coordinates == null
                || coordinates.equals(STRING_NULL_VALUE)
                || coordinates.equals(STRING_EMPTY_ARRAY)) {
            coordinates = "";
        }

        return coordinates;
    }

    public void setCoordinates(@Nonnull String coordinates) {
        this.coordinates = coordinates;
    }

    @Nullable
    public double[] getCoordinatesArray() {
        // Calling getCoordinates first normalises the field, so only non-empty JSON reaches Gson.
        // For example, "[12.5, 41.9]" parses to {12.5, 41.9}, while absent coordinates return
        // null.
        if (!getCoordinates().isEmpty()) {
            return new Gson().fromJson(this.coordinates, new TypeToken<double[]>() {
            }.getType());
        }
        return null;
    }

    @Nullable
    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Nonnull
    @Override
    public AreaCatalogItem getAsRealmObject() {
        // The item is itself a RealmObject, so it returns itself rather than a copy.
        return this;
    }

}
