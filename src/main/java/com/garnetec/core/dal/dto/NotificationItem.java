/*
 * Holds one notification as a Realm-persisted row and turns it into styled display text and an
 * icon for a notifications list. The stored fields are strings and flags, read and written only
 * through the realmGet$/realmSet$ accessors that the public getters and setters wrap. Values
 * derived from the type string and from the JSON text in data are kept in transient @Ignore
 * fields. Those fields are the parsed type, the user id, the points amount, the user profile, the
 * icon and the prepared text, and each is filled on first successful use. getPreparedText returns
 * null until generatePreparedText has been called with a Context.
 */
package com.garnetec.core.dal.dto;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;

import com.garnetec.core.R;
import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.dal.dto.utils.ObjectStringDeserializer;
import com.garnetec.core.mvna.interfaces.GeneratedSpannableTextShowing;
import com.garnetec.core.mvna.navigationactors.NotificationsListActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.DateUtils;
import com.garnetec.core.utilities.LocalizationManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_garnetec_core_dal_dto_NotificationItemRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

import javax.annotation.Nullable;

public class NotificationItem extends RealmObject implements GeneratedSpannableTextShowing,
        com_garnetec_core_dal_dto_NotificationItemRealmProxyInterface {
    private static final String TAG = NotificationItem.class.getSimpleName();

    /**
     * Strings equal to the names of the primary-key field and the read-flag field, so other code
     * can name these columns without repeating the literals.
     */
    public static String REALM_KEY_TITLE = "id";
    public static String REALM_IS_READ_TITLE = "isRead";

    @PrimaryKey
    private String id;
    private String createdAt;
    private String updatedAt;

    private Boolean isDeleted;
    private String type;
    private Boolean isRead;

    /**
     * Gson reads this field through ObjectStringDeserializer. The getters below treat the stored
     * value as the text of a JSON object and read userId, amount and text from it.
     */
    @JsonAdapter(ObjectStringDeserializer.class)
    private String data;

    private String title;
    private String body;
    private String deepLink;

    @Ignore
    private transient UserProfileItem userProfile;

    @Ignore
    private transient Integer userProfileId;

    @Ignore
    private transient NotificationItemType notificationItemType;

    @Ignore
    private transient Integer imageResource;

    @Ignore
    private transient Integer pointsAmount;

    @Ignore
    private transient SpannableString preparedText;

    /**
     * When the instance is a Realm proxy, it injects its object context here, before any accessor
     * is used.
     */
    public NotificationItem() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getCreatedAt() {
        return realmGet$createdAt();
    }

    /**
     * Parses createdAt with DateUtils. If parsing throws, it logs the error and falls back to the
     * epoch, new Date(0).
     */
    public Date getCreatedAtDate() {
        Date date = new Date(0);
        try {
            date = DateUtils.parseDate(getCreatedAt());
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        return date;
    }

    public void setCreatedAt(String createdAt) {
        realmSet$createdAt(createdAt);
    }

    public String getUpdatedAt() {
        return realmGet$updatedAt();
    }

    public void setUpdatedAt(String updatedAt) {
        realmSet$updatedAt(updatedAt);
    }

    public Boolean getDeleted() {
        return realmGet$isDeleted();
    }

    public void setDeleted(Boolean deleted) {
        realmSet$isDeleted(deleted);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    /**
     * Maps the stored type string to the enum by exact, case-sensitive name and caches the result.
     * A null or unrecognised string makes valueOf throw, which is logged and cached as unknown.
     * For example, "points" becomes points, while "Points" becomes unknown.
     */
    public NotificationItemType getNotificationItemType() {
        if (notificationItemType == null) {
            try {
                notificationItemType = NotificationItemType.valueOf(getType());
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
                notificationItemType = NotificationItemType.unknown;
            }
        }
        return notificationItemType;
    }

    /**
     * Sets the cached enum and the persisted string together so they agree. The argument must not
     * be null, because its toString is what gets stored.
     */
    public void setNotificationItemType(NotificationItemType notificationItemType) {
        this.notificationItemType = notificationItemType;
        realmSet$type(notificationItemType.toString());
    }

    public Boolean getRead() {
        return realmGet$isRead();
    }

    public void setRead(Boolean read) {
        realmSet$isRead(read);
    }

    public String getData() {
        return realmGet$data();
    }

    public void setData(String data) {
        realmSet$data(data);
    }

    /**
     * A points notification whose amount is zero or negative has no title and returns null. Every
     * other case returns the stored title, including points with no amount in data. An amount of 5
     * gives the stored title, while 0 or -5 gives null.
     */
    public String getTitle() {
        if (getNotificationItemType() == NotificationItemType.points && getPointsAmount() != null &&
                getPointsAmount() <= 0) {
            return null;
        } else {
            return realmGet$title();
        }
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getBody() {
        return realmGet$body();
    }

    public void setBody(String body) {
        realmSet$body(body);
    }

    public String getDeepLink() {
        return realmGet$deepLink();
    }

    public void setDeepLink(String deepLink) {
        realmSet$deepLink(deepLink);
    }

    /**
     * Looks up the profile in UserProfileManager's cache using the userId from data, and keeps it
     * once found. While the lookup yields null it is repeated on each call. With no userId, the
     * result stays null.
     */
    public UserProfileItem getUserProfile() {
        if (userProfile == null && getUserProfileId() != null) {
            userProfile = UserProfileManager.getInstance().getUserProfileFromCache(getUserProfileId());
        }
        return userProfile;
    }

    @Nullable
    public Integer getUserProfileId() {
        if (userProfileId == null && getData() != null && !getData().isEmpty()) {
            try {
                JsonObject obj = (JsonObject) new JsonParser().parse(getData());
                if (obj.has("userId")) {
                    userProfileId = obj.get("userId").getAsInt();
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return userProfileId;
    }

    @Nullable @Override
    public SpannableString getPreparedText() {
        return preparedText;
    }

    @Override
    public SpannableString generatePreparedText(Context context) {
        UserProfileItem user = getUserProfile();
        String displayName = "";

        if (user != null || getNotificationItemType() == NotificationItemType.campaign ||
            getNotificationItemType() == NotificationItemType.points) {

            String titleText = null;
            String bodyText = null;

            if (user != null) {
                displayName = user.getNameText();
            }

            switch (getNotificationItemType()) {
                case like:
                    titleText = displayName + " " + LocalizationManager.getClassLocalizedString(
                            NotificationsListActor.class,
                            "LikeNotificationText");
                    break;
                case favorite:
                    titleText = displayName + " " + LocalizationManager.getClassLocalizedString(
                            NotificationsListActor.class,
                            "FavoritesNotificationText");
                    break;
                case postLike:
                    titleText = displayName + " " + LocalizationManager.getClassLocalizedString(
                            NotificationsListActor.class,
                            "PostLikeNotificationText");
                    break;
                // gembaLike reuses the post-like phrase key.
                case gembaLike:
                    titleText = displayName + " " + LocalizationManager.getClassLocalizedString(
                            NotificationsListActor.class,
                            "PostLikeNotificationText");
                    break;
                case comment:
                    titleText = displayName + " " + LocalizationManager.getClassLocalizedString(
                            NotificationsListActor.class,
                            "PostCommentNotificationText");
                    break;
                case points:
                    Integer pointsAmount = getPointsAmount();
                    // Without an amount in data no body is built, so preparedText ends up null.
                    if (pointsAmount != null) {
                        // Pick the grammatical form that matches the number of points
                        String textKey = "Plural";
                        // Only the last two digits of the absolute value matter. Endings 10 to 20
                        // take Plural, endings 2 to 4 take Genitive, ending 1 takes Nominative,
                        // and every other ending, including 0 and 5 to 9, keeps the default
                        // Plural. For example, 21 gives Nominative, 23 gives Genitive, 12 gives
                        // Plural, 25 gives Plural, and -3 is read as 3 and gives Genitive.
                        int lastTwoDigits = Math.abs(pointsAmount) % 100;
                        int lastDigit = lastTwoDigits % 10;

                        if (lastTwoDigits >= 10 && lastTwoDigits <= 20) {
                            textKey = "Plural";
                        } else if (lastDigit > 1 && lastDigit < 5) {
                            textKey = "Genitive";
                        } else if (lastDigit == 1) {
                            textKey = "Nominative";
                        }

                        // A non-negative amount uses the accrued phrase and a negative one the
                        // charged phrase, each in the chosen form. The number is then printed
                        // without its sign. So -23 reads as the charged Genitive phrase, then 23,
                        // then the Genitive form of Point.
                        String pointsText = (pointsAmount >= 0) ? LocalizationManager.getClassLocalizedString(
                                NotificationsListActor.class,
                                "AccruedPointsNotificationText",
                                textKey) : LocalizationManager.getClassLocalizedString(NotificationsListActor.class,
                                "ChargedPointsNotificationText",
                                textKey);
                        bodyText = pointsText + " " + ((pointsAmount < 0) ? pointsAmount * -1 : pointsAmount) + " " + LocalizationManager.getClassLocalizedString(
                                NotificationsListActor.class,
                                "Point",
                                textKey);
                    }
                    break;
            }

            // The spans split the title at the single space after the name. Characters from 0 to
            // the name length get the medium style and the name colour; everything after that
            // space gets the regular style and the text colour. With the name "Ann" and a
            // 12-character title, the spans cover 0–3 and 4–12.
            if (titleText != null) {
                preparedText = new SpannableString(titleText);
                preparedText.setSpan(new TextAppearanceSpan(context, R.style.GarnetecBaseTheme_TextView_Roboto_Medium), 0, displayName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                preparedText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.nla_item_spannable_title_name_color)), 0, displayName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                preparedText.setSpan(new TextAppearanceSpan(context, R.style.GarnetecBaseTheme_TextView_Roboto), displayName.length() + 1, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                preparedText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.nla_item_spannable_title_text_color)), displayName.length() + 1, titleText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (bodyText != null) {
                preparedText = new SpannableString(bodyText);
            } else {
                preparedText = null;
            }

        } else {
            return new SpannableString("");
        }

        return preparedText;
    }

    /**
     * Returns the "text" value from the data JSON. It returns an empty string when data is null or
     * empty, when the key is absent, or when parsing fails. Unlike the other data readers, it
     * reparses on every call and caches nothing.
     */
    public String getCommentText() {
        String commentText = "";
        if (getData() != null && !getData().isEmpty()) {
            try {
                JsonObject obj = (JsonObject) new JsonParser().parse(getData());
                if (obj.has("text")) {
                    commentText = obj.get("text").getAsString();
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return commentText;
    }

    /**
     * Reads "amount" from data once and caches it, with the same null cases as getUserProfileId. A
     * null amount makes getTitle return the stored title, makes generatePreparedText build no
     * body, and makes getImageResource return 0.
     */
    @Nullable
    private Integer getPointsAmount() {
        if (pointsAmount == null && getData() != null && !getData().isEmpty()) {
            try {
                JsonObject obj = (JsonObject) new JsonParser().parse(getData());
                if (obj.has("amount")) {
                    pointsAmount = obj.get("amount").getAsInt();
                }
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
        }
        return pointsAmount;
    }

    /**
     * Picks the plus icon for amounts of zero or more and the minus icon for negative amounts, and
     * caches the choice. Other types, and points without an amount, return 0 and are checked again
     * on each call.
     */
    public int getImageResource() {
        if (imageResource == null) {
            switch (getNotificationItemType()) {
                case points:
                    if (getPointsAmount() != null) {
                        imageResource = (getPointsAmount() >= 0) ? R.drawable.ic_notification_points_plus : R.drawable.ic_notification_points_minus;
                    }
                    break;
            }
        }
        return (imageResource != null) ? imageResource : 0;
    }

    /**
     * These accessors read and write the backing fields directly, and every public getter and
     * setter above goes through them.
     */
    @Override
    public String realmGet$body() {
        return body;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$data() {
        return data;
    }

    @Override
    public String realmGet$deepLink() {
        return deepLink;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public Boolean realmGet$isDeleted() {
        return isDeleted;
    }

    @Override
    public Boolean realmGet$isRead() {
        return isRead;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$updatedAt() {
        return updatedAt;
    }

    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$data(String data) {
        this.data = data;
    }

    @Override
    public void realmSet$deepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$isDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    @Override
    public void realmSet$isRead(Boolean isRead) {
        this.isRead = isRead;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$updatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * Constant names must match the stored type strings exactly, because getNotificationItemType
     * uses valueOf and setNotificationItemType stores toString.
     */
    public enum NotificationItemType {
        unknown, campaign, like, favorite, postLike, gembaLike, comment, points
    }
}
