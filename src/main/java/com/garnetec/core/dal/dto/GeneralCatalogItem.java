/*
 * Holds one catalog entry that Realm persists and Gson fills from JSON, with every stored field
 * read and written through realmGet$/realmSet$ methods. setId and setCollectionName rebuild the
 * compound primary key from both values, and setExternParams refreshes the extern-params map
 * through DataBaseItemsUtils. Tags, tag colour, the events-widget schema id and the web app URL
 * are not stored. Each is worked out on first request and kept in an @Ignore field on this
 * instance. Tags and user profiles are found by parsing id-array strings and querying
 * CollectionManager with an "in" clause, and ChildrenViewTypes turns the stored view-type string
 * into a layout resource.
 */
package com.garnetec.core.dal.dto;

import com.garnetec.core.R;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.mvna.actorviews.GeneralCatalogActorView;
import com.garnetec.core.mvna.interfaces.TagColorShowing;
import com.garnetec.core.queries.OrderedQuery;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Catalog entry stored in Realm and also read from JSON through Gson. Rows are keyed by
 * compoundKey, so the same id in two collections gives two rows. The getters turn placeholders
 * such as "null" and "[]" into null or "" in the returned value and leave the stored field as it is.
 */
public class GeneralCatalogItem extends RealmObject
        implements DataBaseItem<GeneralCatalogItem>, GeneralCatalogActorView.GeneralCatalogRecyclerViewItem, TagColorShowing,
        com_garnetec_core_dal_dto_GeneralCatalogItemRealmProxyInterface {
    /**
     * Keys read from the widgetParams JSON: a top-level "name" and a "params" object. A name of
     * "Events" makes getEventsWidgetSchemaId read "schemaId" from params, and a name of "Stories"
     * makes getWebAppUrl read "webAppUrl".
     */
    private final static String JSON_WIDGET_NAME_KEY = "name";
    private final static String JSON_WIDGET_PARAMS_KEY = "params";
    private final static String JSON_WIDGET_EVENT_NAME_KEY = "Events";
    private final static String JSON_WIDGET_EVENT_PARAMS_SCHEMA_ID_KEY = "schemaId";
    private final static String JSON_WIDGET_STORIES_NAME_KEY = "Stories";
    private final static String JSON_WIDGET_STORIES_WEB_APP_URL_KEY = "webAppUrl";
    private final static String TAG = GeneralCatalogItem.class.getSimpleName();
    public static String PARENT_ID_FIELD = "parentId";
    public static String TITLE_FIELD = "title";
    public static String SUBTITLE_FIELD = "subtitle";
    public static String DESCRIPTION_FIELD = "description";
    /**
     * Placeholder texts that the getters treat as absent. STRING_EMPTY_ARRAY is checked only by
     * the id-list getters (groupIds, tagsIds, userProfileIds).
     */
    private static final String STRING_NULL_VALUE = "null";
    private static final String STRING_EMPTY_ARRAY = "[]";
    /**
     * Built by DataBaseItemsUtils.getCompoundKeyValue from id and collectionName, so rows with the
     * same id in different collections do not collide. setCompoundKey can overwrite it with any
     * value.
     */
    @PrimaryKey
    private String compoundKey; //id+collection
    private String id;
    private String collectionName;
    private String parentId;
    private String title;
    private String subtitle;
    private String groupTitle;
    private String imageFileId;
    private String iconFileId;
    private String updatedAt;
    private String createdAt;
    /**
     * Boxed Integer, so it can be null and getOrderIndex can return null.
     */
    private Integer orderIndex;
    /**
     * Stored as one string that the JsonAdapter builds from the incoming value. getTags and
     * getUserProfiles parse these id strings with Gson as a list of strings, so the stored text
     * must be a JSON string array for them to work.
     */
    @Index
    @JsonAdapter(ArrayStringDeserializer.class)
    private String groupIds;
    private String description;
    @JsonAdapter(ArrayStringDeserializer.class)
    private String tagsIds;
    @Ignore
    private Integer tagColor;
    /**
     * Cache filled by getTags. It is not cleared by setTagsIds, so a later ids change is not seen
     * once a list has been cached.
     */
    @Ignore
    private List<TagItem> tags;
    @Index
    @JsonAdapter(ArrayStringDeserializer.class)
    private String userProfileIds;
    private String externParams;
    private String titleNormalized;
    private String subtitleNormalized;
    private String descriptionNormalized;
    private String groupTitleNormalized;
    private String widgetParams;
    private String childrenViewType;
    private String deeplink;
    @Ignore
    private transient String eventsWidgetSchemaId;
    @Ignore
    private transient String webAppUrl;
    @Ignore
    private transient HashMap<String, String> externParamsMap;

    /**
     * Gson uses this no-arg constructor when one exists, so parsed items also get a non-null
     * externParamsMap. The proxy branch runs only for Realm-managed subclasses.
     */
    public GeneralCatalogItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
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
    public void setExternParamsMap(@Nonnull HashMap<String, String> externParamsMap) {
        this.externParamsMap = externParamsMap;
    }

    @Override
    public void generateCompoundKey() {
        // Needed when id and collectionName were filled without going through setId or
        // setCollectionName, for example by Gson reflection, which leaves compoundKey unset.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Override
    public void setExternParams(@Nonnull String externParams) {
        // The raw string is stored before the refresh call so that the map is rebuilt after the
        // new value is in place.
        realmSet$externParams(externParams);
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        realmSet$collectionName(collectionName);
        // The key is rebuilt on every collection change, so calling setId and setCollectionName in
        // either order ends with a key made from both values.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Nonnull
    @Override
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    /**
     * Writes the key directly without checking it against id and collectionName. The next setId or
     * setCollectionName replaces it.
     */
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
        // The map is filled lazily only while it is empty. If externParams yields no entries, the
        // refresh runs again on every call.
        if (externParamsMap.size() == 0)
            DataBaseItemsUtils.updateExternParamsMap(this);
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
    public String getParentId() {
        // Input can carry the literal text "null". It is returned as a real null; the stored value
        // is left as it is.
        if (realmGet$parentId() != null && realmGet$parentId().equals(STRING_NULL_VALUE))
            return null;
        return realmGet$parentId();
    }

    public void setParentId(@Nonnull String parentId) {
        realmSet$parentId(parentId);
    }

    @Nonnull
    public String getTitle() {
        // Unlike getParentId, missing or "null" text becomes "" here, so callers never get null.
        if (realmGet$title() == null || realmGet$title().equals(STRING_NULL_VALUE))
            return "";
        return realmGet$title();
    }

    public void setTitle(@Nonnull String title) {
        realmSet$title(title);
    }

    @Nonnull
    public String getSubtitle() {
        if (realmGet$subtitle() == null || realmGet$subtitle().equals(STRING_NULL_VALUE))
            return "";
        return realmGet$subtitle();
    }

    public void setSubtitle(@Nonnull String subtitle) {
        realmSet$subtitle(subtitle);
    }

    @Nullable
    public Date getUpdatedAtDate() {
        // Parsed again on every call, and the result may be null.
        return DateUtils.parseDate(getUpdatedAt());
    }

    @Nullable
    public String getGroupTitle() {
        // Also maps "" to null. Examples: "" → null, "null" → null, "Main" → "Main", and a stored
        // null stays null.
        if (realmGet$groupTitle() != null && (realmGet$groupTitle().equals(STRING_NULL_VALUE) || realmGet$groupTitle().isEmpty()))
            return null;
        return realmGet$groupTitle();
    }

    public void setGroupTitle(@Nullable String groupTitle) {
        realmSet$groupTitle(groupTitle);
    }

    @Nullable
    public String getImageFileId() {
        if (realmGet$imageFileId() != null && realmGet$imageFileId().equals(STRING_NULL_VALUE))
            return null;
        return realmGet$imageFileId();
    }

    public void setImageFileId(@Nonnull String imageFileId) {
        realmSet$imageFileId(imageFileId);
    }

    @Nullable
    public String getIconFileId() {
        if (realmGet$iconFileId() != null && realmGet$iconFileId().equals(STRING_NULL_VALUE))
            return null;
        return realmGet$iconFileId();
    }

    public void setIconFileId(@Nonnull String iconFileId) {
        realmSet$iconFileId(iconFileId);
    }

    @Nullable
    public Integer getOrderIndex() {
        return realmGet$orderIndex();
    }

    public void setOrderIndex(Integer orderIndex) {
        realmSet$orderIndex(orderIndex);
    }

    @Nullable
    public String getGroupIds() {
        // Four stored forms yield null: null, "null", "" and "[]". Any other text, for example
        // ["g1","g2"], is returned unchanged.
        if (realmGet$groupIds() != null && (realmGet$groupIds().equals(STRING_NULL_VALUE) || realmGet$groupIds().isEmpty() || realmGet$groupIds().equals(STRING_EMPTY_ARRAY)))
            return null;
        return realmGet$groupIds();
    }

    public void setGroupIds(@Nonnull String groupIds) {
        realmSet$groupIds(groupIds);
    }

    @Nonnull
    public String getDescription() {
        if (realmGet$description() == null || realmGet$description().equals(STRING_NULL_VALUE))
            return "";
        return realmGet$description();
    }

    public void setDescription(@Nonnull String description) {
        realmSet$description(description);
    }

    @Nullable
    public String getTagsIds() {
        if (realmGet$tagsIds() != null && (realmGet$tagsIds().equals(STRING_NULL_VALUE) || realmGet$tagsIds().isEmpty() || realmGet$tagsIds().equals(STRING_EMPTY_ARRAY)))
            return null;
        return realmGet$tagsIds();
    }

    public void setTagsIds(@Nonnull String tagsIds) {
        realmSet$tagsIds(tagsIds);
    }

    @Nullable
    public List<TagItem> getTags() {
        // Once a list has been fetched it is reused. If the lookup returned no collection, tags
        // stays null and the next call queries again.
        if (tags != null)
            return tags;
        if (getTagsIds() == null)
            return null;
        Gson g = new Gson();
        ArrayList<String> idsArray = g.fromJson(getTagsIds(), new TypeToken<ArrayList<String>>() {
        }.getType());
        // Text that passes getTagsIds but still parses to an empty list, such as "[ ]" with a
        // space, ends here with null.
        if (idsArray.isEmpty())
            return null;

        Class modelClass = TagItem.class;
        WhereQuery query = new WhereQuery()
                .in("id", idsArray.toArray(new String[0]));
        // Tags are looked up by id with an "in" filter. The collection name of this item and the
        // field name "tagsIds" are passed along to CollectionManager.
        CollectionItems<TagItem> itemsRef = CollectionManager.getRefCollectionItems(modelClass,
                getCollectionName(),
                "tagsIds",
                query);
        if (itemsRef != null)
            tags = itemsRef.getItems();
        return tags;
    }

    @Override
    public Integer getTagColor() {
        if (tagColor != null)
            return tagColor;
        // Only the first tag's colour is used. A null or empty colour string leaves tagColor null,
        // so the lookup is repeated on the next call.
        if (getTags() != null && getTags().size() > 0)
            if (getTags().get(0).getColor() != null && !getTags().get(0).getColor().isEmpty())
                tagColor = ColorUtils.parseColor(getTags().get(0).getColor());
        return tagColor;
    }

    @Nullable
    public String getUserProfileIds() {
        if (realmGet$userProfileIds() != null && (realmGet$userProfileIds().equals(STRING_NULL_VALUE) || realmGet$userProfileIds().isEmpty() || realmGet$userProfileIds().equals(STRING_EMPTY_ARRAY)))
            return null;
        return realmGet$userProfileIds();
    }

    public void setUserProfileIds(@Nonnull String userProfileIds) {
        realmSet$userProfileIds(userProfileIds);
    }

    @Nullable
    public List<UserProfileItem> getUserProfiles() {
        // Unlike getTags there is no cache: every call parses the ids again and runs a new query.
        if (getUserProfileIds() == null)
            return null;
        Gson g = new Gson();
        ArrayList<String> idsArray = g.fromJson(getUserProfileIds(), new TypeToken<ArrayList<String>>() {
        }.getType());
        if (idsArray.isEmpty())
            return null;

        Class modelClass = UserProfileItem.class;
        // Results are sorted by orderIndex, then by last name, then by first name.
        OrderedQuery query = new WhereQuery()
                .in("id", idsArray.toArray(new String[0]))
                .orderBy("orderIndex")
                .thenBy(UserProfileItem.LAST_NAME_FIELD)
                .thenBy(UserProfileItem.FIRST_NAME_FIELD);
        CollectionItems<UserProfileItem> itemsRef = CollectionManager.getRefCollectionItems(modelClass,
                getCollectionName(),
                "userProfileIds",
                query);
        if (itemsRef != null)
            return itemsRef.getItems();
        return null;
    }

    public String getTitleNormalized() {
        return realmGet$titleNormalized();
    }

    public void setTitleNormalized(String titleNormalized) {
        realmSet$titleNormalized(titleNormalized);
    }

    public String getSubtitleNormalized() {
        return realmGet$subtitleNormalized();
    }

    public void setSubtitleNormalized(String subtitleNormalized) {
        realmSet$subtitleNormalized(subtitleNormalized);
    }

    public String getDescriptionNormalized() {
        return realmGet$descriptionNormalized();
    }

    public void setDescriptionNormalized(String descriptionNormalized) {
        realmSet$descriptionNormalized(descriptionNormalized);
    }

    /**
     * A stored null matches no constant, since equalsIgnoreCase(null) returns false, so it falls
     * back to noIcon.
     */
    public ChildrenViewTypes getChildrenViewType() {
        return ChildrenViewTypes.getFromString(realmGet$childrenViewType());
    }

    public void setChildrenViewType(String childrenViewType) {
        realmSet$childrenViewType(childrenViewType);
    }

    public String getDeeplink() {
        return realmGet$deeplink();
    }

    public void setDeeplink(String deeplink) {
        realmSet$deeplink(deeplink);
    }

    @Nullable
    public String getWidgetParams() {
        return realmGet$widgetParams();
    }

    public void setWidgetParams(String widgetParams) {
        realmSet$widgetParams(widgetParams);
    }

    @Nullable
    public String getEventsWidgetSchemaId() {
        // A value is cached only when one is found. Items without an events widget parse
        // widgetParams again on every call.
        if (eventsWidgetSchemaId != null)
            return eventsWidgetSchemaId;
        if (realmGet$widgetParams() == null || realmGet$widgetParams().isEmpty())
            return null;
        try {
            // Malformed JSON throws inside the try and is logged, and the method then returns the
            // still-null cache. Example: {"name":"Events","params":{"schemaId":"abc"}} gives
            // "abc", while the same text with name "Stories" gives null.
            JsonElement element = new JsonParser().parse(realmGet$widgetParams());
            if (element != null && element.isJsonObject() && element.getAsJsonObject().has(JSON_WIDGET_NAME_KEY) && element.getAsJsonObject().has(JSON_WIDGET_PARAMS_KEY) && element.getAsJsonObject().get(JSON_WIDGET_PARAMS_KEY) != null && element.getAsJsonObject().get(JSON_WIDGET_PARAMS_KEY).isJsonObject()) {
                String json_name = element.getAsJsonObject().get(JSON_WIDGET_NAME_KEY).getAsString();
                JsonObject json_params = element.getAsJsonObject().get(JSON_WIDGET_PARAMS_KEY).getAsJsonObject();
                // A JSON null under schemaId passes the != null check because Gson represents it
                // as a JsonNull object. getAsString then throws, and the catch below logs it.
                if (json_name != null && json_name.equals(JSON_WIDGET_EVENT_NAME_KEY) && json_params.has(JSON_WIDGET_EVENT_PARAMS_SCHEMA_ID_KEY) && json_params.get(JSON_WIDGET_EVENT_PARAMS_SCHEMA_ID_KEY) != null)
                    eventsWidgetSchemaId = json_params.get(JSON_WIDGET_EVENT_PARAMS_SCHEMA_ID_KEY).getAsString();
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        return eventsWidgetSchemaId;
    }

    @Nullable
    public String getWebAppUrl() {
        // Same caching rule as getEventsWidgetSchemaId: only a found URL is kept.
        if (webAppUrl != null)
            return webAppUrl;
        if (realmGet$widgetParams() == null || realmGet$widgetParams().isEmpty())
            return null;
        try {
            JsonElement element = new JsonParser().parse(realmGet$widgetParams());
            if (element != null && element.isJsonObject() && element.getAsJsonObject().has(JSON_WIDGET_NAME_KEY) && element.getAsJsonObject().has(JSON_WIDGET_PARAMS_KEY) && element.getAsJsonObject().get(JSON_WIDGET_PARAMS_KEY) != null && element.getAsJsonObject().get(JSON_WIDGET_PARAMS_KEY).isJsonObject()) {
                String json_name = element.getAsJsonObject().get(JSON_WIDGET_NAME_KEY).getAsString();
                JsonObject json_params = element.getAsJsonObject().get(JSON_WIDGET_PARAMS_KEY).getAsJsonObject();
                // Needs name "Stories" and a params.webAppUrl entry. Example:
                // {"name":"Stories","params":{"webAppUrl":"…"}} caches that URL, and any other
                // name leaves it null.
                if (json_name != null && json_name.equals(JSON_WIDGET_STORIES_NAME_KEY) && json_params.has(JSON_WIDGET_STORIES_WEB_APP_URL_KEY) && json_params.get(JSON_WIDGET_STORIES_WEB_APP_URL_KEY) != null)
                    webAppUrl = json_params.get(JSON_WIDGET_STORIES_WEB_APP_URL_KEY).getAsString();
            }
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        return webAppUrl;
    }

    @Nonnull
    @Override
    public GeneralCatalogItem getAsRealmObject() {
        // Returns this same instance, since the item is already a RealmObject.
        return this;
    }

    /**
     * Plain field reads and writes follow. For managed objects, Realm's generated proxy overrides
     * these methods so that they go to the database instead of these fields.
     */
    @Override
    public String realmGet$childrenViewType() {
        return childrenViewType;
    }

    @Override
    public String realmGet$collectionName() {
        return collectionName;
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
    public String realmGet$deeplink() {
        return deeplink;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$descriptionNormalized() {
        return descriptionNormalized;
    }

    @Override
    public String realmGet$externParams() {
        return externParams;
    }

    @Override
    public String realmGet$groupIds() {
        return groupIds;
    }

    @Override
    public String realmGet$groupTitle() {
        return groupTitle;
    }

    @Override
    public String realmGet$groupTitleNormalized() {
        return groupTitleNormalized;
    }

    @Override
    public String realmGet$iconFileId() {
        return iconFileId;
    }

    @Override
    public String realmGet$id() {
        return id;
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
    public String realmGet$parentId() {
        return parentId;
    }

    @Override
    public String realmGet$subtitle() {
        return subtitle;
    }

    @Override
    public String realmGet$subtitleNormalized() {
        return subtitleNormalized;
    }

    @Override
    public String realmGet$tagsIds() {
        return tagsIds;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$titleNormalized() {
        return titleNormalized;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public String realmGet$userProfileIds() {
        return userProfileIds;
    }

    @Override
    public String realmGet$widgetParams() {
        return widgetParams;
    }

    /**
     * These raw setters only assign the field. realmSet$id and realmSet$collectionName do not
     * rebuild compoundKey; only the public setters do.
     */
    @Override
    public void realmSet$childrenViewType(String value) {
        this.childrenViewType = value;
    }

    @Override
    public void realmSet$collectionName(String value) {
        this.collectionName = value;
    }

    @Override
    public void realmSet$compoundKey(String value) {
        this.compoundKey = value;
    }

    @Override
    public void realmSet$createdAt(String value) {
        this.createdAt = value;
    }

    @Override
    public void realmSet$deeplink(String value) {
        this.deeplink = value;
    }

    @Override
    public void realmSet$description(String value) {
        this.description = value;
    }

    @Override
    public void realmSet$descriptionNormalized(String value) {
        this.descriptionNormalized = value;
    }

    @Override
    public void realmSet$externParams(String value) {
        this.externParams = value;
    }

    @Override
    public void realmSet$groupIds(String value) {
        this.groupIds = value;
    }

    @Override
    public void realmSet$groupTitle(String value) {
        this.groupTitle = value;
    }

    @Override
    public void realmSet$groupTitleNormalized(String value) {
        this.groupTitleNormalized = value;
    }

    @Override
    public void realmSet$iconFileId(String value) {
        this.iconFileId = value;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public void realmSet$imageFileId(String value) {
        this.imageFileId = value;
    }

    @Override
    public void realmSet$orderIndex(Integer value) {
        this.orderIndex = value;
    }

    @Override
    public void realmSet$parentId(String value) {
        this.parentId = value;
    }

    @Override
    public void realmSet$subtitle(String value) {
        this.subtitle = value;
    }

    @Override
    public void realmSet$subtitleNormalized(String value) {
        this.subtitleNormalized = value;
    }

    @Override
    public void realmSet$tagsIds(String value) {
        this.tagsIds = value;
    }

    @Override
    public void realmSet$title(String value) {
        this.title = value;
    }

    @Override
    public void realmSet$titleNormalized(String value) {
        this.titleNormalized = value;
    }

    @Override
    public void realmSet$updatedAt(String value) {
        this.updatedAt = value;
    }

    @Override
    public void realmSet$userProfileIds(String value) {
        this.userProfileIds = value;
    }

    @Override
    public void realmSet$widgetParams(String value) {
        this.widgetParams = value;
    }

    /**
     * Each constant supplies its own layout resource through getTypeLayoutId, and its string form
     * is used to parse childrenViewType.
     */
    public enum ChildrenViewTypes {
        noIcon("noIcon") {
            @Override
            int getTypeLayoutId() {
                return R.layout.partial_general_catalog_noicon_item;
            }
        },
        smallIcon("smallIcon") {
            @Override
            int getTypeLayoutId() {
                return R.layout.partial_general_catalog_smallicon_item;
            }
        },
        icon("icon") {
            @Override
            int getTypeLayoutId() {
                return R.layout.partial_general_catalog_icon_item;
            }
        },
        image("image") {
            @Override
            int getTypeLayoutId() {
                return R.layout.partial_general_catalog_image_item;
            }
        },
        logo("logo") {
            @Override
            int getTypeLayoutId() {
                return R.layout.partial_general_catalog_logo_item;
            }
        },

        /**
         * tabs reuses the no-icon item layout.
         */
        tabs("tabs") {
            @Override
            int getTypeLayoutId() {
                return R.layout.partial_general_catalog_noicon_item;
            }
        },
        stories("stories") {
            @Override
            int getTypeLayoutId() {
                // stories, widget and hidden return 0 instead of a layout resource, so getLayoutId
                // yields 0 for these three.
                return 0;
            }
        },
        widget("widget") {
            @Override
            int getTypeLayoutId() {
                return 0;
            }
        },
        hidden("hidden") {
            @Override
            int getTypeLayoutId() {
                return 0;
            }
        };

        /**
         * Holds the same text as the constant's name for every constant, and toString returns it.
         */
        private String stringRepresentation;

        ChildrenViewTypes(String stringRepresentation) {
            this.stringRepresentation = stringRepresentation;
        }

        /**
         * Public entry point to the package-private abstract method that each constant overrides.
         */
        public int getLayoutId() {
            return getTypeLayoutId();
        }

        @Nonnull
        public static ChildrenViewTypes getFromString(@Nonnull String value) {
            // Matching ignores case, so "SmallIcon" gives smallIcon. Unknown text such as "grid"
            // matches nothing and falls back to noIcon.
            for (ChildrenViewTypes e : values()) {
                if (e.toString().equalsIgnoreCase(value))
                    return e;
            }
            return noIcon;
        }

        @Override
        public String toString() {
            return stringRepresentation;
        }

        abstract int getTypeLayoutId();
    }
}
