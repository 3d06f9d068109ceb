package com.garnetec.core.authentication;

/**
 * Told when the signed-in user's profile was loaded or edited. Called on a background thread.
 */
public interface UpdateCurrentProfileListener {
    void currentProfileUpdated();
}
