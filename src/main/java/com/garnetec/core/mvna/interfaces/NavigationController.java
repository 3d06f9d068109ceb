package com.garnetec.core.mvna.interfaces;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nonnull;

/**
 * Stack navigation: actors are pushed on top and popped back.
 */
public interface NavigationController {

    void navigateTo(@Nonnull BaseNavigationActor actor);

    /**
     * With popToExistingActor, an actor already in the stack is reached by dropping the entries
     * above it instead of pushing it again.
     */
    void navigateTo(@Nonnull BaseNavigationActor actor, boolean popToExistingActor);

    void navigateBack();

    int getStackSize();
}
