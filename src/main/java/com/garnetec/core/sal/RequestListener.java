package com.garnetec.core.sal;

import com.garnetec.core.sal.dto.RestServiceRequestResult;

import javax.annotation.Nonnull;

/**
 * Receives the result of a RestServiceRequest, on an OkHttp background thread. requestName is the
 * request's endpoint URL, or "" when it had none.
 */
public interface RequestListener {
    void requestResult(@Nonnull String requestName, @Nonnull RestServiceRequestResult requestResult);
}
