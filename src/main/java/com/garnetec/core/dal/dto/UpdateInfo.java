package com.garnetec.core.dal.dto;

/**
 * The (id, updatedAt) pair used to detect changed collection items.
 */
public interface UpdateInfo {
    String getId();

    String getUpdatedAt();
}
