package com.garnetec.core.utilities.comments.dto;

/**
 * An item that can carry comments. getIsCommentsUnavailable tells whether commenting is switched
 * off for this item.
 */
public interface CommentingItem {
    boolean getIsCommentsUnavailable();
}
