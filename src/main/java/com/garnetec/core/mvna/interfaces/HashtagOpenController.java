package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nonnull;

/**
 * Actor that opens the feed filtered by a tapped hashtag.
 */
public interface HashtagOpenController {

    void navigateToHashtag(@Nonnull String hashtag);
}
