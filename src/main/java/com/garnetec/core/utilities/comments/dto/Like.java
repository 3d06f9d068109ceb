package com.garnetec.core.utilities.comments.dto;

/**
 * Likes of a comment: {"count":int, "rating":int}. rating is the current user's own like, 0 when
 * not liked.
 */
public class Like {
    private Integer count = 0;
    private int rating = 0;

    public Like() {
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
