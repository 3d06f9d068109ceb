/*
 * Holds a video player screen's settings, read from the actor's JSON configuration: a source (URL
 * or file id), an auto-play flag and an optional title. initParams fills the fields and reports
 * success only when a source key is present.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;

import javax.annotation.Nullable;

public class VideoPlayerActor extends BaseNavigationActor {

    public static final String JSON_URL_KEY = "url";
    public static final String JSON_FILE_ID_KEY = "fileId";
    public static final String JSON_AUTO_PLAY_KEY = "autoPlay";
    public static final String JSON_TITLE_KEY = "title";

    private static final String TAG = VideoPlayerActor.class.getSimpleName();

    private String url;
    private String fileId;
    private boolean autoPlay = false;
    private String title;

    @Override
    protected boolean initParams() {
        // The base result is ignored; only the source check below decides the return value.
        super.initParams();

        boolean isConfigured = false;
        try {
            boolean hasSource = true;
            // A URL wins over a file id: when both keys exist, fileId stays null.
            if (jsonDictionary.containsKey(JSON_URL_KEY)) {
                url = jsonDictionary.get(JSON_URL_KEY);
            } else if (jsonDictionary.containsKey(JSON_FILE_ID_KEY)) {
                fileId = jsonDictionary.get(JSON_FILE_ID_KEY);
            } else {
                hasSource = false;
            }

            if (jsonDictionary.containsKey(JSON_AUTO_PLAY_KEY)) {
                autoPlay = Boolean.parseBoolean(jsonDictionary.get(JSON_AUTO_PLAY_KEY));
            }

            if (jsonDictionary.containsKey(JSON_TITLE_KEY)) {
                title = jsonDictionary.get(JSON_TITLE_KEY);
            }

            // Assigned last, so any exception above leaves the result false even if a source was
            // found.
            isConfigured = hasSource;
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        return isConfigured;
    }

    public String getUrl() {
        return url;
    }

    public String getFileId() {
        return fileId;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Nullable
    public String getTitle() {
        return title;
    }
}
