/*
 * Holds one view event on an object as a locally stored Realm row, keyed by a compound key built
 * from all five tracked values. The key-building constructor and every value setter end with
 * generateCompoundKey, so the key follows each change, while setCompoundKey alone writes the key
 * directly without rebuilding it. The view type is kept as its enum name string and read back
 * through valueOf.
 */
package com.garnetec.core.utilities.viewtracking.dto;

import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.google.gson.annotations.Expose;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * Dto to store view event on object to local database.
 */
public class ObjectViewEvent extends RealmObject {
    @Ignore
    public static final transient String COMPOUND_KEY_TITLE= "compoundKey";

    @SuppressWarnings("SpellCheckingInspection")
    @PrimaryKey
    private String compoundKey;
    @Expose
    private String schemaId;
    @Expose
    private String objectId;
    @Expose
    private String viewType;
    @Expose
    private Date dateTime;
    @Expose
    private String clientKey;


    public ObjectViewEvent() {
    }

    public ObjectViewEvent(String schemaId, String objectId, ViewType viewType, Date dateTime, String clientKey) {
        this.schemaId = schemaId;
        this.objectId = objectId;
        this.viewType = viewType.toString();
        this.dateTime = dateTime;
        this.clientKey = clientKey;
        generateCompoundKey();
    }

    /**
     * Method to generate compound key for primary key with updating.
     */
    public void generateCompoundKey() {
        // Combines schemaId and objectId first, then the pair of clientKey and dateTime text, then
        // viewType, each step through getCompoundKeyValue; dateTime must be non-null whenever this
        // runs, since its toString call would otherwise throw.
        this.compoundKey = DataBaseItemsUtils.getCompoundKeyValue(schemaId, objectId);
        this.compoundKey = DataBaseItemsUtils.getCompoundKeyValue(compoundKey, DataBaseItemsUtils.getCompoundKeyValue(clientKey, dateTime.toString()));
        this.compoundKey = DataBaseItemsUtils.getCompoundKeyValue(compoundKey, viewType);
    }

    /**
     * Read action type
     */
    public enum ViewType {
        begin,
        inProgress,
        end;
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

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
        generateCompoundKey();
    }

    @SuppressWarnings("unused")
    public ViewType getReadActionAsEnum() {
        // Throws IllegalArgumentException if the stored string is not exactly begin, inProgress or
        // end.
        return ViewType.valueOf(viewType);
    }

    public void setReadActionAsEnum(ViewType viewType) {
        this.viewType = viewType.toString();
        generateCompoundKey();
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
        generateCompoundKey();
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
        generateCompoundKey();
    }
}
