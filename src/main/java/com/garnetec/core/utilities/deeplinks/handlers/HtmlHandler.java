/*
 * Collects message, objectId and schemaId pairs from link data into a JSON object and opens an
 * HtmlPageActor configured with that JSON through BaseHandler.openTargetActor. The regex matcher
 * is kept in a static field and reused across calls.
 */
package com.garnetec.core.utilities.deeplinks.handlers;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.mvna.navigationactors.HtmlPageActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class HtmlHandler extends BaseHandler {

    private static Matcher matcher = null;

    @Override
    public void handleUrl(@Nonnull String schemeName, @Nonnull String data, boolean clearStack, boolean isPushUrl) throws Exception {
        final JsonObject jsonParams = new JsonObject();

        StringBuilder patternBuilder = new StringBuilder();

        // data chunks
        patternBuilder.append("(").append("message")
                .append("|").append("objectId")
                .append("|").append("schemaId")
                .append(")=([^\\\\&]*)");

        // The pattern is compiled only on the first call; later calls reset the stored matcher
        // onto the new data.
        if (matcher == null) {
            matcher = Pattern.compile(patternBuilder.toString()).matcher(data);
        } else {
            matcher.reset(data);
        }

        // Each value runs up to the next '&' or backslash. For example, "objectId=42&message=hi"
        // gives {"objectId":"42","message":"hi"}, and a repeated key keeps its last value.
        while (matcher.find()) {
            jsonParams.addProperty(matcher.group(1), matcher.group(2));
        }

        ActorConfiguration actorConfiguration = new ActorConfiguration() {{
            setName(HtmlPageActor.class.getSimpleName());
            setParamsString(jsonParams.toString());
        }};

        BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(actorConfiguration);
        openTargetActor(actor, clearStack, isPushUrl);
    }
}
