package com.garnetec.core.mvna.actorviews.adapters.dto;

/**
 * Row of the agenda lists: an agenda item or a title row between groups of items.
 */
public interface AgendaCatalogRecyclerViewItem {
}
