package com.garnetec.core.mvna.actorviews;

/**
 * View of EventsCatalogActor, the older name of the events calendar: the same screen as
 * EventsCalendarActorView.
 */
public class EventsCatalogActorView extends EventsCalendarActorView {
}
