/*
 * Turns deep-link data into a navigation actor and opens it through the shared BaseHandler
 * routine. Data made only of digits is read as a numeric actor id. Anything else is read as an
 * actor name, optionally followed by '?' and URL-encoded parameters, and both go into an
 * ActorConfiguration.
 */
package com.garnetec.core.utilities.deeplinks.handlers;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import javax.annotation.Nonnull;

public class ActorHandler extends BaseHandler {

    @Override
    public void handleUrl(@Nonnull String schemeName, @Nonnull String data, boolean clearStack, boolean isPushUrl) throws Exception {
        // getTargetActor runs first, so a parsing or lookup failure is thrown before any
        // navigation is attempted.
        openTargetActor(getTargetActor(data), clearStack, isPushUrl);
    }

    @Nonnull
    public BaseNavigationActor getTargetActor(@Nonnull String data) throws UnsupportedEncodingException {
        BaseNavigationActor actor;

        if (data.matches("\\d+")) {
            // A digit run beyond the int range makes parseInt throw NumberFormatException.
            int actorId = Integer.parseInt(data);
            actor = NavigationActorUtils.getNavigationActor(actorId);
        } else {
            // Example: "Home?params=%7B%22a%22%3A1%7D" gives the name "Home" and, after the prefix
            // removal and decoding below, the params {"a":1}. Extra '?' pieces are rejoined, so a
            // '?' inside the parameters survives. "Home?" yields no parameters because split drops
            // trailing empty pieces.
            String[] dataItems = data.split("\\?");
            String actorName = dataItems[0];

            String actorParamsString = "";
            if (dataItems.length > 2) {
                for (int i = 1; i < dataItems.length; i++) {
                    if (i > 1) {
                        actorParamsString += "?";
                    }
                    actorParamsString += dataItems[i];
                }
            } else if (dataItems.length > 1) {
                actorParamsString = dataItems[1];
            }
            // Removes every "params=" occurrence in the text; URLDecoder then also turns '+' into
            // a space.
            actorParamsString = actorParamsString.replace("params=", "");

            actorParamsString = URLDecoder.decode(actorParamsString, "UTF-8");

            ActorConfiguration actorConfiguration = new ActorConfiguration();
            actorConfiguration.setName(actorName);
            actorConfiguration.setParamsString(actorParamsString);
            actor = NavigationActorUtils.getNavigationActor(actorConfiguration);
        }

        return actor;
    }
}
