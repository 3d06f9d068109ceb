// Stand-in for firebase-messaging's RemoteMessage: a push message built on the device.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its data payload and, for a notification message, its title and body.
 */
public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /**
     * A null notification makes a data-only message.
     */
    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = data != null ? new HashMap<>(data) : new HashMap<String, String>();
        this.notification = notification;
    }

    /**
     * Never null; empty when the message carries no data.
     */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
