/*
 * Opens a messenger chat from link data. A regex extracts the user-id and room-id pairs named by
 * MessengerChatActor's key constants into a JSON object. That JSON configures a
 * MessengerChatActor, which is opened through BaseHandler.openTargetActor.
 */
package com.garnetec.core.utilities.deeplinks.handlers;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.messenger.MessengerChatActor;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class MessengerHandler extends BaseHandler {

    @Override
    public void handleUrl(@Nonnull String schemeName, @Nonnull String data, boolean clearStack, boolean isPushUrl) throws Exception {
        final JsonObject jsonParams = new JsonObject();

        StringBuilder patternBuilder = new StringBuilder();

        // data chunks
        patternBuilder.append("(").append(MessengerChatActor.JSON_USER_ID_KEY)
                .append("|").append(MessengerChatActor.JSON_ROOM_ID_KEY)
                .append(")=([^\\\\&]*)");
        // Compiled on each call with a local matcher, so no regex state carries over between
        // links.
        Pattern pattern = Pattern.compile(patternBuilder.toString());

        Matcher matcher = pattern.matcher(data);
        // Each value stops at the first '&' or backslash. A repeated key keeps its last value, and
        // a key that is absent is left out of the JSON.
        while (matcher.find()) {
            jsonParams.addProperty(matcher.group(1), matcher.group(2));
        }

        ActorConfiguration actorConfiguration = new ActorConfiguration() {{
            setName(MessengerChatActor.class.getSimpleName());
            setParamsString(jsonParams.toString());
        }};

        BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(actorConfiguration);
        openTargetActor(actor, clearStack, isPushUrl);
    }
}
