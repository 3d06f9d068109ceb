/*
 * Holds one agenda entry that Realm persists and Gson fills from server JSON. Stored strings may
 * carry "null", "" or "[]" as markers for no value, and the getters turn these into null or "" so
 * callers see one form. The fields marked @Ignore are not persisted; they cache values that are
 * built on first use, such as tag and area lookups through CollectionManager, speakers from
 * EventMembershipsManager, and display strings. compoundKey is derived from id and collectionName
 * and is recomputed whenever either of them is set. Display dates use the DateUtils default time
 * zone and a Locale built from the selected app language.
 */
package com.garnetec.core.dal.dto;

import android.widget.TextView;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.mvna.actorviews.adapters.dto.AgendaCatalogRecyclerViewItem;
import com.garnetec.core.mvna.interfaces.TagColorShowing;
import com.garnetec.core.queries.ConditionValue;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.comments.dto.CommentingItem;
import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeFieldType;
import org.joda.time.Days;

/**
 * The class is its own Realm object, so getAsRealmObject returns this and no separate persisted
 * copy exists.
 */
public class AgendaItem extends RealmObject implements DataBaseItem<AgendaItem>, AgendaCatalogRecyclerViewItem, TagColorShowing, CommentingItem {

    @Ignore
    private static final String TAG = AgendaItem.class.getSimpleName();
    @Ignore
    private static final String STRING_EMPTY_ARRAY = "[]";
    @Ignore
    public static final String STRING_NULL_VALUE = "null";
    @Ignore
    private transient HashMap<String, String> externParamsMap;
    @Ignore
    private static final String DATE_STRING_FORMAT = "HH:mm";
    /**
     * Used only to print beginAt and endAt as text that DateUtils.parseDateTime then reads back as
     * a joda DateTime.
     */
    @Ignore
    private static final SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ");

    /**
     * These constants spell the names of the persisted fields declared below, so they must change
     * whenever a field is renamed.
     */
    public static String BEGIN_AT_FIELD = "beginAt";
    public static String END_AT_FIELD = "endAt";
    public static String TITLE_FIELD = "title";
    public static String DESCRIPTION_FIELD = "description";
    public static String AREA_ID_FIELD = "areaId";
    public static String EVENT_ID_FIELD = "eventId";
    /**
     * Realm primary key, derived from id and collectionName.
     */
    @PrimaryKey
    @Nonnull
    private String compoundKey;
    @Nonnull
    private String externParams;
    @Nonnull
    private String collectionName;
    @Nonnull
    private String id;
    @Nonnull
    private String createdAt;
    @Nonnull
    private String updatedAt;
    @Nonnull
    private String title;
    @Nonnull
    private String description;
    private Integer orderIndex;
    @Nonnull
    private Date beginAt;
    @Nonnull
    private Date endAt;
    @Nullable
    @Index
    private String areaId;
    /**
     * Holds a JSON array of id strings, since getTags parses it with Gson as ArrayList<String>.
     */
    @Nullable
    @JsonAdapter(ArrayStringDeserializer.class)
    private String tagsIds;
    @Nullable
    @Index
    @JsonAdapter(ArrayStringDeserializer.class)
    private String groupIds; //Can be empty
    @Nullable
    @Index
    private String parentId; //Can be empty
    @Nullable
    @Index
    private String eventId;
    @Nullable
    private String titleNormalized;
    @Nullable
    private String descriptionNormalized;
    @Nullable
    private Boolean isCommentsUnavailable;
    @Nullable
    @Ignore
    private List<TagItem> tags;
    @Nullable
    @Ignore
    private AreaCatalogItem area;
    @Nullable
    @Ignore
    private String beginAtString;
    @Nullable
    @Ignore
    private String endAtString;
    @Nullable
    @Ignore
    private Integer tagColor;
    @Nullable
    @Ignore
    private DateTime endAtDate;
    @Nullable
    @Ignore
    private DateTime beginAtDate;
    @Nullable
    @Ignore
    private String endAtTimeString;
    @Nullable
    @Ignore
    private List<UserProfileItem> speakersProfiles;

    @Nullable
    @Ignore
    private String eventTimeAndArea;

    @Nullable
    @Ignore
    private String itemStatusString;

    @Nullable
    @Ignore
    private Integer itemStatusColor;

    @Ignore
    private transient TextView statusTextView;

    /**
     * Realm and Gson both build instances through this no-argument constructor, so the map exists
     * before any extern params are applied.
     */
    public AgendaItem() {
        externParamsMap = new HashMap<>();
    }

    @Override
    @Nonnull
    public String getCompoundKey() {
        return compoundKey;
    }

    public void setCompoundKey(@Nonnull String compoundKey) {
        this.compoundKey = compoundKey;
    }

    @Override
    @Nonnull
    public String getExternParams() {
        return externParams;
    }

    @Override
    public void setExternParamsMap(@Nonnull HashMap<String, String> externParamsMap) {
        this.externParamsMap = externParamsMap;
    }

    /**
     * Generate compoundKey by id and collectionName.
     */
    @Override
    public void generateCompoundKey() {
        // Same result as the recompute in setId and setCollectionName, for callers that fill the
        // fields some other way.
        compoundKey = (DataBaseItemsUtils.getCompoundKeyValue(id, collectionName));
    }

    /**
     * Set extern params and refresh the extern params map.
     */
    @Override
    public void setExternParams(@Nonnull String externParams) {
        this.externParams = externParams;
        // The map is refreshed after the assignment so that it is built from the new string rather
        // than the old one.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    /**
     * Set name of collection to which this item belongs.
     */
    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        this.collectionName = collectionName;
        // Both setCollectionName and setId recompute the key, so it ends up correct whichever of
        // them is called last.
        this.compoundKey = DataBaseItemsUtils.getCompoundKeyValue(id, this.collectionName);
    }

    @Override
    @Nonnull
    public String getUpdatedAt() {
        return updatedAt;
    }

    @Override
    @Nonnull
    public String getId() {
        return id;
    }

    @Override
    public void setId(@Nonnull String id) {
        this.id = id;
        this.compoundKey = DataBaseItemsUtils.getCompoundKeyValue(this.id, this.collectionName);
    }

    @Override
    @Nonnull
    public String getCollectionName() {
        return collectionName;
    }

    @Override
    @Nonnull
    public HashMap<String, String> getExternParamsMap() {
        // An empty map counts as not yet built. If externParams yields no entries at all, the
        // refresh runs again on every call.
        if (externParamsMap.size() == 0) {
            DataBaseItemsUtils.updateExternParamsMap(this);
        }
        return externParamsMap;
    }

    @Nonnull
    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(@Nonnull String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Nonnull
    public String getTitle() {
        // The literal string "null" is treated as a missing title and returned as "".
        if (title == null || title.equals(STRING_NULL_VALUE)) {
            return "";
        }
        return title;
    }

    public void setTitle(@Nonnull String title) {
        this.title = title;
    }

    @Nullable
    public Date getUpdatedAtDate() {
        // Parses the stored updatedAt text. The result may be null, as the @Nullable annotation
        // allows.
        return DateUtils.parseDate(getUpdatedAt());
    }

    @Nonnull
    public String getDescription() {
        // Applies the same "null"-as-missing rule that getTitle uses.
        if (description == null || description.equals(STRING_NULL_VALUE)) {
            return "";
        }
        return description;
    }

    public void setDescription(@Nonnull String description) {
        this.description = description;
    }

    @Nullable
    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Nullable
    public Date getBeginAt() {
        return beginAt;
    }

    @Nullable
    public DateTime getBeginAtAsDateTime() {
        // Cached after the first successful conversion.
        if (beginAtDate != null) {
            return beginAtDate;
        }
        if (getBeginAt() != null) {
            try {
                // Converts the Date to server-format text and parses it back in the default zone.
                // On failure the exception is logged at info level and null is returned; the cache
                // stays null, so the next call tries again.
                beginAtDate = DateUtils.parseDateTime(serverDateFormat.format(getBeginAt()), null,
                        DateUtils.getDefaultDateTimeZone(), null);
            } catch (Exception e) {
                GarnetecLogger.logInfo(TAG, e.getLocalizedMessage());
            }
        }
        return beginAtDate;
    }

    public void setBeginAt(@Nonnull Date beginAt) {
        this.beginAt = beginAt;
    }

    @Nullable
    public Date getEndAt() {
        return endAt;
    }

    @Nullable
    public DateTime getEndAtAsDateTime() {
        // Cached exactly like beginAtDate, with the same retry after a failed parse.
        if (endAtDate != null) {
            return endAtDate;
        }
        if (getEndAt() != null) {
            try {
                endAtDate = DateUtils.parseDateTime(serverDateFormat.format(getEndAt()), null,
                        DateUtils.getDefaultDateTimeZone(), null);
            } catch (Exception e) {
                GarnetecLogger.logInfo(TAG, e.getLocalizedMessage());
            }
        }
        return endAtDate;
    }

    public void setEndAt(@Nonnull Date endAt) {
        this.endAt = endAt;
    }

    @Nullable
    public String getAreaId() {
        // The string "null" and the empty string are both returned as null, so callers only
        // need to test for null.
        if (areaId != null && (areaId.equals(STRING_NULL_VALUE) || areaId.isEmpty())) {
            return null;
        }
        return areaId;
    }

    public void setAreaId(@Nonnull String areaId) {
        this.areaId = areaId;
    }

    @Nullable
    public String getTagsIds() {
        // "[]" counts as no tags, along with "null" and the empty string, and is returned as null.
        if (tagsIds != null && (tagsIds.equals(STRING_NULL_VALUE) || tagsIds.isEmpty() || tagsIds.equals(STRING_EMPTY_ARRAY))) {
            return null;
        }
        return tagsIds;
    }

    public void setTagsIds(@Nonnull String tagsIds) {
        this.tagsIds = tagsIds;
    }

    @Nullable
    public String getGroupIds() {
        // Applies the same three empty markers that getTagsIds uses.
        if (groupIds != null && (groupIds.equals(STRING_NULL_VALUE) || groupIds.isEmpty() || groupIds.equals(STRING_EMPTY_ARRAY))) {
            return null;
        }
        return groupIds;
    }

    public void setGroupIds(@Nonnull String groupIds) {
        this.groupIds = groupIds;
    }

    @Nullable
    public String getParentId() {
        // The same null-or-empty rule as getAreaId.
        if (parentId != null && (parentId.equals(STRING_NULL_VALUE) || parentId.isEmpty())) {
            return null;
        }
        return parentId;
    }

    public void setParentId(@Nonnull String parentId) {
        this.parentId = parentId;
    }

    @Nullable
    public String getEventId() {
        // The same null-or-empty rule as getAreaId.
        if (eventId != null && (eventId.equals(STRING_NULL_VALUE) || eventId.isEmpty())) {
            return null;
        }
        return eventId;
    }

    public void setEventId(@Nonnull String eventId) {
        this.eventId = eventId;
    }

    @Nullable
    public List<TagItem> getTags() {
        // A cached list is returned without querying again.
        if (tags != null) {
            return tags;
        }
        if (getTagsIds() == null) {
            return null;
        }
        // The string here is never null or "[]", because getTagsIds already mapped those to null.
        final ArrayList<String> refIds = new Gson().fromJson(getTagsIds(), new TypeToken<ArrayList<String>>() {
        }.getType());
        // A parsed array with no elements also yields null, so callers never receive an empty tag
        // list from this path.
        if (refIds.isEmpty()) {
            return null;
        }
        // Matches only the tags whose ids appear in tagsIds.
        WhereQuery query = new WhereQuery().in("id", refIds.toArray(new String[0]));
        UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
        // A user with groups sees tags whose groupIds overlap theirs or are null or empty. Without
        // a current profile or without groups, only tags with no groupIds field or an empty
        // groupIds array match.
        if (userProfileItem != null && userProfileItem.getGroupIdsList() != null && !userProfileItem.getGroupIdsList().isEmpty()) {
            query.containsAnyOrNullOrEmpty("groupIds", userProfileItem.getGroupIdsList().toArray());
        } else {
            query.and(new WhereQuery().notExists("groupIds").or().equals("groupIds", ConditionValue.EMPTY_ARRAY));
        }
        // The lookup passes this item's collection and the referencing field name "tagsIds".
        final CollectionItems<TagItem> refCollectionItems = CollectionManager.getRefCollectionItems(
                TagItem.class, getCollectionName(), "tagsIds", query);
        // A null result leaves tags null, so the lookup runs again on the next call.
        if (refCollectionItems != null) {
            this.tags = refCollectionItems.getItems();
        }
        return this.tags;
    }

    @Nullable
    public AreaCatalogItem getArea() {
        // Only the first match is kept. If none is found, area stays null and the query repeats on
        // every call.
        if (area == null && getAreaId() != null) {
            final WhereQuery query = new WhereQuery().equals("id", getAreaId());
            final CollectionItems<AreaCatalogItem> refCollectionItems = CollectionManager.getRefCollectionItems(
                    AreaCatalogItem.class, getCollectionName(), "areaId", query);
            if (refCollectionItems != null && refCollectionItems.getItems() != null && !refCollectionItems.getItems().isEmpty()) {
                area = refCollectionItems.getItems().get(0);
            }
        }
        return area;
    }

    public void setArea(AreaCatalogItem area) {
        this.area = area;
    }

    public String getBeginAtString() {
        // Formats the start as "HH:mm", for example 09:30, in the default zone. It is computed
        // once and never refreshed if beginAt changes later.
        if (beginAtString == null && getBeginAt() != null) {
            final SimpleDateFormat sdf = new SimpleDateFormat(DATE_STRING_FORMAT,
                    new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
            sdf.setTimeZone(DateUtils.getDefaultDateTimeZone().toTimeZone());
            beginAtString = sdf.format(getBeginAt());
        }
        return beginAtString;
    }

    @Nullable
    public String getEndAtTimeString() {
        // Every input the check needs must be present. Otherwise null is returned, and it is
        // retried on the next call because the cache stays null.
        if (endAtTimeString == null && getEndAt() != null && getBeginAt() != null && getBeginAtAsDateTime() != null && getEndAtAsDateTime() != null) {
            // An end time is produced only when begin and end fall on the same calendar day. For
            // example, 10:00 to 18:00 on the 5th gives "18:00". From 23:00 on the 5th to 01:00 on
            // the 6th, the day of month differs, so the result is null. From the 5th to the same
            // day a month later, the days match but daysBetween is about 30, so the result is also
            // null.
            if (getBeginAtAsDateTime().get(DateTimeFieldType.dayOfMonth()) == getEndAtAsDateTime().get(DateTimeFieldType.dayOfMonth()) && Days.daysBetween(getBeginAtAsDateTime(), getEndAtAsDateTime()).getDays() == 0) {
                final SimpleDateFormat sdf = new SimpleDateFormat(DATE_STRING_FORMAT, new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
                sdf.setTimeZone(DateUtils.getDefaultDateTimeZone().toTimeZone());
                endAtTimeString = sdf.format(getEndAt());
            }
        }
        return endAtTimeString;
    }

    @Nullable
    @Override
    public Integer getTagColor() {
        if (tagColor != null) {
            return tagColor;
        }
        // Only the first tag's color is used. The result is cached once it is parsed, and it stays
        // null when the first tag has no color string.
        if (getTags() != null && getTags().size() > 0 && getTags().get(0).getColor() != null && !getTags().get(0).getColor().isEmpty()) {
            tagColor = ColorUtils.parseColor(getTags().get(0).getColor());
        }
        return tagColor;
    }

    @Nullable
    public String getTitleNormalized() {
        return titleNormalized;
    }

    public void setTitleNormalized(@Nullable String titleNormalized) {
        this.titleNormalized = titleNormalized;
    }

    @Nullable
    public String getDescriptionNormalized() {
        return descriptionNormalized;
    }

    public void setDescriptionNormalized(@Nullable String descriptionNormalized) {
        this.descriptionNormalized = descriptionNormalized;
    }

    @Override
    public boolean getIsCommentsUnavailable() {
        // A missing flag means comments are available.
        if (isCommentsUnavailable == null) {
            return false;
        }
        return isCommentsUnavailable;
    }

    public void setIsCommentsUnavailable(@Nullable Boolean commentsUnavailable) {
        isCommentsUnavailable = commentsUnavailable;
    }

    @Nullable
    public List<UserProfileItem> getSpeakersProfiles() {
        if (speakersProfiles == null) {
            // Fetched on first use. If the manager returns null, the fetch is repeated on the next
            // call.
            speakersProfiles = EventMembershipsManager.getInstance().getParticipantsList(getCollectionName(), getId());
        }
        return speakersProfiles;
    }

    public void setSpeakersProfiles(List<UserProfileItem> speakersProfiles) {
        this.speakersProfiles = speakersProfiles;
    }

    @Nullable
    public String getEventTimeAndArea() {
        // An empty string also triggers regeneration, so an item without dates or an area rebuilds
        // its text on every call.
        if (eventTimeAndArea == null || eventTimeAndArea.isEmpty()) {
            eventTimeAndArea = generateEventTimeAndArea();
        }
        return eventTimeAndArea;
    }

    public void setEventTimeAndArea(@Nullable String eventTimeAndArea) {
        this.eventTimeAndArea = eventTimeAndArea;
    }

    public String getItemStatusString() {
        return itemStatusString;
    }

    public void setItemStatusString(String itemStatusString) {
        this.itemStatusString = itemStatusString;
    }

    public Integer getItemStatusColor() {
        return this.itemStatusColor;
    }

    public void setItemStatusColor(Integer itemStatusColor) {
        this.itemStatusColor = itemStatusColor;
    }

    public void setStatusTextView(TextView statusTextView) {
        this.statusTextView = statusTextView;
    }

    public TextView getStatusTextView() {
        return statusTextView;
    }

    /**
     * Builds a string of the form "<begin>[separator<end>][, <area title>]" using the default time
     * zone and the selected-language locale.
     */
    public String generateEventTimeAndArea() {
        final StringBuilder builder = new StringBuilder();

        if (getBeginAtAsDateTime() != null) {
            final TimeZone timeZone = DateUtils.getDefaultDateTimeZone().toTimeZone();
            final Calendar nowCalendar = Calendar.getInstance(timeZone);
            nowCalendar.setTime(new Date());
            nowCalendar.setTimeZone(timeZone);

            final Calendar beginCalendar = Calendar.getInstance(timeZone);
            beginCalendar.setTime(getBeginAtAsDateTime().toDate());
            beginCalendar.setTimeZone(timeZone);

            Calendar endCalendar = null;
            if (getEndAtAsDateTime() != null) {
                endCalendar = Calendar.getInstance(timeZone);
                endCalendar.setTime(getEndAtAsDateTime().toDate());
                endCalendar.setTimeZone(timeZone);
            }

            String datePattern;
            // When the end falls on a different day or month than the begin, only dates are shown.
            // The year is added when the begin is not in the current year.
            if (endCalendar != null && (endCalendar.get(Calendar.DAY_OF_MONTH) != beginCalendar.get(Calendar.DAY_OF_MONTH) || endCalendar.get(Calendar.MONTH) != beginCalendar.get(Calendar.MONTH))) {
                if (nowCalendar.get(Calendar.YEAR) != beginCalendar.get(Calendar.YEAR)) {
                    datePattern = "d MMMM yyyy";
                } else {
                    datePattern = "d MMMM";
                }
            } else {
                // With no end, or an end on the same day, the begin also shows its time, for
                // example "5 March, 10:00" in an English locale.
                if (nowCalendar.get(Calendar.YEAR) != beginCalendar.get(Calendar.YEAR)) {
                    datePattern = "d MMMM yyyy, HH:mm";
                } else {
                    datePattern = "d MMMM, HH:mm";
                }
            }
            final SimpleDateFormat sdf = new SimpleDateFormat(datePattern, new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
            sdf.setTimeZone(timeZone);

            String separator;
            builder.append(sdf.format(beginCalendar.getTime()));
            if (endCalendar != null) {
                // For the same day, year included, the end shows only its time after an en dash,
                // for example "5 March, 10:00–12:00". Otherwise an em dash with spaces is followed
                // by the end date, for example "5 March — 7 March", with the year added when the
                // end is not in the current year.
                if (endCalendar.get(Calendar.DAY_OF_MONTH) == beginCalendar.get(Calendar.DAY_OF_MONTH) && endCalendar.get(Calendar.MONTH) == beginCalendar.get(Calendar.MONTH) && endCalendar.get(Calendar.YEAR) == beginCalendar.get(Calendar.YEAR)) {
                    separator = "–";
                    datePattern = "HH:mm";
                } else {
                    separator = " — ";
                    if (endCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
                        datePattern = "d MMMM";
                    } else {
                        datePattern = "d MMMM yyyy";
                    }
                }
                final SimpleDateFormat endSdf = new SimpleDateFormat(datePattern, new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
                endSdf.setTimeZone(timeZone);
                builder.append(separator).append(endSdf.format(endCalendar.getTime()));
            }
        }

        // getArea may run a database lookup here. The comma is added only when a date part already
        // exists, so an item with no begin yields just the area title.
        if (getArea() != null && getArea().getTitle() != null) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(getArea().getTitle());
        }

        return builder.toString();
    }

    @Nonnull
    @Override
    public AgendaItem getAsRealmObject() {
        // No conversion is needed because this object is already the RealmObject.
        return this;
    }
}
