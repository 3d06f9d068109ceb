/*
 * A Realm-stored feed post that also carries display state kept out of storage: cached parsed
 * dates, the parsed attachment list, built photo preview views, the author name and an
 * expand/collapse flag. The public getters read stored values through the realmGet$ accessors and
 * clean them up: text fields that are null or the literal "null" come back as "", and placeholder
 * group ids come back as null. Setting the id or the collection name rebuilds the compound primary
 * key, and setting externParams re-parses the params map. The attachments JSON is parsed once into
 * a list; getAttachImageViews filters that list to photos, builds preview rows and caches them on
 * the instance.
 */
package com.garnetec.core.dal.dto;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ObservableField;

import com.garnetec.core.R;
import com.garnetec.core.attachments.AttachmentsShowing;
import com.garnetec.core.attachments.AttachmentsShowingUtils;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.mvna.interfaces.AuthorNameShowing;
import com.garnetec.core.mvna.navigationactors.SocialFeedActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DataBaseItemsUtils;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.comments.dto.CommentingItem;
import com.google.gson.Gson;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public class GembaFeedPostItem extends RealmObject implements DataBaseItem<GembaFeedPostItem>, AttachmentsShowing, AuthorNameShowing, CommentingItem,
        com_garnetec_core_dal_dto_GembaFeedPostItemRealmProxyInterface {

    /**
     * Five or fewer photos get layouts with fewer than six slots; six or more take the last branch
     * of getAttachImageViews, which shows slots 0 to 5 and hands this value to the final row.
     */
    private static final int MAX_VISIBLE_ATTACHMENTS = 6;

    /**
     * Key looked up in the strings localized for SocialFeedActor to get the read-more label.
     */
    private static final String LOCALIZATION_READ_MORE_BUTTON_KEY = "ReadMoreButton";

    @Ignore
    private static final String DATE_STRING_FORMAT = "HH:mm";

    @Ignore
    private static final String TAG = GembaFeedPostItem.class.getSimpleName();

    @Ignore
    @Nullable
    private transient UserProfileItem authorProfile;
    /**
     * Cache filled by getDateString and cleared by setDate, so the formatted text follows the
     * stored date.
     */
    @Ignore
    private transient String dateString;
    @Ignore
    private transient String authorName;

    /**
     * Filled by the first successful parse in getCreatedAtDate and never reset, so a later
     * setCreatedAt does not change the parsed value.
     */
    @Ignore
    @Nullable
    private transient Date createdAtDate;

    @Nonnull
    @Ignore
    private transient HashMap<String, String> externParamsMap = new HashMap<>();
    /**
     * Preview views built by getAttachImageViews; once non-empty, the same list is returned on
     * later calls whatever container is passed.
     */
    @Nullable
    @Ignore
    private transient List<View> attachImageViews = new LinkedList<>();

    /**
     * Indicates that item show all info or collapsed.
     */
    @Ignore
    public final ObservableField<Boolean> showAll = new ObservableField<Boolean>() {
        @Override
        public Boolean get() {
            // Before any set the stored value is null; it is returned as false so bindings always
            // get a real boolean.
            Boolean res = super.get();
            if (res == null)
                return false;
            return res;
        }
    };

    /**
     * Gson reads this field through ArrayStringDeserializer and stores it as one string, indexed
     * for queries; getGroupIds treats "null", "" and "[]" as no groups.
     */
    @JsonAdapter(ArrayStringDeserializer.class)
    @Index
    private String groupIds;

    private Date date;
    @Ignore
    private static final String STRING_EMPTY_ARRAY = "[]";

    @Ignore
    private static final String STRING_NULL_VALUE = "null";

    public static String CONFIRENCES_IDS_FIELD = "conferencesIds";

    /**
     * Each of these constants holds the name of a stored field of this class as a string.
     */
    public static String TASK_FIELD = "task";

    public static String REPORT_FIELD = "report";

    public static String ATTACHMENTS_FIELD = "attachments";
    private String attachments;

    public static String DATE_FIELD = "date";

    private String area;
    public static String AREA_FIELD = "area";

    /**
     * Boxed so a missing value can be stored as null; getIsCommentsUnavailable reads null as
     * false.
     */
    private Boolean isCommentsUnavailable;

    /**
     * Lazily parsed from the attachments JSON; setAttachments leaves an already parsed list in
     * place.
     */
    @Nullable
    @Ignore
    private transient List<FileAttachment> attachmentsList;

    @Ignore
    private transient boolean showAttachments;

    private String title;
    public static String TITLE_FIELD = "title";
    /**
     * Stored next to title and area but set only from outside; getTitle and getArea return the raw
     * values, not these.
     */
    private String areaNormalized;
    private String titleNormalized;
    private String report;
    private String task;
    private String createdAt;
    private String updatedAt;
    private Integer ownerId;

    /**
     * Primary key made by generateCompoundKey from id and collectionName, so the same id can exist
     * in different collections.
     */
    @PrimaryKey
    private String compoundKey;
    private String collectionName;
    private String id;
    private String externParams;
    @Ignore
    private transient boolean isOwner;
    @Ignore
    private transient String readMoreText;

    @Nullable
    public Date getUpdatedAtDate() {
        // Parsed again on each call with no cache, unlike getCreatedAtDate.
        return DateUtils.parseDate(getUpdatedAt());
    }

    @Nullable
    public Date getCreatedAtDate() {
        if (createdAtDate != null)
            return createdAtDate;
        // An empty or missing createdAt, or a parse that throws, leaves the cache null, so the
        // parse is retried on the next call and null is returned meanwhile.
        if (getCreatedAt() != null && !getCreatedAt().isEmpty()) {
            try {
                createdAtDate = DateUtils.parseDate(getCreatedAt());
            } catch (Exception e) {
                GarnetecLogger.logInfo(TAG, e.getLocalizedMessage());
            }
        }
        return createdAtDate;
    }

    @Nonnull
    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    public void setCreatedAt(@Nonnull String createdAt) {
        realmSet$createdAt(createdAt);
    }

    @Nullable
    public String getGroupIds() {
        // The values "null", "" and "[]" all mean no groups. They are returned as null; the
        // stored field is left as it is.
        if (realmGet$groupIds() != null && (realmGet$groupIds().equals(STRING_NULL_VALUE) || realmGet$groupIds().isEmpty() || realmGet$groupIds().equals(STRING_EMPTY_ARRAY)))
            return null;
        return realmGet$groupIds();
    }
    public void setGroupIds(@Nonnull String groupIds) {
        realmSet$groupIds(groupIds);
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    @Override
    @Nonnull
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    // region Attachments
    public String getAttachments() {
        return realmGet$attachments();
    }

    public void setAttachments(String attachments) {
        realmSet$attachments(attachments);
    }

    @Nonnull
    public List<FileAttachment> getAttachmentsList() {
        // Gson gives null for a null JSON string and throws on malformed text; both cases end as
        // an empty list, so this method never returns null. For example, "[]" parses to an empty
        // list.
        if (attachmentsList == null) {
            List<FileAttachment> attachments = null;
            try {
                attachments = new Gson().fromJson(getAttachments(), new TypeToken<List<FileAttachment>>() {
                }.getType());
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
            if (attachments == null)
                attachments = new LinkedList<>();
            attachmentsList = attachments;
        }
        return attachmentsList;
    }

    public boolean getShowAttachments() {
        // Counts attachments of any type, so this can be true while getAttachImageViews returns
        // null because there are no photos.
        return !getAttachmentsList().isEmpty();
    }

    @Override
    @Nullable
    public List<View> getAttachImageViews(LinearLayout container, Boolean isSelectable) {
        // Uses false for useManualClick.
        return getAttachImageViews(container, isSelectable, false);
    }

    @Override
    @Nullable
    public List<View> getAttachImageViews(LinearLayout container, Boolean isSelectable, Boolean useManualClick) {
        // A cached non-empty list is returned at once; an empty list means nothing was built yet.
        if (attachImageViews != null && attachImageViews.size() > 0) {
            return attachImageViews;
        } else {
            List<FileAttachment> fileAttachments = getAttachmentsList();
            if (fileAttachments != null && !fileAttachments.isEmpty()) {
                @SuppressWarnings("unchecked")
                List<FileAttachment> postImages = ListUtils.select(fileAttachments, new Predicate<FileAttachment>() {
                    @Override
                    public boolean evaluate(FileAttachment object) {
                        return object.getAttachmentType() == FileAttachment.FileAttachmentType.photo &&
                                object.getFileId() != null && !object.getFileId().isEmpty();
                    }
                });
                // Nothing is added to the cache, so the filter runs again on the next call.
                if (postImages.size() == 0)
                    return null;
                // A single photo is as wide as the landscape dimension. For ratio at least 1 its
                // height is width divided by ratio, capped at the max height; for example, width
                // 300 and ratio 2 give 150 if the cap is above that. A portrait photo (ratio below
                // 1) keeps the max height.
                if (postImages.size() == 1) {
                    int size = container.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_width);
                    int imageSize = container.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_max_height);
                    if (postImages.get(0).getImageRatio() >= 1) {
                        int newImageSize = (int) (size / postImages.get(0).getImageRatio());
                        if (newImageSize < imageSize)
                            imageSize = newImageSize;
                    }
                    attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(container, postImages, postImages.get(0), imageSize, size, isSelectable, isSelectable));
                } else if (postImages.size() == 2) {
                    int size = container.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size);
                    int[] indexes = new int[]{0, 1};
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(container, postImages, size, isSelectable, indexes));
                } else if (postImages.size() == 3 || postImages.size() == 4) {
                    int size = container.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_width);
                    int sizeY = container.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_height);
                    attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(container, postImages, postImages.get(0), sizeY, size, isSelectable, isSelectable));
                    if (postImages.size() == 3) {
                        size = container.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size);
                        attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(container, postImages, size, false, new int[]{1, 2}));
                    } else {
                        size = container.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size);
                        attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(container, postImages, size, false, new int[]{1, 2, 3}));
                    }
                } else if (postImages.size() < MAX_VISIBLE_ATTACHMENTS) {
                    int size = container.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size);
                    int[] indexes = new int[]{0, 1};
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(container, postImages, size, isSelectable, indexes));
                    int smallSize = container.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size);
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(container, postImages, smallSize, false, new int[]{2, 3, 4}));
                } else {
                    int size = container.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size);
                    int[] indexes = new int[]{0, 1, 2};
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(container, postImages, size, false, indexes));
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(container, postImages, size, false, new int[]{3, 4, 5}, MAX_VISIBLE_ATTACHMENTS,
                            container.getResources().getDimensionPixelSize(R.dimen.sfa_attach_count_textSize)));
                }
                // Returns the cached list itself, so callers share the same view instances.
                return attachImageViews;
            }
            return null;
        }
    }
    // endregion

    // region *** AuthorNameShowing ***
    @Override
    @Nullable
    public String getAuthorName() {
        // Set from outside through setAuthorName; not derived from ownerId.
        return authorName;
    }

    @Override
    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }
    // endregion

    // region *** Author ***

    @Override
    @Nullable
    public Integer getAuthorId() {
        // The post owner is used as the comment author.
        return getOwnerId();
    }

    @Nullable
    public Integer getOwnerId() {
        return realmGet$ownerId();
    }

    public void setOwnerId(Integer ownerId) {
        realmSet$ownerId(ownerId);
    }

    public UserProfileItem getAuthorProfile() {
        // Looks the profile up again on each call; nothing is cached here.
        return UserProfileManager.getInstance().getUserProfile(getOwnerId());
    }

    public boolean isOwner() {
        // True only when authentication is initialized, ownerId is set and it equals the current
        // user id by value; it is recomputed on each call.
        return AuthenticationManager.isInitialized() && getOwnerId() != null && getOwnerId().equals(AuthenticationManager.getInstance().getUserId());
    }

    public String getReadMoreText() {
        // Fetched from LocalizationManager on each call, so it follows the current language.
        return LocalizationManager.getClassLocalizedString(SocialFeedActor.class, new String[]{LOCALIZATION_READ_MORE_BUTTON_KEY});
    }

    // endregion

    // region *** CommentingItem ***
    @Override
    public boolean getIsCommentsUnavailable() {
        // A stored null reads as comments available.
        if (realmGet$isCommentsUnavailable() == null)
            return false;
        return realmGet$isCommentsUnavailable();
    }

    public void setIsCommentsUnavailable(Boolean isCommentsUnavailable) {
        realmSet$isCommentsUnavailable(isCommentsUnavailable);
    }
    // endregion

    // region *** DataBaseItem ***

    @Override
    @Nonnull
    public HashMap<String, String> getExternParamsMap() {
        // Parsed lazily on first use; if parsing yields an empty map, the parse runs again on
        // every call.
        if (externParamsMap.size() == 0)
            DataBaseItemsUtils.updateExternParamsMap(this);
        return externParamsMap;
    }

    @Override
    public void setExternParamsMap(@Nonnull HashMap<String, String> externParamsMap) {
        this.externParamsMap = externParamsMap;
    }

    @Override
    @Nonnull
    public String getExternParams() {
        return realmGet$externParams();
    }

    @Override
    public void setExternParams(@Nonnull String externParams) {
        realmSet$externParams(externParams);
        // Re-parses at once so getExternParamsMap reflects the new string without waiting for an
        // empty map.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    @Override
    @Nonnull
    public String getCollectionName() {
        return realmGet$collectionName();
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        realmSet$collectionName(collectionName);
        // The key is rebuilt after each change. If id is set first, the key is built with a null
        // collection name until this setter runs, so both must be set before the object is used by
        // key.
        generateCompoundKey();
    }

    @Override
    @Nonnull
    public String getId() {
        return realmGet$id();
    }

    @Override
    public void setId(@Nonnull String id) {
        realmSet$id(id);
        // Same key rebuild as setCollectionName; the last of the two setters decides the final
        // key.
        generateCompoundKey();
    }

    @Override
    public void generateCompoundKey() {
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Override
    @Nonnull
    public String getCompoundKey() {
        return realmGet$compoundKey();
    }

    /**
     * Sets the key directly; a later setId or setCollectionName overwrites it with the value built
     * from those two fields.
     */
    public void setCompoundKey(@Nonnull String compoundKey) {
        realmSet$compoundKey(compoundKey);
    }



    public GembaFeedPostItem() {
        // Realm proxy subclasses bind their object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    // endregion

    // region *** Gemba Feed Specific ***

    public String getTitle() {
        // A null or literal "null" title is returned as "". This getter never returns null.
        if (realmGet$title() == null || realmGet$title().equals(STRING_NULL_VALUE))
            return "";
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getArea() {
        // A null or literal "null" area is returned as "". This getter never returns null.
        if (realmGet$area() == null || realmGet$area().equals(STRING_NULL_VALUE))
            return "";
        return realmGet$area();
    }

    public void setArea(String area) {
        realmSet$area(area);
    }

    public Date getDate() {
        return realmGet$date();
    }

    @Nullable
    public String getDateString() {
        // The cached text stays until setDate clears it, so a change of app language after the
        // first call is not reflected.
        if (dateString != null)
            return dateString;
        if (getDate() == null)
            return null;
        // Setting the calendar zone does not move the instant; the formatter's UTC zone decides
        // the printed day, shown as day number, full month name and year in the selected language.
        TimeZone utcZone = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.getDate());
        calendar.setTimeZone(utcZone);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("d MMMM yyyy", new Locale(AppConfigurationManager.getInstance().getSelectedLanguage()));
        simpleDateFormat.setTimeZone(utcZone);
        dateString = simpleDateFormat.format(calendar.getTime());
        return dateString;
    }

    public void setDate(Date date) {
        realmSet$date(date);
        // Clears the cache so the next getDateString formats the new date.
        dateString = null;
    }

    public String getTask() {
        // A null or literal "null" task is returned as "". This getter never returns null.
        if (realmGet$task() == null || realmGet$task().equals(STRING_NULL_VALUE))
            return "";
        return realmGet$task();
    }

    public void setTask(String task) {
        realmSet$task(task);
    }

    public String getReport() {
        // A null or literal "null" report is returned as "". This getter never returns null.
        if (realmGet$report() == null || realmGet$report().equals(STRING_NULL_VALUE))
            return "";
        return realmGet$report();
    }

    public void setReport(String report) {
        realmSet$report(report);
    }

    public void changeShowAll(boolean value) {
        // Setting the observable field notifies bound views to expand or collapse.
        showAll.set(value);
    }

    public String getTitleNormalized() {
        return realmGet$titleNormalized();
    }

    public void setTitleNormalized(String titleNormalized) {
        realmSet$titleNormalized(titleNormalized);
    }

    public String getAreaNormalized() {
        return realmGet$areaNormalized();
    }

    public void setAreaNormalized(String areaNormalized) {
        realmSet$areaNormalized(areaNormalized);
    }
    // endregion

    @Override
    @Nonnull
    public GembaFeedPostItem getAsRealmObject() {
        // The item already is a RealmObject, so it is returned as is.
        return this;
    }


    // region Getters and Setters

    @Override
    public String realmGet$area() {
        // These accessors read and write the plain fields of an unmanaged instance; every public
        // getter and setter above goes through them so a Realm-managed subclass can supply stored
        // values instead.
        return area;
    }

    @Override
    public String realmGet$areaNormalized() {
        return areaNormalized;
    }

    @Override
    public String realmGet$attachments() {
        return attachments;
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
    public Date realmGet$date() {
        return date;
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
    public Boolean realmGet$isCommentsUnavailable() {
        return isCommentsUnavailable;
    }

    @Override
    public Integer realmGet$ownerId() {
        return ownerId;
    }

    @Override
    public String realmGet$report() {
        return report;
    }

    @Override
    public String realmGet$task() {
        return task;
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

    /**
     * The realmSet$ methods only assign; key rebuilding and cache clearing happen in the public
     * setters, so calling these directly skips them.
     */
    @Override
    public void realmSet$area(String area) {
        this.area = area;
    }

    @Override
    public void realmSet$areaNormalized(String areaNormalized) {
        this.areaNormalized = areaNormalized;
    }

    @Override
    public void realmSet$attachments(String attachments) {
        this.attachments = attachments;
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
    public void realmSet$date(Date date) {
        this.date = date;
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
    public void realmSet$isCommentsUnavailable(Boolean isCommentsUnavailable) {
        this.isCommentsUnavailable = isCommentsUnavailable;
    }

    @Override
    public void realmSet$ownerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public void realmSet$report(String report) {
        this.report = report;
    }

    @Override
    public void realmSet$task(String task) {
        this.task = task;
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

    // endregion
}
