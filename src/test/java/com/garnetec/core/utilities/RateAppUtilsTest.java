/*
 * Checks when RateAppUtils posts its rate-app notification. Before each check it writes the
 * first-launch date into the RateAppUtils shared preferences and sets the launch count. The
 * notification appears only once both thresholds are met. A later check posts nothing, even after
 * the earlier notification was cancelled. Each step counts the notification manager's posted
 * notifications through its Robolectric shadow.
 */
package com.garnetec.core.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.configuration.AppConfigurationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/**
 * The rate-app request of the running app ("rateApp" service: 10 launches, 3 days): not before both
 * thresholds are reached, and only once.
 */
@RunWith(RobolectricTestRunner.class)
public class RateAppUtilsTest {

    @After
    public void tearDown() {
        AppHarness.close();
    }

    @Test
    public void askedOnceAfterEnoughLaunchesAndDays() throws Exception {
        AppHarness.launch(null);
        assertTrue(AppHarness.settle(() -> AppHarness.find(TextView.class, "Welcome to the demo") != null, 30000));
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Ten launches, but only one day since the first launch: the day threshold isn't met, so
        // nothing is posted.
        setFirstLaunch(context, 1);
        AppConfigurationManager.getInstance().setLaunchCount(10);
        RateAppUtils.checkAndShowRateAppNotification();
        assertEquals(0, shadowOf(notifications).size());

        // Four days, but nine launches: this time the launch count falls short by one.
        setFirstLaunch(context, 4);
        AppConfigurationManager.getInstance().setLaunchCount(9);
        RateAppUtils.checkAndShowRateAppNotification();
        assertEquals(0, shadowOf(notifications).size());

        // One more counted launch brings the count to ten, so both thresholds hold and exactly one
        // notification is posted.
        RateAppUtils.updateLaunchCount();
        RateAppUtils.checkAndShowRateAppNotification();
        assertEquals(1, shadowOf(notifications).size());
        // After cancelling, a new check posts nothing, so the request is made only once.
        notifications.cancelAll();
        RateAppUtils.checkAndShowRateAppNotification();
        assertEquals(0, shadowOf(notifications).size());
    }

    private static void setFirstLaunch(Context context, int daysAgo) {
        // commit writes synchronously, unlike apply, so the check that follows reads the new date.
        // The date is the current time minus the given number of days in milliseconds.
        context.getSharedPreferences("RateAppUtils", Context.MODE_PRIVATE).edit()
                .putLong("FirstLaunchDate", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)).commit();
    }
}
