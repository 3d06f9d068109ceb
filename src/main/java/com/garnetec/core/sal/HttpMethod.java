package com.garnetec.core.sal;

/**
 * HTTP method of a RestServiceRequest. Update is sent as PUT.
 */
public enum HttpMethod {
    Get,
    Post,
    Update,
    Delete
}
