package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nullable;

/**
 * Callback with one argument that may fail; the caller decides what a failure means.
 */
public interface ExecuteWithParamOnViewThrowableClosure<T> {

    void execute(@Nullable T param) throws Exception;
}
