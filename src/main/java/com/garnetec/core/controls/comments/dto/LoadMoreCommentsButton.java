package com.garnetec.core.controls.comments.dto;

import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.utilities.LocalizationManager;

import javax.annotation.Nonnull;

/**
 * Row that loads the older comments before firstCommentId, in the thread threadId or, with no
 * thread, at the top level.
 */
public class LoadMoreCommentsButton extends CommentListItem {

    private String threadId;
    private String firstCommentId;
    private int previousCount;

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getFirstCommentId() {
        return firstCommentId;
    }

    public void setFirstCommentId(String firstCommentId) {
        this.firstCommentId = firstCommentId;
    }

    public void setPreviousCount(int previousCount) {
        this.previousCount = previousCount;
    }

    /**
     * The localized button text with the number of older comments put in.
     */
    @Nonnull
    public String getPreviousCountText() {
        return LocalizationManager.getLocalizedString(
                new String[]{CommentsRecyclerView.LOCALIZATION_COMMENTS_KEY, CommentsRecyclerView.LOCALIZATION_COMMENT_SHOW_PREVIOUS},
                new String[]{String.valueOf(previousCount)});
    }
}
