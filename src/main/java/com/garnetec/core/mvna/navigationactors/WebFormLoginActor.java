/*
 * Holds state for a web-form login screen that works in one of two modes. onNavigatingTo fills
 * either the login URL from the configured init page (backend-selector mode) or the login form
 * from the current configuration's auth form. The getter for the other mode returns null, and both
 * stay null until onNavigatingTo runs. The actor also carries the result and dismiss callbacks
 * that the view calls, and supplies session JSON from AppConfigurationManager.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.mvna.interfaces.ExecuteOnViewClosure;
import com.garnetec.core.mvna.interfaces.WebFormAuthResultClosure;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.dto.SessionObject;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class WebFormLoginActor extends BaseNavigationActor {

    private String loginForm;
    private String loginUrl;
    private WebFormAuthResultClosure webFormAuthResultClosure;
    private ExecuteOnViewClosure dismissClosure;
    private String sessionFromNativeJson;
    private boolean dismissAfterLogin = true;
    private boolean isBackendSelector = false;

    public WebFormLoginActor() {
        super();
        isBackendSelector = false;
        dismissAfterLogin = true;
    }

    public WebFormLoginActor(boolean dismissAfterLogin) {
        super();
        this.dismissAfterLogin = dismissAfterLogin;
    }
    public WebFormLoginActor(boolean dismissAfterLogin, boolean isBackendSelector) {
        super();
        this.isBackendSelector = isBackendSelector;
        this.dismissAfterLogin = dismissAfterLogin;

    }

    @Override
    public void onNavigatingTo() {
        AppConfigurationManager configurationManager = AppConfigurationManager.getInstance();

        if (isBackendSelector) {
            loginUrl = configurationManager.getInitPageUrl();
        } else {
            loginForm = configurationManager.getCurrentConfiguration().getAuthForm()
                    .replace("replace(\"#sessionId", "replace(\"file://android_asset#sessionId");
        }
    }

    @Nonnull
    public String getSessionFromNativeJson() {
        // Fetched only when nothing is cached and the configuration manager is initialized, then
        // reused for later calls.
        if((sessionFromNativeJson == null || sessionFromNativeJson.isEmpty())
                && AppConfigurationManager.isInitialized())
        {
            sessionFromNativeJson = AppConfigurationManager.getInstance().getSessionFromNativeJson(this);
        }
        return sessionFromNativeJson;
    }

    public String getSessionFromNativeJson(SessionObject sessionObject)
    {
        // Not cached: each call asks AppConfigurationManager again for the given session object.
        return AppConfigurationManager.getInstance().getSessionFromNativeJson(this, sessionObject);
    }

    @Nullable
    public String getLoginForm() {
        return loginForm;
    }

    @Nullable
    public String getLoginUrl() {
        return loginUrl;
    }

    @Nonnull
    public WebFormAuthResultClosure getWebFormAuthResultClosure() {
        return webFormAuthResultClosure;
    }

    @Nullable
    public ExecuteOnViewClosure getDismissClosure() {
        return dismissClosure;
    }

    /**
     * Nothing else in this class sets this field, so it must be set before
     * getWebFormAuthResultClosure is relied on.
     */
    public void setWebFormAuthResultClosure(@Nonnull WebFormAuthResultClosure webFormAuthResultClosure) {
        this.webFormAuthResultClosure = webFormAuthResultClosure;
    }

    public boolean isDismissAfterLogin() {
        return dismissAfterLogin;
    }

    public void setDismissClosure(ExecuteOnViewClosure dismissClosure) {
        this.dismissClosure = dismissClosure;
    }

    public boolean isBackendSelector() {
        return isBackendSelector;
    }
}
