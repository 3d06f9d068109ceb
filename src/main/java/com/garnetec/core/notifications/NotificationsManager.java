package com.garnetec.core.notifications;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.sal.GarnetecServiceClient;
import com.garnetec.core.sal.RequestListener;
import com.garnetec.core.sal.dto.RestServiceRequestResult;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.badges.Badges;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The in-app notification feed: cached in Realm, brought up to date from the server
 * (GET notifications/updates answers {"updated":[NotificationItem], "deleted":["id"],
 * "updatedAt":"<str>"}), its unread count (GET notifications/count, a bare number) shown on every
 * badge of type "notifications" of the "badges" service, and read marks sent back to the server
 * (PUT notifications/markAsRead).
 */
public class NotificationsManager {
    private static final String TAG = NotificationsManager.class.getSimpleName();
    public static final String BADGE_TYPE = "notifications";
    private static final String SETTING_LAST_UPDATED_AT_KEY = "LastUpdatedAt";

    private static NotificationsManager instance;

    private SharedPreferences sharedPrefs = null;

    /**
     * As in FavoritesManager, the sync stamp is kept in preferences only when the lifecycle manager
     * is an Activity.
     */
    private NotificationsManager() {
        ApplicationLifecycleManager alm = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        if (alm instanceof Activity) {
            sharedPrefs = ((Activity) alm).getSharedPreferences(TAG, Context.MODE_PRIVATE);
        }
    }

    public static NotificationsManager getInstance() {
        if (instance == null) {
            instance = new NotificationsManager();
        }
        return instance;
    }

    /**
     * After a configuration change the badges are rebuilt, so the unread count is loaded again for
     * them.
     */
    public void updateService() {
        updateUnreadNotificationsCount();
    }

    /**
     * Loads the unread count and shows it on the notification badges when the answer arrives.
     */
    public void updateUnreadNotificationsCount() {
        if (!AuthenticationManager.getInstance().userAuthenticated()) {
            return;
        }
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(GarnetecServiceClient.getNotificationsCountRequest(), new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    try {
                        setUnreadCount(new JsonParser().parse(requestResult.getResponse()).getAsInt());
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                } else {
                    GarnetecLogger.logError(TAG, "Notifications count not loaded: " + requestResult.getWebException());
                }
            }
        });
    }

    /**
     * Forgets the feed (signed out): the cache, the sync stamp and the unread count.
     */
    public void clear() {
        setLastUpdatedAt("");
        DataBaseManager.getInstance().deleteAll(NotificationItem.class);
        setUnreadCount(0);
    }

    /**
     * The cached notifications, newest first, as a list the caller may change.
     */
    @Nonnull
    public List<NotificationItem> getCachedNotifications() {
        List<NotificationItem> items = DataBaseManager.getInstance().getItems(NotificationItem.class);
        List<NotificationItem> result = items != null ? new ArrayList<>(items) : new ArrayList<NotificationItem>();
        Collections.sort(result, new Comparator<NotificationItem>() {
            @Override
            public int compare(NotificationItem o1, NotificationItem o2) {
                return o2.getCreatedAtDate().compareTo(o1.getCreatedAtDate());
            }
        });
        return result;
    }

    /**
     * Brings the cache up to date from the server and returns it. Blocks until the answer arrives,
     * so it is called on a background thread. Returns null when the server could not be asked, so
     * the caller keeps what it shows.
     */
    @Nullable
    public List<NotificationItem> getNotificationsWithUpdateFromApi() {
        if (!AuthenticationManager.getInstance().userAuthenticated()) {
            return null;
        }
        final Object monitor = new Object();
        final boolean[] awaitMonitor = {true};
        final boolean[] loaded = {false};
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(GarnetecServiceClient.getNotificationsRequest(getLastUpdatedAt()), new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    try {
                        saveUpdates(requestResult.getResponse());
                        loaded[0] = true;
                    } catch (Exception e) {
                        GarnetecLogger.logError(TAG, e);
                    }
                } else {
                    GarnetecLogger.logError(TAG, "Notifications not loaded: " + requestResult.getWebException());
                }
                synchronized (monitor) {
                    awaitMonitor[0] = false;
                    monitor.notifyAll();
                }
            }
        });
        synchronized (monitor) {
            while (awaitMonitor[0]) {
                try {
                    monitor.wait();
                } catch (InterruptedException e) {
                    GarnetecLogger.logError(TAG, e);
                    return null;
                }
            }
        }
        if (loaded[0]) {
            updateUnreadNotificationsCount();
            return getCachedNotifications();
        }
        return null;
    }

    /**
     * The server stamp of the last update, "" before the first one (or null without preferences).
     */
    @Nullable
    public String getLastUpdatedAt() {
        return sharedPrefs == null ? null : sharedPrefs.getString(SETTING_LAST_UPDATED_AT_KEY, "");
    }

    /**
     * Tells the server that every notification up to the stamp was read.
     */
    public void markNotificationsAsRead(@Nullable String lastUpdatedAt) {
        sendMarkAsRead(lastUpdatedAt, null);
    }

    /**
     * Marks the notifications that open the link (a push the user tapped) as read, locally and on
     * the server.
     */
    public void markNotificationAsRead(@Nullable String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        List<NotificationItem> items = DataBaseManager.getInstance().getObjects(NotificationItem.class, "deepLink", url);
        if (items != null && !items.isEmpty()) {
            for (NotificationItem item : items) {
                item.setRead(true);
            }
            DataBaseManager.getInstance().addOrUpdateRealmItems(items);
        }
        sendMarkAsRead(null, url);
    }

    private void sendMarkAsRead(@Nullable String lastUpdatedAt, @Nullable String url) {
        if (!AuthenticationManager.getInstance().userAuthenticated()) {
            return;
        }
        AuthenticationManager.getInstance().sendRequestWithGarnetecSession(GarnetecServiceClient.getMarkNotificationsAsReadRequest(lastUpdatedAt, url), new RequestListener() {
            @Override
            public void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult) {
                if (requestResult.getSuccess()) {
                    updateUnreadNotificationsCount();
                } else {
                    GarnetecLogger.logError(TAG, "Notifications not marked as read: " + requestResult.getWebException());
                }
            }
        });
    }

    /**
     * Stores the changed notifications, removes the deleted ones (listed in "deleted" or flagged
     * isDeleted) and keeps the new stamp.
     */
    private void saveUpdates(@Nonnull String response) {
        JsonObject fields = new JsonParser().parse(response).getAsJsonObject();
        Gson gson = new Gson();
        List<NotificationItem> updated = gson.fromJson(fields.get("updated").getAsJsonArray(), new TypeToken<List<NotificationItem>>() {
        }.getType());
        List<String> deleted = gson.fromJson(fields.get("deleted").getAsJsonArray(), new TypeToken<List<String>>() {
        }.getType());
        List<NotificationItem> itemsToSave = new ArrayList<>();
        if (updated != null) {
            for (NotificationItem item : updated) {
                if (item.getDeleted() != null && item.getDeleted()) {
                    DataBaseManager.getInstance().delete(NotificationItem.class, NotificationItem.REALM_KEY_TITLE, item.getId());
                } else {
                    itemsToSave.add(item);
                }
            }
        }
        if (!itemsToSave.isEmpty()) {
            DataBaseManager.getInstance().addOrUpdateRealmItems(itemsToSave);
        }
        if (deleted != null && !deleted.isEmpty()) {
            DataBaseManager.getInstance().deleteAll(NotificationItem.class, NotificationItem.REALM_KEY_TITLE, deleted);
        }
        setLastUpdatedAt(fields.get("updatedAt").getAsString());
    }

    private void setLastUpdatedAt(String value) {
        if (sharedPrefs != null) {
            sharedPrefs.edit().putString(SETTING_LAST_UPDATED_AT_KEY, value).commit();
        }
    }

    private void setUnreadCount(int count) {
        List<Badges> badges = BadgesManager.getInstance().getBadges(BADGE_TYPE);
        if (badges != null) {
            for (Badges badge : badges) {
                BadgesManager.getInstance().setBadgeValue(badge.getBadgeId(), count);
            }
        }
    }
}
