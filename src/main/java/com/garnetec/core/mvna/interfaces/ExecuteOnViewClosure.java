package com.garnetec.core.mvna.interfaces;

/**
 * Callback without arguments, passed between actors, views and managers. It may be called on any
 * thread, so implementations that touch views post their work to the UI thread.
 */
public interface ExecuteOnViewClosure {

    void execute();
}
