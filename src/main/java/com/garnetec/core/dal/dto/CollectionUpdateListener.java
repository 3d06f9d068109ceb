package com.garnetec.core.dal.dto;

/**
 * Told when a collection was updated or loaded.
 */
public interface CollectionUpdateListener {
    void onCollectionUpdate();
}
