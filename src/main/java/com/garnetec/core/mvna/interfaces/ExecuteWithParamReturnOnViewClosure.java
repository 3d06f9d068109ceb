package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nonnull;

/**
 * Callback with one argument that returns a result. The result type comes first.
 */
public interface ExecuteWithParamReturnOnViewClosure<R, P> {

    R execute(@Nonnull P param);
}
