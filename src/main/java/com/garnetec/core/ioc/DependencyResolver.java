package com.garnetec.core.ioc;

import com.garnetec.core.mvna.interfaces.NavigationActorView;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nonnull;

/**
 * Provides resolving needed View by Navigation Actor
 */
public final class DependencyResolver {
    /**
     * Resolving view by Navigation Actor
     *
     * @param actor Navigation Actor
     * @return View
     */
    @Nonnull
    public static <T extends BaseNavigationActor> NavigationActorView resolve(@Nonnull T actor) {
        // The lookup key is the canonical name of the actor's runtime class. It must match the
        // name given to register, so a subclass needs its own registration.
        NavigationActorView actorView = resolve(actor.getClass());
        actorView.setNavigationActor(actor);
        return actorView;
    }

    @Nonnull
    private static NavigationActorView resolve(@Nonnull Class<? extends BaseNavigationActor> actorClass) {
        NavigationActorView view = GarnetecIoC.resolve(NavigationActorView.class, actorClass.getCanonicalName());
        // Null means nothing is registered under that name. Throwing here keeps the @Nonnull
        // contract for callers.
        if (view == null) {
            throw new ActorViewNotFoundException("Actor must have view");
        }

        return view;
    }

    /**
     * Register actor dependency
     *
     * @param actorClass Navigation Actor
     * @param viewClass  View should be initialized with this actor
     */
    public static void register(@Nonnull Class<? extends BaseNavigationActor> actorClass, @Nonnull Class<? extends NavigationActorView> viewClass) {
        // The actor's canonical name is the key. Anonymous and local classes have none, because
        // getCanonicalName returns null for them.
        GarnetecIoC.register(NavigationActorView.class, viewClass, actorClass.getCanonicalName());
    }
}
