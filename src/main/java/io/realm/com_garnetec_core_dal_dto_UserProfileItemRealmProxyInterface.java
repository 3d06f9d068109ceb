/*
 * Declares a realmGet$ and realmSet$ pair for each stored field of a user profile, for the Realm
 * proxy of that model to implement. Its compoundKey, collectionName, externParams and groupIds
 * accessors have the same names and types as those in the feed post interface.
 */
package io.realm;

public interface com_garnetec_core_dal_dto_UserProfileItemRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    /**
     * userId and orderIndex are boxed Integer, so either may be null.
     */
    public Integer realmGet$userId();
    public void realmSet$userId(Integer value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    /**
     * Each Normalized field is stored as a separate String next to its raw field, and nothing in
     * this interface keeps the pair in step.
     */
    public String realmGet$firstNameNormalized();
    public void realmSet$firstNameNormalized(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$lastNameNormalized();
    public void realmSet$lastNameNormalized(String value);
    public String realmGet$photoFileId();
    public void realmSet$photoFileId(String value);
    public String realmGet$company();
    public void realmSet$company(String value);
    public String realmGet$companyNormalized();
    public void realmSet$companyNormalized(String value);
    public String realmGet$position();
    public void realmSet$position(String value);
    public String realmGet$positionNormalized();
    public void realmSet$positionNormalized(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String value);
    /**
     * tagsIds, like relatedUserProfileIds and groupIds, is one String rather than a list, so
     * several ids can only be held in one encoded value.
     */
    public String realmGet$tagsIds();
    public void realmSet$tagsIds(String value);
    public String realmGet$mentorId();
    public void realmSet$mentorId(String value);
    public String realmGet$biography();
    public void realmSet$biography(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$relatedUserProfileIds();
    public void realmSet$relatedUserProfileIds(String value);
    public String realmGet$compoundKey();
    public void realmSet$compoundKey(String value);
    public String realmGet$collectionName();
    public void realmSet$collectionName(String value);
    public String realmGet$externParams();
    public void realmSet$externParams(String value);
    public String realmGet$groupIds();
    public void realmSet$groupIds(String value);
    public Integer realmGet$orderIndex();
    public void realmSet$orderIndex(Integer value);
    /**
     * isOnboardingUser is a boxed Boolean, so null is a third state apart from true and false.
     */
    public Boolean realmGet$isOnboardingUser();
    public void realmSet$isOnboardingUser(Boolean value);
}
