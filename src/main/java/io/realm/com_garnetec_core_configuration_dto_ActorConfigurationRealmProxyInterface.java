package io.realm;

/**
 * Each get/set pair mirrors one field of the model, so names and types must match the fields
 * the model class declares.
 */
public interface com_garnetec_core_configuration_dto_ActorConfigurationRealmProxyInterface {
    public int realmGet$key();
    public void realmSet$key(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$paramsString();
    public void realmSet$paramsString(String value);
}
