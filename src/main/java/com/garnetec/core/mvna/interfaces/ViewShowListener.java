package com.garnetec.core.mvna.interfaces;

/**
 * Called when the view is shown. Returning true removes the listener; false keeps it
 * for the next time.
 */
public interface ViewShowListener {

    boolean onShow();
}
