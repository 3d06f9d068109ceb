package com.garnetec.core.mvna.interfaces;

/**
 * Called when the view is destroyed. Returning true removes the listener; false keeps it
 * for the next time.
 */
public interface ViewDestroyListener {

    boolean onDestroy();
}
