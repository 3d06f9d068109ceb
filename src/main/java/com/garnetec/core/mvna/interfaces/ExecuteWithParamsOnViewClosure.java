/*
 * Two-argument form of ExecuteWithParamOnViewClosure; either argument may be null, so
 * implementations check both.
 */
package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nullable;

/**
 * Callback with two arguments.
 */
public interface ExecuteWithParamsOnViewClosure<P1, P2> {

    void execute(@Nullable P1 param1, @Nullable P2 param2);
}
