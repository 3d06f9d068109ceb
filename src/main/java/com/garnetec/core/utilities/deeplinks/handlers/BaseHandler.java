/*
 * Shared opening step for handlers that show an in-app actor. If UrlResolver has a current
 * UrlOpenController, that controller receives the actor along with the clearStack and isPushUrl
 * flags. Otherwise the root actor from the IoC container must be a NavigationController, which
 * navigates to the target without using the two flags.
 */
package com.garnetec.core.utilities.deeplinks.handlers;

import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.UrlOpenController;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.deeplinks.UrlProtocolHandler;
import com.garnetec.core.utilities.deeplinks.UrlResolver;

public abstract class BaseHandler implements UrlProtocolHandler {

    protected void openTargetActor(BaseNavigationActor targetActor, boolean clearStack, boolean isPushUrl) throws Exception {
        UrlOpenController openController = UrlResolver.getCurrentOpenController();
        if (openController != null) {
            openController.openRequestedActor(targetActor, clearStack, isPushUrl);
        } else {
            ApplicationLifecycleManager manager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
            BaseNavigationActor rootActor = manager.getRootActor();

            if (rootActor instanceof NavigationController) {
                ((NavigationController) rootActor).navigateTo(targetActor);
            } else {
                // When neither route is available, the caller gets a checked Exception and the
                // link does not open.
                throw new Exception("Root navigation controller not found");
            }
        }
    }
}
