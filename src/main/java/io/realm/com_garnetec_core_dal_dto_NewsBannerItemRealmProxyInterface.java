package io.realm;

/**
 * Each get/set pair mirrors one field of the model, so names and types must match the fields
 * the model class declares.
 */
public interface com_garnetec_core_dal_dto_NewsBannerItemRealmProxyInterface {
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$deepLink();
    public void realmSet$deepLink(String value);
    public String realmGet$imageFileId();
    public void realmSet$imageFileId(String value);
    public Integer realmGet$orderIndex();
    public void realmSet$orderIndex(Integer value);
    public String realmGet$titleNormalized();
    public void realmSet$titleNormalized(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$compoundKey();
    public void realmSet$compoundKey(String value);
    public String realmGet$collectionName();
    public void realmSet$collectionName(String value);
    public String realmGet$externParams();
    public void realmSet$externParams(String value);
    public String realmGet$groupIds();
    public void realmSet$groupIds(String value);
}
