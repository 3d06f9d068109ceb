package com.garnetec.core.ioc;

/**
 * Thrown when no view is registered for an actor class. Unchecked, so methods that throw it need
 * not declare it.
 */
public class ActorViewNotFoundException extends RuntimeException {

    public ActorViewNotFoundException(String message) {
        super(message);
    }
}
