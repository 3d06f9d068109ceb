package com.garnetec.core.utilities.comments.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class CommentCountInfo extends RealmObject {
    @Ignore
    public static final transient String COMPOUND_KEY_TITLE = "compoundKey";

    @PrimaryKey
    private String compoundKey;
    @Nullable
    private Integer count;
    @Nullable
    private String schemaId;
    @Nullable
    private String objectId;
    @Nullable
    private Date updateTime;

    public CommentCountInfo() {
        setCount(0);
    }

    public void generateCompoundKey() {
        setCompoundKey(DataBaseItemsUtils.getCompoundKeyValue(getSchemaId(), getObjectId()));
    }

    /**
     * Get count of comments
     * @return Number of comments
     */
    @Nonnull
    public Integer getCount() {
        return count;
    }

    /**
     * Set count of comments
     * @param count - number of comments
     */
    public void setCount(@Nullable Integer count) {
        this.count = count;
    }

    /**
     * Get schemaId associated with this CommentCountInfo
     * @return schemaId associated with this CommentCountInfo
     */
    @Nullable
    public String getSchemaId() {
        return schemaId;
    }

    /**
     * Set associated schemaId
     * @param schemaId - Schema ID
     */
    public void setSchemaId(@Nullable String schemaId) {
        this.schemaId = schemaId;
        generateCompoundKey();
    }

    /**
     * Get id of object associated with this CommentCountInfo
     * @return id of object associated with this CommentCountInfo
     */
    @Nullable
    public String getObjectId() {
        return objectId;
    }

    /**
     * Set associated objectId
     * @param objectId - Object ID
     */
    public void setObjectId(@Nullable String objectId) {
        this.objectId = objectId;
        generateCompoundKey();
    }

    /**
     * Get datetime corresponding to the last update of count
     * @return datetime corresponding to the last update of count
     */
    @Nullable
    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Set associated time of count update
     * @param timestamp - time of count update
     */
    public void setUpdateTime(@Nullable Date timestamp) {
        updateTime = timestamp;
    }

    /**
     * Returns compound key corresponding to schemaId and objectId pair
     *
     * @return returns compound key
     */
    public String getCompoundKey() {
        return compoundKey;
    }


    /**
     * Sets compound key
     *
     * @param compoundKey - compound key corresponding to schemaId and objectId
     */
    public void setCompoundKey(String compoundKey) {
        this.compoundKey = compoundKey;
    }
}
