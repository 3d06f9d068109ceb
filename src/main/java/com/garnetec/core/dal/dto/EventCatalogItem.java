/*
 * Stores one event of a catalog collection as a Realm object and also serves as the row model for
 * the events catalog list and for commenting. The raw server fields are persisted as they arrive,
 * and the getters turn the literal "null", empty strings and "[]" into "" or null. Tags, area,
 * speaker profiles, tiles, tile colour and Joda begin and end times are derived on first use and
 * cached in fields that are not persisted. Lookups go through CollectionManager and the user,
 * membership and authentication managers, keyed by this event's collection name. The primary key
 * is rebuilt from id and collection name whenever either changes. generateEventTimeAndArea
 * combines begin, end, the approximate-time flag and the area title into one display line.
 */
package com.garnetec.core.dal.dto;

import android.widget.TextView;

import androidx.databinding.ObservableBoolean;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.binding.BindingAdapters;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.eventmemberships.EventMembershipsManager;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogRecyclerViewItem;
import com.garnetec.core.mvna.interfaces.TagColorShowing;
import com.garnetec.core.mvna.navigationactors.EventsPageActor;
import com.garnetec.core.queries.ConditionValue;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.ColorUtils;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.comments.dto.CommentingItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_EventCatalogItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joda.time.DateTime;

/**
 * Public getters and setters go through the realmGet$ and realmSet$ accessors rather than the
 * fields. This lets a Realm-managed proxy subclass supply stored values, while an unmanaged
 * instance uses the plain fields.
 */
public class EventCatalogItem extends RealmObject implements DataBaseItem<EventCatalogItem>, EventsCatalogRecyclerViewItem, TagColorShowing, CommentingItem,
        com_garnetec_core_dal_dto_EventCatalogItemRealmProxyInterface {
    /**
     * Persisted field names used when building queries against this class, as getArea does with
     * AREA_ID_FIELD. They must match the field declarations below.
     */
    public static String BEGIN_AT_FIELD = "beginAt";
    public static String END_AT_FIELD = "endAt";
    public static String TITLE_FIELD = "title";
    public static String DESCRIPTION_FIELD = "description";
    public static String AREA_ID_FIELD = "areaId";

    private static final String TAG = EventCatalogItem.class.getSimpleName();
    /**
     * Used only to turn a stored Date back into text for DateUtils.parseDateTime. No time zone is
     * set on it, so it formats in the JVM default zone and writes that offset into the text.
     */
    private static final SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ");
    private static final String JSON_TILES_KEY = "tiles";
    private static final String JSON_TILES_ITEMS_KEY = "items";
    private static final String JSON_TILES_COLOR_KEY = "color";
    /**
     * Literal text that the getters treat as an absent value, alongside null and the empty string.
     */
    public static final String STRING_NULL_VALUE = "null";
    /**
     * Empty JSON array text. getTagsIds and getGroupIds treat it as having no ids.
     */
    private static final String STRING_EMPTY_ARRAY = "[]";
    /**
     * Kept equal to DataBaseItemsUtils.getCompoundKeyValue(id, collectionName) by setId,
     * setCollectionName and generateCompoundKey.
     */
    @PrimaryKey
    private String compoundKey;
    private String collectionName;
    private String id;
    private String createdAt;
    private String updatedAt;
    private String externParams;
    private String title;
    private String description;
    private Integer orderIndex;
    private Date beginAt;
    @Ignore
    private DateTime beginAtDate;
    @Ignore
    private String beginAtString;
    private Date endAt;
    @Ignore
    private DateTime endAtDate;
    @Ignore
    private String endAtString;
    private String titleNormalized;
    private String descriptionNormalized;
    @Index
    private String areaId;
    private String registrationType;
    /**
     * Filled from a JSON array by ArrayStringDeserializer and kept as one string. getTags parses
     * it back with Gson as a list of ids.
     */
    @JsonAdapter(ArrayStringDeserializer.class)
    private String tagsIds;
    /**
     * Same single-string form as tagsIds, and indexed for queries.
     */
    @JsonAdapter(ArrayStringDeserializer.class)
    @Index
    private String groupIds;
    private Boolean isApproximateTime;
    private String promoDescription;
    private String imageFileId;
    private Boolean isCanceled;
    private String organizerEmail;
    private String viewParams;
    private Boolean isCommentsUnavailable;

    @Ignore
    private transient HashMap<String, String> externParamsMap = new HashMap<>();
    @Ignore
    private List<TagItem> tags;
    @Ignore
    private AreaCatalogItem area;
    @Ignore
    private Integer tagColor;
    @Ignore
    private transient List<EventTile> eventTiles;
    @Ignore
    private transient String eventTilesColor;
    @Ignore
    private List<UserProfileItem> speakersProfiles;
    @Ignore
    private String eventTimeAndArea;
    @Ignore
    private String endAtTimeString;
    @Ignore
    private String itemStatusString;
    /**
     * Observable flag that data-bound layouts can watch. It is changed through
     * setShowStatusDivider.
     */
    @Ignore
    public transient ObservableBoolean showStatusDivider = new ObservableBoolean();
    @Ignore
    private Integer itemStatusColor;
    @Ignore
    private transient TextView statusTextView;
    @Ignore
    private static final String DATE_STRING_FORMAT = "HH:mm";

    /**
     * Managed copies are Realm proxy subclasses, and this check hands them their object context at
     * construction. Plain instances skip it.
     */
    public EventCatalogItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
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
        // setId and setCollectionName already rebuild the key on every change. This call is for
        // when the fields were filled some other way, for example by deserialization.
        this.realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Override
    public void setExternParams(@Nonnull String externParams) {
        this.realmSet$externParams(externParams);
        // The map is refreshed right after the raw text is stored, so the two never disagree.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        this.realmSet$collectionName(collectionName);
        // setId and setCollectionName each recompute the key, so they can be called in either
        // order. If the id is set first, the key is built with a null collection name until
        // setCollectionName replaces it.
        this.realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Nonnull
    @Override
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    /**
     * Overwrites the derived key directly. A later setId or setCollectionName will recompute and
     * replace it.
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
        this.realmSet$id(id);
        this.realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Nonnull
    @Override
    public String getCollectionName() {
        return realmGet$collectionName();
    }

    @Nonnull
    @Override
    public HashMap<String, String> getExternParamsMap() {
        // An empty map is treated as not yet parsed. So an item whose externParams yields no
        // entries is parsed again on every call.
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
        this.realmSet$createdAt(createdAt);
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        this.realmSet$updatedAt(updatedAt);
    }


    @Nonnull
    public String getTitle() {
        // A missing title or the literal text "null" is returned as "".
        if (realmGet$title() == null || realmGet$title().equals(STRING_NULL_VALUE)) {
            return "";
        }

        return realmGet$title();
    }

    public void setTitle(@Nonnull String title) {
        this.realmSet$title(title);
    }

    @Nullable
    public Date getUpdatedAtDate() {
        // Not cached: the updatedAt text is parsed again on every call.
        return DateUtils.parseDate(getUpdatedAt());
    }

    @Nonnull
    public String getDescription() {
        // Uses the same normalisation as getTitle.
        if (realmGet$description() == null || realmGet$description().equals(STRING_NULL_VALUE))
            return "";
        return realmGet$description();
    }

    public void setDescription(@Nonnull String description) {
        this.realmSet$description(description);
    }

    @Nullable
    public Integer getOrderIndex() {
        return realmGet$orderIndex();
    }

    public void setOrderIndex(Integer orderIndex) {
        this.realmSet$orderIndex(orderIndex);
    }

    @Nullable
    public Date getBeginAt() {
        return realmGet$beginAt();
    }

    @Nullable
    public DateTime getBeginAtAsDateTime() {

        // Converts the stored Date into a Joda DateTime in the app's default zone by formatting it
        // with serverDateFormat and parsing that text with DateUtils.parseDateTime. The result is
        // cached in beginAtDate. When beginAt is null, or parsing throws, the error is logged at
        // info level, null is returned and the next call tries again. Once cached, the value is
        // returned as it is, even after setBeginAt.
        if (beginAtDate != null) {
            return beginAtDate;
        } else {
            if (getBeginAt() != null)
                try {
                    beginAtDate = DateUtils.parseDateTime(serverDateFormat.format(getBeginAt()), null, DateUtils.getDefaultDateTimeZone(), null);
                } catch (Exception ex) {
                    GarnetecLogger.logInfo(TAG, ex.getLocalizedMessage());
                }
            return beginAtDate;

        }
    }

    public void setBeginAt(@Nonnull Date beginAt) {
        realmSet$beginAt(beginAt);
    }

    @Nullable
    public Date getEndAt() {
        return realmGet$endAt();
    }

    @Nullable
    public DateTime getEndAtAsDateTime() {

        // Same conversion and caching as getBeginAtAsDateTime, applied to endAt and endAtDate.
        if (endAtDate != null) {
            return endAtDate;
        } else {
            if (getEndAt() != null)
                try {
                    endAtDate = DateUtils.parseDateTime(serverDateFormat.format(getEndAt()), null, DateUtils.getDefaultDateTimeZone(), null);
                } catch (Exception ex) {
                    GarnetecLogger.logInfo(TAG, ex.getLocalizedMessage());
                }
            return endAtDate;

        }
    }

    public void setEndAt(@Nonnull Date endAt) {
        realmSet$endAt(endAt);
    }

    @Nullable
    public String getAreaId() {
        // The literal "null" and the empty string are returned as null, so callers only need a
        // null check.
        if (realmGet$areaId() != null && (realmGet$areaId().equals(STRING_NULL_VALUE) || realmGet$areaId().isEmpty())) {
            return null;
        }
        return realmGet$areaId();
    }

    public void setAreaId(@Nonnull String areaId) {
        realmSet$areaId(areaId);
    }

    @Nullable
    public String getTagsIds() {
        // Besides "null" and "", an empty JSON array "[]" also counts as no tags and is returned as
        // null.
        if (realmGet$tagsIds() != null && (realmGet$tagsIds().equals(STRING_NULL_VALUE) || realmGet$tagsIds().isEmpty() || realmGet$tagsIds().equals(STRING_EMPTY_ARRAY))) {
            return null;
        }
        return realmGet$tagsIds();
    }

    public void setTagsIds(@Nonnull String tagsIds) {
        realmSet$tagsIds(tagsIds);
    }

    @Nullable
    public String getGroupIds() {
        if (realmGet$groupIds() != null && (realmGet$groupIds().equals(STRING_NULL_VALUE) || realmGet$groupIds().isEmpty() || realmGet$groupIds().equals(STRING_EMPTY_ARRAY))) {
            return null;
        }
        return realmGet$groupIds();
    }

    public void setGroupIds(@Nonnull String groupIds) {
        realmSet$groupIds(groupIds);
    }

    @Nullable
    public List<TagItem> getTags() {
        // A cached list is returned at once. A null result is never cached, so the lookup below
        // repeats on each call until it produces a list.
        if (tags != null) {
            return tags;
        }

        // Returns null without querying when getTagsIds reduces the stored text to null, as for
        // "[]", "" or "null".
        if (getTagsIds() == null) {
            return null;
        }

        Type typeOfListOfString = new TypeToken<ArrayList<String>>() {
        }.getType();

        Gson gson = new Gson();
        // The text must be a JSON array of strings, for example ["a","b"]. Gson throws on
        // malformed text, and this method does not catch it.
        List<String> tagIds = gson.fromJson(getTagsIds(), typeOfListOfString);

        // An array with no ids also yields null, and no query runs.
        if (tagIds.isEmpty()) {
            return null;
        }

        WhereQuery query = new WhereQuery().in("id", tagIds.toArray(new String[0]));
        UserProfileItem profile = UserProfileManager.getInstance().getCurrentUserProfile();
        // Users with no profile, or with no groups, only get tags that carry no group restriction:
        // groupIds absent or equal to an empty array.
        if (profile == null || profile.getGroupIdsList() == null || profile.getGroupIdsList().isEmpty()) {
            query.and(new WhereQuery().notExists("groupIds").or().equals("groupIds", ConditionValue.EMPTY_ARRAY));
        } else {
            query.containsAnyOrNullOrEmpty("groupIds", profile.getGroupIdsList().toArray());
        }

        // The query runs through CollectionManager.getRefCollectionItems together with this
        // event's collection name and the "tagsIds" field name.
        CollectionItems<TagItem> collectionItems = CollectionManager.getRefCollectionItems(TagItem.class, getCollectionName(), "tagsIds", query);

        // If no collection items come back, tags stays null. A non-null result has its item list
        // cached, even when that list is empty.
        if (collectionItems != null) {
            tags = collectionItems.getItems();
        }
        return tags;
    }

    @Nullable
    public AreaCatalogItem getArea() {
        // Looks up the area whose id equals getAreaId and keeps the first match. When nothing
        // matches, area stays null and the query repeats on the next call. setArea can place an
        // area directly, which skips the lookup.
        if (area == null && getAreaId() != null) {
            WhereQuery query = new WhereQuery().equals("id", getAreaId());
            CollectionItems<AreaCatalogItem> collectionItems =
                    CollectionManager.getRefCollectionItems(AreaCatalogItem.class, getCollectionName(), EventCatalogItem.AREA_ID_FIELD, query);
            if (collectionItems != null && collectionItems.getItems() != null && !collectionItems.getItems().isEmpty())
                area = collectionItems.getItems().get(0);

        }
        return area;
    }

    public void setArea(AreaCatalogItem area) {
        this.area = area;
    }

    @Override
    public Integer getTagColor() {
        // Uses the colour of the first visible tag, parsed by ColorUtils.parseColor, and caches
        // it. Only the first tag counts: if it has no colour the result is null, even when later
        // tags have one, and later calls check again.
        if (tagColor != null)
            return tagColor;

        if (getTags() != null && getTags().size() > 0 && getTags().get(0).getColor() != null && !getTags().get(0).getColor().isEmpty()) {
            tagColor = ColorUtils.parseColor(getTags().get(0).getColor());
        }

        return tagColor;
    }

    public String getTitleNormalized() {
        return realmGet$titleNormalized();
    }

    public void setTitleNormalized(String titleNormalized) {
        this.realmSet$titleNormalized(titleNormalized);
    }


    public String getDescriptionNormalized() {
        return realmGet$descriptionNormalized();
    }

    public void setDescriptionNormalized(String descriptionNormalized) {
        this.realmSet$descriptionNormalized(descriptionNormalized);
    }

    @Nonnull
    public Boolean getApproximateTime() {
        // A missing flag reads as false, so callers always get a non-null Boolean. getCanceled and
        // getIsCommentsUnavailable follow the same rule.
        if (realmGet$isApproximateTime() == null) {
            return false;
        }
        return realmGet$isApproximateTime();
    }

    public void setIsApproximateTime(Boolean status) {
        this.realmSet$isApproximateTime(status);
    }

    @Nullable
    public String getPromoDescription() {
        return realmGet$promoDescription();
    }

    public void setPromoDescription(String promoDescription) {
        realmSet$promoDescription(promoDescription);
    }

    @Nullable
    public String getImageFileId() {
        return realmGet$imageFileId();
    }

    public void setImageFileId(String imageFileId) {
        realmSet$imageFileId(imageFileId);
    }

    /**
     * Constants are matched by exact name against the stored registrationType text, so spelling
     * and case must agree with it.
     */
    public static enum RegistrationType {
        open, openWithRegistration, closedWithRegistrations, hidden, none
    }

    public String getRegistrationTypeString() {
        return realmGet$registrationType();
    }

    public RegistrationType getRegistrationType() {
        // Null or empty text gives none without logging. Text that matches no constant, for
        // example "Open" with a capital letter, makes valueOf throw; the error is logged and the
        // result is also none.
        RegistrationType result = RegistrationType.none;
        if (getRegistrationTypeString() == null || getRegistrationTypeString().isEmpty())
            return result;

        try {
            result = RegistrationType.valueOf(getRegistrationTypeString());
        } catch (Exception ex) {
            GarnetecLogger.logError(TAG, ex);
        }
        return result;
    }

    public void setRegistrationType(String registrationType) {
        realmSet$registrationType(registrationType);
    }

    @Nullable
    public String getOrganizerEmail() {
        return realmGet$organizerEmail();
    }

    public void setOrganizerEmail(String organizerEmail) {
        realmSet$organizerEmail(organizerEmail);
    }

    @Nonnull
    public Boolean getCanceled() {
        if (realmGet$isCanceled() == null) {
            return false;
        }
        return realmGet$isCanceled();
    }

    public void setIsCanceled(Boolean status) {
        this.realmSet$isCanceled(status);
    }

    @Override
    public boolean getIsCommentsUnavailable() {
        if (realmGet$isCommentsUnavailable() == null) {
            return false;
        }
        return realmGet$isCommentsUnavailable();
    }

    public void setIsCommentsUnavailable(Boolean status) {
        this.realmSet$isCommentsUnavailable(status);
    }

    @Nullable
    public List<UserProfileItem> getSpeakersProfiles() {
        if (speakersProfiles == null) {
            // Loaded from EventMembershipsManager using this event's collection name and id. A
            // null result is not cached, so the lookup repeats on each call. setSpeakersProfiles
            // replaces the cached list.
            speakersProfiles = EventMembershipsManager.getInstance().getParticipantsList(getCollectionName(), getId());
        }
        return speakersProfiles;
    }

    public void setSpeakersProfiles(List<UserProfileItem> speakersProfiles) {
        this.speakersProfiles = speakersProfiles;
    }

    public String getEventTimeAndArea(boolean withTime){
        // Caches the first non-empty string built. withTime only has an effect when the string is
        // built, so passing null or "" to setEventTimeAndArea forces a rebuild with a different
        // setting.
        if (eventTimeAndArea == null || eventTimeAndArea.isEmpty()){
            eventTimeAndArea = generateEventTimeAndArea(withTime);
        }
        return eventTimeAndArea;
    }

    public void setEventTimeAndArea(String eventTimeAndArea) {
        this.eventTimeAndArea = eventTimeAndArea;
    }

    public String getItemStatusString() {
        return itemStatusString;
    }

    public void setItemStatusString(String itemStatusString) {
        this.itemStatusString = itemStatusString;
    }

    public Integer getItemStatusColor() {
        return itemStatusColor;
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

    // Builds the event date range text (with times when requested), followed by the area title.
    public String generateEventTimeAndArea(boolean withTime) {
        // Each call builds the text again from the current begin, end, flag and area values;
        // getEventTimeAndArea is the caching entry point.
        StringBuilder timeAndArea = new StringBuilder();

        // Without a begin time the whole date part, including the approximate-time note, is
        // skipped, and only the area title can appear.
        if (getBeginAtAsDateTime() != null) {
            String datePatternFull = "d MMMM yyyy";
            String dateTimePatternFull = "d MMMM yyyy, HH:mm";
            String datePatternShort = "d MMMM";
            String dateTimePatternShort = "d MMMM, HH:mm";
            String datePatternToUse;
            String endDatePatternToUse = datePatternFull;
            // Stays "" for a same-day range without time, where nothing follows the start date.
            String seperator = "";

            // All three calendars use the app's default zone from DateUtils. So the day, month and
            // year comparisons below follow that zone, not the device zone.
            TimeZone timeZone = DateUtils.getDefaultDateTimeZone().toTimeZone();
            Calendar currentDate = Calendar.getInstance(timeZone);
            currentDate.setTime(new Date());
            currentDate.setTimeZone(timeZone);

            Calendar startDate = Calendar.getInstance(timeZone);
            startDate.setTime(getBeginAtAsDateTime().toDate());
            startDate.setTimeZone(timeZone);

            Calendar endDate = null;
            if (getEndAtAsDateTime() != null) {
                endDate = Calendar.getInstance(timeZone);
                endDate.setTime(getEndAtAsDateTime().toDate());
                endDate.setTimeZone(timeZone);
            }

            // The range counts as multi-day when the end differs from the start in day of month or
            // in month. The start is then shown without time, and the year is dropped when it
            // equals the current year; for example, the start of a three-day event this year
            // renders as "5 <month>".
            if (endDate != null && (endDate.get(Calendar.DAY_OF_MONTH) != startDate.get(Calendar.DAY_OF_MONTH) || endDate.get(Calendar.MONTH) != startDate.get(Calendar.MONTH))) {
                datePatternToUse = datePatternFull;
                if (currentDate.get(Calendar.YEAR) == startDate.get(Calendar.YEAR)) {
                    datePatternToUse = datePatternShort;
                }
            } else {
                // Single-day events, and events without an end, may show the start time. With
                // withTime and a start in the current year, the pattern "d MMMM, HH:mm" gives "5
                // <month>, 10:00". A start in another year also gets its year.
                datePatternToUse = withTime ? dateTimePatternFull : datePatternFull;
                if (currentDate.get(Calendar.YEAR) == startDate.get(Calendar.YEAR)) {
                    datePatternToUse = withTime ? dateTimePatternShort : datePatternShort;
                }
            }

            // Month names follow the locale of the selected app language. The formatter is set to
            // the same zone as the calendars so the printed day matches the comparisons.
            SimpleDateFormat dtfOut = new SimpleDateFormat(datePatternToUse, new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
            dtfOut.setTimeZone(timeZone);

            timeAndArea.append(dtfOut.format(startDate.getTime()));

            if (endDate != null) {
                // An end on the same day, month and year, with withTime, appends only its time
                // after an en dash, giving "5 <month>, 10:00–12:00". Without withTime, the empty
                // pattern formats to "" and nothing is added.
                if (endDate.get(Calendar.DAY_OF_MONTH) == startDate.get(Calendar.DAY_OF_MONTH) && endDate.get(Calendar.MONTH) == startDate.get(Calendar.MONTH) && endDate.get(Calendar.YEAR) == startDate.get(Calendar.YEAR)) {
                    if (withTime) {
                        endDatePatternToUse = DATE_STRING_FORMAT;
                        seperator = "–";
                    } else {
                        endDatePatternToUse = "";
                    }
                } else {
                    // For a multi-day end, the short form is used when its year is the current
                    // year, and the year is added otherwise. It follows a spaced dash, as in "5
                    // <month> — 7 <month>".
                    if (endDate.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
                        endDatePatternToUse = datePatternShort;
                    }
                    seperator = " — ";
                }

                SimpleDateFormat dtfOut2 = new SimpleDateFormat(endDatePatternToUse, new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
                dtfOut2.setTimeZone(timeZone);
                timeAndArea.append(seperator)
                        .append(dtfOut2.format(endDate.getTime()));
             }
            // When the time is only approximate, the localized "TimeEstimated" text from
            // EventsPageActor's strings is appended after a comma.
            if (getApproximateTime()) {
                if (timeAndArea.length() > 0) {
                    timeAndArea.append(", ");
                }

                timeAndArea.append(LocalizationManager.getClassLocalizedString(EventsPageActor.class, new String[]{"TimeEstimated"}));
            }
        }
        // The area title comes last, after a comma when any date text precedes it. getArea may run
        // a database query here.
        if (getArea() != null && getArea().getTitle() != null) {
            if (timeAndArea.length() > 0) {
                timeAndArea.append(", ");
            }

            timeAndArea.append(getArea().getTitle());
        }

        return timeAndArea.toString();
    }

    public void updateStatus() {
        // Does nothing until setStatusTextView has attached a view. It clears the stored status
        // text and colour first, then hands the view and this item to
        // BindingAdapters.bindEventStatusAndColor.
        if (getStatusTextView() != null) {
            setItemStatusColor(null);
            setItemStatusString(null);
            BindingAdapters.bindEventStatusAndColor(getStatusTextView(), this);
        }
    }

    public void setShowStatusDivider(Boolean show) {
        // Setting the observable notifies data-bound views that watch showStatusDivider.
        showStatusDivider.set(show);
    }

    @Nullable
    public String getViewParams() {
        return realmGet$viewParams();
    }

    public void setViewParams(String viewParams) {
        realmSet$viewParams(viewParams);
    }

    @Nonnull
    public String getEventTilesColor() {
        // Reads the "color" entry of the "tiles" object in the viewParams JSON, shaped like
        // {"tiles":{"color":...}}, and caches it. Missing or malformed viewParams, or a missing
        // key, give ""; parse errors are logged. The "" is cached too, so the JSON is parsed at
        // most once per instance.
        if (eventTilesColor == null) {
            eventTilesColor = "";
            if (realmGet$viewParams() != null && !realmGet$viewParams().isEmpty()) {
                try {
                    JsonElement viewParamsObject = new JsonParser().parse(realmGet$viewParams());
                    if (viewParamsObject != null && viewParamsObject.isJsonObject() && viewParamsObject.getAsJsonObject().has(JSON_TILES_KEY) && viewParamsObject.getAsJsonObject().get(JSON_TILES_KEY).isJsonObject() && viewParamsObject.getAsJsonObject().get(JSON_TILES_KEY).getAsJsonObject().has(JSON_TILES_COLOR_KEY)) {
                        eventTilesColor = viewParamsObject.getAsJsonObject().get(JSON_TILES_KEY).getAsJsonObject().get(JSON_TILES_COLOR_KEY).getAsString();
                    }
                } catch (Exception ex) {
                    GarnetecLogger.logError(TAG, ex);
                }
            }
        }
        return eventTilesColor;
    }

    @Nonnull
    public List<EventTile> getEventTiles() {
        // Parses "tiles" then "items" from viewParams into EventTile objects with Gson and caches
        // the filtered list. Later changes to viewParams or to the user's groups do not show up on
        // this instance.
        if (eventTiles == null) {
            eventTiles = new LinkedList<>();
            if (realmGet$viewParams() != null && !realmGet$viewParams().isEmpty()) {
                try {
                    JsonElement viewParamsObject = new JsonParser().parse(realmGet$viewParams());
                    if (viewParamsObject != null && viewParamsObject.isJsonObject()
                            && viewParamsObject.getAsJsonObject().has(JSON_TILES_KEY)
                            && viewParamsObject.getAsJsonObject().get(JSON_TILES_KEY).isJsonObject()
                            && viewParamsObject.getAsJsonObject().get(JSON_TILES_KEY).getAsJsonObject().has(JSON_TILES_ITEMS_KEY)) {
                        Type listType = new TypeToken<List<EventTile>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<EventTile> tiles = gson.fromJson(viewParamsObject.getAsJsonObject().get(JSON_TILES_KEY).getAsJsonObject().get(JSON_TILES_ITEMS_KEY), listType);
                        if (tiles != null && !tiles.isEmpty()) {
                            for (EventTile tile : tiles) {
                                // A tile is kept only if it has no group restriction, or the user
                                // passes AuthenticationManager.checkAccessByGroup for its groups,
                                // and its title, deeplink and icon URL are all non-empty. For
                                // example, a tile with a title and a deeplink but an empty iconUrl
                                // is dropped.
                                if ((tile.getGroupIds().isEmpty() || AuthenticationManager.getInstance().checkAccessByGroup(tile.getGroupIds(), null)) && tile.getTitle() != null && !tile.getTitle().isEmpty() && tile.getDeeplink() != null && !tile.getDeeplink().isEmpty() && tile.getIconUrl() != null && !tile.getIconUrl().isEmpty()) {
                                    eventTiles.add(tile);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // On a failure the error is logged, any tiles already added stay in the list,
                    // and the list is still cached.
                    GarnetecLogger.logError(TAG, ex);
                }
            }
        }
        return eventTiles;
    }

    @Nonnull
    @Override
    public EventCatalogItem getAsRealmObject() {
        // Returns this same instance, because the item already is the Realm object.
        return this;
    }

    @Override
    public String realmGet$areaId() {
        // These accessors read and write the fields directly. The public getters and setters call
        // them, and a Realm proxy subclass can override them to work on stored data instead.
        return areaId;
    }

    @Override
    public Date realmGet$beginAt() {
        return beginAt;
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
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$descriptionNormalized() {
        return descriptionNormalized;
    }

    @Override
    public Date realmGet$endAt() {
        return endAt;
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
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$imageFileId() {
        return imageFileId;
    }

    @Override
    public Boolean realmGet$isApproximateTime() {
        return isApproximateTime;
    }

    @Override
    public Boolean realmGet$isCanceled() {
        return isCanceled;
    }

    @Override
    public Boolean realmGet$isCommentsUnavailable() {
        return isCommentsUnavailable;
    }

    @Override
    public Integer realmGet$orderIndex() {
        return orderIndex;
    }

    @Override
    public String realmGet$organizerEmail() {
        return organizerEmail;
    }

    @Override
    public String realmGet$promoDescription() {
        return promoDescription;
    }

    @Override
    public String realmGet$registrationType() {
        return registrationType;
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
    public String realmGet$viewParams() {
        return viewParams;
    }

    @Override
    public void realmSet$areaId(String areaId) {
        this.areaId = areaId;
    }

    @Override
    public void realmSet$beginAt(Date beginAt) {
        this.beginAt = beginAt;
    }

    @Override
    public void realmSet$collectionName(String collectionName) {
        this.collectionName = collectionName;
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
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$descriptionNormalized(String descriptionNormalized) {
        this.descriptionNormalized = descriptionNormalized;
    }

    @Override
    public void realmSet$endAt(Date endAt) {
        this.endAt = endAt;
    }

    @Override
    public void realmSet$externParams(String externParams) {
        this.externParams = externParams;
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
    public void realmSet$imageFileId(String imageFileId) {
        this.imageFileId = imageFileId;
    }

    @Override
    public void realmSet$isApproximateTime(Boolean isApproximateTime) {
        this.isApproximateTime = isApproximateTime;
    }

    @Override
    public void realmSet$isCanceled(Boolean isCanceled) {
        this.isCanceled = isCanceled;
    }

    @Override
    public void realmSet$isCommentsUnavailable(Boolean isCommentsUnavailable) {
        this.isCommentsUnavailable = isCommentsUnavailable;
    }

    @Override
    public void realmSet$orderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Override
    public void realmSet$organizerEmail(String organizerEmail) {
        this.organizerEmail = organizerEmail;
    }

    @Override
    public void realmSet$promoDescription(String promoDescription) {
        this.promoDescription = promoDescription;
    }

    @Override
    public void realmSet$registrationType(String registrationType) {
        this.registrationType = registrationType;
    }

    @Override
    public void realmSet$tagsIds(String tagsIds) {
        this.tagsIds = tagsIds;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$titleNormalized(String titleNormalized) {
        this.titleNormalized = titleNormalized;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public void realmSet$viewParams(String viewParams) {
        this.viewParams = viewParams;
    }

    /**
     * One tile entry from viewParams, filled by Gson in getEventTiles. As a non-static inner
     * class, each tile holds a reference to its enclosing event.
     */
    public class EventTile {
        private String title;
        private String iconUrl;
        private String deeplink;
        private List<String> groupIds;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Nullable
        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        @Nullable
        public String getDeeplink() {
            return deeplink;
        }

        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        @Nonnull
        public List<String> getGroupIds() {
            // A missing groupIds becomes an empty list, which is stored so the same list is
            // returned afterwards. In getEventTiles an empty list means the tile is shown to every
            // user.
            if (groupIds == null) {
                return groupIds = new LinkedList<>();
            }
            return groupIds;
        }

        public void setGroupIds(List<String> groupIds) {
            this.groupIds = groupIds;
        }
    }
}
