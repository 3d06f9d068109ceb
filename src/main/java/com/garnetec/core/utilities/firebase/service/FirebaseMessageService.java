/*
 * Turns incoming push messages into system notifications and passes them to registered listeners.
 * A message with a notification payload is shown through showNotification, and then each
 * listener's field filters are checked. showNotification needs init to have stored the context,
 * the target activity class and the optional icon first. A data-only message with a "badge" key
 * sets the launcher badge count instead. Notification ids are kept per link, so a new message with
 * the same link replaces the earlier notification, and deleteAllPushWithUrl can cancel it. All
 * state is static and shared between the service instance and the static helpers.
 */
package com.garnetec.core.utilities.firebase.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garnetec.core.mvna.navigationactors.UserProfileActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.LocalizationManager;
import com.garnetec.core.utilities.classes.LinkedBlockingMap;
import com.garnetec.core.utilities.firebase.MonitoringPushMessageListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import me.leolin.shortcutbadger.ShortcutBadger;

public class FirebaseMessageService extends FirebaseMessagingService {

    public static final String NOTIFICATION_CHANNEL_ID = "1";
    public static final String NOTIFICATION_LINK_KEY = "link";

    private static final String TAG = FirebaseMessageService.class.getSimpleName();
    private static Context applicationContext;
    private static Class<?> intentClass;
    private static NotificationManagerCompat notificationManager;
    /**
     * Maps each link to the notification id first given to it. Entries are never removed, so a
     * link keeps its id for the life of the process.
     */
    private static Map<String, Integer> notificationIds = new HashMap<>();

    /**
     * For each listener, a map from message field to substring filter. A listener holds at most
     * one filter per field.
     */
    private static LinkedBlockingMap<MonitoringPushMessageListener, LinkedBlockingMap<MessageCheckingField, String>> pushMonitorListeners = new LinkedBlockingMap<>();

    private static final int NOTIFICATION_ID = 2;
    private static Integer icon;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            String link = null;

            // The link comes from the data payload, not from the notification payload.
            if (remoteMessage.getData().size() > 0 && remoteMessage.getData().containsKey(NOTIFICATION_LINK_KEY)) {
                link = remoteMessage.getData().get(NOTIFICATION_LINK_KEY);
            }

            String title = remoteMessage.getNotification().getTitle();
            String messageBody = remoteMessage.getNotification().getBody();
            showNotification(title, messageBody, link);

            // A listener with several filters is called once for each filter that matches, so one
            // message can reach it more than once.
            for (Map.Entry<MonitoringPushMessageListener, LinkedBlockingMap<MessageCheckingField, String>> i : pushMonitorListeners) {

                for(Map.Entry<MessageCheckingField, String> j : i.getValue()){
                    switch (j.getKey()){
                        case TITLE:
                            // An empty or null filter matches any non-null title.
                            if (title != null && (j.getValue() == null || title.contains(j.getValue()) || j.getValue().isEmpty()))
                                i.getKey().messageReceived(title);
                            break;
                        case BODY:
                            if (messageBody != null && (j.getValue() == null || messageBody.contains(j.getValue()) || j.getValue().isEmpty()))
                                i.getKey().messageReceived(messageBody);
                            break;
                        case LINK:
                            if (link != null && (j.getValue() == null || link.contains(j.getValue()) || j.getValue().isEmpty()))
                                i.getKey().messageReceived(link);

                            break;
                        case ANY:
                            // ANY calls the listener with null, whatever value was stored for it.
                            i.getKey().messageReceived(null);
                            break;
                    }
                }
            }

        } else if (remoteMessage.getData() != null
                && remoteMessage.getData().containsKey("badge")){
            // A badge value that is not a number makes Integer.parseInt throw
            // NumberFormatException.
            ShortcutBadger.applyCount(getApplicationContext(),
                    Integer.parseInt(remoteMessage.getData().get("badge")));
        }
    }

    public static void init(@Nonnull Context applicationContext,
                            @Nonnull Class<?> intentClass,
                            @Nullable Integer icon) {
        FirebaseMessageService.applicationContext = applicationContext;
        FirebaseMessageService.intentClass = intentClass;
        FirebaseMessageService.icon = icon;
        notificationManager = NotificationManagerCompat.from(applicationContext);
    }

    public static void showNotification(String title, String messageBody, String link) {

        // Without init there is no context or target class to build the intent from, so the
        // message is dropped. Only an error is logged, for example "applicationContext and
        // intentClass is null" when both are missing.
        if (FirebaseMessageService.applicationContext == null ||
                FirebaseMessageService.intentClass == null) {
            String message = "";
            if (FirebaseMessageService.applicationContext == null) {
                message += "applicationContext ";
            }
            if (FirebaseMessageService.intentClass == null) {
                if (message.isEmpty())
                    message += "intentClass ";
                else
                    message += "and intentClass ";
            }
            message += "is null";
            GarnetecLogger.logError(TAG, message);
            return;
        }

        // Channels exist only from Android O on. Creating a channel whose id already exists only
        // updates its name, so this can run for every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = LocalizationManager
                    .getClassLocalizedString(UserProfileActor.class,
                            "PushNotificationsDivider");

            NotificationChannel notificationChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager mNotificationManager =
                    (NotificationManager) FirebaseMessageService.applicationContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // Messages without a link all share this id, so each one replaces the previous
        // notification that had no link.
        int notificationId = NOTIFICATION_ID;

        Intent intent = new Intent(FirebaseMessageService.applicationContext,
                FirebaseMessageService.intentClass);

        if (link != null){
            intent.putExtra(NOTIFICATION_LINK_KEY, link);

            if (notificationIds.containsKey(link)) {
                notificationId = notificationIds.get(link);
            } else {
                // The link's hash code becomes its id. Two links with the same hash, or a hash
                // equal to NOTIFICATION_ID, share one notification slot.
                notificationId = link.hashCode();
                notificationIds.put(link, notificationId);
            }
        }
        // The request code is the notification's id, so each notification keeps its own
        // PendingIntent; FLAG_UPDATE_CURRENT updates only the extras of that notification's one.
        PendingIntent pendingIntent = PendingIntent.getActivity(FirebaseMessageService.applicationContext, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(FirebaseMessageService.applicationContext, NOTIFICATION_CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        // The application's icon is used as small icon when init received null.
        if (FirebaseMessageService.icon != null) {
            notificationBuilder.setSmallIcon(FirebaseMessageService.icon);
        } else {
            notificationBuilder.setSmallIcon(FirebaseMessageService.applicationContext.getApplicationInfo().icon);
        }

        // Posting with an id that is already shown replaces that notification instead of adding a
        // second one.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * Cancels only the notification with the id recorded for this link. The map entry stays, so a
     * later message with the same link reuses that id.
     */
    public static void deleteAllPushWithUrl(@Nonnull String urlPushNotification){
        if  (notificationIds.containsKey(urlPushNotification)) {
            NotificationManager mNotificationManager =
                    (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(notificationIds.get(urlPushNotification));
        }
    }
    /**
     * Cancels every notification this app has posted, including ones that showNotification did not
     * create.
     */
    public static void deleteAllPush(){
        NotificationManager mNotificationManager =
                (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
         mNotificationManager.cancelAll();
    }

    /**
     * Calling this again for a listener that is already registered adds the new field's filter. If
     * that field already had a filter, the new one replaces it and the filters for other fields
     * are kept.
     */
    public static void addPushMonitorListener(@Nonnull MessageCheckingField fieldType, @Nullable String specificValue, @Nonnull MonitoringPushMessageListener listener) {
        if (!pushMonitorListeners.containsKey(listener)) {
            pushMonitorListeners.put(listener, new LinkedBlockingMap<MessageCheckingField, String>(){{ put(fieldType,specificValue);}});
        } else {

            if (pushMonitorListeners.get(listener).containsKey(fieldType))
                pushMonitorListeners.get(listener).removeKey(fieldType);
            pushMonitorListeners.get(listener).put(fieldType, specificValue);
        }
    }

    /**
     * Removes every filter of the listener at once. An unknown listener is ignored.
     */
    public static void removePushMonitorListener(@Nonnull MonitoringPushMessageListener listener) {
        if (pushMonitorListeners.containsKey(listener)) {
            pushMonitorListeners.removeKey(listener);
        }
    }

    /**
     * Selects which part of a notification message a listener filter checks. ANY matches every
     * notification message.
     */
    public enum MessageCheckingField {
        TITLE,
        BODY,
        LINK,
        ANY;
    }

}
