/*
 * A generic Realm-stored item that carries a title and a normalised title alongside the common
 * DataBaseItem fields. Its primary key is combined from id and collectionName by
 * DataBaseItemsUtils and recomputed whenever either one changes. externParams is the stored
 * string, and a transient map is rebuilt from it by the same utility on set or when read while
 * empty. Timestamps are held as strings, and getUpdatedAtDate parses updatedAt through DateUtils.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BaseItem extends RealmObject implements DataBaseItem<BaseItem> {

    /**
     * Recomputed by setId, setCollectionName and generateCompoundKey; setCompoundKey replaces it
     * without checking that it matches id and collectionName.
     */
    @PrimaryKey private String compoundKey;

    private String id;

    private String collectionName;

    /**
     * Excluded from Realm and serialisation and created empty in the constructor, so it holds only
     * what DataBaseItemsUtils fills in.
     */
    @Ignore
    private transient HashMap<String, String> externParamsMap;
    private String externParams;

    private String createdAt;
    private String updatedAt;

    private String title;
    private String titleNormalized;

    public BaseItem() {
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
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, collectionName);
    }

    @Override
    public void setExternParams(@Nonnull final String externParams) {
        this.externParams = externParams;
        // Runs after the assignment so the map reflects the new string.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        this.collectionName = collectionName;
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
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nonnull String title) {
        this.title = title;
    }

    @Nullable
    public Date getUpdatedAtDate() {
        // Parses updatedAt on every call without caching; the result is marked nullable, so
        // callers must handle a missing date.
        return DateUtils.parseDate(getUpdatedAt());
    }

    /**
     * setTitle does not touch this field; it changes only through setTitleNormalized.
     */
    public String getTitleNormalized() {
        return titleNormalized;
    }

    public void setTitleNormalized(String titleNormalized) {
        this.titleNormalized = titleNormalized;
    }

    @Nonnull
    @Override
    public BaseItem getAsRealmObject() {
        return this;
    }
}
