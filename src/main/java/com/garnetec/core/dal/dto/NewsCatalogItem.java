/*
 * Holds one news entry as a Realm record and as a Gson-mapped object, with text fields, a JSON
 * string of tag ids, group ids and a JSON string of file attachments. Public getters and setters
 * reach the fields only through the realmGet$/realmSet$ pairs at the end. Text getters clean
 * stored values, so the literal "null" or an empty JSON array reads as missing. The primary key is
 * derived from id and collection name and recomputed whenever either changes. Parsed attachments,
 * tags resolved through CollectionManager, joined tag titles and built preview views are cached in
 * ignored fields on first use; no setter clears them.
 */
package com.garnetec.core.dal.dto;

import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.garnetec.core.R;
import com.garnetec.core.attachments.AttachmentsShowing;
import com.garnetec.core.attachments.AttachmentsShowingUtils;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.CollectionManager;
import com.garnetec.core.dal.dto.utils.ArrayStringDeserializer;
import com.garnetec.core.queries.ConditionValue;
import com.garnetec.core.queries.WhereQuery;
import com.garnetec.core.utilities.GarnetecLogger;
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
import io.realm.com_garnetec_core_dal_dto_NewsCatalogItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Implements the database-item contract (compound key, extern params), attachment previews and the
 * commenting flag on one Realm-backed type, so the same instance is stored, shown and queried.
 */
public class NewsCatalogItem extends RealmObject implements DataBaseItem<NewsCatalogItem>, AttachmentsShowing, CommentingItem,
        com_garnetec_core_dal_dto_NewsCatalogItemRealmProxyInterface {

    /**
     * Each of these four strings equals the name of the persisted field it refers to, so it can be
     * used wherever a field name is needed in a query.
     */
    public static String TITLE_FIELD = "title";
    public static String SUBTITLE_FIELD = "subtitle";
    public static String DESCRIPTION_FIELD = "description";
    public static String PUBLISHED_AT_FIELD = "publishedAt";

    @Ignore
    private static final String TAG = NewsCatalogItem.class.getSimpleName();
    /**
     * With six or more eligible images the preview shows two rows of three and passes this number
     * to the last row; with exactly five it uses a two-plus-three layout instead.
     */
    private static final int MAX_VISIBLE_ATTACHMENTS = 6;
    /**
     * Stored text equal to this literal is treated as absent by the getters below, so it never
     * reaches a caller as real content.
     */
    @Ignore
    private static final String STRING_NULL_VALUE = "null";
    /**
     * An empty JSON array in the tag or group id fields is treated like a missing value by
     * getTagsIds and getGroupIds.
     */
    @Ignore
    private static final String STRING_EMPTY_ARRAY = "[]";

    /**
     * Derived from id and collectionName by DataBaseItemsUtils.getCompoundKeyValue; setId,
     * setCollectionName and generateCompoundKey keep it in step, so the same id in two collections
     * gives two distinct records.
     */
    @PrimaryKey
    private String compoundKey;
    private String id;
    private String createdAt;
    private String updatedAt;
    private String collectionName;
    private String externParams;
    @Ignore
    private transient HashMap<String,String> externParamsMap;

    private String title;
    private String subtitle;
    private String description;
    /**
     * The three normalized copies are only stored and returned here; nothing in this class
     * computes them from title, subtitle or description.
     */
    private String titleNormalized;
    private String subtitleNormalized;
    private String descriptionNormalized;
    private String imageFileId;
    /**
     * JSON text of a FileAttachment list; getAttachmentsList parses it once and caches the result.
     */
    private String attachments;
    private Integer orderIndex;
    @Ignore
    private String tagTitles;
    /**
     * Kept as a single string; getTags parses it with Gson as a JSON array of id strings.
     */
    @JsonAdapter(ArrayStringDeserializer.class)
    private String tagsIds;
    private Boolean isCommentsUnavailable;
    /**
     * Indexed because records are filtered by group membership in queries, as getTags does for
     * tags with the same column name.
     */
    @JsonAdapter(ArrayStringDeserializer.class)
    @Index
    private String groupIds;

    private String publishedAt;

    /**
     * Caches for parsed attachments, resolved tags and preview views; none is persisted.
     */
    @Ignore
    private transient List<FileAttachment> attachmentsList;
    @Ignore
    private List<TagItem> tags;
    @Ignore
    private transient List<View> attachImageViews;

    /**
     * Gson calls a no-argument constructor when one exists, so items built from JSON also get the
     * empty map and list created here.
     */
    public NewsCatalogItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Both containers start empty rather than null, because getExternParamsMap and
        // getAttachImageViews call size() on them without a null check.
        externParamsMap = new HashMap<>();
        attachImageViews = new LinkedList<>();
    }

    @Nonnull
    @Override
    public String getCompoundKey() {
        return realmGet$compoundKey();
    }

    @Nonnull
    @Override
    public HashMap<String, String> getExternParamsMap() {
        // An empty map is taken as not yet filled, so an item whose params yield no entries
        // triggers updateExternParamsMap on every call.
        if (externParamsMap.size() == 0) DataBaseItemsUtils.updateExternParamsMap(this);
        return externParamsMap;
    }

    @Override
    public void setExternParamsMap(@Nonnull HashMap<String, String> externParamsMap) {
        this.externParamsMap = externParamsMap;
    }

    @Nonnull
    @Override
    public String getExternParams() {
        return realmGet$externParams();
    }

    @Override
    public void setExternParams(@Nonnull String externParams) {
        realmSet$externParams(externParams);
        // Refreshes the derived map at once so it never lags behind the stored string.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    public void setCompoundKey(@Nonnull String compoundKey) {
        realmSet$compoundKey(compoundKey);
    }

    @Override
    public void generateCompoundKey() {
        // Recomputes the key from whatever id and collection name are set now; call it after
        // filling both fields by other means.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Override
    public void setId(@Nonnull String id) {
        realmSet$id(id);
        // The key is rebuilt on every id change; together with setCollectionName this makes the
        // key correct once both are set, in either order.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Nonnull
    @Override
    public String getId() {
        return realmGet$id();
    }

    @Nonnull
    @Override
    public String getCollectionName() {
        return realmGet$collectionName();
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        realmSet$collectionName(collectionName);
        // Same recomputation as in setId, so changing the collection moves the item to a different
        // primary key.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Nonnull
    @Override
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    @Nonnull
    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    @Override
    public boolean getIsCommentsUnavailable() {
        // A null stored flag reads as false, so comments count as available unless the flag is
        // explicitly true.
        return realmGet$isCommentsUnavailable() != null ? realmGet$isCommentsUnavailable() : false;
    }

    public void setIsCommentsUnavailable(Boolean isCommentsUnavailable) {
        realmSet$isCommentsUnavailable(isCommentsUnavailable);
    }

    @Nonnull
    public String getTitle() {
        // The literal string "null" counts as missing. It is returned as "", so the getter never
        // returns null.
        if (realmGet$title() == null || realmGet$title().equals(STRING_NULL_VALUE)) {
            return "";
        }
        return realmGet$title();
    }

    public void setTitle(@Nonnull String title) {
        realmSet$title(title);
    }

    @Nonnull
    public String getSubtitle() {
        // Applies the same "null"-means-missing rule as getTitle, returning "" instead of null.
        if (realmGet$subtitle() == null || realmGet$subtitle().equals(STRING_NULL_VALUE)) {
            return "";
        }
        return realmGet$subtitle();
    }

    public void setSubtitle(@Nonnull String subtitle) {
        realmSet$subtitle(subtitle);
    }

    public void setCreatedAt(@Nonnull String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public void setUpdatedAt(@Nonnull String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    @Nullable
    public Date getUpdatedAtDate() {
        return DateUtils.parseDate(getUpdatedAt());
    }

    @Nonnull
    public String getDescription() {
        // Same rule again; callers can test isEmpty() without a null check.
        if (realmGet$description() == null || realmGet$description().equals(STRING_NULL_VALUE)) {
            return "";
        }
        return realmGet$description();
    }

    public void setDescription(@Nonnull String description) {
        realmSet$description(description);
    }

    @Nullable
    public String getImageFileId() {
        // Unlike the text getters, a missing image id comes back as null rather than "", so
        // callers must check for null.
        if (realmGet$imageFileId() != null && realmGet$imageFileId().equals(STRING_NULL_VALUE)) {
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
        realmSet$orderIndex(orderIndex);
    }

    @Nullable
    public String getTagsIds() {
        // Collapses null, "null", "" and "[]" to a single null result, so getTags needs one check
        // before parsing.
        if (realmGet$tagsIds() != null &&
                (realmGet$tagsIds().equals(STRING_NULL_VALUE) || realmGet$tagsIds().isEmpty() || realmGet$tagsIds().equals(STRING_EMPTY_ARRAY)))
            return null;
        return realmGet$tagsIds();
    }

    @Nullable
    public List<TagItem> getTags() {
        // Returns the cached list once filled; a null query result is not cached, so the next call
        // queries again.
        if (tags != null) return tags;
        if (getTagsIds() == null) return null;
        Gson gson = new Gson();
        // Parses the JSON id array; for example "[\"t1\",\"t2\"]" gives the list t1, t2, which
        // also defines the display order below.
        final ArrayList<String> tagsIdsList = gson.fromJson(getTagsIds(), new TypeToken<ArrayList<String>>() {}.getType());
        // Guards a parsed array that is still empty, which would otherwise become an IN query with
        // no values.
        if (tagsIdsList.isEmpty()) {
            return null;
        }
        WhereQuery whereQuery = new WhereQuery().in("id", tagsIdsList.toArray(new String[0]));
        UserProfileItem userProfileItem = UserProfileManager.getInstance().getCurrentUserProfile();
        // A user with groups sees tags whose groupIds contain any of those groups or are null or
        // empty.
        if (userProfileItem != null && userProfileItem.getGroupIdsList() != null && !userProfileItem.getGroupIdsList().isEmpty())
            whereQuery.containsAnyOrNullOrEmpty("groupIds", userProfileItem.getGroupIdsList().toArray());
        else {
            // Without a profile or groups, only tags with no groupIds field or an empty array are
            // allowed.
            whereQuery.and(new WhereQuery()
                    .notExists("groupIds")
                    .or()
                    .equals("groupIds", ConditionValue.EMPTY_ARRAY));
        }
        final CollectionItems<TagItem> tags;
        // Looks the tags up as items referenced by this item's tagsIds field within its own
        // collection, using the filter built above.
        tags = CollectionManager.getRefCollectionItems(TagItem.class, getCollectionName(), "tagsIds", whereQuery);
        if (tags != null && tags.getItems() != null) {
            this.tags = tags.getItems();
            if(tags.getItems().size() > 1) {
                // keep the order in which the ids are listed
                Collections.sort(this.tags, new Comparator<TagItem>() {
                    @Override
                    public int compare(TagItem o1, TagItem o2) {
                        // Orders tags by the position of their id in the parsed list; with ids
                        // ["b","a"], tag b has index 0 and a has 1, so b sorts first.
                        return tagsIdsList.indexOf(o1.getId()) < tagsIdsList.indexOf(o2.getId()) ? -1 : 1;
                    }
                });
            }
        }
        return this.tags;
    }

    public void setTagsIds(@Nonnull String tagsIds) {
        realmSet$tagsIds(tagsIds);
    }

    @Nullable
    public String getTagTitles(){
        // Built once from getTags; titles that are empty are skipped, so titles "Sport", "",
        // "News" join to "Sport, News".
        if(tagTitles == null){
            if(getTags() == null) return null;
            for(TagItem item : getTags()){
                if(item.getTitle().isEmpty())
                    continue;
                if(tagTitles == null){
                    // The first non-empty title starts the string, and later ones are appended
                    // after ", ", so no separator leads or trails.
                    tagTitles = item.getTitle();
                } else {
                    tagTitles = tagTitles.concat(", ").concat(item.getTitle());
                }
            }
        }
        // Stays null if there are no tags or every title is empty, in which case the next call
        // rebuilds it.
        return tagTitles;
    }

    @Nullable
    public String getGroupIds() {
        // Same collapsing rule as getTagsIds: null, "null", "" and "[]" all come back as null.
        if (realmGet$groupIds() != null &&
                (realmGet$groupIds().equals(STRING_NULL_VALUE) || realmGet$groupIds().isEmpty() || realmGet$groupIds().equals(STRING_EMPTY_ARRAY)))
            return null;
        return realmGet$groupIds();
    }

    public void setGroupIds(@Nonnull String groupIds) {
        realmSet$groupIds(groupIds);
    }

    @Nonnull
    public String getPublishedAt() {
        // Missing or "null" becomes "", which getPublishedAtDate uses to skip parsing.
        if (realmGet$publishedAt() == null || realmGet$publishedAt().equals(STRING_NULL_VALUE)) {
            return "";
        }
        return realmGet$publishedAt();
    }

    public void setPublishedAt(@Nonnull String publishedAt) {
        realmSet$publishedAt(publishedAt);
    }

    @Nullable
    public Date getPublishedAtDate() {
        // Returns null for an empty publication date instead of passing "" to DateUtils.parseDate.
        return !getPublishedAt().isEmpty() ? DateUtils.parseDate(getPublishedAt()) : null;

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

    public String getAttachments() {
        return realmGet$attachments();
    }

    public void setAttachments(String attachments) {
        realmSet$attachments(attachments);
    }

    @Nonnull
    public List<FileAttachment> getAttachmentsList() {
        // Parses the attachments JSON only on first use; later calls return the same list object.
        if (attachmentsList == null) {
            List<FileAttachment> fileAttachments = null;
            Gson gson = new Gson();
            try {
                // Gson returns null for a null input string, which the fallback below turns into
                // an empty list.
                fileAttachments = gson.fromJson(this.getAttachments(),
                        new TypeToken<List<FileAttachment>>() {
                        }.getType());
            } catch (Exception e) {
                // Malformed JSON is logged and the item is shown with no attachments instead of
                // failing.
                GarnetecLogger.logError(TAG, e);
            }
            // The empty fallback is cached as well, so a failed parse is not retried on later
            // calls.
            attachmentsList = fileAttachments != null ? fileAttachments : new LinkedList<FileAttachment>();
        }
        return attachmentsList;
    }

    public boolean getShowAttachments() {
        // True for any attachment type, even when getAttachImageViews would filter all of them out
        // and return null.
        return !getAttachmentsList().isEmpty();
    }

    @Override
    @Nullable
    public List<View> getAttachImageViews(LinearLayout attachmentsLayout, Boolean showAttachName) {
        // Delegates with renderSelectableVideo set to false.
        return getAttachImageViews(attachmentsLayout, showAttachName, false);
    }

    @Override
    @Nullable
    public List<View> getAttachImageViews(final LinearLayout attachmentsLayout, Boolean showAttachName, Boolean renderSelectableVideo) {
        // Resources come from the layout before the cache check, so attachmentsLayout must be
        // non-null even when cached views are returned.
        final Resources resources = attachmentsLayout.getResources();
        List<FileAttachment> attachmentsList;
        // Views built once are kept and returned as the same View instances on later calls,
        // whatever layout is passed.
        if (attachImageViews != null && attachImageViews.size() > 0) {
            return attachImageViews;
        }

        attachmentsList = getAttachmentsList();

        if (attachmentsList != null && !attachmentsList.isEmpty()) {
            // Keeps photos, and videos that have a non-empty URL; both also need a non-empty file
            // id to be shown.
            List<FileAttachment> imagesList = ListUtils.select(attachmentsList, new Predicate<FileAttachment>() {
                @Override
                public boolean evaluate(FileAttachment object) {
                    return (object.getAttachmentType() == FileAttachment.FileAttachmentType.photo || (object.getAttachmentType() == FileAttachment.FileAttachmentType.video && object.getUrl() != null && !object.getUrl().isEmpty()))
                            && object.getFileId() != null && !object.getFileId().isEmpty();
                }
            });
            // No eligible image gives null, and nothing is cached, so the next call filters again.
            if (imagesList.size() == 0) return null;
            else if (imagesList.size() == 1) {
                // One image uses the full landscape width, with height derived from its aspect
                // ratio.
                int maxWidth = resources.getDimensionPixelSize(R.dimen.sfa_attachment_landscape_width);
                int maxHeight = resources.getDimensionPixelSize(R.dimen.sfa_attachment_max_height);
                int width = maxWidth;
                int height;
                // A ratio of 1 or more fits the width: at width 600 and ratio 1.5 the height is
                // 400, capped at maxHeight; narrower images take maxHeight directly.
                if (imagesList.get(0).getImageRatio() >= 1) {
                    height = (int) (width / imagesList.get(0).getImageRatio());
                    if (height > maxHeight) {
                        height = maxHeight;
                    }
                } else {
                    height = maxHeight;
                }
                // The single large view receives showAttachName for both of its name flags.
                attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(attachmentsLayout, imagesList, imagesList.get(0), height, width, showAttachName, showAttachName));
            } else if (imagesList.size() == 2) {
                int squareSize = resources.getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size);
                // Two images appear as one row of two medium squares, indexes 0 and 1.
                attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(attachmentsLayout, imagesList, squareSize, showAttachName, new int[]{0, 1}));
            } else if (imagesList.size() == 3 || imagesList.size() == 4) {
                int maxWidth = resources.getDimensionPixelSize(R.dimen.sfa_attachment_landscape_width);
                int maxHeight = resources.getDimensionPixelSize(R.dimen.sfa_attachment_landscape_height);
                int height = maxHeight;
                int width = maxWidth;
                // Three or four images: the first is shown large in landscape size, and the rest
                // follow in a row below.
                attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(attachmentsLayout, imagesList, imagesList.get(0), height, width, showAttachName, showAttachName));
                if (imagesList.size() == 3) {
                    int squareSize = resources.getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size);
                    // With three images the remaining two fill a row of medium squares.
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(attachmentsLayout, imagesList, squareSize, false, new int[]{1, 2}));
                } else {
                    int squareSize = resources.getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size);
                    // With four images the remaining three need the smaller square size to fit one
                    // row.
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(attachmentsLayout, imagesList, squareSize, false, new int[]{1, 2, 3}));
                }
            } else {
                // Only five images reach this branch, since one to four are handled above: two
                // medium squares over three small ones.
                if (imagesList.size() < MAX_VISIBLE_ATTACHMENTS) {
                    int squareSize = resources.getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size);
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(attachmentsLayout, imagesList, squareSize, showAttachName, new int[]{0, 1}));
                    squareSize = resources.getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size);
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(attachmentsLayout, imagesList, squareSize, false, new int[]{2, 3, 4}));
                } else {
                    int squareSize = resources.getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size);
                    // Six or more: two rows of three small squares, indexes 0 to 5; later images
                    // get no tile.
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(attachmentsLayout, imagesList, squareSize, false, new int[]{0, 1, 2}));
                    squareSize = resources.getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size);
                    int attachmentsTextSize = resources.getDimensionPixelSize(R.dimen.sfa_attach_count_textSize);
                    // The last row also receives the visible limit and a text size dimension,
                    // which the utility uses for that row.
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(attachmentsLayout, imagesList, squareSize, false, new int[]{3, 4, 5}, MAX_VISIBLE_ATTACHMENTS, attachmentsTextSize));
                }
            }
            return attachImageViews;
        }
        // Reached when the attachment list is empty.
        return null;
    }

    @Nonnull
    @Override
    public NewsCatalogItem getAsRealmObject() {
        // The item is already a RealmObject, so it returns itself rather than a copy.
        return this;
    }


    /**
     * The realmGet$ and realmSet$ methods from here on implement the proxy interface by reading
     * and writing the plain fields directly; every public accessor above goes through them.
     */
    @Override
    public String realmGet$attachments() {
        return this.attachments;
    }

    @Override
    public String realmGet$collectionName() {
        return this.collectionName;
    }

    @Override
    public String realmGet$compoundKey() {
        return this.compoundKey;
    }

    @Override
    public String realmGet$createdAt() {
        return this.createdAt;
    }

    @Override
    public String realmGet$description() {
        return this.description;
    }

    @Override
    public String realmGet$descriptionNormalized() {
        return this.descriptionNormalized;
    }

    @Override
    public String realmGet$externParams() {
        return this.externParams;
    }

    @Override
    public String realmGet$groupIds() {
        return this.groupIds;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$imageFileId() {
        return this.imageFileId;
    }

    @Override
    public Boolean realmGet$isCommentsUnavailable() {
        return this.isCommentsUnavailable;
    }

    @Override
    public Integer realmGet$orderIndex() {
        return this.orderIndex;
    }

    @Override
    public String realmGet$publishedAt() {
        return this.publishedAt;
    }

    @Override
    public String realmGet$subtitle() {
        return this.subtitle;
    }

    @Override
    public String realmGet$subtitleNormalized() {
        return this.subtitleNormalized;
    }

    @Override
    public String realmGet$tagsIds() {
        return this.tagsIds;
    }

    @Override
    public String realmGet$title() {
        return this.title;
    }

    @Override
    public String realmGet$titleNormalized() {
        return this.titleNormalized;
    }

    @Override
    public String realmGet$updatedAt() {
        return this.updatedAt;
    }

    @Override
    public void realmSet$attachments(String value) {
        this.attachments = value;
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
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public void realmSet$imageFileId(String value) {
        this.imageFileId = value;
    }

    @Override
    public void realmSet$isCommentsUnavailable(Boolean value) {
        this.isCommentsUnavailable = value;
    }

    @Override
    public void realmSet$orderIndex(Integer value) {
        this.orderIndex = value;
    }

    @Override
    public void realmSet$publishedAt(String value) {
        this.publishedAt = value;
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
}
