/*
 * Drives a notifications list screen: it resolves the screen title, loads notifications on a
 * background thread and hands each result to a view closure, and turns a tapped notification into
 * navigation. loadNotifications shows the cached list first and then a list refreshed from the
 * API, and getNotifications filters both lists and prefetches sender profiles. Nothing is
 * delivered unless setOnNotificationsLoadedClosure was called before loading; the swipe closure is
 * optional. The navigate methods pick a target page from the item's deep link, type, data JSON or
 * sender profile, and pass that page its parameters as a small JSON object.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.authentication.UserProfileManager;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.dal.dto.Resource;
import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.notifications.NotificationsManager;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.garnetec.core.utilities.deeplinks.UrlResolver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.annotation.Nullable;

public class NotificationsListActor extends BaseNavigationActor {

    private static final String TAG = NotificationsListActor.class.getSimpleName();

    private static final String JSON_TITLE_ID_KEY = "title";

    public static final String LOCALIZATION_TITLE_KEY = "Title";
    public static final String LOCALIZATION_POST_LIKE_TEXT_KEY = "PostLikeNotificationText";
    public static final String LOCALIZATION_COMMENT_ITEM_TEXT_KEY = "PostCommentNotificationText";
    public static final String LOCALIZATION_LIKE_ITEM_TEXT_KEY = "LikeNotificationText";
    public static final String LOCALIZATION_FAVORITE_ITEM_TEXT_KEY = "FavoritesNotificationText";
    public static final String LOCALIZATION_CHARGED_POINTS = "ChargedPointsNotificationText";
    public static final String LOCALIZATION_ACCRUED_POINTS = "AccruedPointsNotificationText";
    public static final String LOCALIZATION_PLACEHOLDER_TEXT_KEY = "PlaceholderText";
    public static final String LOCALIZATION_TODAY_KEY = "Date.Today";

    public static final String LOCALIZATION_POINT = "Point";
    public static final String LOCALIZATION_NOMINATIVE = "Nominative";
    public static final String LOCALIZATION_GENITIVE = "Genitive";
    public static final String LOCALIZATION_PLURAL = "Plural";

    private String title;

    private ExecuteWithParamOnViewClosure<Resource<List<NotificationItem>>> onNotificationsLoadedClosure;
    private ExecuteWithParamOnViewClosure<Boolean> changeSwipeEnabledClosure;

    @Override
    protected boolean initParams() {
        super.initParams();

        // The configured "title" parameter wins when the key is present with a non-null value;
        // otherwise the localized "Title" string is used, so a configuration without that key
        // still gets a title.
        if (jsonDictionary.containsKey(JSON_TITLE_ID_KEY) && jsonDictionary.get(JSON_TITLE_ID_KEY) != null)
            setTitle(jsonDictionary.get(JSON_TITLE_ID_KEY));
        else
            setTitle(getActorLocalizedString(LOCALIZATION_TITLE_KEY));

        return true;
    }

    /**
     * All work runs on a background thread submitted with this actor as owner. Swipe is switched
     * off at the start and back on at the end, so it stays off across both the cache read and the
     * API read. When showLoading is true, the view first receives a loading resource.
     */
    public void loadNotifications(final boolean showLoading) {
        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {

                if (changeSwipeEnabledClosure != null) changeSwipeEnabledClosure.execute(false);

                List<NotificationItem> notifications = getNotifications(showLoading, false);

                // Missing or empty cache: go straight to the API and report the outcome once, as
                // success with items or as an error with an empty message. Example: the cache is
                // empty and the API returns three items, so the view gets loading (if requested)
                // and then one success with three items.
                if (notifications == null || notifications.isEmpty()) {
                    notifications = getNotifications(showLoading, true);
                    if (onNotificationsLoadedClosure != null) {
                        if (notifications != null && !notifications.isEmpty())
                            onNotificationsLoadedClosure.execute(Resource.success(notifications));
                        else onNotificationsLoadedClosure.execute(Resource.<List<NotificationItem>>error(""));
                    }
                }
                else {
                    // Cache hit: the cached list is shown at once, then the API refresh is
                    // delivered as a second success with no loading state in between, so the
                    // displayed list is replaced without being blanked. Only null is checked, so a
                    // refreshed empty list is still delivered as success. Example: the cache holds
                    // 2 items and the API returns 5, so the view gets two successes, first with 2
                    // items and then with 5.
                    if (onNotificationsLoadedClosure != null)
                        onNotificationsLoadedClosure.execute(Resource.success(notifications));

                    notifications = getNotifications(false, true);
                    if (notifications != null && onNotificationsLoadedClosure != null)
                        onNotificationsLoadedClosure.execute(Resource.success(notifications));
                }

                if (changeSwipeEnabledClosure != null) changeSwipeEnabledClosure.execute(true);
            }
        });
    }

    /**
     * Reads either the cached list or the API-updated list from NotificationsManager. It removes
     * items of unknown type from that list in place, then requests the distinct sender profiles of
     * the remaining non-campaign items from UserProfileManager; the profiles returned by that call
     * are not used here. With no load closure set, it returns null without fetching, and
     * loadNotifications then reports nothing.
     */
    @Nullable
    private List<NotificationItem> getNotifications(boolean showLoading, boolean update) {
        if (onNotificationsLoadedClosure == null) return null;

        if (showLoading) onNotificationsLoadedClosure.execute(Resource.<List<NotificationItem>>loading());

        List<NotificationItem> notifications = update
                ? NotificationsManager.getInstance().getNotificationsWithUpdateFromApi()
                : NotificationsManager.getInstance().getCachedNotifications();

        if (notifications != null && notifications.size() > 0) {
            List<Integer> userProfilesId = new LinkedList<>();
            // Removal goes through the iterator so items can be dropped while walking the list.
            // Example: [like by 5, comment by 5, campaign by 7, unknown] leaves three items and
            // ids [5]; the contains check keeps 5 from being added twice, and the campaign's 7 is
            // skipped.
            for (Iterator<NotificationItem> iterator = notifications.iterator(); iterator.hasNext(); ) {
                NotificationItem item = iterator.next();
                if (item.getNotificationItemType() == NotificationItem.NotificationItemType.unknown) {
                    iterator.remove();
                    continue;
                }
                if (item.getNotificationItemType() != NotificationItem.NotificationItemType.campaign && item.getUserProfileId() != null && !userProfilesId.contains(item.getUserProfileId())) {
                    try {
                        userProfilesId.add(item.getUserProfileId());
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                }
            }

            // All collected ids go into a single getUserProfiles call, and the call is skipped
            // when no id was collected.
            if (userProfilesId.size() > 0) {
                UserProfileManager.getInstance().getUserProfiles(userProfilesId.toArray(new Integer[userProfilesId.size()]));
            }

            userProfilesId.clear();
        }

        return notifications;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setOnNotificationsLoadedClosure(ExecuteWithParamOnViewClosure<Resource<List<NotificationItem>>> onNotificationsLoadedClosure) {
        this.onNotificationsLoadedClosure = onNotificationsLoadedClosure;
    }

    /**
     * Opens the contacts page for the notification's sender, passing the profile id as objectId
     * and the collection name as schemaId. Returns at once, without scheduling work, when the item
     * has no attached profile.
     */
    public void navigateToUserProfile(final NotificationItem notificationItem) {
        if (notificationItem.getUserProfile() == null) return;

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("objectId", notificationItem.getUserProfile().getId());
                configurationParamsJson.addProperty("schemaId", notificationItem.getUserProfile().getCollectionName());

                // The target actor is chosen by its class simple name and receives its parameters
                // as a JSON string.
                BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(ContactsPageActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }});

                getNavigationController().navigateTo(navigationActor);
            }
        });
    }

    /**
     * Branches are tested in order and the first match wins. Any non-empty deep link is opened
     * through UrlResolver whatever the type. Post-like and gemba-like items then go to the post
     * named in their data JSON, followed by the comment branch, and favorite and like items open
     * the sender's contacts page. Every other case opens the generic notification page. A
     * post-like or gemba-like item with null or empty data skips its branch, matches none of the
     * later type checks, and so ends on the generic page.
     */
    public void navigate(final NotificationItem notificationItem) {
        if (notificationItem.getDeepLink() != null && !notificationItem.getDeepLink().isEmpty()) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
                @Override
                public void run() {
                    UrlResolver.openUrl(notificationItem.getDeepLink());
                }
            });
        }
        else if (notificationItem.getNotificationItemType() == NotificationItem.NotificationItemType.postLike && notificationItem.getData() != null && !notificationItem.getData().isEmpty()) {
            // The data must be a JSON object holding string schemaId and objectId values. A parse
            // failure, or a non-object value failing the cast, is caught and logged, which leaves
            // the ids null, so no navigation happens. Unlike the deep-link and profile branches,
            // this branch builds the actor and navigates on the calling thread.
            String objectId = null;
            String schemaId = null;
            try {
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(notificationItem.getData());
                if (jsonObject.has("schemaId")) schemaId = jsonObject.get("schemaId").getAsString();
                if (jsonObject.has("objectId")) objectId = jsonObject.get("objectId").getAsString();
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
            if (objectId != null && !objectId.isEmpty() && schemaId != null && !schemaId.isEmpty()) {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("objectId", objectId);
                configurationParamsJson.addProperty("schemaId", schemaId);

                BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(SocialPostPageActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }});

                getNavigationController().navigateTo(navigationActor);
            }
        }
        else if (notificationItem.getNotificationItemType() == NotificationItem.NotificationItemType.gembaLike && notificationItem.getData() != null && !notificationItem.getData().isEmpty()) {
            // Same extraction and checks as the post-like branch, but the target is the gemba post
            // page.
            String objectId = null;
            String schemaId = null;
            try {
                JsonObject jsonObject = (JsonObject) new JsonParser().parse(notificationItem.getData());
                if (jsonObject.has("schemaId")) schemaId = jsonObject.get("schemaId").getAsString();
                if (jsonObject.has("objectId")) objectId = jsonObject.get("objectId").getAsString();
            } catch (Exception e) {
                GarnetecLogger.logError(TAG, e);
            }
            if (objectId != null && !objectId.isEmpty() && schemaId != null && !schemaId.isEmpty()) {
                final JsonObject configurationParamsJson = new JsonObject();
                configurationParamsJson.addProperty("objectId", objectId);
                configurationParamsJson.addProperty("schemaId", schemaId);

                BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                    setName(GembaPostPageActor.class.getSimpleName());
                    setParamsString(configurationParamsJson.toString());
                }});

                getNavigationController().navigateTo(navigationActor);
            }
        }
        else if (notificationItem.getNotificationItemType() == NotificationItem.NotificationItemType.comment && notificationItem.getDeepLink() != null && !notificationItem.getDeepLink().isEmpty()) {
            ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
                @Override
                public void run() {
                    UrlResolver.openUrl(notificationItem.getDeepLink());
                }
            });
        }
        else if (notificationItem.getNotificationItemType() == NotificationItem.NotificationItemType.favorite || notificationItem.getNotificationItemType() == NotificationItem.NotificationItemType.like) {
            // Without an attached profile, tapping a favorite or like notification does nothing.
            if (notificationItem.getUserProfile() != null) {
                ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
                    @Override
                    public void run() {
                        final JsonObject configurationParamsJson = new JsonObject();
                        configurationParamsJson.addProperty("objectId", notificationItem.getUserProfile().getId());
                        configurationParamsJson.addProperty("schemaId", notificationItem.getUserProfile().getCollectionName());

                        BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                            setName(ContactsPageActor.class.getSimpleName());
                            setParamsString(configurationParamsJson.toString());
                        }});

                        getNavigationController().navigateTo(navigationActor);
                    }
                });
            }

        }
        else {
            ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
                @Override
                public void run() {
                    final JsonObject configurationParamsJson = new JsonObject();
                    // For points notifications, the prepared text becomes the page title and the
                    // item's title, when present, becomes the message; all other types pass their
                    // title and body unchanged.
                    if (notificationItem.getNotificationItemType() == NotificationItem.NotificationItemType.points) {
                        configurationParamsJson.addProperty("title", notificationItem.getPreparedText().toString());
                        if (notificationItem.getTitle() != null) configurationParamsJson.addProperty("message", notificationItem.getTitle());
                    }
                    else {
                        configurationParamsJson.addProperty("title", notificationItem.getTitle());
                        configurationParamsJson.addProperty("message", notificationItem.getBody());
                    }
                    BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {{
                        setName(NotificationsPageActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }});

                    getNavigationController().navigateTo(navigationActor);
                }
            });
        }
    }

    public void setChangeSwipeEnabledClosure(ExecuteWithParamOnViewClosure<Boolean> changeSwipeEnabledClosure) {
        this.changeSwipeEnabledClosure = changeSwipeEnabledClosure;
    }
}
