package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nullable;

/**
 * Callback with one argument.
 */
public interface ExecuteWithParamOnViewClosure<T> {

    void execute(@Nullable T param);
}
