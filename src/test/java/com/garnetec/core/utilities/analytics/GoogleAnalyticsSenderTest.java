/*
 * Checks GoogleAnalyticsSender's queue: events are stored as AnalyticsEvent rows in the database
 * and removed only once the test backend's batch endpoint took them. queued counts stored events
 * whose built hit text contains a fragment. sent looks for that fragment among the hits the store
 * received. Sending and storing happen asynchronously, so each expected state is polled through
 * waitFor for up to 30 s. tearDown switches the store's availability back on.
 */
package com.garnetec.core.utilities.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.dal.DataBaseManager;
import com.garnetec.core.utilities.analytics.dto.AnalyticsEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The analytics queue of the running app: events wait in the database until the batch endpoint
 * (the stand-in, config.json analyticsUrl) took them, events older than four hours are dropped
 * unsent, and a screen opened twice at once counts once.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsSenderTest {

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        AppHarness.backend().store().setUnavailable(false);
    }

    @Test
    public void eventsStayQueuedUntilTheEndpointTookThem() throws Exception {
        startApp();
        GoogleAnalyticsSender sender = GoogleAnalyticsSender.getInstance();
        // The store refuses requests before the event is sent, so the event can only wait in the
        // queue.
        AppHarness.backend().store().setUnavailable(true);
        GoogleAnalyticsUtils.getInstance().sendEvent("Test", "Queued", "kept-while-down");
        // The event is matched by its el label parameter in the built hit.
        waitFor(() -> queued("el=kept-while-down") == 1);
        sender.sendAnalyticsEvents();
        // returns once the first run, refused by the stand-in, gave the queue back
        sender.sendAnalyticsEvents();
        assertEquals(1, queued("el=kept-while-down"));
        assertFalse(sent("el=kept-while-down"));

        AppHarness.backend().store().setUnavailable(false);
        // Once the store is back, a single send empties the queue and the endpoint records the
        // hit.
        sender.sendAnalyticsEvents();
        waitFor(() -> sent("el=kept-while-down") && queued("el=kept-while-down") == 0);
    }

    @Test
    public void expiredEventsAreDroppedUnsentAndRepeatedScreensCountOnce() throws Exception {
        startApp();
        GoogleAnalyticsSender sender = GoogleAnalyticsSender.getInstance();
        // An event built by hand and back-dated five hours through its realm setter, so the sender
        // treats it as expired.
        AnalyticsEvent old = new AnalyticsEvent().setType(AnalyticsEvent.Types.event).setCategory("Test").setAction("Expired");
        old.realmSet$createTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(5));
        sender.send(old);
        // The same screen opened twice in a row must leave one queued event, matched by the cd4
        // parameter that carries the screen name.
        GoogleAnalyticsUtils.getInstance().sendOpenScreen("TestScreen", "Twice");
        GoogleAnalyticsUtils.getInstance().sendOpenScreen("TestScreen", "Twice");
        waitFor(() -> queued("ea=Expired") == 1 && queued("cd4=TestScreen") == 1);
        // One send run must drop the expired event without posting it and post the screen once;
        // counting the matching hits confirms that no second copy went out.
        sender.sendAnalyticsEvents();
        waitFor(() -> sent("cd4=TestScreen"));
        assertEquals(1, AppHarness.backend().store().analyticsHits().stream().filter(h -> h.contains("cd4=TestScreen")).count());
        assertEquals(0, queued("ea=Expired"));
        assertFalse(sent("ea=Expired"));
    }

    private static void startApp() throws Exception {
        AppHarness.launch(null);
        assertTrue(AppHarness.screen(), AppHarness.settle(() -> AppHarness.find(TextView.class, "Welcome to the demo") != null, 30000));
    }

    /**
     * Builds each stored event's hit text and counts those containing the fragment; a null list
     * from the database counts as zero.
     */
    private static long queued(String part) {
        List<AnalyticsEvent> events = DataBaseManager.getInstance().getItems(AnalyticsEvent.class);
        return events == null ? 0 : events.stream().filter(e -> e.build().contains(part)).count();
    }

    private static boolean sent(String part) throws Exception {
        return AppHarness.backend().store().analyticsHits().stream().anyMatch(h -> h.contains(part));
    }

    /**
     * Lets a check throw checked exceptions, which the lambda given to settle can't.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    /**
     * Any exception from the check counts as not yet holding, so polling goes on until the 30 s
     * time-out, and the assert then fails.
     */
    private static void waitFor(Check check) {
        assertTrue(AppHarness.settle(() -> {
            try {
                return check.holds();
            } catch (Exception e) {
                return false;
            }
        }, 30000));
    }
}
