/*
 * Declares a realmGet$ and realmSet$ pair for each stored field of a social feed post, for the
 * Realm proxy of that model to implement.
 */
package io.realm;

public interface com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$text();
    public void realmSet$text(String value);
    /**
     * textNormalized is stored as its own String beside text, and nothing in this interface keeps
     * the two in step.
     */
    public String realmGet$textNormalized();
    public void realmSet$textNormalized(String value);
    /**
     * Attachments here are one String, not a list of linked objects as in the message interface.
     */
    public String realmGet$attachments();
    public void realmSet$attachments(String value);
    /**
     * ownerId and isCommentsUnavailable are boxed types, so either may hold null.
     */
    public Integer realmGet$ownerId();
    public void realmSet$ownerId(Integer value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
    public Boolean realmGet$isCommentsUnavailable();
    public void realmSet$isCommentsUnavailable(Boolean value);
    public String realmGet$compoundKey();
    public void realmSet$compoundKey(String value);
    public String realmGet$collectionName();
    public void realmSet$collectionName(String value);
    public String realmGet$externParams();
    public void realmSet$externParams(String value);
    public String realmGet$groupIds();
    public void realmSet$groupIds(String value);
}
