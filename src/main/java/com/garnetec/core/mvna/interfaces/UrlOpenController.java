package com.garnetec.core.mvna.interfaces;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;

import javax.annotation.Nonnull;

/**
 * Root actor that opens an actor requested by a link. The meaning of the two flags is up to the
 * implementer.
 */
public interface UrlOpenController {

    void openRequestedActor(@Nonnull BaseNavigationActor requestedActor, boolean firstFlag, boolean secondFlag);
}
