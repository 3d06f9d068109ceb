package com.garnetec.core.mvna.interfaces;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nonnull;

/**
 * Root actor that opens an actor requested by a link, with the clearStack and isPushUrl flags of
 * UrlResolver.openUrl. How the two flags are used is up to the implementer.
 */
public interface UrlOpenController {

    void openRequestedActor(@Nonnull BaseNavigationActor requestedActor, boolean clearStack, boolean isPushUrl);
}
