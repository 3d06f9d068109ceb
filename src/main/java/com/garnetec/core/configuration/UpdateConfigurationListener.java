package com.garnetec.core.configuration;

/**
 * Told after a configuration refresh, each listener on its own background task.
 * configurationChanged is true when the refresh brought a changed configuration.
 */
public interface UpdateConfigurationListener {
    void configurationUpdated(boolean configurationChanged);
}
