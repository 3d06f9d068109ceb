/*
 * Checks how EventsCalendarActorView.groupChildItems groups events, using the calendar the app
 * opens on. It sets the filtered year on the EventsCalendarActor and reads the view through the
 * menu's stack controller. Then it renders the group map as titles, so one string compare checks
 * the keys, the key order and the item order. Without search the keys are month names within the
 * filtered year. With search they are "0" for upcoming and "1" for past. The helpers await and top
 * come from EventsContactsJobsTest.
 */
package com.garnetec.core.mvna.actorviews;

import static com.garnetec.jobs.EventsContactsJobsTest.await;
import static com.garnetec.jobs.EventsContactsJobsTest.top;
import static org.junit.Assert.assertEquals;

import com.garnetec.app.AppHarness;
import com.garnetec.app.MainActivity;
import com.garnetec.core.dal.dto.EventCatalogItem;
import com.garnetec.core.mvna.actorviews.adapters.dto.EventsCatalogRecyclerViewItem;
import com.garnetec.core.mvna.navigationactors.EventsCalendarActor;
import com.garnetec.core.mvna.navigationactors.MenuNavigationActor;
import com.garnetec.core.mvna.navigationactors.StackNavigationActor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** The calendar's grouping of events into month tabs, and into upcoming and past when searching. */
@RunWith(RobolectricTestRunner.class)
public class EventsCalendarActorViewTest {
    @After
    public void tearDown() {
        AppHarness.close();
    }

    @Test
    public void monthAndSearchGrouping() throws Exception {
        // Deep link into the calendar; the await below confirms it is the top actor.
        MainActivity activity = AppHarness.launch("actor:11").get();
        await(() -> top() instanceof EventsCalendarActor);
        // the calendar's own grouping has run
        AppHarness.settle();
        EventsCalendarActor calendar = (EventsCalendarActor) top();
        MenuNavigationActor menu = (MenuNavigationActor) activity.getRootActor();
        // The view belongs to the top actor of the stack held by the root menu, not to the
        // calendar object itself.
        EventsCalendarActorView view = (EventsCalendarActorView) ((StackNavigationActor) menu.getChildNavigationController().getActor()).getTopActorView();

        // spanning the new year: each month it covers within the filtered year; without an end: its begin month
        EventCatalogItem winter = event("winter", "2023-11-15T10:00:00Z", "2024-02-10T10:00:00Z", 1);
        EventCatalogItem spring = event("spring", "2024-03-03T10:00:00Z", null, 2);
        calendar.setFilteredYear("2023");
        // In 2023 winter covers November and December, and spring, which has no end, goes to its
        // begin month, March.
        assertEquals("{November=[winter], December=[winter], March=[spring]}", titles(view.groupChildItems(Arrays.asList(winter, spring), false)));
        calendar.setFilteredYear("2024");
        // In 2024 winter covers January and February instead.
        assertEquals("{January=[winter], February=[winter], March=[spring]}", titles(view.groupChildItems(Arrays.asList(winter, spring), false)));

        // searching: "0" upcoming in the given order, "1" past with the latest first
        EventCatalogItem next = event("next", Instant.now().plusSeconds(86400).toString(), null, 3);
        // Past events come latest first: spring begins after winter. The past group's key comes
        // before the upcoming one.
        assertEquals("{1=[spring, winter], 0=[next]}", titles(view.groupChildItems(Arrays.asList(spring, next, winter), true)));
    }

    /**
     * The id is the title, so the titles in the asserts name the events uniquely.
     */
    private static EventCatalogItem event(String title, String begin, String end, int orderIndex) {
        EventCatalogItem item = new EventCatalogItem();
        item.setId(title);
        item.setCollectionName("events");
        item.setTitle(title);
        item.setOrderIndex(orderIndex);
        // Instant.parse takes ISO-8601 with a zone, as the UTC strings above.
        item.setBeginAt(Date.from(Instant.parse(begin)));
        if (end != null) {
            item.setEndAt(Date.from(Instant.parse(end)));
        }
        return item;
    }

    /**
     * LinkedHashMap keeps the group order, so toString shows it as the view built it.
     */
    private static String titles(LinkedHashMap<String, List<EventsCatalogRecyclerViewItem>> groups) {
        Map<String, List<String>> titles = new LinkedHashMap<>();
        groups.forEach((key, items) -> titles.put(key, items.stream().map(i -> ((EventCatalogItem) i).getTitle()).collect(Collectors.toList())));
        return titles.toString();
    }
}
