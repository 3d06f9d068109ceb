/*
 * Realm-persisted record for one video catalog entry, also filled by Gson, with the group and tag
 * id arrays passing through ArrayStringDeserializer into single strings. The primary key is
 * rebuilt from id and collectionName whenever either of their setters runs, so it stays in step
 * with both whichever is set first. Text getters turn a stored null or the literal "null" into an
 * empty string and write that back into the field, while optional fields such as the image id
 * become real null instead. The extern params string and its map are kept together through
 * DataBaseItemsUtils.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.comments.dto.CommentingItem;
import com.google.gson.annotations.JsonAdapter;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class VideoCatalogItem extends RealmObject implements DataBaseItem<VideoCatalogItem>, CommentingItem {

    public static String PUBLISHED_AT_FIELD = "publishedAt";
    public static String SUBTITLE_FIELD = "subtitle";
    public static String TITLE_FIELD = "title";

    /**
     * Built from id and collectionName; setId and setCollectionName both recompute it, so after
     * the second of the two calls it reflects both values.
     */
    @PrimaryKey
    private String compoundKey;

    private String id;
    private String updatedAt;
    private String createdAt;
    private String externParams;
    private String collectionName;

    private String title;
    private String titleNormalized;

    private String subtitle;
    private String subtitleNormalized;

    private String url;
    private String imageFileId;
    /**
     * Nullable; unlike the text fields, no default is substituted when it is read.
     */
    private Integer orderIndex;

    @JsonAdapter(ArrayStringDeserializer.class)
    @Index
    private String groupIds;

    @JsonAdapter(ArrayStringDeserializer.class)
    private String tagsIds;

    private String publishedAt;
    /**
     * Boxed so an unset value stays null; getIsCommentsUnavailable reports that null as false.
     */
    private Boolean isCommentsUnavailable;

    /**
     * The literal text a missing value may arrive as; for example a stored title of "null" is read
     * back as "".
     */
    @Ignore
    private final static String STRING_NULL_VALUE = "null";
    @Ignore
    private final static String STRING_EMPTY_ARRAY = "[]";

    @Ignore
    private transient HashMap<String, String> externParamsMap;

    @Override
    @Nonnull
    public String getCompoundKey() { return compoundKey; }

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
    public void setExternParams(@Nonnull String externParams) {
        this.externParams = externParams;
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        this.collectionName = collectionName;
        this.compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, collectionName);
    }

    @Override
    @Nonnull
    public String getUpdatedAt() {
        return updatedAt;
    }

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
        this.compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, collectionName);
    }

    @Override
    @Nonnull
    public String getCollectionName() {
        return collectionName;
    }

    @Override
    @Nonnull
    public HashMap<String, String> getExternParamsMap() {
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

    /**
     * Realm needs a public no-argument constructor; the map is created here because
     * getExternParamsMap calls size() on it without a null check.
     */
    public VideoCatalogItem() {
        externParamsMap = new HashMap<>();
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Nonnull
    public String getTitle() {
        // Normalizes null or "null" to "" and keeps it in the field, so this and every later call
        // return "" for that title.
        if (title == null || title.equals(STRING_NULL_VALUE)) {
            title = "";
        }
        return title;
    }

    public void setTitle(@Nonnull String title) {
        this.title = title;
    }


    @Nullable
    public Date getUpdatedAtDate() {
        return DateUtils.parseDate(getUpdatedAt());
    }

    @Nonnull
    public String getSubtitle() {
        if (this.subtitle == null || this.subtitle.equals(STRING_NULL_VALUE)) {
            this.subtitle = "";
        }
        return subtitle;
    }

    public void setSubtitle(@Nonnull String subtitle) {
        this.subtitle = subtitle;
    }

    @Nonnull
    public String getUrl() {
        if (this.url == null || this.url.equals(STRING_NULL_VALUE)) {
            this.url = "";
        }
        return url;
    }

    public void setUrl(@Nonnull String url) {
        this.url = url;
    }

    @Nullable
    public String getImageFileId() {
        // The reverse of the text getters: "null" becomes real null, so callers test for null
        // rather than for an empty string.
        if (imageFileId != null && imageFileId.equals(STRING_NULL_VALUE)) {
            imageFileId = null;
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

    // "null", empty and "[]" all mean no groups
    @Nullable
    public String getGroupIds() {
        if (groupIds != null && (groupIds.equals(STRING_NULL_VALUE) || groupIds.isEmpty() || groupIds.equals(STRING_EMPTY_ARRAY))) {
            groupIds = null;
        }
        return groupIds;
    }

    public void setGroupIds(@Nonnull String groupIds) {
        this.groupIds = groupIds;
    }

    @Nonnull
    public String getPublishedAt() {
        if (publishedAt == null || publishedAt.equals(STRING_NULL_VALUE)) {
            publishedAt = "";
        }
        return publishedAt;
    }

    public void setPublishedAt(@Nonnull String publishedAt) {
        this.publishedAt = publishedAt;
    }

    @Nullable
    public Date getPublishedAtDate() {
        // getPublishedAt already maps null and "null" to "", so an absent date gives null here
        // without calling DateUtils.parseDate; any other value gives whatever parseDate returns.
        return getPublishedAt().isEmpty() ? null : DateUtils.parseDate(getPublishedAt());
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

    public String getTagsIds() {
        return tagsIds;
    }

    public void setTagsIds(String tagsIds) {
        this.tagsIds = tagsIds;
    }

    @Override
    public boolean getIsCommentsUnavailable() {
        // An unset flag is reported as false.
        if (isCommentsUnavailable == null) {
            return false;
        }
        return isCommentsUnavailable;
    }

    public void setIsCommentsUnavailable(Boolean isCommentsUnavailable) {
        this.isCommentsUnavailable = isCommentsUnavailable;
    }

    @Nonnull
    @Override
    public VideoCatalogItem getAsRealmObject() {
        // The item is already a RealmObject, so it returns itself.
        return this;
    }
}
