/*
 * Unchecked exception whose constructor only passes its message to RuntimeException.
 */
package com.garnetec.core.utilities.exceptions;

public class ManagerNotInitException extends RuntimeException {

    public ManagerNotInitException(String message) {
        super(message);
    }
}
