/*
 * Callback reporting whether an update succeeded, with an optional message.
 */
package com.garnetec.core.configuration;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface UpdateResultListener {
    void requestResult(@Nonnull boolean isSuccess, @Nullable String message);
}
