package com.garnetec.core.mvna.actorviews;

import static com.garnetec.app.AppHarness.tap;
import static com.garnetec.app.AppHarness.waitFor;
import static com.garnetec.jobs.EventsContactsJobsTest.await;
import static com.garnetec.jobs.EventsContactsJobsTest.membership;
import static com.garnetec.jobs.EventsContactsJobsTest.shown;
import static com.garnetec.jobs.EventsContactsJobsTest.shownText;
import static com.garnetec.jobs.EventsContactsJobsTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.garnetec.app.AppHarness;
import com.garnetec.core.R;
import com.garnetec.core.authentication.AuthenticationManager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The registration rules of the event page: the status button by registration type and membership status. */
@RunWith(RobolectricTestRunner.class)
public class EventsPageActorViewTest {
    @After
    public void tearDown() {
        AppHarness.close();
    }

    /**
     * A closed event hides its participants until the membership is confirmed or mandatory: registering makes it
     * pending; the organizer's mandatory shows "Appointed" and the speaker, denied shows "Denied" and hides him.
     */
    @Test
    public void closedEventStates() throws Exception {
        openEvent("e2");
        tap(waitFor("Register"));
        tap(waitFor("Yes"));
        waitFor("Pending");
        assertNull(AppHarness.find(TextView.class, "Dmitri Orlov"));

        JsonObject mine = membership(AuthenticationManager.getInstance().getUserId(), "e2");
        mine.addProperty("status", "mandatory");
        store().putMembership(mine.toString());
        openEvent("e2");
        waitFor("Appointed");
        waitFor("Dmitri Orlov");

        mine.addProperty("status", "denied");
        store().putMembership(mine.toString());
        openEvent("e2");
        waitFor("Denied");
        assertNull(AppHarness.find(TextView.class, "Dmitri Orlov"));
    }

    /** An open event registers on the first tap, without a question; an event without registration shows no button. */
    @Test
    public void openAndNoRegistration() throws Exception {
        openEvent("e4");
        tap(waitFor("Participate"));
        waitFor("Participating");
        assertEquals("confirmed", membership(AuthenticationManager.getInstance().getUserId(), "e4").get("status").getAsString());

        openEvent("e3");
        await(() -> shownText(R.id.text_event_title).equals("Past meetup"));
        assertNull(shown(R.id.text_status_button));
    }

    private static void openEvent(String id) throws Exception {
        String params = "{\"schemaId\":\"events\",\"objectId\":\"" + id + "\"}";
        AppHarness.launch("actor:EventsPageActor?params=" + URLEncoder.encode(params, StandardCharsets.UTF_8));
    }
}
