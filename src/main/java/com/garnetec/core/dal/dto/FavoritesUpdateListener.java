package com.garnetec.core.dal.dto;

/**
 * Told when the favorites of a collection changed; isFavorite is the state of the changed item.
 */
public interface FavoritesUpdateListener {
    void onFavoritesUpdate(boolean isFavorite);
}
