package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;

import javax.annotation.Nonnull;

/**
 * Screen for trying out navigation: it shows which actor it is, "next" pushes another instance of
 * the same configured actor and "back" returns.
 */
public class TestNavigationActor extends BaseNavigationActor {

    private static final String TAG = TestNavigationActor.class.getSimpleName();

    /**
     * The actor id and the hash of its configuration, one per line, so two pushed instances of
     * the same configuration show the same text.
     */
    @Nonnull
    public String getActorContent() {
        return getClass().getSimpleName() + " #" + getActorId() + "\n" + getActorHash();
    }

    /**
     * Builds a new actor from this actor's configuration and pushes it. Does nothing outside a
     * navigation controller.
     */
    public void nextPressed() {
        final NavigationController navigationController = getNavigationController();
        if (navigationController == null) {
            return;
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                BaseNavigationActor nextActor = NavigationActorUtils.getNavigationActor(getActorId());
                navigationController.navigateTo(nextActor);
            }
        });
    }

    public void backPressed() {
        final NavigationController navigationController = getNavigationController();
        if (navigationController == null) {
            return;
        }

        ThreadExecutorManager.getInstance().submitBackgroundThread(this, new Runnable() {
            @Override
            public void run() {
                navigationController.navigateBack();
            }
        });
    }
}
