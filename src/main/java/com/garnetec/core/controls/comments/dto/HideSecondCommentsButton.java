package com.garnetec.core.controls.comments.dto;

import com.garnetec.core.controls.comments.CommentsRecyclerView;
import com.garnetec.core.utilities.LocalizationManager;

import javax.annotation.Nonnull;

/**
 * Row at the top of an expanded reply thread that collapses the thread's replies again.
 */
public class HideSecondCommentsButton extends CommentListItem {

    private String threadId;

    public String getThreadId() {
        return threadId;
    }

    public void setThreadId(String threadId) {
        this.threadId = threadId;
    }

    @Nonnull
    public String getText() {
        return LocalizationManager.getLocalizedString(CommentsRecyclerView.LOCALIZATION_COMMENTS_KEY,
                CommentsRecyclerView.LOCALIZATION_COMMENT_HIDE_BUTTON);
    }
}
