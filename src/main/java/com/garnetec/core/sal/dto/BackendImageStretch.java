package com.garnetec.core.sal.dto;

/**
 * How the server fits an image into the requested size. The name is sent as it is in the image
 * URL (stretch=uniformToFill).
 */
public enum BackendImageStretch {
    uniform,
    uniformToFill
}
