package com.garnetec.core.utilities.gson;

/**
 * Objects that finish their own setup after Gson filled them, see GsonPostProcessing.
 */
public interface GsonPostProcessable {
    void postProcess();
}
