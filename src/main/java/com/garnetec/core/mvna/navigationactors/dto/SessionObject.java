/*
 * Holds a user session's values: session id, refresh token, user id, anonymous flag, base URL and
 * project name. Every String getter turns a null field into an empty string and stores it back.
 */
package com.garnetec.core.mvna.navigationactors.dto;

import javax.annotation.Nonnull;

public class SessionObject {

    // region Fields

    private String sessionId;
    private String refreshToken;
    private String userId;
    /**
     * Boxed, so it can be null as well as true or false. getAnonymous returns it as is, with no
     * default.
     */
    private Boolean isAnonymous = null;

    private String baseUrl;
    private String projectName;

    // endregion

    // region Getters&Setters

    @Nonnull
    public String getSessionId() {

        // Setters accept null, and the next read converts it again, so the non-null annotation
        // holds for every getter of this kind.
        if (sessionId == null) {
            sessionId = "";
        }

        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Nonnull
    public String getRefreshToken() {

        if (refreshToken == null) {
            refreshToken = "";
        }

        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Nonnull
    public String getUserId() {

        if (userId == null) {
            userId = "";
        }

        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getAnonymous() {
        return isAnonymous;
    }

    public void setAnonymous(Boolean anonymous) {
        isAnonymous = anonymous;
    }

    @Nonnull
    public String getBaseUrl() {

        if (baseUrl == null) {
            baseUrl = "";
        }

        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Nonnull
    public String getProjectName() {

        if (projectName == null) {
            projectName = "";
        }

        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    // endregion
}
