package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.utilities.GarnetecLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * Player for YouTube links. Catalogs, attachments and video links pick it instead of the
 * generic player when isYouTubeVideo accepts the url; it takes the same url, autoPlay and title
 * params.
 */
public class YouTubeVideoPlayerActor extends BaseNavigationActor {

    public static final String JSON_URL_KEY = "url";
    public static final String JSON_AUTO_PLAY_KEY = "autoPlay";
    public static final String JSON_TITLE_KEY = "title";

    private static final String TAG = YouTubeVideoPlayerActor.class.getSimpleName();

    /**
     * Matches watch, embed, shorts, live and short youtu.be links and captures the 11-character
     * video id, e.g. "dQw4w9WgXcQ" in "https://youtu.be/dQw4w9WgXcQ?t=1". find() is used, so text
     * around the link (such as JSON quotes) does not matter.
     */
    private static final Pattern YOUTUBE_VIDEO_PATTERN = Pattern.compile(
            "(?i)(?:youtube(?:-nocookie)?\\.com/(?:watch\\?(?:[^\\s\"#]*&)?v=|embed/|v/|shorts/|live/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    private String videoId;
    private boolean autoPlay = false;
    private String title;

    public static boolean isYouTubeVideo(@Nullable String url) {
        return getYouTubeVideoId(url) != null;
    }

    @Nullable
    public static String getYouTubeVideoId(@Nullable String url) {
        if (url == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_VIDEO_PATTERN.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Configured only with a url that holds a YouTube video id.
     */
    @Override
    protected boolean initParams() {
        super.initParams();

        boolean isConfigured = false;
        try {
            if (jsonDictionary.containsKey(JSON_URL_KEY)) {
                videoId = getYouTubeVideoId(jsonDictionary.get(JSON_URL_KEY));
            }

            if (jsonDictionary.containsKey(JSON_AUTO_PLAY_KEY)) {
                autoPlay = Boolean.parseBoolean(jsonDictionary.get(JSON_AUTO_PLAY_KEY));
            }

            if (jsonDictionary.containsKey(JSON_TITLE_KEY)) {
                title = jsonDictionary.get(JSON_TITLE_KEY);
            }

            isConfigured = videoId != null;
        } catch (Exception e) {
            GarnetecLogger.logError(TAG, e);
        }
        return isConfigured;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    @Nullable
    public String getTitle() {
        return title;
    }
}
