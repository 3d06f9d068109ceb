/*
 * Sends the outcome of a backend selection to a single callback method as a SelectBackendResult,
 * which holds a success flag and optional error text and cannot be changed after construction.
 */
package com.garnetec.core.backendselector;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Callback of the web-form backend selector: whether a server and project were picked.
 */
public interface SelectBackendResultClosure {

    class SelectBackendResult {
        private boolean selectBackendSuccess;
        /**
         * Stays null when the one-argument constructor is used, and the two-argument constructor
         * also accepts null, so callers must handle a null error even on failure.
         */
        private String error;

        public SelectBackendResult(boolean _selectBackendSuccess) {
            selectBackendSuccess = _selectBackendSuccess;
        }

        public SelectBackendResult(boolean _selectBackendSuccess, @Nullable String _error) {
            selectBackendSuccess = _selectBackendSuccess;
            error = _error;
        }

        public boolean isSelectBackendSuccess() {
            return selectBackendSuccess;
        }

        @Nullable
        public String getError() {
            return error;
        }
    }

    void selectBackendResult(@Nonnull SelectBackendResult result);
}
