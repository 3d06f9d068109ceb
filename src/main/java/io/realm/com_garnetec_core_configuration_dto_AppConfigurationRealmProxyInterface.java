package io.realm;

/**
 * Each get/set pair mirrors one field of the model, so names and types must match the fields
 * the model class declares.
 */
public interface com_garnetec_core_configuration_dto_AppConfigurationRealmProxyInterface {
    public String realmGet$authForm();
    public void realmSet$authForm(String value);
    public RealmList realmGet$availableLanguages();
    public void realmSet$availableLanguages(RealmList value);
    public String realmGet$colorSchemeString();
    public void realmSet$colorSchemeString(String value);
    public String realmGet$commonCss();
    public void realmSet$commonCss(String value);
    public RealmList realmGet$dataSettings();
    public void realmSet$dataSettings(RealmList value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public boolean realmGet$isTest();
    public void realmSet$isTest(boolean value);
    public String realmGet$publishedForString();
    public void realmSet$publishedForString(String value);
    public int realmGet$rootActorId();
    public void realmSet$rootActorId(int value);
    public RealmList realmGet$servicesParams();
    public void realmSet$servicesParams(RealmList value);
    public String realmGet$title();
    public void realmSet$title(String value);
}
