package com.garnetec.core.utilities.comments.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of comments: {"comments":[...], "previousCount":int, "nextCount":int}. The counts are
 * the comments left before and after this page.
 */
public class CommentsTuple {
    private List<Comment> comments = new ArrayList<>();
    private int previousCount;
    private int nextCount;

    public CommentsTuple() {
    }

    public List<Comment> getComments() {
        return comments;
    }

    public int getPreviousCount() {
        return previousCount;
    }

    public int getNextCount() {
        return nextCount;
    }
}
