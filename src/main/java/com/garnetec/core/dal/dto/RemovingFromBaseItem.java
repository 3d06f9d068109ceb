/*
 * Realm entity implementing DataBaseItem that stores an item's id, collection, timestamps, title
 * and externParams. Its primary key comes from id and collectionName through DataBaseItemsUtils
 * and is rebuilt by setId and setCollectionName. The externParams text is parsed into an unstored
 * map when it is set, or lazily on the first map read. Unlike the catalog item above, its getters
 * return the stored text without mapping "null".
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

public class RemovingFromBaseItem extends RealmObject implements DataBaseItem<RemovingFromBaseItem> {

    @Ignore
    private transient HashMap<String, String> externParamsMap;

    @PrimaryKey
    private String compoundKey;

    private String id;
    private String createdAt;
    private String updatedAt;
    private String collectionName;
    private String title;
    private String titleNormalized;
    private String externParams;

    public RemovingFromBaseItem() {
        this.externParamsMap = new HashMap<>();
    }

    /**
     * Sets id and collectionName but does not compute compoundKey. generateCompoundKey, or one of
     * the key-updating setters, must run before the object is stored by key.
     */
    public RemovingFromBaseItem(String collectionName, String id) {
        this.externParamsMap = new HashMap<>();
        this.collectionName = collectionName;
        this.id = id;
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
    public void setExternParamsMap(@Nonnull HashMap<String, String> newMap) {
        externParamsMap = newMap;
    }

    @Override
    public void generateCompoundKey() {
        // For example, collection "photos" with id "42" gives getCompoundKeyValue("42", "photos").
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, collectionName);
    }

    @Override
    public void setExternParams(@Nonnull String externParams) {
        this.externParams = externParams;
        // Keeps the parsed map in step with the new text right away.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        this.collectionName = collectionName;
        // Key rebuilt from the new collection and the current id.
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, collectionName);
    }

    @Override
    @Nonnull
    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Direct write; setId or setCollectionName later replaces it with the derived key.
     */
    public void setCompoundKey(@Nonnull String compoundKey) {
        this.compoundKey = compoundKey;
    }

    @Override
    @Nonnull
    public String getId() {
        return id;
    }

    @Override
    public void setId(@Nonnull String id) {
        this.id = id;
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, collectionName);
    }

    @Override
    @Nonnull
    public String getCollectionName() {
        return collectionName;
    }

    @Override
    @Nonnull
    public HashMap<String, String> getExternParamsMap() {
        // An empty map counts as unparsed, so an externParams with no entries is parsed again on
        // every read.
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
        // Returned as stored; a null or "null" title passes through unchanged.
        return title;
    }

    public void setTitle(@Nonnull String title) {
        this.title = title;
    }

    @Nullable
    public Date getUpdatedAtDate() {
        // Parses updatedAt text; the result may be null.
        return DateUtils.parseDate(getUpdatedAt());
    }

    public String getTitleNormalized() {
        return titleNormalized;
    }

    public void setTitleNormalized(String titleNormalized) {
        this.titleNormalized = titleNormalized;
    }

    @Override
    @Nonnull
    public RemovingFromBaseItem getAsRealmObject() {
        // Already a RealmObject, so it returns itself.
        return this;
    }
}
