package com.garnetec.core.dal.dto;

/**
 * Told when one item became a favorite or stopped being one.
 */
public interface FavoriteItemUpdateListener {
    void onItemUpdate(boolean isFavorite);
}
