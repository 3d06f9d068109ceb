package io.realm;

/**
 * Each get/set pair mirrors one field of the model, so names and types must match the fields
 * the model class declares.
 */
public interface com_garnetec_core_dal_dto_OnDemandItemInfoRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$updateTime();
    public void realmSet$updateTime(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
}
