/*
 * Holds per-object view statistics as a Realm row keyed only by schemaId and objectId, so the key
 * is the same for every row about one object. The two id setters rebuild the key, but the
 * constructor does not, so the key stays null until one of them runs. The getters fill in missing
 * values: an absent viewed flag counts as true, and a viewed object reports at least one view.
 */
package com.garnetec.core.utilities.viewtracking.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Dto to store information about object views.
 */
public class ObjectViewInfo extends RealmObject {
    @Ignore
    public static final transient String COMPOUND_KEY_TITLE = "compoundKey";

    @SuppressWarnings("SpellCheckingInspection")
    @PrimaryKey
    private String compoundKey;
    private String schemaId;
    private String objectId;
    private Integer viewsCount;
    /**
     * Read from and written to JSON under the name viewedByCurrentUser.
     */
    @SerializedName("viewedByCurrentUser")
    private Boolean isViewed;
    private Date updateTime;

    public ObjectViewInfo() {
        // A new instance starts at zero views and marked viewed, which getViewsCount reports as 1.
        setViewsCount(0);
        setViewed(true);
    }

    /**
     * Method to generate compound key for primary key with updating.
     */
    public void generateCompoundKey() {
        this.compoundKey = DataBaseItemsUtils.getCompoundKeyValue(schemaId, objectId);
    }

    public String getCompoundKey() {
        return compoundKey;
    }

    public void setCompoundKey(String compoundKey) {
        this.compoundKey = compoundKey;
    }

    public String getSchemaId() {
        return schemaId;
    }

    public void setSchemaId(String schemaId) {
        this.schemaId = schemaId;
        generateCompoundKey();
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
        generateCompoundKey();
    }

    @Nonnull
    public Integer getViewsCount() {
        // A missing count reads as zero; the field is left as it is.
        if (viewsCount == null)
            return isViewed() ? 1 : 0;
        // A viewed object never reports fewer than one view; for example a stored 0 with the flag
        // true or null returns 1, while 0 with the flag false returns 0.
        if (viewsCount == 0 && isViewed())
            return 1;
        else
            return viewsCount;
    }

    public void setViewsCount(Integer viewsCount) {
        this.viewsCount = viewsCount;
    }

    @Nonnull
    public Boolean isViewed() {
        // A missing flag counts as viewed.
        if (isViewed == null)
            return true;
        return this.isViewed;
    }

    public void setViewed(Boolean viewed) {
        isViewed = viewed;
    }

    @Nullable
    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
