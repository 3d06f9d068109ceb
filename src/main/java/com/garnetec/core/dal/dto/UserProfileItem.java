/*
 * Stores one user profile as a Realm object and as a DataBaseItem whose primary key is derived
 * from its id and collection name. Public getters read through the realmGet$/realmSet$ accessors,
 * which a managed Realm proxy overrides, and several of them turn the literal text "null" (for
 * some fields also "" or "[]") into null. Derived values are cached in fields that are not
 * persisted: the parsed group list, the display name and the work line. merge copies values from
 * another profile by reflection, and getAsJsonString writes a subset of fields as JSON.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_UserProfileItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class UserProfileItem extends RealmObject implements DataBaseItem<UserProfileItem>,
        com_garnetec_core_dal_dto_UserProfileItemRealmProxyInterface {

    /**
     * Each of these constants holds the name of one stored field below, for example "photoFileId"
     * for photoFileId and "isOnboardingUser" for isOnboardingUser.
     */
    public static String COMPANY_FIELD = "company";
    public static String FIRST_NAME_FIELD = "firstName";
    public static String LAST_NAME_FIELD = "lastName";
    public static String MENTOR_ID_FIELD = "mentorId";
    public static String ONBOARDING_USER_FIELD = "isOnboardingUser";
    public static String PHOTO_ID_FIELD = "photoFileId";
    public static String POSITION_FIELD = "position";
    public static String USER_ID_FIELD = "userId";
    /**
     * The literal four-character text "null", which the getters and getAsJsonString treat as an
     * absent value.
     */
    @Ignore
    private static final String STRING_NULL_VALUE = "null";
    /**
     * Text of an empty JSON array, which getGroupIds also treats as no value.
     */
    @Ignore
    private static final String STRING_EMPTY_ARRAY = "[]";

    /**
     * Primary key, rebuilt from id and collectionName by setId, setCollectionName and
     * generateCompoundKey.
     */
    @PrimaryKey
    private String compoundKey;

    /**
     * Not persisted; a key-value view of externParams, filled by
     * DataBaseItemsUtils.updateExternParamsMap.
     */
    @Ignore
    private transient HashMap<String, String> externParamsMap;

    /**
     * Not persisted; the cached parse of groupIds, built on first use by getGroupIdsList and
     * dropped by setGroupIds.
     */
    @Ignore
    private transient List<String> groupIdsList;

    /**
     * Together with collectionName, this forms compoundKey through
     * DataBaseItemsUtils.getCompoundKeyValue.
     */
    private String id;

    private String collectionName;

    private String updatedAt;

    private String createdAt;

    private String relatedUserProfileIds;

    private Integer orderIndex;

    private Integer userId;

    private String firstName;

    private String firstNameNormalized;

    private String lastName;

    private String lastNameNormalized;

    private String email;

    private String position;

    private String positionNormalized;

    private String phoneNumber;

    private String photoFileId;

    private String company;

    private String companyNormalized;

    private String biography;

    private String externParams;

    private String mentorId;

    /**
     * Gson reads these through ArrayStringDeserializer into a single string; getGroupIdsList later
     * parses groupIds as a JSON array of strings.
     */
    @JsonAdapter(ArrayStringDeserializer.class)
    private String tagsIds;

    /**
     * The index lets Realm queries filter on this column without scanning every row; the value has
     * the same stored string form as tagsIds.
     */
    @JsonAdapter(ArrayStringDeserializer.class)
    @Index
    private String groupIds;

    /**
     * Boxed so it can be null; getOnboardingUser reads null as false.
     */
    private Boolean isOnboardingUser;

    /**
     * Display caches, not persisted: getNameText and getWorkText build them and reuse them on
     * later calls. Only nameText has a clearing method, clearNameText.
     */
    @Ignore
    private String nameText;

    @Ignore
    private String workText;

    public UserProfileItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Created here so that getExternParamsMap can check its size without a null check, for
        // both managed and unmanaged instances.
        externParamsMap = new HashMap<>();
    }

    // Copies every non-null field of the other item that differs from this one.
    public void merge(UserProfileItem other) {
        // getDeclaredFields returns every field of this class, including static and cached display
        // fields. Stored fields are read and written through their realm accessors so that managed
        // and unmanaged items both work; the others are accessed directly.
        for (final Field field : UserProfileItem.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                // getMethod finds only public methods. The realm accessors are public, so stored
                // fields get both a getter and a setter, while fields such as nameText or
                // externParamsMap have neither and fall back to direct field access.
                Method getter = findAccessor("realmGet$" + field.getName());
                // The setter is looked up with the field's declared type as its one parameter, for
                // example realmSet$userId(Integer) for the Integer userId.
                Method setter = findAccessor("realmSet$" + field.getName(), field.getType());
                Object thisValue = getter != null ? getter.invoke(this) : field.get(this);
                Object otherValue = getter != null ? getter.invoke(other) : field.get(other);
                // Example: if this firstName is "Ann" and the other's is "Bob", "Bob" is copied.
                // If the other holds null, "Ann" is kept, so merge never clears a value that is
                // already set.
                if (thisValue == null && otherValue != null ||
                        thisValue != null && otherValue != null && !thisValue.equals(otherValue)) {
                    if (setter != null) {
                        setter.invoke(this, otherValue);
                    } else {
                        // Fields without a realm setter are written directly, so merge also copies
                        // differing non-null display caches such as nameText or workText.
                        field.set(this, otherValue);
                    }
                }
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Fields that cannot be read or set are skipped, and the loop moves on to the next
                // field.
                continue;
            }
        }
    }

    /**
     * Returns the public method with that name and those exact parameter types, or null when there
     * is none; merge reads null as "no realm accessor for this field".
     */
    @Nullable
    private static Method findAccessor(String name, Class<?>... parameterTypes) {
        try {
            return UserProfileItem.class.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Builds a JSON object from userId, the name, contact and work fields, and optionally
     * orderIndex. Any field that is null or holds the text "null" is left out, but an empty string
     * is kept, unlike in getFirstName. Example: userId 7, firstName "Ann" and lastName "null" give
     * {"userId":7,"firstName":"Ann"}; a profile with no values gives {}.
     */
    @Nullable
    public String getAsJsonString(boolean withOrderIndex) {
        JsonObject userProfile = new JsonObject();

        if (realmGet$userId() != null) {
            userProfile.addProperty("userId", realmGet$userId());
        }
        if (realmGet$firstName() != null && !realmGet$firstName().equals(STRING_NULL_VALUE)) {
            userProfile.addProperty("firstName", realmGet$firstName());
        }
        if (realmGet$lastName() != null && !realmGet$lastName().equals(STRING_NULL_VALUE)) {
            userProfile.addProperty("lastName", realmGet$lastName());
        }
        if (realmGet$email() != null && !realmGet$email().equals(STRING_NULL_VALUE)) {
            userProfile.addProperty("email", realmGet$email());
        }
        if (realmGet$position() != null && !realmGet$position().equals(STRING_NULL_VALUE)) {
            userProfile.addProperty("position", realmGet$position());
        }
        if (realmGet$phoneNumber() != null && !realmGet$phoneNumber().equals(STRING_NULL_VALUE)) {
            userProfile.addProperty("phoneNumber", realmGet$phoneNumber());
        }
        if (realmGet$photoFileId() != null && !realmGet$photoFileId().equals(STRING_NULL_VALUE)) {
            userProfile.addProperty("photoFileId", realmGet$photoFileId());
        }
        if (realmGet$company() != null && !realmGet$company().equals(STRING_NULL_VALUE)) {
            userProfile.addProperty("company", realmGet$company());
        }
        // orderIndex is written only when the caller asks for it and a value is present.
        if (realmGet$orderIndex() != null && withOrderIndex) {
            userProfile.addProperty("orderIndex", realmGet$orderIndex());
        }

        return userProfile.toString();
    }

    @Nonnull
    @Override
    public String getCompoundKey() {
        return realmGet$compoundKey();
    }

    @Nonnull
    @Override
    public String getExternParams() {
        return realmGet$externParams();
    }

    @Override
    public void setExternParamsMap(@Nonnull HashMap<String, String> value) {
        externParamsMap = value;
    }

    /**
     * Recomputes the key from the current id and collectionName. setId and setCollectionName do
     * the same, so once both are set the key reflects both values.
     */
    @Override
    public void generateCompoundKey() {
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    /**
     * Stores the raw text first and then refreshes externParamsMap from it, so the map matches the
     * new value.
     */
    @Override
    public void setExternParams(@Nonnull String value) {
        realmSet$externParams(value);
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    /**
     * Keeps compoundKey in step with the new collection name, as setId does for the id.
     */
    @Override
    public void setCollectionName(@Nonnull String value) {
        realmSet$collectionName(value);
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Nonnull
    @Override
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    /**
     * Sets the key directly, without deriving it; a later setId, setCollectionName or
     * generateCompoundKey overwrites it.
     */
    public void setCompoundKey(@Nonnull String value) {
        realmSet$compoundKey(value);
    }

    /**
     * A null id is replaced by "" and stored, so the first call on an item without an id writes to
     * that item.
     */
    @Nonnull
    @Override
    public String getId() {
        if (realmGet$id() == null) {
            realmSet$id("");
        }
        return realmGet$id();
    }

    @Override
    public void setId(@Nonnull String id) {
        realmSet$id(id);
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Nonnull
    @Override
    public String getCollectionName() {
        return realmGet$collectionName();
    }

    /**
     * Fills the map lazily. An empty map counts as not yet filled, so if filling leaves it empty,
     * every later call tries again.
     */
    @Nonnull
    @Override
    public HashMap<String, String> getExternParamsMap() {
        if (externParamsMap.size() == 0) {
            DataBaseItemsUtils.updateExternParamsMap(this);
        }
        return externParamsMap;
    }

    @Nonnull
    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(@Nonnull String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    @Nullable
    public Integer getUserId() {
        return realmGet$userId();
    }

    public void setUserId(@Nullable Integer userId) {
        realmSet$userId(userId);
    }

    @Nullable
    public String getFirstName() {
        // Both "null" and "" are returned as null here, so the name reads as absent.
        if (realmGet$firstName() != null && (realmGet$firstName().equals(STRING_NULL_VALUE) || realmGet$firstName().isEmpty())) {
            return null;
        }
        return realmGet$firstName();
    }

    public void setFirstName(@Nonnull String firstName) {
        realmSet$firstName(firstName);
    }

    /**
     * As in getFirstName, both "null" and "" read as null.
     */
    @Nullable
    public String getLastName() {
        if (realmGet$lastName() != null && (realmGet$lastName().equals(STRING_NULL_VALUE) || realmGet$lastName().isEmpty())) {
            return null;
        }
        return realmGet$lastName();
    }

    public void setLastName(@Nonnull String lastName) {
        realmSet$lastName(lastName);
    }

    /**
     * Only the text "null" reads as absent here; an empty string is returned as is. The same holds
     * for position, phone number, photo id, company and biography.
     */
    @Nullable
    public String getEmail() {
        if (realmGet$email() != null && realmGet$email().equals(STRING_NULL_VALUE)) {
            return null;
        }
        return realmGet$email();
    }

    public void setEmail(@Nonnull String email) {
        realmSet$email(email);
    }

    @Nullable
    public String getPosition() {
        if (realmGet$position() != null && realmGet$position().equals(STRING_NULL_VALUE)) {
            return null;
        }
        return realmGet$position();
    }

    public void setPosition(@Nonnull String position) {
        realmSet$position(position);
    }

    @Nullable
    public String getPhoneNumber() {
        if (realmGet$phoneNumber() != null && realmGet$phoneNumber().equals(STRING_NULL_VALUE)) {
            return null;
        }
        return realmGet$phoneNumber();
    }

    public void setPhoneNumber(@Nonnull String phoneNumber) {
        realmSet$phoneNumber(phoneNumber);
    }

    @Nullable
    public String getPhotoFileId() {
        if (realmGet$photoFileId() != null && realmGet$photoFileId().equals(STRING_NULL_VALUE)) {
            return null;
        }
        return realmGet$photoFileId();
    }

    public void setPhotoFileId(@Nonnull String photoFileId) {
        realmSet$photoFileId(photoFileId);
    }

    @Nullable
    public String getCompany() {
        if (realmGet$company() != null && realmGet$company().equals(STRING_NULL_VALUE)) {
            return null;
        }
        return realmGet$company();
    }

    public void setCompany(@Nonnull String company) {
        realmSet$company(company);
    }

    public Integer getOrderIndex() {
        return realmGet$orderIndex();
    }

    public void setOrderIndex(Integer orderIndex) {
        realmSet$orderIndex(orderIndex);
    }

    @Nullable
    public String getBiography() {
        if (realmGet$biography() != null && realmGet$biography().equals(STRING_NULL_VALUE)) {
            return null;
        }
        return realmGet$biography();
    }

    public void setBiography(@Nonnull String biography) {
        realmSet$biography(biography);
    }

    /**
     * Returned exactly as stored, with no filtering of "null" or "[]".
     */
    public String getTagsIds() {
        return realmGet$tagsIds();
    }

    public void setTagsIds(String tagsIds) {
        realmSet$tagsIds(tagsIds);
    }

    /**
     * Treats "null", "" and "[]" all as no groups, so callers and getGroupIdsList get null rather
     * than an empty value.
     */
    @Nullable
    public String getGroupIds() {
        if (realmGet$groupIds() != null && (realmGet$groupIds().equals(STRING_NULL_VALUE) || realmGet$groupIds().isEmpty() || realmGet$groupIds().equals(STRING_EMPTY_ARRAY))) {
            return null;
        }
        return realmGet$groupIds();
    }

    /**
     * Parses the stored text once with Gson as a JSON array of strings and caches the result. For
     * example, ["3","9"] becomes a list holding "3" and "9". The cache lasts until setGroupIds
     * clears it.
     */
    @Nullable
    public List<String> getGroupIdsList() {
        if (getGroupIds() == null) {
            return null;
        }
        if (groupIdsList == null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            groupIdsList = gson.fromJson(getGroupIds(), type);
        }
        return groupIdsList;
    }

    public void setGroupIds(@Nonnull String groupIds) {
        realmSet$groupIds(groupIds);
        // Drops the cached list so that the next getGroupIdsList call parses the new value.
        groupIdsList = null;
    }

    public String getFirstNameNormalized() {
        return realmGet$firstNameNormalized();
    }

    public void setFirstNameNormalized(String firstNameNormalized) {
        realmSet$firstNameNormalized(firstNameNormalized);
    }

    public String getLastNameNormalized() {
        return realmGet$lastNameNormalized();
    }

    public void setLastNameNormalized(String lastNameNormalized) {
        realmSet$lastNameNormalized(lastNameNormalized);
    }

    public String getPositionNormalized() {
        return realmGet$positionNormalized();
    }

    public void setPositionNormalized(String positionNormalized) {
        realmSet$positionNormalized(positionNormalized);
    }

    public String getCompanyNormalized() {
        return realmGet$companyNormalized();
    }

    public void setCompanyNormalized(String companyNormalized) {
        realmSet$companyNormalized(companyNormalized);
    }

    /**
     * Joins company and position with ", ", skipping either one when it is absent or empty. For
     * example, company "Sales" and position "Lead" give "Sales, Lead", a position alone gives
     * "Lead", and neither gives "". The result is cached in workText, even when it is "", and
     * reused on later calls.
     */
    public String getWorkText() {
        if (workText != null) {
            return workText;
        }

        StringBuilder builder = new StringBuilder();

        if (getCompany() != null && !getCompany().isEmpty()) {
            builder.append(getCompany());
        }

        if (getPosition() != null && !getPosition().isEmpty()) {
            if (builder.length() > 0) {
                builder.append(", ");
            }

            builder.append(getPosition());
        }

        workText = builder.toString();
        return workText;
    }

    /**
     * Call this after changing a name so that getNameText rebuilds its cached text.
     */
    public void clearNameText() {
        nameText = null;
    }

    /**
     * Joins the first and last name with one space, so "Ann" and "Lee" give "Ann Lee".
     * getFirstName and getLastName already map "null" and "" to null. When both names are absent,
     * the unknown-user title from UserProfileManager is used instead. The result is cached until
     * clearNameText is called.
     */
    public String getNameText() {
        if (nameText != null) {
            return nameText;
        }

        StringBuilder builder = new StringBuilder();

        if (getFirstName() != null) {
            builder.append(getFirstName());
        }

        if (getLastName() != null) {
            if (builder.length() > 0) {
                builder.append(" ");
            }

            builder.append(getLastName());
        }

        nameText = builder.toString();
        if (nameText.isEmpty()) {
            nameText = UserProfileManager.getInstance().getUnknownUserTitle();
        }
        return nameText;
    }

    public Boolean getOnboardingUser() {
        // A missing flag reads as false, so this getter never returns null.
        if (realmGet$isOnboardingUser() == null) {
            return false;
        }
        return realmGet$isOnboardingUser();
    }

    public void setOnboardingUser(Boolean onboardingUser) {
        realmSet$isOnboardingUser(onboardingUser);
    }

    /**
     * Writes the same field as setOnboardingUser.
     */
    public void setIsOnboardingUser(Boolean onboardingUser) {
        realmSet$isOnboardingUser(onboardingUser);
    }

    public String getMentorId() {
        return realmGet$mentorId();
    }

    public void setMentorId(String mentorId) {
        realmSet$mentorId(mentorId);
    }

    public String getRelatedUserProfileIds() {
        return realmGet$relatedUserProfileIds();
    }

    public void setRelatedUserProfileIds(String relatedUserProfileIds) {
        realmSet$relatedUserProfileIds(relatedUserProfileIds);
    }

    /**
     * The item itself is already the Realm object, so it returns this.
     */
    @Nonnull
    @Override
    public UserProfileItem getAsRealmObject() {
        return this;
    }

    /**
     * Plain accessors for the proxy interface. A managed Realm proxy subclass overrides them to
     * read from and write to the database, so the public methods above call these instead of
     * reading the fields directly.
     */
    @Override
    public String realmGet$biography() {
        return biography;
    }

    @Override
    public String realmGet$collectionName() {
        return collectionName;
    }

    @Override
    public String realmGet$company() {
        return company;
    }

    @Override
    public String realmGet$companyNormalized() {
        return companyNormalized;
    }

    @Override
    public String realmGet$compoundKey() {
        return compoundKey;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$externParams() {
        return externParams;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public String realmGet$firstNameNormalized() {
        return firstNameNormalized;
    }

    @Override
    public String realmGet$groupIds() {
        return groupIds;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Boolean realmGet$isOnboardingUser() {
        return isOnboardingUser;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public String realmGet$lastNameNormalized() {
        return lastNameNormalized;
    }

    @Override
    public String realmGet$mentorId() {
        return mentorId;
    }

    @Override
    public Integer realmGet$orderIndex() {
        return orderIndex;
    }

    @Override
    public String realmGet$phoneNumber() {
        return phoneNumber;
    }

    @Override
    public String realmGet$photoFileId() {
        return photoFileId;
    }

    @Override
    public String realmGet$position() {
        return position;
    }

    @Override
    public String realmGet$positionNormalized() {
        return positionNormalized;
    }

    @Override
    public String realmGet$relatedUserProfileIds() {
        return relatedUserProfileIds;
    }

    @Override
    public String realmGet$tagsIds() {
        return tagsIds;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public Integer realmGet$userId() {
        return userId;
    }

    /**
     * These setters only assign the field on an unmanaged item. None of them recompute compoundKey
     * or clear the cached display or group values; only the public setters above do that.
     */
    @Override
    public void realmSet$biography(String biography) {
        this.biography = biography;
    }

    @Override
    public void realmSet$collectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    @Override
    public void realmSet$company(String company) {
        this.company = company;
    }

    @Override
    public void realmSet$companyNormalized(String companyNormalized) {
        this.companyNormalized = companyNormalized;
    }

    @Override
    public void realmSet$compoundKey(String compoundKey) {
        this.compoundKey = compoundKey;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$externParams(String externParams) {
        this.externParams = externParams;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$firstNameNormalized(String firstNameNormalized) {
        this.firstNameNormalized = firstNameNormalized;
    }

    @Override
    public void realmSet$groupIds(String groupIds) {
        this.groupIds = groupIds;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isOnboardingUser(Boolean isOnboardingUser) {
        this.isOnboardingUser = isOnboardingUser;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$lastNameNormalized(String lastNameNormalized) {
        this.lastNameNormalized = lastNameNormalized;
    }

    @Override
    public void realmSet$mentorId(String mentorId) {
        this.mentorId = mentorId;
    }

    @Override
    public void realmSet$orderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Override
    public void realmSet$phoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void realmSet$photoFileId(String photoFileId) {
        this.photoFileId = photoFileId;
    }

    @Override
    public void realmSet$position(String position) {
        this.position = position;
    }

    @Override
    public void realmSet$positionNormalized(String positionNormalized) {
        this.positionNormalized = positionNormalized;
    }

    @Override
    public void realmSet$relatedUserProfileIds(String relatedUserProfileIds) {
        this.relatedUserProfileIds = relatedUserProfileIds;
    }

    @Override
    public void realmSet$tagsIds(String tagsIds) {
        this.tagsIds = tagsIds;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void realmSet$userId(Integer userId) {
        this.userId = userId;
    }
}
