package io.realm;

import com.garnetec.core.dal.dto.LastMessageItem;

/**
 * Each get/set pair mirrors one field of the model, so names and types must match the fields
 * the model class declares.
 */
public interface com_garnetec_core_dal_dto_MessengerRoomItemRealmProxyInterface {
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public Integer realmGet$ownerId();
    public void realmSet$ownerId(Integer value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
    public LastMessageItem realmGet$lastMessage();
    public void realmSet$lastMessage(LastMessageItem value);
    public String realmGet$subtitle();
    public void realmSet$subtitle(String value);
    public Boolean realmGet$hidden();
    public void realmSet$hidden(Boolean value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public Boolean realmGet$isMember();
    public void realmSet$isMember(Boolean value);
    public Integer realmGet$unreadCount();
    public void realmSet$unreadCount(Integer value);
    public Integer realmGet$membersCount();
    public void realmSet$membersCount(Integer value);
    public Boolean realmGet$notifications();
    public void realmSet$notifications(Boolean value);
    public String realmGet$groupId();
    public void realmSet$groupId(String value);
    public Integer realmGet$userId();
    public void realmSet$userId(Integer value);
}
