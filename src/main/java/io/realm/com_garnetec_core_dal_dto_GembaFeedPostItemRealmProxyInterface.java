package io.realm;

import java.util.Date;

/**
 * Each get/set pair mirrors one field of the model, so names and types must match the fields
 * the model class declares.
 */
public interface com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxyInterface {
    public String realmGet$area();
    public void realmSet$area(String value);
    public String realmGet$areaNormalized();
    public void realmSet$areaNormalized(String value);
    public String realmGet$attachments();
    public void realmSet$attachments(String value);
    public String realmGet$collectionName();
    public void realmSet$collectionName(String value);
    public String realmGet$compoundKey();
    public void realmSet$compoundKey(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public Date realmGet$date();
    public void realmSet$date(Date value);
    public String realmGet$externParams();
    public void realmSet$externParams(String value);
    public String realmGet$groupIds();
    public void realmSet$groupIds(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public Boolean realmGet$isCommentsUnavailable();
    public void realmSet$isCommentsUnavailable(Boolean value);
    public Integer realmGet$ownerId();
    public void realmSet$ownerId(Integer value);
    public String realmGet$report();
    public void realmSet$report(String value);
    public String realmGet$task();
    public void realmSet$task(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$titleNormalized();
    public void realmSet$titleNormalized(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
}
