package com.garnetec.core.mvna.interfaces;

import com.garnetec.core.utilities.localnotifications.LocalNotification;

/**
 * Host that shows in-app notifications over the current screen.
 */
public interface LocalNotificationPresenter {

    void showLocalNotification(LocalNotification localNotification);
}
