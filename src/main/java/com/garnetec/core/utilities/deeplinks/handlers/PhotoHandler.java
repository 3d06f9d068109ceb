/*
 * Presents a photo viewer modally from link query parameters. A non-empty fileIds value takes
 * priority and reaches a PhotoViewerActor through a JSON configuration. Otherwise a non-empty urls
 * value is decoded, split on commas and passed as a list to a directly built PhotoViewerActor. If
 * neither value is present, nothing is shown.
 */
package com.garnetec.core.utilities.deeplinks.handlers;

import android.net.UrlQuerySanitizer;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.navigationactors.PhotoViewerActor;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.deeplinks.UrlProtocolHandler;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.Arrays;

import javax.annotation.Nonnull;

public class PhotoHandler implements UrlProtocolHandler {

    private static final String FILEIDS_KEY = "fileIds";
    private static final String URLS_KEY = "urls";

    @Override
    public void handleUrl(@Nonnull String schemeName, @Nonnull String data, boolean clearStack, boolean isPushUrl) throws Exception {
        // Parses data as a URL with a query string; getValue returns null for a parameter that is
        // absent.
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(data);

        final String fileIds = sanitizer.getValue(FILEIDS_KEY);
        final String urls = sanitizer.getValue(URLS_KEY);

        BaseNavigationActor photoActor = null;
        if (fileIds != null && !fileIds.isEmpty()) {
            final JsonObject configurationParamsJson = new JsonObject();
            // The fileIds text is stored as a single string, without splitting.
            configurationParamsJson.addProperty(FILEIDS_KEY, fileIds);

            ActorConfiguration actorConfiguration = new ActorConfiguration() {{
                setName(PhotoViewerActor.class.getSimpleName());
                setParamsString(configurationParamsJson.toString());
            }};
            photoActor = NavigationActorUtils.getNavigationActor(actorConfiguration);

        } else if (urls != null && !urls.isEmpty()) {
            // Example: urls "a%2Cb" decodes to "a,b" and becomes the list [a, b]. Because decoding
            // happens before splitting, encoded commas also act as separators.
            final String netPhotoUrls = URLDecoder.decode(urls, "UTF-8");
            final String[] urlsArray = netPhotoUrls.split(",");

            photoActor = new PhotoViewerActor(Arrays.asList(urlsArray));

        }

        // A null photoActor here means neither parameter had a value, and the link is ignored.
        if (photoActor != null) {
            ApplicationLifecycleManager alManager = GarnetecIoC.resolve(ApplicationLifecycleManager.class);
            alManager.getRootActor().presentModalActor(photoActor);
        }
    }
}
