package com.garnetec.core.mvna.navigationactors;

/**
 * The events catalog under its older name. It is the same screen as EventsCalendarActor, so a
 * configuration naming EventsCatalogActor gets the events calendar with the same params.
 */
public class EventsCatalogActor extends EventsCalendarActor {
}
