package com.garnetec.core.mvna.actorviews.adapters.dto;

/**
 * Row of the grouped event lists of the events calendar.
 */
public interface EventsCatalogRecyclerViewItem {
}
