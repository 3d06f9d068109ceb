package com.garnetec.core.mvna.navigationactors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnetec.app.AppHarness;
import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.utilities.NavigationActorUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

/** The calendar's rules: hidden and current-user-only events kept through the user's memberships, and the default year. */
@RunWith(RobolectricTestRunner.class)
public class EventsCalendarActorTest {
    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        AppHarness.backend().store().setFormLogin(false);
    }

    /** Boris speaks at e1 only: a hidden event stays only if he is a member; in current-user-only mode every event does. */
    @Test
    public void hiddenAndMineOnlyThroughMemberships() throws Exception {
        AppHarness.signIn("boris", null);
        AppHarness.waitFor("Welcome to the demo");

        EventsCalendarActor all = calendar("{\"schemaId\":\"events\"}");
        List<EventCatalogItem> events = Arrays.asList(event("e1", "hidden"), event("e2", "hidden"), event("e4", "open"));
        assertEquals("[e1, e4]", ids(offMain(() -> all.preprocessLoadedItems(events))));

        EventsCalendarActor mine = calendar("{\"schemaId\":\"events\",\"isWithCurrentUserOnly\":true}");
        List<EventCatalogItem> open = Arrays.asList(event("e1", "open"), event("e3", "none"));
        assertEquals("[e1]", ids(offMain(() -> mine.preprocessLoadedItems(open))));
    }

    /** The current year when no years are configured or it is among them, else the last configured year (with year tags). */
    @Test
    public void defaultYear() throws Exception {
        AppHarness.launch(null);
        AppHarness.waitFor("Welcome to the demo");
        String thisYear = String.valueOf(ZonedDateTime.now(ZoneOffset.UTC).getYear());

        assertEquals(thisYear, calendar("{\"schemaId\":\"events\"}").getFilteredYear());
        assertFalse(calendar("{\"schemaId\":\"events\"}").isTagsEnabled());
        assertEquals(thisYear, calendar("{\"schemaId\":\"events\",\"years\":[\"2019\",\"" + thisYear + "\"]}").getFilteredYear());
        EventsCalendarActor past = calendar("{\"schemaId\":\"events\",\"years\":[\"2019\",\"2020\"]}");
        assertEquals("2020", past.getFilteredYear());
        assertTrue(past.isTagsEnabled());
    }

    private static EventsCalendarActor calendar(String params) {
        ActorConfiguration configuration = new ActorConfiguration();
        configuration.setName("EventsCalendarActor");
        configuration.setParamsString(params);
        return (EventsCalendarActor) NavigationActorUtils.getNavigationActor(configuration);
    }

    private static EventCatalogItem event(String id, String registrationType) {
        EventCatalogItem item = new EventCatalogItem();
        item.setId(id);
        item.setCollectionName("events");
        item.setTitle(id);
        item.setRegistrationType(registrationType);
        return item;
    }

    private static String ids(List<EventCatalogItem> events) {
        return events.stream().map(EventCatalogItem::getId).collect(Collectors.toList()).toString();
    }

    /** Runs the call on a background thread, as the catalog's loading does, while the app's main looper runs. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        assertTrue(AppHarness.settle(task::isDone, 30000));
        return task.get();
    }
}
