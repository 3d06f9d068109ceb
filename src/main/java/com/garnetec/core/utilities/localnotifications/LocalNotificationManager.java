package com.garnetec.core.utilities.localnotifications;

import android.os.Handler;
import android.os.Looper;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.LocalNotificationPresenter;

import javax.annotation.Nonnull;

/**
 * Shows in-app notifications through the registered LocalNotificationPresenter (the activity).
 */
public class LocalNotificationManager {

    private LocalNotificationManager() {
    }

    /**
     * May be called from any thread; the notification is handed to the presenter on the UI thread.
     * Nothing is shown while no presenter is registered.
     */
    public static void showNotification(@Nonnull final LocalNotification notification) {
        final LocalNotificationPresenter presenter = GarnetecIoC.resolve(LocalNotificationPresenter.class);
        if (presenter == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                presenter.showLocalNotification(notification);
            }
        });
    }
}
