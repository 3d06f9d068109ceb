package com.garnetec.core.controls.comments.dto;

import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.utilities.LocalizationManager;

import javax.annotation.Nonnull;

/**
 * Row that loads the newer comments after lastCommentId in the thread threadId.
 */
public class LoadMoreNewCommentsButton extends CommentListItem {

    private String threadId;
    private String lastCommentId;
    private int nextCount;

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    public String getLastCommentId() {
        return lastCommentId;
    }

    public void setLastCommentId(String lastCommentId) {
        this.lastCommentId = lastCommentId;
    }

    public void setNextCount(int nextCount) {
        this.nextCount = nextCount;
    }

    /**
     * The localized button text with the number of newer comments put in.
     */
    @Nonnull
    public String getNextCountText() {
        return LocalizationManager.getLocalizedString(
                new String[]{CommentsRecyclerView.LOCALIZATION_COMMENTS_KEY, CommentsRecyclerView.LOCALIZATION_COMMENT_SHOW_NEXT},
                new String[]{String.valueOf(nextCount)});
    }
}
