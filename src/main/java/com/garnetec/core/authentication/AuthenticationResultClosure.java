package com.garnetec.core.authentication;

import com.garnetec.core.mvna.navigationactors.WebFormLoginActor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Callback for login, session refresh, anonymous login and web-form login. result receives one
 * AuthenticationResult.
 */
public interface AuthenticationResultClosure {

    /**
     * Outcome of one authentication attempt. A web-form login also carries its login actor so the
     * caller can dismiss it.
     */
    class AuthenticationResult {
        private boolean authenticationSuccess;
        private String error;
        private WebFormLoginActor loginActor;

        public AuthenticationResult(boolean _authenticationSuccess) {
            authenticationSuccess = _authenticationSuccess;
        }

        public AuthenticationResult(boolean _authenticationSuccess, @Nullable String _error) {
            authenticationSuccess = _authenticationSuccess;
            error = _error;
        }

        public AuthenticationResult(boolean _authenticationSuccess, @Nullable WebFormLoginActor _loginActor) {
            authenticationSuccess = _authenticationSuccess;
            loginActor = _loginActor;
        }

        public boolean isAuthenticationSuccess() {
            return authenticationSuccess;
        }

        @Nullable
        public String getError() {
            return error;
        }

        @Nullable
        public WebFormLoginActor getLoginActor() {
            return loginActor;
        }
    }

    void authenticationResult(@Nonnull AuthenticationResult result);
}
