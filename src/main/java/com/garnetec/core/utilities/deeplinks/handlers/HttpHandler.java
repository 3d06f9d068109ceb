/*
 * Shows a link inside the app. The full link goes into a JSON object under "url", which configures
 * a WebBrowserActor. That actor is presented modally by the root actor instead of going through
 * openTargetActor.
 */
package com.garnetec.core.utilities.deeplinks.handlers;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.navigationactors.WebBrowserActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.google.gson.JsonObject;

import javax.annotation.Nonnull;

public class HttpHandler extends BaseHandler {

    private static HttpHandler instance = null;

    public static HttpHandler getInstance() {
        if (instance == null) {
            instance = new HttpHandler();
        }

        return instance;
    }

    @Override
    public void handleUrl(@Nonnull String schemeName, @Nonnull String data, boolean clearStack, boolean isPushUrl) throws Exception {
        // build the JSON with escaping so the URL cannot alter its structure
        JsonObject paramsJson = new JsonObject();
        // The scheme is rejoined with its data, so the actor receives the complete link; Gson
        // escapes any quotes or backslashes in it.
        paramsJson.addProperty("url", schemeName + ":" + data);
        final String params = paramsJson.toString();

        ActorConfiguration actorConfiguration = new ActorConfiguration() {{
            setName(WebBrowserActor.class.getSimpleName());
            setParamsString(params);
        }};
        BaseNavigationActor browserActor = NavigationActorUtils.getNavigationActor(actorConfiguration);
        ApplicationLifecycleManager alManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        // The root actor is resolved from the IoC container each time, and no UrlOpenController is
        // consulted.
        alManager.getRootActor().presentModalActor(browserActor);
    }
}
