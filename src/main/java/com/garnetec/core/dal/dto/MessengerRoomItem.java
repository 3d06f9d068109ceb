/*
 * Holds one messenger room as a Realm-persisted record that Gson can also fill from JSON. Every
 * public accessor goes through a realmGet$/realmSet$ pair instead of touching a field directly.
 * The room type is stored as a plain string, and a transient enum cache is built from it on first
 * use. Getters turn absent-looking values into a single form: the text "null" and "" become null,
 * and missing counts become 0. getTitle depends on the type enum, so a stored type must name one
 * of the enum constants.
 */
package com.garnetec.core.dal.dto;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_MessengerRoomItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class MessengerRoomItem extends RealmObject
        implements com_garnetec_core_dal_dto_MessengerRoomItemRealmProxyInterface {

    /**
     * Holds "id", the name of the primary-key field, not the title field.
     */
    public static String REALM_KEY_TITLE = "id";
    /**
     * The literal text "null" that the string getters treat as an absent value.
     */
    @Ignore
    private static final String STRING_NULL_VALUE = "null";

    @PrimaryKey
    private String id;
    private String title;
    private String subtitle;
    private LastMessageItem lastMessage;
    private String type;
    private String createdAt;
    private String updatedAt;
    /**
     * Maps the JSON key "isHidden" onto this field, whose own name differs.
     */
    @SerializedName("isHidden")
    private Boolean hidden;
    private Boolean notifications;
    private String groupId;
    private Integer userId;
    @Ignore
    private transient MessengerRoomType messengerRoomType;
    private Integer ownerId;
    private Boolean isMember;
    private Integer membersCount;
    private Integer unreadCount;


    public MessengerRoomItem() {
        // Realm proxies need their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }


    /**
     * Constant names must match the stored type strings exactly. valueOf is case-sensitive, and
     * setMessengerRoomType writes the name back, so "direct" maps to direct and back again.
     */
    public enum MessengerRoomType {
        publicGroup, privateGroup, direct, channel
    }

    public MessengerRoomType getMessengerRoomType() {
        // Filled lazily. valueOf throws IllegalArgumentException for a type string outside the
        // four names, and NullPointerException when the type is null.
        if (messengerRoomType == null) {
            messengerRoomType = MessengerRoomType.valueOf(getType());
        }
        return messengerRoomType;
    }

    /**
     * Writes both the cache and the stored string so the two agree afterwards. A null argument is
     * cached and then throws at toString before the string is written.
     */
    public void setMessengerRoomType(MessengerRoomType messengerRoomType) {
        this.messengerRoomType = messengerRoomType;
        realmSet$type(messengerRoomType.toString());
    }

    @Nullable
    public String getTitle() {
        // The literal "null" and "" are returned as null. Direct rooms always report a null
        // title. Because this also calls getMessengerRoomType, reading a title can throw on an
        // unknown type.
        if ((realmGet$title() != null && (realmGet$title().equals(STRING_NULL_VALUE) || realmGet$title().isEmpty()))
                || getMessengerRoomType() == MessengerRoomType.direct) {
            return null;
        }
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    /**
     * Unboxes the stored Integer, so a room whose ownerId was never set throws
     * NullPointerException here. isNotifications and isMember unbox the same way.
     */
    public int getOwnerId() {
        return realmGet$ownerId();
    }

    public void setOwnerId(int ownerId) {
        realmSet$ownerId(ownerId);
    }

    public LastMessageItem getLastMessage() {
        return realmGet$lastMessage();
    }

    public void setLastMessage(LastMessageItem lastMessage) {
        realmSet$lastMessage(lastMessage);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public boolean isNotifications() {
        return realmGet$notifications();
    }

    public void setNotifications(boolean notifications) {
        realmSet$notifications(notifications);
    }

    /**
     * Returns the boxed value, so null passes through to the caller unchanged.
     */
    public Boolean isHidden() {
        return realmGet$hidden();
    }

    public void setHidden(Boolean hidden) {
        realmSet$hidden(hidden);
    }

    @Nullable
    public String getGroupId() {
        return realmGet$groupId();
    }

    public void setGroupId(String groupId) {
        realmSet$groupId(groupId);
    }

    public Integer getUserId() {
        return realmGet$userId();
    }

    public void setUserId(Integer userId) {
        realmSet$userId(userId);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public boolean isMember() {
        return realmGet$isMember();
    }

    public void setMember(boolean member) {
        realmSet$isMember(member);
    }

    public String getSubtitle() {
        // Uses the same absent-value rule as getTitle but with no check on the room type. For
        // example, "" and "null" both return null, and "Team" is returned as is.
        if (realmGet$subtitle() != null && (realmGet$subtitle().equals(STRING_NULL_VALUE) || realmGet$subtitle().isEmpty())) {
            return null;
        }
        return realmGet$subtitle();
    }

    public void setSubtitle(String subtitle) {
        realmSet$subtitle(subtitle);
    }

    @Nonnull
    public Integer getMembersCount() {
        // A missing count is returned as 0, so callers never see null, which keeps @Nonnull true.
        if (realmGet$membersCount() == null) {
            return 0;
        }
        return realmGet$membersCount();
    }

    public void setMembersCount(Integer membersCount) {
        realmSet$membersCount(membersCount);
    }

    @Nonnull
    public Integer getUnreadCount() {
        // Same null-to-0 rule as getMembersCount. For example, a room with no stored unread count
        // reports 0.
        if (realmGet$unreadCount() == null) {
            return 0;
        }
        return realmGet$unreadCount();
    }

    public void setUnreadCount(Integer unreadCount) {
        realmSet$unreadCount(unreadCount);
    }

    /**
     * The realmGet$/realmSet$ pairs below read and write the fields only on an unmanaged object.
     * On a managed object, Realm's generated proxy overrides them to go to the database, which is
     * why the public accessors above call these and never the fields.
     */
    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$type(String value) {
        type = value;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String value) {
        id = value;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String value) {
        title = value;
    }

    @Override
    public Integer realmGet$ownerId() {
        return ownerId;
    }

    @Override
    public void realmSet$ownerId(Integer value) {
        ownerId = value;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$updatedAt(String value) {
        updatedAt = value;
    }

    @Override
    public LastMessageItem realmGet$lastMessage() {
        return lastMessage;
    }

    @Override
    public void realmSet$lastMessage(LastMessageItem value) {
        this.lastMessage = value;
    }

    @Override
    public String realmGet$subtitle() {
        return subtitle;
    }

    @Override
    public void realmSet$subtitle(String value) {
        subtitle = value;
    }

    @Override
    public Boolean realmGet$hidden() {
        return hidden;
    }

    @Override
    public void realmSet$hidden(Boolean value) {
        hidden = value;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public void realmSet$createdAt(String value) {
        createdAt = value;
    }

    @Override
    public Boolean realmGet$isMember() {
        return isMember;
    }

    @Override
    public void realmSet$isMember(Boolean value) {
        isMember = value;
    }

    @Override
    public Integer realmGet$unreadCount() {
        return unreadCount;
    }

    @Override
    public void realmSet$unreadCount(Integer value) {
        unreadCount = value;
    }

    @Override
    public Integer realmGet$membersCount() {
        return membersCount;
    }

    @Override
    public void realmSet$membersCount(Integer value) {
        membersCount = value;
    }

    @Override
    public Boolean realmGet$notifications() {
        return notifications;
    }

    @Override
    public void realmSet$notifications(Boolean value) {
        notifications = value;
    }

    @Override
    public String realmGet$groupId() {
        return groupId;
    }

    @Override
    public void realmSet$groupId(String value) {
        groupId = value;
    }

    @Override
    public Integer realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$userId(Integer value) {
        this.userId = value;
    }

}
