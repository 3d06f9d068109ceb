package io.realm;

/**
 * Each get/set pair mirrors one field of the model, so names and types must match the fields
 * the model class declares.
 */
public interface com_garnetec_core_dal_dto_ItemRealmProxyInterface {
    public String realmGet$collectionName();
    public void realmSet$collectionName(String value);
    public String realmGet$compoundKey();
    public void realmSet$compoundKey(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$externParams();
    public void realmSet$externParams(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
}
