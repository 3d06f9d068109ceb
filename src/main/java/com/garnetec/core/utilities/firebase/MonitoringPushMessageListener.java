package com.garnetec.core.utilities.firebase;

import javax.annotation.Nullable;

/**
 * Told when a push message matching the monitored field and value arrives. value is the matched
 * field's text, or null when any message is monitored.
 */
public interface MonitoringPushMessageListener {
    void messageReceived(@Nullable String value);
}
