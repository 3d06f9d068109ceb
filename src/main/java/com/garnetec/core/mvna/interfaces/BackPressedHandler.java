package com.garnetec.core.mvna.interfaces;

/**
 * Actor that takes part in handling the back button.
 */
public interface BackPressedHandler {

    /**
     * Returns false when the press was consumed here, and true when the caller may go on with its
     * own handling (close the screen, leave the app).
     */
    boolean onBackPressed();
}
