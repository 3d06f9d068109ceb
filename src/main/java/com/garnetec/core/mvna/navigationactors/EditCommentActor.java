/*
 * Holds the id and text of one comment being edited and saves the new text through the
 * CommentsManager singleton. initParams copies both values from jsonDictionary when their keys are
 * present, and saveComment later sends the stored id with the caller's text. A view can register a
 * closure that receives the saved text.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.interfaces.ExecuteWithParamOnViewClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.comments.CommentsManager;

import javax.annotation.Nonnull;

public class EditCommentActor extends BaseNavigationActor {
    private static final String TAG = EditCommentActor.class.getSimpleName();

    public static final String JSON_COMMENT_ID_KEY = "commentId";
    public static final String JSON_COMMENT_TEXT_KEY = "commentText";

    private String commentId;
    private String commentText;

    private ExecuteWithParamOnViewClosure<String> onCommentSavedClosure;

    @Override
    protected boolean initParams() {
        // The base parameters are parsed first, and this override returns true whatever the base
        // call returns.
        super.initParams();

        if (jsonDictionary.containsKey(JSON_COMMENT_ID_KEY)) {
            setCommentId(jsonDictionary.get(JSON_COMMENT_ID_KEY));
        }

        if (jsonDictionary.containsKey(JSON_COMMENT_TEXT_KEY)) {
            setCommentText(jsonDictionary.get(JSON_COMMENT_TEXT_KEY));
        }

        return true;
    }

    @Override
    public void onNavigatedTo() {
        super.onNavigatedTo();
    }

    public boolean saveComment(@Nonnull String commentText) {
        // The stored commentId is sent as is; it stays null if the commentId key was absent from
        // jsonDictionary.
        if (CommentsManager.getInstance().editComment(getCommentId(), commentText)) {
            // The closure runs only after editComment reports success and is optional, so a failed
            // save returns false without notifying the view.
            if (onCommentSavedClosure != null) {
                onCommentSavedClosure.execute(commentText);
            }
            return true;
        }
        return false;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    @Nonnull
    public String getCommentText() {
        // An unset text is replaced with an empty string and stored, so the @Nonnull contract
        // holds.
        if (this.commentText == null) {
            this.commentText = "";
        }
        return commentText;
    }

    public void setOnCommentSavedClosure(ExecuteWithParamOnViewClosure<String> onCommentSavedClosure) {
        this.onCommentSavedClosure = onCommentSavedClosure;
    }

    public ExecuteWithParamOnViewClosure<String> getOnCommentSavedClosure() {
        return onCommentSavedClosure;
    }
}
