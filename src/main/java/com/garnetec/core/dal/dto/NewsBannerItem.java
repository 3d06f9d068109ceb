/*
 * Holds one news banner as a Realm record that Gson can fill and that the shared DataBaseItem
 * contract can handle. Its primary key, compoundKey, is derived from id and collectionName through
 * DataBaseItemsUtils. setId and setCollectionName recompute the key, and generateCompoundKey does
 * so on demand for objects whose fields were set another way. The raw externParams string has a
 * transient map beside it, which DataBaseItemsUtils rebuilds when the string is set or the map is
 * found empty. String getters turn "null" and similar values into either "" or null.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.interfaces.ViewShowListener;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;
import com.google.gson.annotations.JsonAdapter;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_NewsBannerItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;
import java.util.HashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class NewsBannerItem extends RealmObject implements DataBaseItem<NewsBannerItem>,
        com_garnetec_core_dal_dto_NewsBannerItemRealmProxyInterface {

    /**
     * Name of the title field, for use where a field is referred to by name.
     */
    public static String TITLE_FIELD = "title";

    @Ignore
    private static final String STRING_NULL_VALUE = "null";
    /**
     * Text that getGroupIds treats like an absent value.
     */
    @Ignore
    private static final String STRING_EMPTY_ARRAY = "[]";
    @Ignore
    private static final String TAG = NewsBannerItem.class.getSimpleName();

    private String title;
    private String deepLink;
    private String imageFileId;
    private Integer orderIndex;
    private String titleNormalized;

    private String createdAt;
    private String updatedAt;
    private String id;

    /**
     * Primary key derived from id and collectionName. setCompoundKey writes it directly, and any
     * later setId or setCollectionName overwrites that value.
     */
    @PrimaryKey
    private String compoundKey;
    private String collectionName;
    private String externParams;
    @JsonAdapter(ArrayStringDeserializer.class)
    @Index
    private String groupIds;

    /**
     * Neither Realm nor Gson stores this map. It exists only in memory and is rebuilt from
     * externParams.
     */
    @Ignore
    private transient HashMap<String, String> externParamsMap;
    /**
     * A runtime-only callback holder, excluded from storage and serialization like the map above.
     */
    @Ignore
    private transient ExecuteWithParamOnViewClosure<ViewShowListener> addViewShowListener;

    public NewsBannerItem() {
        super();
        // Realm proxies need their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Creating the map here means getExternParamsMap can check its size without a null check
        // for objects built through this constructor.
        externParamsMap = new HashMap<>();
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
    public void setExternParamsMap(@Nonnull HashMap<String, String> map) {
        externParamsMap = map;
    }

    @Override
    public void generateCompoundKey() {
        // Needed when id or collectionName reached the object without going through setId or
        // setCollectionName, such as through Gson's reflective field filling.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Override
    public void setExternParams(@Nonnull String externParams) {
        realmSet$externParams(externParams);
        // Rebuilds the map right after the string changes. getExternParamsMap only rebuilds an
        // empty map, so this call is what keeps a filled map in step with the new string.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        realmSet$collectionName(collectionName);
        // Recomputes the key from the current id. If setId has not run yet, the key is built with
        // a null id, and the key after the later of the two setters is the one that counts.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Nonnull
    @Override
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setCompoundKey(@Nonnull String compoundKey) {
        realmSet$compoundKey(compoundKey);
    }

    @Nonnull
    @Override
    public String getId() {
        return realmGet$id();
    }

    @Override
    public void setId(@Nonnull String id) {
        realmSet$id(id);
        // Mirror of setCollectionName: whichever of the two setters runs last leaves a key built
        // from both values.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Nonnull
    @Override
    public String getCollectionName() {
        return realmGet$collectionName();
    }


    @Nonnull
    @Override
    public HashMap<String, String> getExternParamsMap() {
        // An empty map is taken to mean "not built yet". An externParams that yields no entries is
        // therefore parsed again on every call.
        if (externParamsMap.size() == 0) {
            DataBaseItemsUtils.updateExternParamsMap(this);
        }
        return externParamsMap;
    }

    //region Getters/Setters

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

    @Nonnull
    public String getTitle() {
        // Null and the literal "null" are returned as "", which keeps @Nonnull true.
        // getDeepLink does the same.
        if (realmGet$title() == null
                || realmGet$title().equals(STRING_NULL_VALUE)) {
            return "";
        }
        return realmGet$title();
    }

    public void setTitle(@Nonnull String title) {
        realmSet$title(title);
    }

    @Nonnull
    public String getDeepLink() {
        if (realmGet$deepLink() == null
                || realmGet$deepLink().equals(STRING_NULL_VALUE)) {
            return "";
        }
        return realmGet$deepLink();
    }

    public void setDeepLink(@Nonnull String deepLink) {
        realmSet$deepLink(deepLink);
    }

    @Nullable
    public Date getUpdatedAtDate() {
        // Annotated @Nullable because the parse result is passed through from DateUtils unchanged.
        return DateUtils.parseDate(getUpdatedAt());
    }

    @Nullable
    public String getImageFileId() {
        // Only the literal "null" maps to null. An empty string is returned as is, unlike in
        // getGroupIds.
        if (realmGet$imageFileId() != null
                && realmGet$imageFileId().equals(STRING_NULL_VALUE)) {
            return null;
        }
        return realmGet$imageFileId();
    }

    public void setImageFileId(@Nonnull String imageFileId) {
        realmSet$imageFileId(imageFileId);
    }

    @Nullable
    public Integer getOrderIndex() {
        return realmGet$orderIndex();
    }

    public void setOrderIndex(Integer orderIndex) {
        this.realmSet$orderIndex(orderIndex);
    }

    public String getTitleNormalized() {
        return realmGet$titleNormalized();
    }

    public void setTitleNormalized(String titleNormalized) {
        realmSet$titleNormalized(titleNormalized);
    }

    @Nullable
    public String getGroupIds() {
        // Three forms count as absent: "null", "" and "[]". For example, "[]" returns null, and
        // any other stored text is returned unchanged.
        if (realmGet$groupIds() != null
                && (realmGet$groupIds().equals(STRING_NULL_VALUE)
                    || realmGet$groupIds().isEmpty()
                    || realmGet$groupIds().equals(STRING_EMPTY_ARRAY))) {
            return null;
        }
        return realmGet$groupIds();
    }

    public void setGroupIds(@Nonnull String groupIds) {
        realmSet$groupIds(groupIds);
    }

    //endregion

    public void setAddViewShowListener(ExecuteWithParamOnViewClosure<ViewShowListener> addViewShowListener) {
        this.addViewShowListener = addViewShowListener;
    }

    public ExecuteWithParamOnViewClosure<ViewShowListener> getAddViewShowListener() {
        return addViewShowListener;
    }

    @Nonnull
    @Override
    public NewsBannerItem getAsRealmObject() {
        // Returns this instance itself, because the class is already a RealmObject.
        return this;
    }

    /**
     * As with the other Realm records, these accessors touch the fields only on unmanaged objects.
     * Realm's generated proxy overrides them for managed ones.
     */
    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$deepLink() {
        return deepLink;
    }

    @Override
    public String realmGet$imageFileId() {
        return imageFileId;
    }

    @Override
    public Integer realmGet$orderIndex() {
        return orderIndex;
    }

    @Override
    public String realmGet$titleNormalized() {
        return titleNormalized;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$deepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public void realmSet$imageFileId(String imageFileId) {
        this.imageFileId = imageFileId;
    }

    @Override
    public void realmSet$orderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Override
    public void realmSet$titleNormalized(String titleNormalized) {
        this.titleNormalized = titleNormalized;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public String realmGet$compoundKey() {
        return compoundKey;
    }

    @Override
    public void realmSet$compoundKey(String compoundKey) {
        this.compoundKey = compoundKey;
    }

    @Override
    public String realmGet$collectionName() {
        return collectionName;
    }

    @Override
    public void realmSet$collectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    @Override
    public String realmGet$externParams() {
        return externParams;
    }

    @Override
    public void realmSet$externParams(String externParams) {
        this.externParams = externParams;
    }

    @Override
    public String realmGet$groupIds() {
        return groupIds;
    }

    @Override
    public void realmSet$groupIds(String groupIds) {
        this.groupIds = groupIds;
    }

}
