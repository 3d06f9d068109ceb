/*
 * Keeps a snapshot of the newest message of a chat room as its own Realm object, built field by
 * field from a MessageItem through the copying constructor. It stores the same persisted fields as
 * a message, with the Gson names roomID, localID and userID. It also holds two in-memory caches:
 * the author's profile and a generated text. For join and leave events with no stored message,
 * getMessage calls getActionText, which resolves the author through getAuthorProfile, picks a
 * localized phrase by type and caches the joined result. Accessors go through realmGet$/realmSet$,
 * which Realm's proxy overrides on managed objects.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_LastMessageItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LastMessageItem extends RealmObject
        implements com_garnetec_core_dal_dto_LastMessageItemRealmProxyInterface {
    /**
     * Name of the primary key field, for lookups that query by field name.
     */
    public static String REALM_KEY_TITLE = "id";
    private static final String TAG = MessageItem.class.getSimpleName();
    private static final String LOCALIZATION_NEW_USER_MESSAGE = "NewUserMessage";
    private static final String LOCALIZATION_USER_LEFT_MESSAGE = "UserLeftMessage";
    /**
     * When the object is built from a MessageItem, it takes that message's id, so the snapshot
     * shares its key value.
     */
    @PrimaryKey
    private String id;

    private String updatedAt;
    private String createdAt;
    private String message;
    @SerializedName("roomID")
    private String roomId;
    private Integer type;
    @SerializedName("localID")
    private String localId;
    /**
     * This field is primitive, so JSON without userID leaves it at 0.
     */
    @SerializedName("userID")
    private int userId;
    private RealmList<FileAttachment> attachments;
    private Boolean isSeen;
    /**
     * Neither cache is stored in Realm or serialized. Both are filled on demand and live only as
     * long as this Java instance.
     */
    @Ignore
    private transient UserProfileItem authorProfile;
    @Ignore
    private transient String actionText;


    public LastMessageItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Each field is copied through the setters, so the snapshot's scalar fields do not follow
     * later edits to messageItem. previousMessageId, which MessageItem keeps only in memory, is
     * not carried over.
     */
    public LastMessageItem(MessageItem messageItem) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setId(messageItem.getId());
        setType(messageItem.getType());
        setUpdatedAt(messageItem.getUpdatedAt());
        setCreatedAt(messageItem.getCreatedAt());
        setLocalId(messageItem.getLocalId());
        setMessage(messageItem.getMessage());
        setRoomId(messageItem.getRoomId());
        setUserId(messageItem.getUserId());
        // isSeen() on the source reads a null as false. The copy therefore never receives null.
        setSeen(messageItem.isSeen());
        // Goes through setAttachments, which puts the source elements into a new RealmList instead
        // of reusing the source list.
        setAttachments(messageItem.getAttachments());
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

    @Nonnull
    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    @Nullable
    public Date getCreatedAtDate() {
        // Parses the raw string on each call; no parsed date is cached.
        return DateUtils.parseDate(getCreatedAt());
    }

    public void setCreatedAt(@Nonnull String createdAt) {
        realmSet$createdAt(createdAt);

    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        realmSet$updatedAt(updatedAt);

    }

    public String getMessage() {
        // Types 1000 (user joined) and 1001 (user left) get a generated text when empty
        if (((realmGet$message() == null) || (realmGet$message().isEmpty())) && (getType() == 1001 || getType() == 1000)) {
            return getActionText();
        }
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
     * Alternative spelling matching the JSON key roomID; it stores into the same field as
     * setRoomId.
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

    /**
     * Alternative spelling matching the JSON key userID, delegating to setUserId.
     */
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
     * Writes the raw accessor directly, with the same effect as setLocalId.
     */
    public void setLocalID(String localIdValue) {
        realmSet$localId(localIdValue);
    }

    @Nullable
    public List<FileAttachment> getAttachments() {
        return realmGet$attachments();
    }

    /**
     * A non-null argument replaces the stored list with a fresh RealmList holding the same
     * elements, so old contents are dropped rather than merged. A null argument clears the field.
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
        // A missing flag reads as false, so the getter can keep its @Nonnull promise.
        if (realmGet$isSeen() == null)
            return false;
        return realmGet$isSeen();
    }

    public void setSeen(Boolean seenValue) {
        realmSet$isSeen(seenValue);
    }

    /**
     * The text is built only once. After the first call the cached text is returned, even if the
     * author's profile, the type or the language changes later. Example: an author named N with
     * type 1000 gives N, a space, then the localized NewUserMessage phrase. Any type other than
     * 1000 gets the UserLeftMessage phrase.
     */
    private String getActionText() {

        if (actionText == null) {
            String authorName;
            // A missing profile falls back to the manager's unknown-user title instead of failing.
            if (getAuthorProfile() != null)
                authorName = getAuthorProfile().getNameText();
            else
                authorName = UserProfileManager.getInstance().getUnknownUserTitle();

            String actionString;
            if (getType() == 1000)
                actionString = LocalizationManager.getClassLocalizedString(MessengerChatActor.class, LOCALIZATION_NEW_USER_MESSAGE);
            else
                actionString = LocalizationManager.getClassLocalizedString(MessengerChatActor.class, LOCALIZATION_USER_LEFT_MESSAGE);

            actionText = authorName + " " + actionString;
        }

        return actionText;
    }

    private UserProfileItem getAuthorProfile() {
        if (this.authorProfile == null) {
            // Messages by the signed-in user use the current profile; all others are looked up in
            // the cache. The cache may return null, and then the lookup is repeated on the next
            // call, because only a non-null result stays cached.
            if (getUserId() != AuthenticationManager.getInstance().getUserId())
                this.authorProfile = UserProfileManager.getInstance().getUserProfileFromCache(getUserId());
            else
                this.authorProfile = UserProfileManager.getInstance().getCurrentUserProfile();
        }
        return this.authorProfile;
    }

    /**
     * Field accessors for the unmanaged case. Realm's generated proxy overrides them on managed
     * objects, where the setters then need a write transaction.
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
