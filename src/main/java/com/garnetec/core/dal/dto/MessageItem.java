/*
 * Represents one chat message as a Realm object with id as its primary key, filled from JSON
 * through the Gson names roomID, localID and userID. Besides the persisted fields, it carries
 * previousMessageId, which Realm ignores and which exists only on this Java instance. The static
 * key names let queries address id, roomId and localId by string. LastMessageItem's copying
 * constructor reads each field through the public getters here. Accessors go through
 * realmGet$/realmSet$, which Realm's proxy overrides for managed objects.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.utilities.DateUtils;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_MessageItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MessageItem extends RealmObject implements com_garnetec_core_dal_dto_MessageItemRealmProxyInterface {
    /**
     * These field names are used for queries by string and must match the field names below, so
     * renaming a field means updating them too.
     */
    public static String REALM_KEY_TITLE = "id";
    public static String REALM_ROOM_KEY_TITLE = "roomId";
    public static String REALM_LOCAL_ID_TITLE = "localId";
    private static final String TAG = MessageItem.class.getSimpleName();
    @PrimaryKey
    private String id;

    private String updatedAt;
    private String createdAt;
    private String message;
    /**
     * Gson maps JSON roomID to this field, and setRoomID offers the same spelling as a setter.
     */
    @SerializedName("roomID")
    private String roomId;
    private Integer type;
    @SerializedName("localID")
    private String localId;
    @SerializedName("userID")
    private int userId;
    private RealmList<FileAttachment> attachments;
    private Boolean isSeen;

    /**
     * Ignored by Realm, so it is never stored and is lost once the object is saved and read back.
     * It is not transient, so Gson still reads and writes it.
     */
    @Ignore
    private String previousMessageId;

    public MessageItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Nonnull
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    @Nonnull
    public String getId() {
        return realmGet$id();
    }

    public void setId(@Nonnull String id) {
        realmSet$id(id);
    }

    @Nullable
    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    @Nullable
    public Date getCreatedAtDate() {
        // Null or empty strings return null without calling the parser, so "" gives null directly.
        // Any other string is parsed again on each call.
        if ((getCreatedAt() == null) || (getCreatedAt().isEmpty()))
            return null;
        return DateUtils.parseDate(getCreatedAt());
    }

    public void setCreatedAt(@Nonnull String createdAt) {
        realmSet$createdAt(createdAt);

    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        realmSet$updatedAt(updatedAt);

    }

    public String getMessage() {
        return realmGet$message();
    }

    public void setMessage(String messageValue) {
        realmSet$message(messageValue);
    }

    public String getRoomId() {
        return realmGet$roomId();
    }

    public void setRoomId(String roomIdValue) {
        realmSet$roomId(roomIdValue);
    }

    /**
     * Capitalized alias for the JSON spelling, delegating to setRoomId.
     */
    public void setRoomID(String roomIdValue) {
        setRoomId(roomIdValue);
    }

    public int getUserId() {
        return realmGet$userId();
    }

    public void setUserId(int userIdValue) {
        realmSet$userId(userIdValue);
    }

    public void setUserID(int userIdValue) {
        setUserId(userIdValue);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int typeValue) {
        realmSet$type(typeValue);
    }

    public String getLocalId() {
        return realmGet$localId();
    }

    public void setLocalId(String localIdValue) {
        realmSet$localId(localIdValue);
    }

    /**
     * Writes the raw accessor directly, with the same result as setLocalId.
     */
    public void setLocalID(String localIdValue) {
        realmSet$localId(localIdValue);
    }

    @Nullable
    public List<FileAttachment> getAttachments() {
        return realmGet$attachments();
    }

    /**
     * A non-null argument installs a new RealmList containing the given elements, so the caller's
     * list object is not kept and old attachments are dropped. A null argument clears the field.
     */
    public void setAttachments(@Nullable List<FileAttachment> attachmentsValue) {
        if (attachmentsValue != null) {
            realmSet$attachments(new RealmList<FileAttachment>());
            realmGet$attachments().addAll(attachmentsValue);
        } else {
            realmSet$attachments(null);
        }
    }

    @Nonnull
    public Boolean isSeen() {
        // A missing flag reads as false, so the getter keeps its @Nonnull promise without
        // writing to the object.
        if (realmGet$isSeen() == null)
            return false;
        return realmGet$isSeen();
    }

    public void setSeen(Boolean seenValue) {
        realmSet$isSeen(seenValue);
    }

    public String getPreviousMessageId() {
        return previousMessageId;
    }

    /**
     * This is a plain field rather than a Realm accessor. On a managed object the value is kept
     * only by this Java instance, and another query result for the same row will not see it.
     */
    public void setPreviousMessageId(String previousMessageId) {
        this.previousMessageId = previousMessageId;
    }

    /**
     * Unmanaged field accessors. On managed instances Realm's proxy overrides them, and the
     * setters then need a write transaction.
     */
    @Override
    public RealmList realmGet$attachments() {
        return this.attachments;
    }

    @Override
    public String realmGet$createdAt() {
        return this.createdAt;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public Boolean realmGet$isSeen() {
        return this.isSeen;
    }

    @Override
    public String realmGet$localId() {
        return this.localId;
    }

    @Override
    public String realmGet$message() {
        return this.message;
    }

    @Override
    public String realmGet$roomId() {
        return this.roomId;
    }

    @Override
    public Integer realmGet$type() {
        return this.type;
    }

    @Override
    public String realmGet$updatedAt() {
        return this.updatedAt;
    }

    @Override
    public int realmGet$userId() {
        return this.userId;
    }

    @Override
    public void realmSet$attachments(RealmList value) {
        this.attachments = value;
    }

    @Override
    public void realmSet$createdAt(String value) {
        this.createdAt = value;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public void realmSet$isSeen(Boolean value) {
        this.isSeen = value;
    }

    @Override
    public void realmSet$localId(String value) {
        this.localId = value;
    }

    @Override
    public void realmSet$message(String value) {
        this.message = value;
    }

    @Override
    public void realmSet$roomId(String value) {
        this.roomId = value;
    }

    @Override
    public void realmSet$type(Integer value) {
        this.type = value;
    }

    @Override
    public void realmSet$updatedAt(String value) {
        this.updatedAt = value;
    }

    @Override
    public void realmSet$userId(int value) {
        this.userId = value;
    }
}
