/*
 * Stores one social feed post as a Realm record, keeping its text, group ids, timestamps and
 * attachments as strings, and turns those strings into the values the feed screen uses. Setting
 * the id or the collection name rebuilds the compound primary key from both, so the key stays in
 * step whichever is set last. The created date, the parsed attachment list and the preview views
 * are worked out lazily and kept in non-persisted fields, so once one of these caches is filled,
 * later changes to the stored strings do not reach it. Each stored field has a realmGet$/realmSet$
 * pair that reads and writes the backing field directly, and the public accessors for stored
 * fields all go through these pairs.
 */
package com.garnetec.core.dal.dto;

import android.view.View;
import android.widget.LinearLayout;

import com.garnetec.core.R;
import com.garnetec.core.attachments.AttachmentsShowing;
import com.garnetec.core.attachments.AttachmentsShowingUtils;
import com.garnetec.core.attachments.dto.FileAttachment;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.authentication.UserProfileManager;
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
import io.realm.com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.collections4.Predicate;

public class SocialFeedPostItem extends RealmObject implements DataBaseItem<SocialFeedPostItem>, AttachmentsShowing, AuthorNameShowing, CommentingItem,
        com_garnetec_core_dal_dto_SocialFeedPostItemRealmProxyInterface {
    private static final String LOCALIZATION_READ_MORE_BUTTON_KEY = "ReadMoreButton";

    /**
     * These hold the stored field names groupIds, text and attachments, so they can be passed
     * wherever a field name string is needed.
     */
    public static String GROUP_IDS_FIELD = "groupIds";
    public static String TEXT_FIELD = "text";
    public static String ATTACHMENTS_FIELD = "attachments";

    /**
     * With this many or more photo and video attachments, the preview shows two rows of three
     * small squares, covering indices 0 to 5 of the filtered list.
     */
    private static final int MAX_VISIBLE_ATTACHMENTS = 6;

    @Ignore
    private static final String TAG = SocialFeedPostItem.class.getSimpleName();
    /**
     * Primary key built from both id and collectionName through
     * DataBaseItemsUtils.getCompoundKeyValue.
     */
    @PrimaryKey
    private String compoundKey;
    private String externParams;
    /**
     * Group ids are kept as one indexed string rather than a list, and ArrayStringDeserializer
     * handles the JSON value when it is read. getGroupIds treats "null", "" and "[]" as no groups.
     */
    @Index
    @JsonAdapter(ArrayStringDeserializer.class)
    private String groupIds;
    private String updatedAt;
    private String collectionName;
    private String id;
    private String createdAt;
    private String text;
    private String textNormalized;
    /**
     * Raw JSON text of the attachment array. getAttachmentsList parses it with Gson and caches the
     * result.
     */
    private String attachments;
    private Integer ownerId;
    private Boolean isCommentsUnavailable;
    @Ignore
    private transient Date createdAtDate;
    @Ignore
    private transient String authorName;
    @Ignore
    private transient UserProfileItem authorProfile;
    @Ignore
    private transient HashMap<String, String> externParamsMap;
    /**
     * Cache of the preview views built by getAttachImageViews. It is created in the constructor,
     * so the add calls there never meet a null list.
     */
    @Ignore
    private transient List<View> attachImageViews;
    @Ignore
    private transient boolean showAttachments;
    @Ignore
    private transient String readMoreText;
    @Ignore
    private transient List<FileAttachment> attachmentsList;
    @Ignore
    private transient boolean isOwner;

    @Ignore
    private static final String STRING_NULL_VALUE = "null";
    @Ignore
    private static final String STRING_EMPTY_ARRAY = "[]";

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
        // Recomputes the key from the current id and collectionName, the same step that setId and
        // setCollectionName take on every change.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Override
    public void setExternParams(@Nonnull String extern) {
        realmSet$externParams(extern);
        // The parsed map is refreshed through DataBaseItemsUtils right after the new text is
        // stored, because getExternParamsMap only rebuilds the map while it is empty.
        DataBaseItemsUtils.updateExternParamsMap(this);
    }

    public SocialFeedPostItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        externParamsMap = new HashMap<>();
        attachImageViews = new LinkedList<>();
    }

    @Override
    public void setCollectionName(@Nonnull String collectionName) {
        realmSet$collectionName(collectionName);
        // Because both setId and this setter rebuild the key, either may be called first, and the
        // key is complete once both have run.
        realmSet$compoundKey(DataBaseItemsUtils.getCompoundKeyValue(realmGet$id(), realmGet$collectionName()));
    }

    @Nonnull
    @Override
    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setCompoundKey(@Nonnull String key) {
        realmSet$compoundKey(key);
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
        // The map is built on first demand. If parsing leaves it empty, every later call tries
        // again.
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

    @Nonnull
    public String getText() {
        // Null and the literal "null" are returned as "", which keeps the @Nonnull contract.
        if (realmGet$text() == null || realmGet$text().equals(STRING_NULL_VALUE)) {
            return "";
        }
        return realmGet$text();
    }

    public void setText(@Nonnull String text) {
        realmSet$text(text);
    }

    @Nullable
    public Date getUpdatedAtDate() {
        // This value is not cached or guarded, unlike getCreatedAtDate. Each call parses updatedAt
        // again, and any exception from DateUtils.parseDate reaches the caller.
        return DateUtils.parseDate(getUpdatedAt());
    }

    @Nullable
    public Date getCreatedAtDate() {

        // parsed date is cached after the first call
        if(createdAtDate != null)
            return createdAtDate;


        // A null or empty createdAt leaves the cache null. A parse failure is logged at info level
        // and also leaves it null, so both cases return null and are tried again on the next call.
        if (getCreatedAt() != null && !getCreatedAt().isEmpty()) {
            try {
                createdAtDate = DateUtils.parseDate(getCreatedAt());
            } catch (Exception e) {
                GarnetecLogger.logInfo(TAG, e.getLocalizedMessage());
            }
        }

        return createdAtDate;
    }

    @Nullable
    public String getGroupIds() {
        // "null", "" and "[]" all mean no groups. They are returned as null, so callers need only
        // a null check.
        if (realmGet$groupIds() != null && (realmGet$groupIds().equals(STRING_NULL_VALUE) || realmGet$groupIds().isEmpty() || realmGet$groupIds().equals(STRING_EMPTY_ARRAY))) {
            return null;
        }
        return realmGet$groupIds();
    }

    public void setGroupIds(@Nonnull String groupIds) {
        realmSet$groupIds(groupIds);
    }

    public String getTextNormalized() {
        return realmGet$textNormalized();
    }

    public void setTextNormalized(String textNormalized) {
        realmSet$textNormalized(textNormalized);
    }

    public String getAttachments() {
        return realmGet$attachments();
    }

    public void setAttachments(String attachments) {
        realmSet$attachments(attachments);
    }

    @Nullable
    public Integer getOwnerId() {
        return realmGet$ownerId();
    }

    public void setOwnerId(Integer ownerId) {
        realmSet$ownerId(ownerId);
    }

    public UserProfileItem getAuthorProfile() {
        // The profile is looked up from UserProfileManager by ownerId, which may be null, on every
        // call. The authorProfile field is not used.
        return UserProfileManager.getInstance().getUserProfile(getOwnerId());
    }

    @Nonnull
    public List<FileAttachment> getAttachmentsList() {
        // A null field, not an empty one, marks the cache as unfilled. An empty or unparsable
        // attachments string is stored as an empty list, so the string is parsed only once, and a
        // later setAttachments does not change the cached list.
        if (attachmentsList == null) {
            List<FileAttachment> fileAttachments = null;
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // FileAttachment objects rather than generic maps.
                Type attachmentListType = new TypeToken<List<FileAttachment>>() {
                }.getType();
                fileAttachments = gson.fromJson(getAttachments(), attachmentListType);
            } catch (Exception e) {
                // Malformed JSON is logged, and the post is then treated as having no attachments
                // instead of failing the caller.
                GarnetecLogger.logError(TAG, e);
            }
            attachmentsList = fileAttachments == null ? new LinkedList<FileAttachment>() : fileAttachments;
        }
        return attachmentsList;
    }

    public boolean getShowAttachments() {
        // This is true for any attachment type. A post with only non-photo, non-video files
        // reports attachments here while getAttachImageViews returns null for it.
        return !getAttachmentsList().isEmpty();
    }

    @Nullable
    @Override
    public List<View> getAttachImageViews(LinearLayout superLayout, Boolean dynamicCellHeight) {
        return getAttachImageViews(superLayout, dynamicCellHeight, false);
    }

    @Nullable
    @Override
    public List<View> getAttachImageViews(LinearLayout superLayout, Boolean dynamicCellHeight, Boolean isOnlyPhoto) {
        // A non-empty cache is returned as is, even for a different superLayout or
        // dynamicCellHeight. A null result is never cached, so a post with no photo or video
        // filters its list again on every call.
        if (attachImageViews != null && attachImageViews.size() > 0) {
            return attachImageViews;
        }

        final List<FileAttachment> fileAttachments = getAttachmentsList();

        // getAttachmentsList never returns null, so only the emptiness test decides this branch.
        if (fileAttachments != null && !fileAttachments.isEmpty()) {
            // Only photos and videos take part in the preview. The filtered list, not the full
            // one, is handed to the builders below, so every index refers to it.
            List<FileAttachment> imagesList = ListUtils.select(fileAttachments, new Predicate<FileAttachment>() {
                @Override
                public boolean evaluate(FileAttachment fileAttachment) {
                    return (fileAttachment.getAttachmentType() == FileAttachment.FileAttachmentType.photo || fileAttachment.getAttachmentType() == FileAttachment.FileAttachmentType.video);
                }
            });

            if (imagesList.size() == 0) {
                return null;
            }

            if (imagesList.size() == 1) {
                int landscapeLayoutWidth = superLayout.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_width);
                int maxLayoutHeight = superLayout.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_max_height);
                int layoutHeight;

                // A ratio of at least 1 scales the landscape width down to a height. For example,
                // a width of 600 and a ratio of 1.5 give a height of 400, which is then capped at
                // the max height. A ratio below 1 uses the max height directly.
                if (imagesList.get(0).getImageRatio() >= 1f) {
                    layoutHeight = (int) (landscapeLayoutWidth / imagesList.get(0).getImageRatio());
                    if (layoutHeight > maxLayoutHeight) layoutHeight = maxLayoutHeight;
                } else {
                    layoutHeight = maxLayoutHeight;
                }

                attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(
                        superLayout, imagesList, imagesList.get(0), layoutHeight, landscapeLayoutWidth, dynamicCellHeight, dynamicCellHeight
                ));
            } else {
                // Two items share one row of two medium squares, and this row receives
                // dynamicCellHeight.
                if (imagesList.size() == 2) {
                    attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(
                            superLayout, imagesList, superLayout.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size), dynamicCellHeight, new int[]{0, 1}
                    ));
                } else if (imagesList.size() == 3 || imagesList.size() == 4) {

                    // With three or four items, the first gets a landscape tile of fixed width and
                    // height. The rest go in one row below it, as two medium squares for three
                    // items or three small squares for four, and that row is given false for
                    // dynamicCellHeight.
                    int landscapeLayoutWidth = superLayout.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_width);
                    int landscapeLayoutHeight = superLayout.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_landscape_height);

                    attachImageViews.add(AttachmentsShowingUtils.getAttachImageView(
                            superLayout, imagesList, imagesList.get(0), landscapeLayoutHeight, landscapeLayoutWidth, dynamicCellHeight, dynamicCellHeight
                    ));
                    if (imagesList.size() == 3) {
                        attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(
                                superLayout, imagesList, superLayout.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size), false, new int[]{1, 2}
                        ));
                    } else {
                        attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(
                                superLayout, imagesList, superLayout.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size), false, new int[]{1, 2, 3}
                        ));
                    }
                } else {
                    // Five items give a row of two medium squares (0, 1) above a row of three
                    // small squares (2, 3, 4).
                    if (imagesList.size() < MAX_VISIBLE_ATTACHMENTS) {
                        attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(
                                superLayout, imagesList, superLayout.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_medium_square_size), dynamicCellHeight, new int[]{0, 1}
                        ));
                        attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(
                                superLayout, imagesList, superLayout.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size), false, new int[]{2, 3, 4}
                        ));
                    } else {
                        // Six or more items give two rows of three small squares for indices 0 to
                        // 5. The second row also receives MAX_VISIBLE_ATTACHMENTS and the
                        // sfa_attach_count_textSize dimension, while the whole filtered list is
                        // still passed in.
                        attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(
                                superLayout, imagesList, superLayout.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size), false, new int[]{0, 1, 2}
                        ));
                        attachImageViews.add(AttachmentsShowingUtils.getSquaresPreview(
                                superLayout, imagesList, superLayout.getResources().getDimensionPixelSize(R.dimen.sfa_attachment_small_square_size), false, new int[]{3, 4, 5}, MAX_VISIBLE_ATTACHMENTS,
                                superLayout.getResources().getDimensionPixelSize(R.dimen.sfa_attach_count_textSize)
                        ));
                    }
                }
            }

            // The same list instance is both the cache and the return value, so a caller that
            // modifies it changes what later calls return.
            return attachImageViews;
        }

        return null;
    }

    @Nullable
    @Override
    public String getAuthorName() {
        // Holds only what setAuthorName stored. It is not persisted, so each new instance starts
        // with null.
        return authorName;
    }

    @Override
    public void setAuthorName(String name) {
        authorName = name;
    }

    @Nullable
    @Override
    public Integer getAuthorId() {
        return getOwnerId();
    }

    public boolean isOwner() {
        // Returns false when AuthenticationManager is not initialized or ownerId is null, so
        // getInstance is reached only after isInitialized returns true and no null id is
        // dereferenced. Otherwise the owner id is compared with the signed-in user id using
        // equals.
        return !(!AuthenticationManager.isInitialized() || getOwnerId() == null) && getOwnerId().equals(AuthenticationManager.getInstance().getUserId());

    }

    public String getReadMoreText() {
        // The label is looked up under SocialFeedActor's localized strings on every call. The
        // readMoreText field is not used.
        String[] keys = {LOCALIZATION_READ_MORE_BUTTON_KEY};
        return LocalizationManager.getClassLocalizedString(SocialFeedActor.class, keys);
    }


    @Override
    public boolean getIsCommentsUnavailable() {
        // A null flag counts as comments being available.
        if (realmGet$isCommentsUnavailable() == null) return false;
        return realmGet$isCommentsUnavailable();
    }

    public void setIsCommentsUnavailable(Boolean isCommentsUnavailable) {
        realmSet$isCommentsUnavailable(isCommentsUnavailable);
    }

    @Override
    @Nonnull
    public SocialFeedPostItem getAsRealmObject() {
        // The record is already a RealmObject, so it serves as its own Realm form.
        return this;
    }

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
    public Boolean realmGet$isCommentsUnavailable() {
        return this.isCommentsUnavailable;
    }

    @Override
    public Integer realmGet$ownerId() {
        return this.ownerId;
    }

    @Override
    public String realmGet$text() {
        return this.text;
    }

    @Override
    public String realmGet$textNormalized() {
        return this.textNormalized;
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
    public void realmSet$isCommentsUnavailable(Boolean value) {
        this.isCommentsUnavailable = value;
    }

    @Override
    public void realmSet$ownerId(Integer value) {
        this.ownerId = value;
    }

    @Override
    public void realmSet$text(String value) {
        this.text = value;
    }

    @Override
    public void realmSet$textNormalized(String value) {
        this.textNormalized = value;
    }

    @Override
    public void realmSet$updatedAt(String value) {
        this.updatedAt = value;
    }
}
