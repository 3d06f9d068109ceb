package io.realm;

/**
 * Each get/set pair mirrors one field of the model, so names and types must match the fields
 * the model class declares.
 */
public interface com_garnetec_core_dal_dto_NotificationItemRealmProxyInterface {
    public String realmGet$body();
    public void realmSet$body(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$data();
    public void realmSet$data(String value);
    public String realmGet$deepLink();
    public void realmSet$deepLink(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public Boolean realmGet$isDeleted();
    public void realmSet$isDeleted(Boolean value);
    public Boolean realmGet$isRead();
    public void realmSet$isRead(Boolean value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
}
