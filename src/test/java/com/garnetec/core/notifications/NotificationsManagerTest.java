/*
 * Drives NotificationsManager in the running app against the test backend's Store, seeding
 * notifications through the store and signing in as anna. A first load fills the cache and keeps
 * an update stamp. A second load, after one notification is added and one deleted on the server,
 * must merge both changes. Marking by link then flips the cached item at once, and the fetched
 * item after the server round trip. The badge must finally equal the unread count in the cache.
 */
package com.garnetec.core.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.dal.dto.NotificationItem;
import com.garnetec.core.utilities.badges.BadgesManager;
import com.garnetec.stub.backend.Store;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification feed of the running app against the backend stand-in: the first load takes all,
 * later loads only the changes since the kept stamp (new ones added, deleted ones removed), a
 * notification opened by its link is read locally and on the server, and the unread count lands on
 * the "notifications" badge.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsManagerTest {
    /**
     * Ids of the notifications this test created in the store; tearDown deletes them so they don't
     * stay behind for later tests.
     */
    private final List<String> added = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // The app is closed before the store is cleaned, and form login is reset to off along with
        // the deletions.
        AppHarness.close();
        Store store = AppHarness.backend().store();
        store.setFormLogin(false);
        for (String id : added) {
            store.deleteNotification(id);
        }
    }

    @Test
    public void updatesMergeNewAndDeletedAndReadByLink() throws Exception {
        Store store = AppHarness.backend().store();
        // Added before sign-in so that it is part of the first full load.
        String removed = add(store, "To be removed", "actor:31");
        AppHarness.signIn("anna", null);
        assertTrue(AppHarness.settle(() -> AppHarness.find(TextView.class, "Welcome to the demo") != null, 30000));
        NotificationsManager notifications = NotificationsManager.getInstance();

        List<String> first = ids(notifications.getNotificationsWithUpdateFromApi());
        // nt1, nt3 and nt4 are expected for anna, while nt2 must not appear. The list's text
        // serves as the failure message.
        assertTrue(first.toString(), first.containsAll(List.of("nt1", "nt3", "nt4", removed)));
        assertFalse(first.contains("nt2"));
        // A non-empty stamp after the first load is what the next load uses to ask only for
        // changes.
        assertFalse(notifications.getLastUpdatedAt().isEmpty());

        String fresh = add(store, "Fresh", "actor:57");
        // Between the two loads one notification appears and one goes away on the server; the
        // second load must add the first and drop the second.
        store.deleteNotification(removed);
        List<String> second = ids(notifications.getNotificationsWithUpdateFromApi());
        assertTrue(second.toString(), second.containsAll(List.of("nt1", "nt3", "nt4", fresh)));
        assertFalse(second.contains(removed));

        // Marking goes by link, not by id: actor:57 is the link the fresh notification was created
        // with.
        notifications.markNotificationAsRead("actor:57");
        assertTrue(find(notifications.getCachedNotifications(), fresh).getRead());
        // the server's answer comes back read as well, and the badge shows what is left unread
        assertTrue(AppHarness.settle(() -> {
            List<NotificationItem> items = notifications.getNotificationsWithUpdateFromApi();
            return items != null && find(items, fresh).getRead();
        }, 10000));
        // Counts the unread items in the cache as it stands after the last fetch; the badge must
        // reach this number.
        int unread = 0;
        for (NotificationItem item : notifications.getCachedNotifications()) {
            unread += item.getRead() ? 0 : 1;
        }
        // Copied into an effectively final local so the lambda below can capture it.
        int expected = unread;
        assertTrue(AppHarness.settle(() -> BadgesManager.getInstance().getBadgeValue("notifications") == expected, 10000));
    }

    /**
     * Creates a notification whose text is the title plus " body", with the given link, and
     * records its id for cleanup.
     */
    private String add(Store store, String title, String link) {
        String id = store.addNotification(1, "campaign", title, title + " body", link);
        added.add(id);
        return id;
    }

    private static List<String> ids(List<NotificationItem> items) {
        assertNotNull(items);
        List<String> ids = new ArrayList<>();
        for (NotificationItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    /**
     * A missing id fails with the list of ids that were present, so the failure shows what the
     * list held.
     */
    private static NotificationItem find(List<NotificationItem> items, String id) {
        for (NotificationItem item : items) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        throw new AssertionError(id + " not in " + ids(items));
    }
}
