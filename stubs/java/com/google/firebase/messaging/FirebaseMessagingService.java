// Stand-in for firebase-messaging's FirebaseMessagingService: a plain Service, no Google services behind it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses override onNewToken and onMessageReceived. A message or token arrives as a started
 * intent in the form the real library delivers it: action RECEIVE with the data as string extras
 * and the notification as "gcm.notification.title"/"gcm.notification.body", or action NEW_TOKEN
 * with a "token" extra.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_NOTIFICATION_TITLE = "gcm.notification.title";
    public static final String EXTRA_NOTIFICATION_BODY = "gcm.notification.body";

    public FirebaseMessagingService() {
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        } else if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
            onMessageReceived(toRemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static RemoteMessage toRemoteMessage(Bundle extras) {
        Map<String, String> data = new HashMap<>();
        RemoteMessage.Notification notification = null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // keys of the "gcm." and "google." families carry the envelope, not data
                if (value instanceof String && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                    data.put(key, (String) value);
                }
            }
            if (extras.containsKey(EXTRA_NOTIFICATION_TITLE) || extras.containsKey(EXTRA_NOTIFICATION_BODY)) {
                notification = new RemoteMessage.Notification(extras.getString(EXTRA_NOTIFICATION_TITLE),
                        extras.getString(EXTRA_NOTIFICATION_BODY));
            }
        }
        return new RemoteMessage(data, notification);
    }
}
