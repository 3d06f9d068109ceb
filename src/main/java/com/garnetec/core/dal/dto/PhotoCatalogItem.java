/*
 * Realm entity for a backend catalog item, used through the DataBaseItem interface. The primary
 * key is rebuilt from id and collectionName by DataBaseItemsUtils whenever setId or
 * setCollectionName runs, so the order of those two calls does not matter. The externParams text
 * is parsed into an in-memory map by DataBaseItemsUtils.updateExternParamsMap, either when it is
 * set or lazily on first read. Gson fills groupIds and tagsIds through ArrayStringDeserializer.
 * childCount, url and the map are @Ignore fields, so they live only on the object and are never
 * stored.
 */
package com.garnetec.core.dal.dto;

import android.net.Uri;

import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;
import com.google.gson.annotations.JsonAdapter;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Realm copy of a catalog item with primary key id plus collectionName. Several getters map the
 * literal text "null" to null or "" in the returned value and leave the field as it is.
 */
public class PhotoCatalogItem extends RealmObject implements DataBaseItem<PhotoCatalogItem> {

    /**
     * Field names for queries on this class, assigned in the static block below.
     */
    public static String TITLE_FIELD;
    public static String SUBTITLE_FIELD;
    public static String PUBLISHED_AT_FIELD;
    public static String PARENT_ID_FIELD;
    public static String IMAGE_FILE_ID_FIELD;
    @Ignore
    private static final String TAG = PhotoCatalogItem.class.getSimpleName();
    @Ignore
    private static final String STRING_NULL_VALUE = "null";
    @Ignore
    private static final String STRING_EMPTY_ARRAY = "[]";

    static {
        TITLE_FIELD = "title";
        SUBTITLE_FIELD = "subtitle";
        IMAGE_FILE_ID_FIELD = "imageFileId";
        PUBLISHED_AT_FIELD = "publishedAt";
        PARENT_ID_FIELD = "parentId";
    }

    @PrimaryKey
    private String compoundKey;

    private String id;
    private String createdAt;
    private String updatedAt;
    private String collectionName;
    private String parentId;
    private Integer orderIndex;
    private String imageFileId;
    private String title;
    private String titleNormalized;
    private String publishedAt;
    private String subtitle;
    private String subtitleNormalized;
    @Index
    @JsonAdapter(ArrayStringDeserializer.class)
    private String groupIds;
    @JsonAdapter(ArrayStringDeserializer.class)
    private String tagsIds;
    private String externParams;
    /**
     * Set by callers only and never persisted, so it resets on every object read from storage.
     */
    @Ignore
    private int childCount;
    /**
     * Holds the URL that getUrl derives from imageFileId, so later calls skip building the Uri
     * again.
     */
    @Ignore
    private String url;
    /**
     * Holds the parsed externParams; transient keeps Gson from serializing it.
     */
    @Ignore
    private transient HashMap<String, String> externParamsMap;

    public PhotoCatalogItem() {
        // Starts empty so getExternParamsMap can use its size to detect that parsing is still
        // needed, with no null check.
        this.externParamsMap = new HashMap<>();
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
        // For example, id "42" and collectionName "photos" give getCompoundKeyValue("42",
        // "photos").
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, collectionName);
    }

    @Override
    public void setExternParams(@Nonnull String externParams) {
        this.externParams = externParams;
        // Rebuilds the map at once so it never lags behind the new externParams text.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        this.collectionName = collectionName;
        // Rebuilds the key here and in setId, so the key reflects both values once both have been
        // set.
        compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, collectionName);
    }

    @Override
    @Nonnull
    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Direct write; a later setId or setCollectionName overwrites it with the derived key.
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
        // An empty map counts as not yet parsed. If externParams yields no entries, the map stays
        // empty and the parse repeats on every call.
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

    @Nullable
    public String getParentId() {
        // Only the text "null" is mapped to null; an actual null or any other value is returned as
        // stored.
        if (parentId != null && parentId.equals(STRING_NULL_VALUE)) {
            return null;
        }

        return parentId;
    }

    public void setParentId(@Nonnull String parentId) {
        this.parentId = parentId;
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Nonnull
    public String getTitle() {
        // Both a real null and the text "null" come back as "", which keeps the @Nonnull promise.
        if (title == null || title.equals(STRING_NULL_VALUE)) {
            return "";
        }

        return title;
    }

    public void setTitle(@Nonnull String title) {
        this.title = title;
    }

    @Nullable
    public Date getUpdatedAtDate() {
        // Parses the raw updatedAt text; the result may be null, as the annotation allows.
        return DateUtils.parseDate(getUpdatedAt());
    }

    @Nonnull
    public String getSubtitle() {
        if (subtitle == null || subtitle.equals(STRING_NULL_VALUE)) {
            return "";
        }

        return subtitle;
    }

    public void setSubtitle(@Nonnull String subtitle) {
        this.subtitle = subtitle;
    }

    @Nullable
    public String getImageFileId() {
        if (imageFileId != null && imageFileId.equals(STRING_NULL_VALUE)) {
            return null;
        }

        return imageFileId;
    }

    public void setImageFileId(@Nonnull String imageFileId) {
        this.imageFileId = imageFileId;
    }

    @Nullable
    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Nonnull
    public String getPublishedAt() {
        if (publishedAt == null || publishedAt.equals(STRING_NULL_VALUE)) {
            return "";
        }
        return publishedAt;
    }

    public void setPublishedAt(@Nonnull String publishedAt) {
        this.publishedAt = publishedAt;
    }

    @Nullable
    public Date getPublishedAtDate() {
        // getPublishedAt has already turned null or "null" into "", so those cases return null
        // without calling parseDate.
        return !getPublishedAt().isEmpty()
                ? DateUtils.parseDate(getPublishedAt()) : null;
    }
    
    public int getChildCount() {
        return childCount;
    }
    
    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    @Nullable
    public String getUrl() {
        // A cached URL counts as missing when it is null, "null" or empty. Only then is a new one
        // built from imageFileId. If no image id or Uri is available, the stored value is returned
        // as it is.
        if (url == null || url.equals(STRING_NULL_VALUE) || url.isEmpty()) {
            // getImageFileId already maps "null" to null, so both absent forms skip the Uri build.
            if (getImageFileId() != null && !getImageFileId().isEmpty()) {
                // Both extra arguments are passed as null.
                Uri uri = GarnetecServiceClient.getBackendImageUri(getImageFileId(), null, null);
                if (uri != null) {
                    url = uri.toString();
                }
            }
        }
        
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Nullable
    public String getGroupIds() {
        // The texts "null", "" and "[]" are all returned as null. For example, groupIds "[]" gives
        // null, while a null field is returned as null directly.
        if (groupIds != null && (groupIds.equals(STRING_NULL_VALUE)
                || groupIds.isEmpty() || groupIds.equals(STRING_EMPTY_ARRAY))) {
            return null;
        }

        return groupIds;
    }

    public void setGroupIds(@Nonnull String groupIds) {
        this.groupIds = groupIds;
    }

    public String getTitleNormalized() {
        return titleNormalized;
    }

    public void setTitleNormalized(String titleNormalized) {
        this.titleNormalized = titleNormalized;
    }

    public String getSubtitleNormalized() {
        return subtitleNormalized;
    }

    public void setSubtitleNormalized(String subtitleNormalized) {
        this.subtitleNormalized = subtitleNormalized;
    }
    
    /**
     * Returned raw, with none of the absent-value mapping that getGroupIds applies.
     */
    public String getTagsIds() {
        return tagsIds;
    }

    public void setTagsIds(String tagsIds) {
        this.tagsIds = tagsIds;
    }

    @Override
    @Nonnull
    public PhotoCatalogItem getAsRealmObject() {
        // The object already extends RealmObject, so it serves as its own Realm form.
        return this;
    }
}
