/*
 * Stores one tag as a Realm record with a title, color, order index, optional parent id and group
 * ids, and also implements TagFilter.RecyclerTagItem. Setting the id or the collection name
 * rebuilds the compound primary key from both, and the extern params text is parsed into a
 * transient map through DataBaseItemsUtils when first needed or whenever it is set. The getters
 * normalise placeholder values: a "null" title becomes "", a "null" color becomes null, and group
 * ids of "null", "" or "[]" become null. The realmGet$/realmSet$ methods read and write the
 * backing fields used by the public accessors.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.controls.TagFilter;
import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.google.gson.annotations.JsonAdapter;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_TagItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TagItem extends RealmObject implements DataBaseItem<TagItem>, TagFilter.RecyclerTagItem,
        com_garnetec_core_dal_dto_TagItemRealmProxyInterface {
    /**
     * Primary key built from id and collectionName. setId, setCollectionName and
     * generateCompoundKey keep it current.
     */
    @PrimaryKey
    private String compoundKey;
    private String externParams;
    private String updatedAt;
    private String collectionName;
    private String id;
    private String createdAt;
    private String title;
    private String color;
    /**
     * The order index is boxed, so it can be stored as null, and callers of getOrderIndex must
     * handle that case.
     */
    private Integer orderIndex;
    /**
     * Nullable. setParentId accepts null and stores it as given.
     */
    private String parentId;
    /**
     * Group ids are stored as one indexed string, and getGroupIds lists the values treated as
     * empty.
     */
    @JsonAdapter(ArrayStringDeserializer.class)
    @Index
    private String groupIds;
    /**
     * Not persisted or serialized. getExternParamsMap fills it lazily from externParams, and
     * setExternParams refreshes it at once.
     */
    @Ignore
    private transient HashMap<String, String> externParamsMap;
    @Ignore
    private static final String STRING_NULL_VALUE = "null";
    @Ignore
    private static final String STRING_EMPTY_ARRAY = "[]";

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
    public void setExternParams(@Nonnull String extern) {
        realmSet$externParams(extern);
        // The map is refreshed right away because getExternParamsMap only rebuilds it while it is
        // empty.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    public TagItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        externParamsMap = new HashMap<>();
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        realmSet$collectionName(collectionName);
        // Either setId or this setter may run first, and the key is complete once both have run.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Nonnull
    @Override
    public String getUpdatedAt() {
        return realmGet$updatedAt();    }

    public void setCompoundKey(@Nonnull String key) {
        realmSet$compoundKey(key);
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
    public String getCollectionName() {
        return realmGet$collectionName();
    }

    @Nonnull
    @Override
    public HashMap<String, String> getExternParamsMap() {
        // The map is built on first demand, and a map left empty by parsing is tried again on each
        // call.
        if (externParamsMap.size() == 0) {
            DataBaseItemsUtils.updateExternParamsMap(this);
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

    @Nonnull
    public String getTitle() {
        // Null and the literal "null" are returned as "", which keeps the @Nonnull
        // contract.
        if (realmGet$title() == null || realmGet$title().equals(STRING_NULL_VALUE)){
            return "";
        }
        return realmGet$title();
    }

    public void setTitle(@Nonnull String title) {
        realmSet$title(title);
    }

    @Nullable
    public String getColor() {
        // Only the literal "null" is mapped to null. An empty string is returned as stored, unlike
        // in getGroupIds.
        if (realmGet$color() != null && realmGet$color().equals(STRING_NULL_VALUE)){
            return null;
        }
        return realmGet$color();
    }

    public void setColor(@Nonnull String color) {
        realmSet$color(color);
    }

    @Nullable
    public Integer getOrderIndex() {
        return realmGet$orderIndex();
    }

    public void setOrderIndex(Integer orderIndex) {
        realmSet$orderIndex(orderIndex);
    }

    @Nullable
    public String getParentId() {
        return realmGet$parentId();
    }

    public void setParentId(@Nullable String parentId) {
        realmSet$parentId(parentId);
    }

    @Nullable
    public String getGroupIds() {
        // "null", "" and "[]" all mean no groups. They are returned as null, so
        // callers need only a null check.
        if (realmGet$groupIds() != null && (realmGet$groupIds().equals(STRING_NULL_VALUE) || realmGet$groupIds().isEmpty() || realmGet$groupIds().equals(STRING_EMPTY_ARRAY))) {
            return null;
        }
        return realmGet$groupIds();
    }

    public void setGroupIds(@Nonnull String groupIds) {
        realmSet$groupIds(groupIds);
    }

    @Nonnull
    @Override
    public TagItem getAsRealmObject() {
        // The record is already a RealmObject, so it is returned as its own Realm form.
        return this;
    }

    @Override
    public String realmGet$collectionName() {
        return this.collectionName;
    }

    @Override
    public String realmGet$color() {
        return this.color;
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
    public String realmGet$groupIds() {
        return this.groupIds;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public Integer realmGet$orderIndex() {
        return this.orderIndex;
    }

    @Override
    public String realmGet$parentId() {
        return this.parentId;
    }

    @Override
    public String realmGet$title() {
        return this.title;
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
    public void realmSet$color(String value) {
        this.color = value;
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
    public void realmSet$groupIds(String value) {
        this.groupIds = value;
    }

    @Override
    public void realmSet$id(String value) {
        this.id= value;
    }

    @Override
    public void realmSet$orderIndex(Integer value) {
        this.orderIndex = value;
    }

    @Override
    public void realmSet$parentId(String value) {
        this.parentId = value;
    }

    @Override
    public void realmSet$title(String value) {
        this.title = value;
    }

    @Override
    public void realmSet$updatedAt(String value) {
        this.updatedAt = value;
    }
}
