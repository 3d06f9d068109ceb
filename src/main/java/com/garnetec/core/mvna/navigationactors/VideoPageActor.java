/*
 * Configures a page that shows one video catalog item, and opens a player for it. The static
 * navigate methods work on a background thread: they build a JSON parameter string with the object
 * id, the collection as schema id and an optional scroll flag, resolve a new page actor by class
 * name and hand it to the navigation controller. initParams later reads the comment keys from that
 * configuration. navigateToPlayer picks a YouTube or generic player by URL and presents it
 * modally. It uses a class-wide flag, guarded by a semaphore, so rapid or concurrent taps from any
 * page instance open at most one player.
 */
package com.garnetec.core.mvna.navigationactors;

import com.garnetec.core.configuration.dto.ActorConfiguration;
import com.garnetec.core.dal.RatingsManager;
import com.garnetec.core.dal.dto.VideoCatalogItem;
import com.garnetec.core.ioc.GarnetecIoC;
import com.garnetec.core.mvna.interfaces.ApplicationLifecycleManager;
import com.garnetec.core.mvna.interfaces.NavigationController;
import com.garnetec.core.mvna.interfaces.ViewResumeListener;
import com.garnetec.core.mvna.navigationactors.base.BaseNavigationActor;
import com.garnetec.core.mvna.navigationactors.base.BasePageActor;
import com.garnetec.core.utilities.GarnetecLogger;
import com.garnetec.core.utilities.NavigationActorUtils;
import com.garnetec.core.utilities.ThreadExecutorManager;
import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class VideoPageActor extends BasePageActor<VideoCatalogItem> {

    public static final String JSON_COMMENT_ID_KEY = "commentId";
    public static final String JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY = "scrollToCommentOnOpen";

    private static final String TAG = VideoPageActor.class.getSimpleName();
    /**
     * Fair single-permit semaphore shared by all instances; it guards only the check-and-set of
     * navigateProcess, and is released before the player is built.
     */
    private static final Semaphore openVideoSemaphore = new Semaphore(1, true);
    /**
     * Set when a player launch is accepted and cleared 300 ms after that player's resume listener
     * fires; being static, it blocks launches from every VideoPageActor.
     */
    private static volatile boolean navigateProcess = false;

    /**
     * Filled lazily by isRatingEnabled; null means the lookup has not run yet.
     */
    private Boolean ratingEnabled;
    private String commentId;
    private boolean scrollToCommentOnOpen;

    public VideoPageActor() {
        super(VideoCatalogItem.class);
    }

    @Override
    protected boolean initParams() {
        final boolean wellConfigured = super.initParams();

        // Absent keys fall back to an empty comment id and false, so both fields are set after
        // every run; only the base result decides whether the actor is well configured.
        if (jsonDictionary.containsKey(JSON_COMMENT_ID_KEY)) {
            setCommentId(jsonDictionary.get(JSON_COMMENT_ID_KEY));
        } else {
            setCommentId("");
        }

        if (jsonDictionary.containsKey(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)) {
            // parseBoolean yields true only for the text "true" in any letter case; "1" or "yes"
            // become false.
            setScrollToCommentOnOpen(Boolean.parseBoolean(jsonDictionary.get(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY)));
        } else {
            setScrollToCommentOnOpen(false);
        }

        return wellConfigured;
    }

    public static void navigate(final NavigationController navigationController, final VideoCatalogItem item) {
        navigate(navigationController, item, false);
    }

    public static void navigate(final NavigationController navigationController, final VideoCatalogItem item, boolean scrollToCommentOnOpen) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final boolean _scrollToCommentOnOpen = scrollToCommentOnOpen;
        ThreadExecutorManager.getInstance().submitBackgroundThread(new Runnable() {

            @Override
            public void run() {
                final JsonObject configurationParamsJson = new JsonObject();

                configurationParamsJson.addProperty("objectId", item.getId());
                configurationParamsJson.addProperty("schemaId", item.getCollectionName());
                // The key is written only when true; when it is absent, initParams defaults it to
                // false. No comment id is passed here, so a page opened this way gets an empty
                // one.
                if (_scrollToCommentOnOpen) {
                    configurationParamsJson.addProperty(JSON_SCROLL_TO_COMMENT_ON_OPEN_KEY, true);
                }

                final BaseNavigationActor navigationActor = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
                    {
                        setName(VideoPageActor.class.getSimpleName());
                        setParamsString(configurationParamsJson.toString());
                    }
                });
                navigationController.navigateTo(navigationActor);
            }
        });
    }

    public void navigateToPlayer(final VideoCatalogItem item) {

        // Only one player may be opened at a time; repeated calls are ignored until the page resumes
        try {
            openVideoSemaphore.acquire();
        } catch (InterruptedException e) {
            GarnetecLogger.logError(TAG, e);
        }
        // Example: a second tap during a launch finds the flag true, hands the permit back and
        // returns without building a player.
        if (navigateProcess) {
            // A permit is returned only when none is available, which keeps the count at one at
            // most, including when acquire was interrupted and took no permit.
            if (openVideoSemaphore.availablePermits() == 0) {
                openVideoSemaphore.release();
            }
            return;
        }
        navigateProcess = true;
        if (openVideoSemaphore.availablePermits() == 0) {
            openVideoSemaphore.release();
        }

        final JsonObject paramsJson = new JsonObject();
        paramsJson.addProperty(VideoPlayerActor.JSON_URL_KEY, item.getUrl());
        paramsJson.addProperty(VideoPlayerActor.JSON_AUTO_PLAY_KEY, true);
        paramsJson.addProperty(VideoPlayerActor.JSON_TITLE_KEY, item.getTitle());
        // URLs accepted by YouTubeVideoPlayerActor.isYouTubeVideo go to that actor; every other
        // URL goes to VideoPlayerActor.
        final String actorName = YouTubeVideoPlayerActor.isYouTubeVideo(item.getUrl()) ? YouTubeVideoPlayerActor.class.getSimpleName() : VideoPlayerActor.class.getSimpleName();

        final BaseNavigationActor videoPlayer = NavigationActorUtils.getNavigationActor(new ActorConfiguration() {
            {
                setName(actorName);
                setParamsString(paramsJson.toString());
            }
        });

        videoPlayer.addViewResumeListener(new ViewResumeListener() {
            @Override
            public boolean onResume() {
                // A new Timer per resume; cancelling it inside its own task lets its background
                // thread end after the single run.
                final Timer timer = new Timer();

                // The 300 ms delay keeps the flag set briefly after the player's view resumes, so
                // a tap in that window is still ignored.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        navigateProcess = false;
                        timer.cancel();
                    }
                }, 300);
                return true;
            }
        });
        // The player is presented modally on the root actor from the IoC container rather than
        // through a NavigationController.
        GarnetecIoC.resolve(ApplicationLifecycleManager.class).getRootActor().presentModalActor(videoPlayer);
    }

    public boolean isRatingEnabled()
    {
        // Looked up once per instance: true when RatingsManager has settings for this page's
        // schema id; later changes to those settings are not seen.
        if (ratingEnabled == null)
            ratingEnabled = RatingsManager.getInstance().getSettingsForCollection(getSchemaId()) != null;
        return ratingEnabled;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setScrollToCommentOnOpen(boolean scrollToCommentOnOpen) {
        this.scrollToCommentOnOpen = scrollToCommentOnOpen;
    }

    public boolean getScrollToCommentOnOpen() {
        return this.scrollToCommentOnOpen;
    }
}
