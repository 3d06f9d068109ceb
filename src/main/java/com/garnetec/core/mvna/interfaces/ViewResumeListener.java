package com.garnetec.core.mvna.interfaces;

/**
 * Called when the view resumes. Returning true removes the listener; false keeps it
 * for the next time.
 */
public interface ViewResumeListener {

    boolean onResume();
}
