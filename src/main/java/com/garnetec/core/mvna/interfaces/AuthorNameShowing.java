package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nullable;

/**
 * Item that shows its author's name. The name is resolved from the author id once and then kept
 * on the item through setAuthorName.
 */
public interface AuthorNameShowing {

    @Nullable
    String getAuthorName();

    void setAuthorName(@Nullable String authorName);

    @Nullable
    Integer getAuthorId();
}
