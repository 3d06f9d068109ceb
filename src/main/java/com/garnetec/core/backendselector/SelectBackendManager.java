/*
 * Lets the user choose a backend server through a modal web-form login screen and reports the
 * outcome through a callback. selectBackend builds the form actor, attaches a result closure and
 * presents it on the root actor taken from the IoC container. When the form reports that a backend
 * was selected, the app configuration is switched to the returned server URL and project. Session
 * data is stored as well if authentication also succeeded, and success is then reported. Any other
 * result is reported as a failure carrying the form's error.
 */
package com.garnetec.core.backendselector;

import com.garnetec.core.authentication.AuthenticationManager;
import com.garnetec.core.configuration.AppConfigurationManager;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.WebFormAuthResultClosure;
import com.garnetec.core.mvna.navigationactors.WebFormLoginActor;

import javax.annotation.Nonnull;

public class SelectBackendManager {

    private static SelectBackendManager instance;
    private static final String TAG = SelectBackendManager.class.getSimpleName();

    /**
     * Creates the single shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static SelectBackendManager getInstance() {
        if (instance == null) {
            instance = new SelectBackendManager();
        }
        return instance;
    }

    /**
     * Returns as soon as the form is shown; the closure is invoked only when the form delivers its
     * result.
     */
    public void selectBackend(@Nonnull final SelectBackendResultClosure selectBackendResultClosure) {
        ApplicationLifecycleManager rootActorAccessor = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        WebFormLoginActor backendAuth = new WebFormLoginActor(true, true);
        backendAuth.setWebFormAuthResultClosure(new WebFormAuthResultClosure() {
            @Override
            public void result(WebFormAuthResult webFormAuthResult) {
                if (webFormAuthResult.isBackendSelectSuccess()) {
                    // The configuration is switched before the session is stored, so the session
                    // data belongs to the newly selected backend.
                    AppConfigurationManager.getInstance().changeConfiguration(webFormAuthResult.getServerBaseUrl(), webFormAuthResult.getProjectName());
                    if (webFormAuthResult.isAuthenticationSuccess()) {
                        AuthenticationManager.getInstance().setSessionData(webFormAuthResult.getSessionId(), webFormAuthResult.getRefreshToken(), Integer.valueOf(webFormAuthResult.getUserId()), webFormAuthResult.isAnonymous());
                    }

                    // Success is reported whether or not authentication also succeeded.
                    selectBackendResultClosure.selectBackendResult(new SelectBackendResultClosure.SelectBackendResult(true));
                } else {
                    selectBackendResultClosure.selectBackendResult(new SelectBackendResultClosure.SelectBackendResult(false, webFormAuthResult.getError()));
                }
            }
        });
        rootActorAccessor.getRootActor().presentModalActor(backendAuth);
    }
}
