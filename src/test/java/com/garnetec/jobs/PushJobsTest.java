package com.garnetec.jobs;

import static com.garnetec.app.AppHarness.tap;
import static com.garnetec.app.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.garnetec.app.AppHarness;
import com.garnetec.app.MainActivity;
import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.messenger.MessengerManager;
import com.garnetec.core.utilities.firebase.service.FirebaseIdService;
import com.garnetec.core.utilities.firebase.service.FirebaseMessageService;
import com.garnetec.stub.backend.Messenger;
import com.garnetec.stub.backend.Store;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Push messages (P1) as FCM hands them to the app's messaging services, and the in-app banner (P2) for a
 * message the messenger socket brings in a room that isn't open.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private static final long WAIT = 30000;
    private static final String BADGE_UPDATE = "me.leolin.shortcutbadger.BADGE_COUNT_UPDATE";

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        AppHarness.backend().store().setFormLogin(false);
    }

    /** An intent as FCM starts the service with: action RECEIVE (or NEW_TOKEN) and the message as extras. */
    private static Intent fcm(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), FirebaseMessageService.class).setAction(action);
    }

    /** FCM delivers a push with title, body and link to the service, as its startId-th start. */
    private static void receive(String title, String body, String link, int startId) {
        Robolectric.buildService(FirebaseMessageService.class, fcm(FirebaseMessagingService.ACTION_RECEIVE)
                .putExtra(FirebaseMessagingService.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(FirebaseMessagingService.EXTRA_NOTIFICATION_BODY, body)
                .putExtra("link", link)).create().startCommand(0, startId);
    }

    /**
     * P1: a push with title, body and link while the notifications list is open: the list reloads with the
     * server's new notification, the system shows the push on channel "1", and its tap, after a later push with another
     * link, starts the app on its own link (and clears the push). A new FCM token reaches the installation on the server.
     */
    @Test
    public void pushMessage() throws Exception {
        MainActivity app = AppHarness.launch("actor:28").get();
        NavigationJobsTest.activity = app;
        waitFor("Office closed");
        int user = AuthenticationManager.getInstance().getUserId();
        AppHarness.backend().store().addNotification(user, "campaign", "Canteen open", "Lunch is served", "actor:31");

        receive("Canteen open", "Lunch is served", "actor:31", 1);
        waitFor("Lunch is served");
        NotificationManager system = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(system).getNotification("actor:31".hashCode());
        assertNotNull(posted);
        assertEquals("1", posted.getChannelId());
        assertEquals("Canteen open", shadowOf(posted).getContentTitle().toString());
        assertEquals("Lunch is served", shadowOf(posted).getContentText().toString());
        receive("General", "New message", "messenger:?roomId=r2", 2);
        assertNotNull(shadowOf(system).getNotification("messenger:?roomId=r2".hashCode()));
        Intent tapped = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(new ComponentName(app, MainActivity.class), tapped.getComponent());
        // tapped after the app was closed (a tap on the running app is DeepLinkJobsTest's pushLinkOpensInRunningApp)
        AppHarness.close();
        NavigationJobsTest.activity = AppHarness.launch(tapped.getStringExtra("link")).get();
        assertTrue(AppHarness.settle(() -> NavigationJobsTest.menuTop() != null && NavigationJobsTest.menuTop().getActorId() == 31, WAIT));
        waitFor(NavigationJobsTest.NEWS);
        assertNull(shadowOf(system).getNotification("actor:31".hashCode()));

        String installation = AppConfigurationManager.getInstance().getInstallationId();
        Store store = AppHarness.backend().store();
        Robolectric.buildService(FirebaseIdService.class, fcm(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-2")).create().startCommand(0, 2);
        assertTrue(AppHarness.settle(() -> "token-2".equals(store.installation(installation).get("devicePushToken").getAsString()), WAIT));
    }

    /** P1: a data-only push with a "badge" count sets the launcher's badge (through the launcher's broadcast). */
    @Test
    public void badgePush() {
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "org.example.launcher";
        launcher.activityInfo.name = "org.example.launcher.Home";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(BADGE_UPDATE), launcher);
        Robolectric.buildService(FirebaseMessageService.class, fcm(FirebaseMessagingService.ACTION_RECEIVE).putExtra("badge", "7"))
                .create().startCommand(0, 1);
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(BADGE_UPDATE, broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals(7, broadcasts.get(broadcasts.size() - 1).getIntExtra("badge_count", -1));
    }

    /**
     * P2: signed in as anna with the chat of room r9 open, boris writes in r7: the banner shows sender @ room
     * and the text, and its tap opens r7's chat with that message, read on the server.
     */
    @Test
    public void inAppNotification() throws Exception {
        Messenger messenger = AppHarness.backend().messenger();
        NavigationJobsTest.activity = AppHarness.signIn("anna", "messenger:?roomId=r9").get();
        waitFor("History");
        assertTrue(AppHarness.settle(() -> MessengerManager.getInstance().isSocketInitiated(), WAIT));
        messenger.received(2, "{\"event\":\"sendMessage\",\"data\":{\"roomID\":\"r7\",\"message\":\"Trail is open\"}}");
        View banner = waitFor("Boris Petrov @ Hiking");
        assertNotNull(AppHarness.find(TextView.class, "Trail is open"));
        tap(banner);
        NavigationJobsTest.waitGone("Boris Petrov @ Hiking");
        waitFor("Hiking");
        waitFor("Trail is open");
        String sent = messenger.messages("r7").get(messenger.messages("r7").size() - 1).get("createdAt").getAsString();
        assertTrue(AppHarness.settle(() -> sent.equals(messenger.lastReadAt(1, "r7")), WAIT));
    }
}
