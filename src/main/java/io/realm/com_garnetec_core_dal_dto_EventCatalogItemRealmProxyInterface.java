package io.realm;

import java.util.Date;

/**
 * Each get/set pair mirrors one field of the model, so names and types must match the fields
 * the model class declares.
 */
public interface com_garnetec_core_dal_dto_EventCatalogItemRealmProxyInterface {
    public String realmGet$areaId();
    public void realmSet$areaId(String value);
    public Date realmGet$beginAt();
    public void realmSet$beginAt(Date value);
    public String realmGet$collectionName();
    public void realmSet$collectionName(String value);
    public String realmGet$compoundKey();
    public void realmSet$compoundKey(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$descriptionNormalized();
    public void realmSet$descriptionNormalized(String value);
    public Date realmGet$endAt();
    public void realmSet$endAt(Date value);
    public String realmGet$externParams();
    public void realmSet$externParams(String value);
    public String realmGet$groupIds();
    public void realmSet$groupIds(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$imageFileId();
    public void realmSet$imageFileId(String value);
    public Boolean realmGet$isApproximateTime();
    public void realmSet$isApproximateTime(Boolean value);
    public Boolean realmGet$isCanceled();
    public void realmSet$isCanceled(Boolean value);
    public Boolean realmGet$isCommentsUnavailable();
    public void realmSet$isCommentsUnavailable(Boolean value);
    public Integer realmGet$orderIndex();
    public void realmSet$orderIndex(Integer value);
    public String realmGet$organizerEmail();
    public void realmSet$organizerEmail(String value);
    public String realmGet$promoDescription();
    public void realmSet$promoDescription(String value);
    public String realmGet$registrationType();
    public void realmSet$registrationType(String value);
    public String realmGet$tagsIds();
    public void realmSet$tagsIds(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$titleNormalized();
    public void realmSet$titleNormalized(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
    public String realmGet$viewParams();
    public void realmSet$viewParams(String value);
}
