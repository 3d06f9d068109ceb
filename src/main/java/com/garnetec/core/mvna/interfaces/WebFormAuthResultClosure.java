/*
 * Holds the outcome of a web-form sign-in and passes it to a single result callback. The outcome
 * can come from one of four constructors: full success, backend selection only, authentication
 * only, or an error. Each constructor fills its own subset of fields, so callers should check the
 * success flags before they read session or server data.
 */
package com.garnetec.core.mvna.interfaces;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface WebFormAuthResultClosure {

    /**
     * Value object; it has no setters, so its fields change only inside its constructors.
     */
    class WebFormAuthResult {
        private boolean authenticationSuccess;
        private boolean backendSelectSuccess;

        private String sessionId;
        private String refreshToken;
        private String userId;
        private Boolean isAnonymous;

        private String serverBaseUrl;
        private String projectName;

        private String error;

        /**
         * Result for a sign-in in which both the backend choice and the authentication completed;
         * all session and server fields come from the arguments.
         */
        public WebFormAuthResult(@Nonnull boolean _authenticationSuccess, @Nonnull boolean _backendSelectSuccess, @Nonnull String _sessionId, @Nonnull String _refreshToken, @Nonnull String _userId, @Nonnull boolean _isAnonymous, @Nonnull String _serverBaseUrl, @Nonnull String _projectName) {
            authenticationSuccess = _authenticationSuccess;
            backendSelectSuccess = _backendSelectSuccess;
            sessionId = _sessionId;
            refreshToken = _refreshToken;
            userId = _userId;
            isAnonymous = _isAnonymous;
            error = error;
            serverBaseUrl = _serverBaseUrl;
            projectName = _projectName;
        }

        /**
         * Result of backend selection alone: authentication is false, session fields and
         * isAnonymous are null, and projectName may be null.
         */
        public WebFormAuthResult(@Nonnull boolean _backendSelectSuccess, @Nonnull String _serverBaseUrl, @Nullable String _projectName) {
            authenticationSuccess = false;
            backendSelectSuccess = _backendSelectSuccess;
            sessionId = null;
            refreshToken = null;
            userId = null;
            isAnonymous = null;
            error = null;
            serverBaseUrl = _serverBaseUrl;
            projectName = _projectName;
        }

        /**
         * Result of authentication alone: backendSelectSuccess stays false, and serverBaseUrl and
         * projectName stay null, as Java field defaults.
         */
        public WebFormAuthResult(@Nonnull boolean _authenticationSuccess, @Nonnull String _sessionId, @Nonnull String _refreshToken, @Nonnull String _userId, @Nonnull Boolean _isAnonymous) {
            authenticationSuccess = _authenticationSuccess;
            sessionId = _sessionId;
            refreshToken = _refreshToken;
            userId = _userId;
            isAnonymous = _isAnonymous;
            error = error;
        }

        /**
         * Failure result: both flags are false and every field except error is null.
         */
        public WebFormAuthResult(@Nonnull String _error) {
            authenticationSuccess = false;
            backendSelectSuccess = false;
            sessionId = null;
            refreshToken = null;
            userId = null;
            isAnonymous = null;
            serverBaseUrl = null;
            projectName = null;
            error = _error;
        }

        public boolean isAuthenticationSuccess() {
            return authenticationSuccess;
        }

        public boolean isBackendSelectSuccess() {
            return backendSelectSuccess;
        }

        @Nonnull
        public String getSessionId() {
            return sessionId;
        }

        @Nonnull
        public String getRefreshToken() {
            return refreshToken;
        }

        @Nonnull
        public String getError() {
            return error;
        }

        @Nonnull
        public String getUserId() {
            return userId;
        }

        /**
         * Boxed, so results from the backend-selection and error constructors return null here
         * instead of false.
         */
        @Nullable
        public Boolean isAnonymous() {
            return isAnonymous;
        }

        @Nullable
        public String getServerBaseUrl() {
            return serverBaseUrl;
        }

        @Nullable
        public String getProjectName() {
            return projectName;
        }
    }

    /**
     * Gets the single result object built by one of the constructors above.
     */
    void result(@Nonnull final WebFormAuthResult result);
}
