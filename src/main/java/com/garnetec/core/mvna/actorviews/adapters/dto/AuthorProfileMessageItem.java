package com.garnetec.core.mvna.actorviews.adapters.dto;

import com.garnetec.core.dal.dto.UserProfileItem;

import javax.annotation.Nullable;

/**
 * Chat row written by a user whose profile can be opened from the row.
 */
public interface AuthorProfileMessageItem {

    @Nullable
    UserProfileItem getAuthorProfile();
}
