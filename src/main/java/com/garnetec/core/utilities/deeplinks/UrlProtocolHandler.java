package com.garnetec.core.utilities.deeplinks;

import javax.annotation.Nonnull;

/**
 * Opens the links of one registered protocol (UrlResolver.registerProtocolHandler). schemeName is
 * the protocol, data the rest of the link. UrlResolver passes its clearStack and isPushUrl flags
 * as the two booleans; handlers that open an actor forward them unchanged to
 * UrlOpenController.openRequestedActor.
 */
public interface UrlProtocolHandler {
    void handleUrl(@Nonnull String schemeName, @Nonnull String data, boolean clearStack, boolean isPushUrl) throws Exception;
}
