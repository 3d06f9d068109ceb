/*
 * Presents a video player modally from link data. A regex pulls out the url, autoPlay and title
 * values, and each value is URL-decoded into a JSON object. The url then decides whether a
 * YouTubeVideoPlayerActor or a plain VideoPlayerActor is configured with that JSON. The regex
 * matcher is stored in a static field and reused across calls.
 */
package com.garnetec.core.utilities.deeplinks.handlers;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.navigationactors.VideoPlayerActor;
import com.garnetec.core.mvna.navigationactors.YouTubeVideoPlayerActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.deeplinks.UrlProtocolHandler;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class VideoHandler implements UrlProtocolHandler {

    private static Matcher matcher = null;
    private static final String TAG = VideoHandler.class.getSimpleName();

    @Override
    public void handleUrl(@Nonnull String schemeName, @Nonnull String data, boolean clearStack, boolean isPushUrl) throws Exception {
        final JsonObject jsonParams = new JsonObject();

        // A value runs until "&autoPlay" or "&title" begins, so a url can keep '&' characters from
        // its own query string.
        StringBuilder patternBuilder = new StringBuilder();

        // data chunks
        patternBuilder.append("(")
                .append("url").append("|")
                .append("autoPlay").append("|")
                .append("title").append(")")
                .append("=(((?!(\\&")
                .append("autoPlay").append("|&")
                .append("title").append(")).)*)");

        // Compiled only on the first call; later calls reset the stored matcher onto the new data.
        if (matcher == null) {
            matcher = Pattern.compile(patternBuilder.toString()).matcher(data);
        } else {
            matcher.reset(data);
        }

        // Example: "url=v?a=1&b=2&title=Clip" yields url "v?a=1&b=2" and title "Clip", because
        // matching resumes at "&title".
        while (matcher.find()) {
            String videoString = matcher.group(2);
            try {
                videoString = URLDecoder.decode(matcher.group(2), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GarnetecLogger.logError(TAG, e);
            }
            jsonParams.addProperty(matcher.group(1), videoString);
        }

        // The check receives the JSON text of the stored url element, as produced by its toString.
        String actorName = YouTubeVideoPlayerActor.isYouTubeVideo(jsonParams.get("url").toString())
                ? YouTubeVideoPlayerActor.class.getSimpleName()
                : VideoPlayerActor.class.getSimpleName();

        ActorConfiguration actorConfiguration = new ActorConfiguration() {{
            setName(actorName);
            setParamsString(jsonParams.toString());
        }};

        // The chosen actor name decides which player class NavigationActorUtils builds from this
        // configuration.
        BaseNavigationActor actor = NavigationActorUtils.getNavigationActor(actorConfiguration);
        ApplicationLifecycleManager alManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
        alManager.getRootActor().presentModalActor(actor);
    }
}
