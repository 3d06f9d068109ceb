package io.realm;

/**
 * Each get/set pair mirrors one field of the model, so names and types must match the fields
 * the model class declares.
 */
public interface com_garnetec_core_dal_dto_LastMessageItemRealmProxyInterface {
    public RealmList realmGet$attachments();
    public void realmSet$attachments(RealmList value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public Boolean realmGet$isSeen();
    public void realmSet$isSeen(Boolean value);
    public String realmGet$localId();
    public void realmSet$localId(String value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public String realmGet$roomId();
    public void realmSet$roomId(String value);
    public Integer realmGet$type();
    public void realmSet$type(Integer value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
    public int realmGet$userId();
    public void realmSet$userId(int value);
}
