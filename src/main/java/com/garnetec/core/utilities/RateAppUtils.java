/*
 * Decides when to post a one-time rate-the-app notification from static state that init sets: the
 * application context, the icon and a private preferences file. Before init, updateLaunchCount
 * still counts launches but records no first-launch date, and checkAndShowRateAppNotification
 * returns without doing anything. updateService loads the thresholds, updateLaunchCount increments
 * the launch counter kept by AppConfigurationManager and stores the first-launch time, and
 * checkAndShowRateAppNotification compares both with the thresholds, posts once and then stores a
 * flag that blocks every later attempt.
 */
package com.garnetec.core.utilities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.configuration.dto.AppConfiguration;
import com.garnetec.core.configuration.dto.ServiceParams;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Date;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Asks the user once to rate the app. The "rateApp" service sets when: after launchCount launches
 * and at least daysCount days after the first launch ({"launchCount":10,"daysCount":3}); without
 * the service nobody is asked. The request is a system notification posted when the app goes to
 * the background; tapping it opens the app's store page.
 */
public class RateAppUtils {
    private static final String TAG = RateAppUtils.class.getSimpleName();
    /**
     * Matched against ServiceParams.getName() to find this class's thresholds.
     */
    private static final String JSON_SERVICE_KEY = "rateApp";
    private static final String JSON_LAUNCH_COUNT_KEY = "launchCount";
    private static final String JSON_DAYS_COUNT_KEY = "daysCount";
    /**
     * Preference key holding the first counted launch as epoch milliseconds.
     */
    private static final String FIRST_LAUNCH_DATE_KEY = "FirstLaunchDate";
    /**
     * Once true, checkAndShowRateAppNotification returns early on every later call.
     */
    private static final String NOTIFICATION_SHOWN_KEY = "RateAppNotificationShown";
    private static final String NOTIFICATION_CHANNEL_ID = "RateApp";
    /**
     * Fixed id, so a repeated notify replaces the notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 0x52415445;

    /**
     * Null until init; every method that posts checks it first.
     */
    private static Context context;
    private static int notificationIcon;
    private static SharedPreferences sharedPrefs;

    /**
     * Stays 0 until updateService reads the service; 0 means the notification is off.
     */
    private static int launchCount = 0;
    private static int daysCount = 0;

    private RateAppUtils() {
    }

    public static void init(@Nonnull Context applicationContext, int notificationIconRes) {
        context = applicationContext;
        notificationIcon = notificationIconRes;
        // Preferences file named after the class, private to the app.
        sharedPrefs = applicationContext.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        updateService();
    }

    /**
     * Reads the thresholds from the current configuration; a launch count of 0 switches the
     * request off.
     */
    public static void updateService() {
        // Reset first, so a configuration without the service, or one that fails to parse,
        // switches the notification off.
        launchCount = 0;
        daysCount = 0;
        AppConfiguration currentConfiguration = AppConfigurationManager.getInstance().getCurrentConfiguration();
        if (currentConfiguration != null && currentConfiguration.getServicesParams() != null) {
            ServiceParams serviceParams = IterableUtils.find(currentConfiguration.getServicesParams(), new Predicate<ServiceParams>() {
                @Override
                public boolean evaluate(ServiceParams params) {
                    return params.getName().equals(JSON_SERVICE_KEY);
                }
            });
            if (serviceParams != null && serviceParams.getParamsString() != null && !serviceParams.getParamsString().isEmpty()) {
                try {
                    // A params string that is not an object, or a value that is not a number,
                    // throws and is logged; values read before the failure stay, e.g. a valid
                    // launchCount with an invalid daysCount keeps the launch threshold with a day
                    // threshold of 0.
                    JsonObject jsonObject = new JsonParser().parse(serviceParams.getParamsString()).getAsJsonObject();
                    if (jsonObject.has(JSON_LAUNCH_COUNT_KEY)) {
                        launchCount = jsonObject.get(JSON_LAUNCH_COUNT_KEY).getAsInt();
                    }
                    if (jsonObject.has(JSON_DAYS_COUNT_KEY)) {
                        daysCount = jsonObject.get(JSON_DAYS_COUNT_KEY).getAsInt();
                    }
                } catch (Exception e) {
                    GarnetecLogger.logError(TAG, e);
                }
            }
        }
    }

    /**
     * Counts one launch (every resume) and remembers the date of the first one.
     */
    public static void updateLaunchCount() {
        AppConfigurationManager configurationManager = AppConfigurationManager.getInstance();
        // The counter is kept by AppConfigurationManager, not in this class's preferences.
        configurationManager.setLaunchCount(configurationManager.getLaunchCount() + 1);
        // Only the first call after init writes the date; commit writes it synchronously.
        if (sharedPrefs != null && !sharedPrefs.contains(FIRST_LAUNCH_DATE_KEY)) {
            sharedPrefs.edit().putLong(FIRST_LAUNCH_DATE_KEY, new Date().getTime()).commit();
        }
    }

    /**
     * Posts the request when the thresholds are reached and it was not posted before.
     */
    public static void checkAndShowRateAppNotification() {
        // Any of these returns early: no init, disabled, already posted, or too few launches, e.g.
        // 9 launches against a threshold of 10.
        if (context == null || sharedPrefs == null || launchCount <= 0
                || sharedPrefs.getBoolean(NOTIFICATION_SHOWN_KEY, false)
                || AppConfigurationManager.getInstance().getLaunchCount() < launchCount) {
            return;
        }
        // If no date was stored, now is used, so the difference is 0 days and only a day threshold
        // of 0 passes.
        Date firstLaunchDate = new Date(sharedPrefs.getLong(FIRST_LAUNCH_DATE_KEY, new Date().getTime()));
        if (DateUtils.getDateDiffInDays(firstLaunchDate, new Date()) < daysCount) {
            return;
        }

        String title = LocalizationManager.getClassLocalizedString(RateAppUtils.class, "NotificationTitle");
        String message = LocalizationManager.getClassLocalizedString(RateAppUtils.class, "NotificationMessage");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels are required from Android O on; creating a channel with an existing id does not
        // duplicate it, so doing it on each post is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The market: URI opens the store page of this app's package.
        Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Needed because the activity is started from the application context, not from an
        // activity.
        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent; FLAG_IMMUTABLE keeps
        // it from being altered by the receiver.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, storeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(notificationIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        notificationManager.notify(NOTIFICATION_ID, builder.build());

        // Marked only after notify, so an exception while building the notification leaves the
        // next call free to retry.
        sharedPrefs.edit().putBoolean(NOTIFICATION_SHOWN_KEY, true).commit();
    }
}
